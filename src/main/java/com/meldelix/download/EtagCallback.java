/*
 * Result callback given to DownloadChecker; it receives the ETag string fetched for the URL.
 */
package com.meldelix.download;

public interface EtagCallback {
  void onEtagReceived(String etag);
}
