/*
 * Creating one immediately starts an EtagFetchTask for the URL, which reports to callback or
 * errorListener.
 */
package com.meldelix.download;

public class DownloadChecker {

  public DownloadChecker(String url, EtagCallback callback, EtagErrorListener errorListener) {
    new EtagFetchTask(this, url, callback, errorListener).execute();
  }
}
