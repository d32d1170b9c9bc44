/*
 * Downloads one byte range of a file into the shared save file, resuming after the bytes already
 * completed. Each chunk is written at its own offset, and the thread's running total is stored
 * through the downloader's dao. The chunk length is then sent to the downloader's handler as arg1.
 * The loop ends at end of stream or once the downloader's state is Pause; errors are logged and
 * the thread just ends.
 */
package com.meldelix.download;

import android.os.Message;

import com.meldelix.utils.MeldelixLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
  final HttpDownloader downloader;
  final int threadId;
  final int startPos;
  final int endPos;
  int completed;
  final String url;

  DownloadThread(HttpDownloader downloader, int threadId, int startPos, int endPos, int completed, String url) {
    this.downloader = downloader;
    this.threadId = threadId;
    this.startPos = startPos;
    this.endPos = endPos;
    this.completed = completed;
    this.url = url;
  }

  @Override
  public void run() {
    // Skips finished ranges. For example, start 0, end 999 and completed 1000 gives 1000 > 999, so
    // no request is made.
    if (startPos + completed > endPos) {
      return;
    }
    HttpURLConnection conn = null;
    RandomAccessFile file = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(5 * 1000);
      conn.setRequestMethod("GET");
      // HTTP ranges are inclusive. A 0-999 segment with 500 bytes done asks for bytes=500-999,
      // which is the remaining 500 bytes.
      conn.setRequestProperty("Range", "bytes=" + (startPos + completed) + "-" + endPos);
      String fileName = PreferenceHelper.getInstance(downloader.context).prefs.getString("downloadFileName", "");
      // rwd writes file content to storage synchronously on each write, before the progress row is
      // updated.
      file = new RandomAccessFile(new File(downloader.savePath, fileName), "rwd");
      file.seek(startPos + completed);
      InputStream in = conn.getInputStream();
      byte[] buffer = new byte[4096];
      int length;
      // The Pause check comes before each read, so a pause takes effect once the chunk in hand has
      // been written and recorded.
      while (downloader.state != DownloadState.Pause && (length = in.read(buffer)) != -1) {
        file.write(buffer, 0, length);
        completed += length;
        downloader.dao.updateProgress(threadId, completed, url);
        Message msg = Message.obtain();
        msg.arg1 = length;
        downloader.handler.sendMessage(msg);
      }
      in.close();
    } catch (Exception e) {
      MeldelixLog.e("DownloadThread " + threadId + ": " + e);
    } finally {
      try {
        if (file != null) {
          file.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
}
