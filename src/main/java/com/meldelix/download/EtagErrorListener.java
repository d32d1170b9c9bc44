/*
 * Error callback given to DownloadChecker; DownloadErrorCallback turns it into a message for the
 * download service.
 */
package com.meldelix.download;

public interface EtagErrorListener {
  void onError();
}
