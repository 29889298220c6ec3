/*
 * Relays Application lifecycle callbacks to the manager's listeners, but only for the single
 * Activity the manager tracks; an identity check drops every other Activity. Each forwarded event
 * except create first notifies the GameDataSDK singleton, then each registered IActivityLifeCycle
 * in list order. Save-instance-state events are not forwarded.
 */
package com.galvafen.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.i.IActivityLifeCycle;

class ActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks
{

	/**
	 * Shared manager whose mActivity and listener list are read on every callback.
	 */
	final ActivityLifeCycleManager manager;

	ActivityLifeCycleCallback(final ActivityLifeCycleManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
	{
		// Reference comparison, so another instance of the same Activity class is ignored too.
		if (activity != manager.mActivity)
		{
			return;
		}
		for (IActivityLifeCycle cycle : manager.mIActivityLifeCycles)
		{
			cycle.onCreate();
		}
	}

	@Override
	public void onActivityDestroyed(final Activity activity)
	{
		if (activity != manager.mActivity)
		{
			return;
		}
		// GameDataSDK is told before any listener runs, the same order used for the other events.
		GameDataSDK.getInstance().onDestroy();
		// The copy-on-write list is iterated over a snapshot, so a listener that unregisters
		// during this loop, as AgeIconLifeCycle does, cannot break the iteration.
		for (IActivityLifeCycle cycle : manager.mIActivityLifeCycles)
		{
			cycle.onDestroy();
		}
	}

	@Override
	public void onActivityPaused(final Activity activity)
	{
		if (activity != manager.mActivity)
		{
			return;
		}
		GameDataSDK.getInstance().onPause();
		for (IActivityLifeCycle cycle : manager.mIActivityLifeCycles)
		{
			cycle.onPause();
		}
	}

	@Override
	public void onActivityResumed(final Activity activity)
	{
		if (activity != manager.mActivity)
		{
			return;
		}
		GameDataSDK.getInstance().onResume();
		for (IActivityLifeCycle cycle : manager.mIActivityLifeCycles)
		{
			cycle.onResume();
		}
	}

	@Override
	public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
	{

	}

	@Override
	public void onActivityStarted(final Activity activity)
	{
		if (activity != manager.mActivity)
		{
			return;
		}
		GameDataSDK.getInstance().onStart();
		for (IActivityLifeCycle cycle : manager.mIActivityLifeCycles)
		{
			cycle.onStart();
		}

	}

	@Override
	public void onActivityStopped(final Activity activity)
	{
		if (activity != manager.mActivity)
		{
			return;
		}

		GameDataSDK.getInstance().onStop();
		for (IActivityLifeCycle cycle : manager.mIActivityLifeCycles)
		{
			cycle.onStop();
		}
	}
}
