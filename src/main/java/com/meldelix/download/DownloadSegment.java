/*
 * Immutable row of the download table: a thread's id, the first and last byte of its range, the
 * bytes it has written and the URL. DownloadDao builds these from query rows and saves them as
 * rows.
 */
package com.meldelix.download;

class DownloadSegment {
  private final int threadId;
  private final int startPos;
  private final int endPos;
  private final int completed;
  private final String url;

  DownloadSegment(int threadId, int startPos, int endPos, int completed, String url) {
    this.threadId = threadId;
    this.startPos = startPos;
    this.endPos = endPos;
    this.completed = completed;
    this.url = url;
  }

  int getThreadId() {
    return threadId;
  }

  int getStartPos() {
    return startPos;
  }

  int getEndPos() {
    return endPos;
  }

  int getCompleted() {
    return completed;
  }

  String getUrl() {
    return url;
  }
}
