/*
 * Shows a draggable promo icon over an Activity's window through the WindowManager, plus a centred
 * poster popup that a tap on the icon opens or closes. get() hands out one shared instance. init()
 * binds that instance to the first Activity and loads three bitmaps from assets. Only if all three
 * decode does it post a message that builds the popup and the icon 12 seconds later. The same
 * Handler then swaps the icon between its two images every 2 seconds and tears everything down
 * once the Activity finishes. Touch handlers move the window by rewriting the shared LayoutParams,
 * and the release step tells a tap from a drag by distance.
 */
package com.galvafen.sdk.ui.widget;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

import java.io.IOException;
import java.io.InputStream;

public class DiscountFloatView {
    //屏幕宽度
    private int screenWidth;
    //屏幕高度
    private int screenHeight;
    //状态栏高度
    private static int statusBarHeight;
    //记录当前App位于屏幕左侧还是右侧
    private int LEFT = 0;
    private int RIGHT = 1;

    /**
     * Set only in floatEventUp, from which half of the (reduced) screen width the finger was
     * released in.
     */
    private int mHintLocation = LEFT;
    /**
     * Starts in dp; initFloatWindowManage overwrites it with the pixel value, so it holds pixels
     * once the icon is shown.
     */
    private int viewHeight = 50;       //悬浮框的高度
    private int measuredBigWinWidth = 0;

    // 设置LayoutParams(全局变量）相关参数
    private WindowManager.LayoutParams wmParams;
    // 实例化
    private static DiscountFloatView mDiscountFloatView = null;
    private static WindowManager wManager;
    // 获取的view
    private View mParentView;
    ImageView floatIV;
    PopupWindow discountPopupWindow;
    Bitmap posterBitmap = null;
    Bitmap floatNorBitmap = null;
    Bitmap floatPreBitmap = null;

    private Activity mActivity;


    /**
     * Message 0 shows the view once and starts message 1. Message 1 reschedules itself every 2 s,
     * so the icon keeps swapping images while the activity lives; once it is leaving, the icon is
     * removed, the messages stop and the singleton lets the activity go.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arrive up to 12 s after init, so the Activity is checked before any view
            // work. Removing the attached icon and clearing the singleton lets the next get()
            // build a fresh instance with no Activity. Returning without rescheduling ends the
            // 2-second loop.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                if (mParentView != null && mParentView.isAttachedToWindow()) {
                    wManager.removeView(mParentView);
                }
                mDiscountFloatView = null;
                return;
            }
            if (msg.what == 0) {
                show();
                mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
            }

            if (msg.what == 1) {
                mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
                // The tag holds the next "not pressed" choice. The first tick has no tag, so it
                // shows the pressed image and tags false. The next tick reads false and shows the
                // normal image, so the two alternate. While a finger is down (field isPre true)
                // the pressed image is forced on every tick.
                Object tag = floatIV.getTag();
                boolean isPre = true;
                if (tag != null && !DiscountFloatView.this.isPre) {
                    isPre = (boolean) tag;
                }
                floatIV.setImageBitmap(isPre ? floatPreBitmap : floatNorBitmap);
                floatIV.setTag(!isPre);
            }
        }

        ;
    };

    public DiscountFloatView() {
    }

    /**
     * Double-checked lazy creation. The handler nulls the field when its Activity finishes, after
     * which this creates a new, unbound instance.
     */
    public static DiscountFloatView get() {
        if (mDiscountFloatView == null) {
            synchronized (DiscountFloatView.class) {
                if (mDiscountFloatView == null) {
                    mDiscountFloatView = new DiscountFloatView();
                }
            }
        }
        return mDiscountFloatView;
    }

    /**
     * Only the first Activity passed in is kept; later calls on the same instance do nothing. Any
     * exception during setup is swallowed, leaving nothing scheduled.
     */
    public void init(Activity activity) {
        try {
            if(this.mActivity == null) {
                this.mActivity = activity;
                if (initView()) {
                    delayShow();
                }
            }
        } catch (Exception e) {
        }
    }

