/*
 * Tracks one Activity and a list of IActivityLifeCycle listeners as a process-wide singleton. init
 * records the Activity, tells GameDataSDK it was created and registers ActivityLifeCycleCallback
 * with the Application, which relays later lifecycle events. Activity results and new intents are
 * not delivered by that callback, so the host must pass them in through onActivityResult and
 * onNewIntent.
 */
package com.galvafen.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.i.IActivityLifeCycle;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifeCycleManager
{
	private static ActivityLifeCycleManager mActivityLifeCycleManager;
	Activity mActivity;
	/**
	 * Copy-on-write, so callbacks can iterate while listeners register or unregister.
	 */
	CopyOnWriteArrayList<IActivityLifeCycle> mIActivityLifeCycles = new CopyOnWriteArrayList<>();
	Application.ActivityLifecycleCallbacks mActivityLifecycleCallback = new ActivityLifeCycleCallback(this);

	public static ActivityLifeCycleManager getInstance()
	{
		if (mActivityLifeCycleManager == null)
		{
			synchronized (ActivityLifeCycleManager.class)
			{
				if (mActivityLifeCycleManager == null)
				{
					mActivityLifeCycleManager = new ActivityLifeCycleManager();
				}
			}
		}
		return mActivityLifeCycleManager;
	}

	public void init(final Activity activity)
	{
		// A null activity leaves all state unchanged and registers nothing.
		if (activity == null)
		{
			return;
		}
		mActivity = activity;

		GameDataSDK.getInstance().onCreate();

		activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		for (IActivityLifeCycle iActivityLifeCycle : mIActivityLifeCycles)
		{
			iActivityLifeCycle.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(final Intent intent)
	{
		for (IActivityLifeCycle iActivityLifeCycle : mIActivityLifeCycles)
		{
			iActivityLifeCycle.onNewIntent(intent);
		}
	}

	/**
	 * No duplicate check: a listener registered twice receives each event twice.
	 */
	public <T extends IActivityLifeCycle> void register(T lifeCycle)
	{
		mIActivityLifeCycles.add(lifeCycle);
	}

	public <T extends IActivityLifeCycle> boolean unRegister(T lifeCycle)
	{
		// Drops only the first matching entry and reports whether one was found.
		return mIActivityLifeCycles.remove(lifeCycle);
	}
}
