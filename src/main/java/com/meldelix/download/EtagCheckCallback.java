/*
 * Uses the server file name built from the ETag to decide whether to reuse an earlier download or
 * fetch the file again. A stored name that is non-empty and different means the file changed, so
 * the completion flag and the DownloadDao record for the URL are dropped. A match, or no stored
 * name, keeps them unless the local file is gone. Downloads start only on WiFi or with
 * allowMobile; otherwise message 1 goes to the service handler so the user is asked.
 */
package com.meldelix.download;

import android.os.Message;

import com.meldelix.utils.MeldelixLog;

class EtagCheckCallback implements EtagCallback {
	final DownLoadService service;
	final boolean allowMobile;
	EtagCheckCallback(DownLoadService service, boolean allowMobile) {
		this.service = service;
		this.allowMobile = allowMobile;
	}

	@Override
	public void onEtagReceived(String etag) {

		if (!etag.equals(PreferenceHelper.getInstance(this.service.context).prefs.getString("downloadFileName", "")) && 
				!"".equals(PreferenceHelper.getInstance(this.service.context).prefs.getString("downloadFileName", ""))) {
			MeldelixLog.d("DownLoadService Etag 不相同");
			PreferenceHelper.getInstance(this.service.context).put("isDownload", false);
			new DownloadDao(this.service.context).delete(this.service.downloadUrl);
			if (NetWorkUtils.isWifi(this.service.context) || this.allowMobile) {
				this.service.startDownload(this.service.downloadUrl, this.service.downloadDir);
			} else {
				Message msg = new Message();
				msg.what = 1;
				this.service.handler.sendMessage(msg);
			}
		} else {
			MeldelixLog.d("Etag 相同");
			if (!this.service.downloadFile.exists()) {
				PreferenceHelper.getInstance(this.service.context).put("isDownload", false);
				new DownloadDao(this.service.context).delete(this.service.downloadUrl);
			}
			
			// If the file is present and flagged as complete, the installer opens instead of
			// downloading again.
			if (PreferenceHelper.getInstance(this.service.context).prefs.getBoolean("isDownload", false)) {
				this.service.openInstaller();
			} else {
				if (NetWorkUtils.isWifi(this.service.context) || this.allowMobile) {
					this.service.startDownload(this.service.downloadUrl, this.service.downloadDir);
				} else {
					Message msg = new Message();
					msg.what = 1;
					this.service.handler.sendMessage(msg);
				}
			}
		}
		
	}
}