    private boolean initView() {
        initDeviceSize();
        initRes();

        // A missing or undecodable asset yields null, and then init never schedules the show
        // message.
        if (posterBitmap == null || floatPreBitmap == null || floatNorBitmap == null) {
            return false;
        }

        return true;
    }


    /**
     * The popup is built before the icon is added because floatEventUp, reachable as soon as the
     * touch listener is set, calls methods on it.
     */
    final void show() {
        discountPopupWindow(posterBitmap);


        initFloatWindowManage();

        initFloat();
    }

    private void delayShow() {
        mHandler.sendEmptyMessageDelayed(0, DELAY_SHOW_TIME);
    }

    private void initRes() {
        posterBitmap = assetsLoadImage("xy_img/xy_discount_poster.png");

        floatNorBitmap = assetsLoadImage("xy_img/xy_discount_float_nor.png");
        floatPreBitmap = assetsLoadImage("xy_img/xy_discount_float_pre.png");
    }

    private void initDeviceSize() {
        wManager = mActivity.getWindowManager();
        // Width is reduced by 80 dp, and this smaller value drives the icon's start x, the
        // left/right split and the poster width. For example, 1080 px at density 3 gives 1080 -
        // 240 = 840.
        screenWidth = wManager.getDefaultDisplay().getWidth() - DensityUtils.dip2px(mActivity,80);
        screenHeight = wManager.getDefaultDisplay().getHeight();

        boolean statusBarShown = DensityUtils.isStatusBarShown(mActivity);
        if (!statusBarShown) {
            // Used to shift raw touch Y; kept at 0 when no status bar is shown, so no offset is
            // applied.
            statusBarHeight = 0;
        } else {
            statusBarHeight = DensityUtils.getStatusBarHeight(mActivity);
        }
    }


    /**
     * Returns null when the asset can't be opened; the caller treats any null as a failed load.
     */
    private Bitmap assetsLoadImage(String pathName) {
        Bitmap bitmap = null;
        try {
            AssetManager am = mActivity.getAssets();           //获得AssetManager

            InputStream is = am.open(pathName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * True between finger down and up. The Handler's image swap reads it so the pressed image
     * stays while touching.
     */
    boolean isPre = false;
    /**
     * Milliseconds before message 0 builds and shows the views.
     */
    private final int DELAY_SHOW_TIME = 12 * 1000;

    private void discountPopupWindow(Bitmap posterBitmap) {
        discountPopupWindow = new PopupWindow(mActivity);

        // Height-to-width ratio keeps the poster's aspect. A 600×900 poster gives 1.5, so with
        // screenWidth 840 the popup is 756 wide and 1134 tall.
        float posterRatio = posterBitmap.getHeight() * 1.0f / (posterBitmap.getWidth() * 1.0f);
        LogUtils.d("posterRatio:" + posterRatio);

        int posterBitmapW = (int) (screenWidth * 0.9);


        int posterBitmapH = (int) (posterBitmapW * posterRatio);

        discountPopupWindow.setWidth(posterBitmapW);
        discountPopupWindow.setHeight(posterBitmapH);
        discountPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background lets outside touches reach the popup so it can dismiss
        // itself; tapping the poster also closes it.
        discountPopupWindow.setOutsideTouchable(true);

        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(posterBitmapW, posterBitmapH));
        imageView.setImageBitmap(posterBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountPopupWindow.dismiss();
            }
        });
        discountPopupWindow.setContentView(imageView);
    }

    /**
     * 初始化WindowManage
     */
    private void initFloatWindowManage() {
        // Converts the dp value in place, e.g. 50 dp at density 3 becomes 150 px.
        viewHeight = DensityUtils.dip2px(mActivity,viewHeight);
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;

        // Not focusable, so key input keeps going to the Activity beneath the icon.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP, x and y are offsets from the top-left corner, matching how the move
        // handler computes them.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置悬浮窗口的位置
        wmParams.x =  screenWidth - viewHeight/2;
        wmParams.y = screenHeight / 2;

        // 设置显示的模式
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }


