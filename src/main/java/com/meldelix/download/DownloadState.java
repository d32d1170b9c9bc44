/*
 * States of an HttpDownloader. Pause makes running download threads stop before their next read.
 */
package com.meldelix.download;

enum DownloadState {
  Ready, Downloading, Pause
}
