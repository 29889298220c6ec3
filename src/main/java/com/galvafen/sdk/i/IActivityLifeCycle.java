/*
 * Callbacks a component implements to follow the host Activity's lifecycle, including its results
 * and new intents.
 */
package com.galvafen.sdk.i;

import android.content.Intent;

public interface IActivityLifeCycle
{
	void onActivityResult(final int requestCode, final int resultCode, final Intent data);

	void onCreate();

	void onDestroy();

	void onNewIntent(final Intent intent);

	void onPause();

	void onRestart();

	void onResume();

	void onStart();

	void onStop();
}
