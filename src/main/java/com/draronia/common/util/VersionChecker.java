/*
 * Runs an update check and keeps any result that reports a newer version. check() either shows the
 * update dialog straight from that cached result or starts a VersionCheckLoader, whose listener
 * caches a newer-version result and shows the dialog. The single shared instance holds the last
 * activity passed in, which the callback and the dialog buttons use. clear() drops the cache so
 * the next check() asks again.
 */
package com.draronia.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abcustombus.tasks.VersionCheckLoader;
import com.draronia.abcustombus.types.VersionCheckResult;
import com.draronia.abcustombus.types.VersionNewest;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.common.task.TaskListener;

public class VersionChecker {
	/**
	 * Eager singleton, so every caller shares the cached result and the running loader.
	 */
	final static private VersionChecker sInstance = new VersionChecker();
	/**
	 * Overwritten on each check(), so a loader that finishes later shows its dialog on the most
	 * recent activity rather than on the one that started it.
	 */
	private Activity mActivity;
	private VersionCheckResult mVersionData;
	private VersionCheckLoader mVersionCheckLoader;

	private VersionChecker() {
	}

	public static VersionChecker getInstance() {
		return sInstance;
	}

	public void check(Activity activity) {
		mActivity = activity;
		if (hasNewVersion()) {
			// 说明已经检查过了。
			showUpdateDialog(mVersionData.version, mVersionData.version.url);
		} else {
			// Only one request is kept in flight: the previous loader is cancelled (unless it
			// already was) and cancelListener() is called on it before a new one replaces it.
			if (mVersionCheckLoader != null) {
				if (!mVersionCheckLoader.isCancelled()) {
					mVersionCheckLoader.cancel(true);
				}
				mVersionCheckLoader.cancelListener();
			}
			mVersionCheckLoader = new VersionCheckLoader(new TaskListener<VersionCheckResult>() {
				@Override
				public void onTaskStart(TaskListener<VersionCheckResult> listener) {
				}

				@Override
				public void onTaskComplete(TaskListener<VersionCheckResult> listener, VersionCheckResult result, Exception ex) {
					// For a null result or one with no newer version, nothing is cached and no
					// dialog appears. The exception is not inspected. A left activity gets no
					// dialog; the cached result shows it at the next check().
					if (result != null && result.hasNewVersion()) {

						mVersionData = result;
						VersionNewest version = result.version;
						String url = version.url;
						Log.d("temp", String.valueOf(url));
						if (!mActivity.isFinishing()) {
							showUpdateDialog(version, url);
						}
					}
				}
			});
			mVersionCheckLoader.execute();
		}
	}

	public boolean hasNewVersion() {
		return mVersionData != null && mVersionData.hasNewVersion();
	}

	private void showUpdateDialog(VersionNewest version, final String url) {
		new AlertDialog.Builder(mActivity).setTitle(version.title)
				.setMessage(version.getDesc()).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UMengStatisticalUtil.onEvent("EVENT_ID_VERSION_UPDATE_NOW");
						// A blank URL still logs the event and closes the dialog, but opens
						// nothing.
						if (!TextUtils.isEmpty(url)) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							mActivity.startActivity(i);
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UMengStatisticalUtil.onEvent("EVENT_ID_VERSION_UPDATE_LATER");
					}
				}).show();

	}

	public void clear() {
		mVersionData = null;
	}
}
