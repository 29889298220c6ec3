/*
 * Follows a background download: it mirrors progress in the host's notification and cancels that
 * notification on failure or success. On success it also passes the file path to
 * ApkUtils.installApk with the host's context.
 */
package com.galvafen.sdk.manager;

import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.utils.ApkUtils;

class SilentDownloadCallback implements DownLoader.DownLoadCallback
{

	final DownloadCallbackManager host;

	SilentDownloadCallback(final DownloadCallbackManager host)
	{
		this.host = host;
	}

	@Override
	public void onFail()
	{
		LogUtils.i("SilentDownloadCallback onFail");
		host.progressNotification.cancel();
	}

	@Override
	public void onProgress(final float progress)
	{
		LogUtils.i("SilentDownloadCallback onProgress:" + progress);
		// Progress is scaled by 100 and truncated against a maximum of 100, e.g. 0.427 becomes 42.
		host.progressNotification.updateProgress(100, (int) (progress * 100), false);
	}

	@Override
	public void onStart(final long totalSize)
	{
		LogUtils.i("SilentDownloadCallback onStart size:" + totalSize);
	}

	@Override
	public void onSuccess(final String absolutePath)
	{
		LogUtils.i("SilentDownloadCallback onSuccess path:" + absolutePath);
		host.progressNotification.cancel();
		ApkUtils.installApk(host.getContext(), absolutePath);
	}
}