    /**
     * 初始化Float View
     */
    private void initFloat() {

        // Layout and id are looked up by name at runtime through the SDK resource helper.
        mParentView = LayoutInflater.from(mActivity).inflate(GalvaFenResourceUtils.getLayout(mActivity,"xy_fw_view"), null);
        floatIV = (ImageView) mParentView.findViewById(GalvaFenResourceUtils.getId(mActivity,"xy_fw_icon"));
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floatIV.measure(w, h);

        floatIV.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        floatIV.setImageBitmap(floatNorBitmap);
        // The icon is attached directly to the Activity's WindowManager with the params built just
        // before; those same params are later mutated while dragging.
        wManager.addView(mParentView, wmParams);

        floatIV.setOnTouchListener(touchListener);
    }

    // 触屏监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    floatEventDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    floatEventMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    floatEventUp();
                    break;
                default:
                    break;
            }
            // Consuming every event, DOWN included, is what keeps MOVE and UP coming to this
            // listener.
            return true;
        }
    };

    /**
     * Touch state shared by the down, move and up handlers. The in-view offsets keep the grabbed
     * point under the finger; the down and current screen points measure how far the finger
     * travelled.
     */
    private float yInView;
    private float xInView;
    private float yDownInScreen;
    private float xDownInScreen;
    private float yInScreen;
    private float xInScreen;

    /**
     * 按下事件处理
     *
     * @param event
     */
    final void floatEventDown(MotionEvent event) {

        isPre = true;
        floatIV.setImageBitmap(floatPreBitmap);

        //view的坐标
        xInView = event.getX();
        yInView = event.getY();

        //按下的坐标
        xDownInScreen = event.getRawX();
        // Raw coordinates are shifted up by the status bar height so they line up with the
        // window's y origin used in wmParams.
        yDownInScreen = event.getRawY() - statusBarHeight;

        //相对与屏幕左上角的坐标
        xInScreen = event.getRawX();
        yInScreen = event.getRawY() - statusBarHeight;

    }

    /**
     * 移动事件处理
     *
     * @param event
     */
    final void floatEventMove(MotionEvent event) {

        // 当前坐标值
        xInScreen = event.getRawX();
        yInScreen = event.getRawY() - statusBarHeight;
        // 手指移动的时候更新小悬浮窗的位置
        wmParams.x = (int) (xInScreen - xInView);
        wmParams.y = (int) (yInScreen - yInView);
        updateViewPosition();
    }

    /**
     * 抬起事件
     */
    final void floatEventUp() {
        isPre = false;
        floatIV.setImageBitmap(floatNorBitmap);


        //距离屏幕中心线 更新
        if (xInScreen < screenWidth / 2) {
            mHintLocation = LEFT;
        } else {
            mHintLocation = RIGHT;
        }

        //以下是为了处理松手之后的操作：区分拖动与点击
        double moveDistance = Math.sqrt(Math.pow((xDownInScreen - xInScreen), 2) + Math.pow((yDownInScreen - yInScreen), 2));
        // Up to 10 px of travel counts as a tap. Down at (100,200) and up at (106,208) gives
        // exactly 10, so the popup toggles. Any longer travel is a drag, which repositions the
        // icon and closes an open popup.
        if (moveDistance > 10) {  //代表触屏后拖动的距离
            updateViewPosition();
            if(discountPopupWindow.isShowing()){
                discountPopupWindow.dismiss();
            }
        } else {

            if(discountPopupWindow.isShowing()){
                discountPopupWindow.dismiss();
            }else{
                // Centred over the Activity's decor view.
                discountPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }

    }

    /**
     * 更新View的位置
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        wManager.updateViewLayout(mParentView, wmParams);
    }
}
