/*
 * On destroy of the tracked Activity, removes the age icon and clears the window singleton and its
 * Activity.
 */
package com.galvafen.sdk.manager;

import com.galvafen.sdk.adatper.IActivityLifeCycleAdapter;

class AgeIconLifeCycle extends IActivityLifeCycleAdapter
{

	final AgeIconWindow ageIcon;

	AgeIconLifeCycle(final AgeIconWindow ageIcon)
	{
		this.ageIcon = ageIcon;
	}

	@Override
	public void onDestroy()
	{
		ageIcon.removeIcon();
		AgeIconWindow.instance = null;
		ageIcon.activity = null;
	}
}
