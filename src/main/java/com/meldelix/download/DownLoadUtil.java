/*
 * Wraps an HttpDownloader, giving it a UtilProgressHandler bound to this object, and starts each
 * run on a new UtilTask. onConnected restarts a download that is paused. onDisconnected pauses one
 * whose downloadedBytes is still below totalSize. Together they let network changes pause and
 * resume the transfer.
 */
package com.meldelix.download;

import android.content.Context;

public class DownLoadUtil {
  final HttpDownloader downloader;
  OnDownloadListener listener;
  int totalSize;
  int downloadedBytes;

  public interface OnDownloadListener {
    void onStart(int totalSize);

    void onProgress(int downloadedBytes);

    void onComplete();
  }

  public DownLoadUtil(int threadCount, String saveDir, String url, Context context) {
    downloader = new HttpDownloader(threadCount, url, saveDir, context, new UtilProgressHandler(this));
  }

  public void setDownloadListener(OnDownloadListener listener) {
    this.listener = listener;
  }

  public void start() {
    new UtilTask(this).execute();
  }

  void onConnected() {
    if (downloader.state == DownloadState.Pause) {
      start();
    }
  }

  void onDisconnected() {
    // Once every byte has arrived, a lost connection leaves the finished download alone.
    if (downloadedBytes < totalSize) {
      downloader.pause();
    }
  }
}
