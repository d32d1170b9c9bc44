/*
 * Forwards download events to the service. The total size becomes progressMax, and each progress
 * total goes to the handler as message 0 carrying downloadedSize. Completion sets isDownload to
 * true in the download preferences.
 */
package com.meldelix.download;

import android.os.Message;

class DownloadListener implements DownLoadUtil.OnDownloadListener {
  final DownLoadService service;

  DownloadListener(DownLoadService service) {
    this.service = service;
  }

  @Override
  public void onStart(int totalSize) {
    this.service.progressMax = totalSize;
  }

  @Override
  public void onProgress(int downloadedBytes) {
    Message msg = this.service.handler.obtainMessage(0);
    msg.getData().putInt("downloadedSize", downloadedBytes);
    msg.sendToTarget();
  }

  @Override
  public void onComplete() {
    PreferenceHelper.getInstance(this.service.context).put("isDownload", true);
  }
}
