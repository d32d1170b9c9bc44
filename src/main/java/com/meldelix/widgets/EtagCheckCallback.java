/*
 * Decides, once the server ETag for the download URL is known, whether to reuse the stored
 * download, restart it or ask first. The value stored under "downloadFileName" serves both as the
 * last known ETag and as the file name, and "isDownload" marks a finished download. On WiFi a
 * download starts directly; otherwise code 2 goes to the activity's handler so the confirm dialog
 * is shown.
 */
package com.meldelix.widgets;

import android.os.Message;

import com.meldelix.download.DownloadDao;
import com.meldelix.download.EtagCallback;
import com.meldelix.download.NetWorkUtils;
import com.meldelix.download.PreferenceHelper;
import com.meldelix.utils.MeldelixLog;

class EtagCheckCallback implements EtagCallback {
	final MeldelixDownloadDialogActivity activity;

	EtagCheckCallback(MeldelixDownloadDialogActivity downloadActivity) {
		activity = downloadActivity;
	}

	@Override
	public void onEtagReceived(String etag) {
		MeldelixLog.i("Etag result:" + etag);
		// A mismatch counts only when a stored value exists. An empty stored value falls through
		// to the matching branch, so a first run is treated like a same-ETag run with nothing
		// downloaded.
		if (!etag.equals(PreferenceHelper.getInstance(activity.appContext).prefs.getString("downloadFileName", "")) && 
				!"".equals(PreferenceHelper.getInstance(activity.appContext).prefs.getString("downloadFileName", ""))) {
			MeldelixLog.d("Etag 不相同");
			// The server file changed, so the finished flag and the database record for this URL
			// are cleared before downloading again.
			PreferenceHelper.getInstance(activity.appContext).put("isDownload", false);
			(new DownloadDao(activity.appContext)).delete(activity.downloadUrl);
			if (NetWorkUtils.isWifi(activity.appContext)) {
				activity.startDownload(activity.downloadUrl, activity.downloadDir);
			} else {
				Message msg = new Message();
				msg.what = 2;
				activity.handler.sendMessage(msg);
			}
		} else {
			MeldelixLog.d("Etag 相同");
			// Even with a matching ETag, a missing file clears the finished flag and the record,
			// which forces a new download below.
			if (!activity.downloadFile.exists()) {
				PreferenceHelper.getInstance(activity.appContext).put("isDownload", false);
				(new DownloadDao(activity.appContext)).delete(activity.downloadUrl);
			}
			// Only a finished flag that survived the check above goes straight to success and
			// install.
			if (PreferenceHelper.getInstance(activity.appContext).prefs.getBoolean("isDownload", false)) {
				activity.onDownloadSuccess();
			} else {
				if (NetWorkUtils.isWifi(activity.appContext)) {
					activity.startDownload(activity.downloadUrl, activity.downloadDir);
				} else {
					Message message = new Message();
					message.what = 2;
					activity.handler.sendMessage(message);
				}
			}
		}
	}
}
