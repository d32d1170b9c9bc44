/*
 * Reports an ETag fetch error to the download service by sending a message with what set to 2 to
 * the service's handler.
 */
package com.meldelix.download;

import android.os.Message;

class DownloadErrorCallback implements EtagErrorListener {
  final DownLoadService service;

  DownloadErrorCallback(DownLoadService service) {
    this.service = service;
  }

  @Override
  public void onError() {
    Message msg = new Message();
    msg.what = 2;
    this.service.handler.sendMessage(msg);
  }
}
