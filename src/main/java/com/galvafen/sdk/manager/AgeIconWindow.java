/*
 * Shows a floating age-rating icon over one Activity through its WindowManager. attachToActivity
 * must run before showAgeIcon: it stores the Activity, measures the screen, builds the ImageView
 * and window layout parameters, and registers a lifecycle listener that tears the icon down when
 * the Activity is destroyed. removeIcon detaches the view and clears the Activity so a later
 * attach can proceed. The singleton, touch listener and lifecycle listener all share this object's
 * fields.
 */
package com.galvafen.sdk.manager;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.i.IActivityLifeCycle;

/**
 * 适龄提示悬浮图标
 */
public class AgeIconWindow
{
	/**
	 * AgeIconLifeCycle clears this on destroy, so the next getInstance call builds a new window.
	 */
	static AgeIconWindow instance;

	/**
	 * Pixel size from DensityUtils.getScreenSize; index 0 is compared and used as the width.
	 */
	int[] screenSize = new int[2];
	WindowManager windowManager = null;
	Activity activity = null;
	WindowManager.LayoutParams layoutParams = null;
	ImageView iconView = null;

	String ageTip;
	int touchSlop;
	int iconSize;
	private int panelWidth;
	private int panelHeight;
	int statusBarHeight;
	int reservedC;
	int reservedD;
	int reservedE;
	int reservedF;
	int reservedG;
	int reservedH;
	private View.OnTouchListener touchListener = new AgeIconTouchListener(this);

	IActivityLifeCycle lifeCycleListener = new AgeIconLifeCycle(this);

	public static AgeIconWindow getInstance()
	{
		if (instance == null)
		{
			synchronized (AgeIconWindow.class)
			{
				if (instance == null)
				{
					instance = new AgeIconWindow();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化屏幕参数
	 */
	private void initScreenMetrics()
	{
		ViewConfiguration configuration = ViewConfiguration.get(activity);
		touchSlop = configuration.getScaledTouchSlop();
		iconSize = DensityUtils.dip2px(activity, 70f);

		screenSize = DensityUtils.getScreenSize(activity);
		// Portrait uses 75% of the short side with height 1.5 times that, e.g. 1080x1920 gives 810
		// by 1215; landscape uses a square of 85%, e.g. 1920x1080 gives 918 by 918.
		if (screenSize[0] < screenSize[1])
		{
			panelWidth = (int) (Math.min(screenSize[0], screenSize[1]) * 0.75);
			panelHeight = (int) (panelWidth * 1.5f);
		} else
		{
			panelWidth = (int) (Math.min(screenSize[0], screenSize[1]) * 0.85);
			panelHeight = panelWidth;
		}

		boolean statusBarShown = DensityUtils.isStatusBarShown(activity);
		if (!statusBarShown)
		{
			statusBarHeight = 0;
		} else
		{
			statusBarHeight = DensityUtils.getStatusBarHeight(activity);
		}
	}

	private void createIconView()

	{
		iconView = new ImageView(activity);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(iconSize, iconSize);
		iconView.setLayoutParams(param);
		iconView.setOnTouchListener(touchListener);
	}

	private void createLayoutParams()
	{
		windowManager = activity.getWindowManager();
		layoutParams = new WindowManager.LayoutParams();

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;

		// Not focusable, so the icon window does not take key input away from the Activity.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Starts against the right edge a quarter of the way down, e.g. width 1080 and height 1920
		// with a 210-pixel icon give x 870 and y 480.
		layoutParams.x = screenSize[0] - iconSize;
		layoutParams.y = screenSize[1] / 4;

		layoutParams.width = iconSize;
		layoutParams.height = iconSize;
	}

	public void showAgeIcon(int age, String message)
	{
		try
		{
			// Codes 1 to 3 pick one of three drawables; any other value leaves the image unset but
			// still adds the view.
			if (age == 1)
			{
				iconView.setImageResource(GalvaFenResourceUtils.getDrawable(activity, "xy_age_8"));
			} else if (age == 2)
			{
				iconView.setImageResource(GalvaFenResourceUtils.getDrawable(activity, "xy_age_12"));
			} else if (age == 3)
			{
				iconView.setImageResource(GalvaFenResourceUtils.getDrawable(activity, "xy_age_16"));
			}
			this.ageTip = message;
			// Before attachToActivity the view and window manager are null, and a view already
			// added makes addView throw; both cases end in the catch and are only logged.
			windowManager.addView(iconView, layoutParams);
			iconView.setVisibility(View.VISIBLE);
		} catch (Exception e)
		{
			LogUtils.e(e);
		}
	}

	public void attachToActivity(Activity activity)
	{
		// A second attach while an Activity is held is ignored; removeIcon or the destroy callback
		// must clear activity first.
		if (this.activity != null)
		{
			return;
		}
		this.activity = activity;
		initScreenMetrics();
		createIconView();
		createLayoutParams();
		ActivityLifeCycleManager.getInstance().register(lifeCycleListener);
	}

	public synchronized void removeIcon()
	{
		try
		{
			// Returns early when never attached or already removed.
			if (iconView == null || activity == null)
			{
				return;
			}
			// Unregistering here is allowed even during the destroy dispatch, because the listener
			// list is copy-on-write.
			ActivityLifeCycleManager.getInstance().unRegister(lifeCycleListener);
			windowManager.removeViewImmediate(iconView);
			iconView = null;
			activity = null;

		} catch (Exception e)
		{
			LogUtils.e(e);
		}
	}

}
