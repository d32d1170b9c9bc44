/*
 * Splits one HTTP download into byte ranges, one per thread, and records them through DownloadDao
 * so a later run can resume. prepare must run before start: it either restores saved segments,
 * recomputing the total size and bytes done, or calls initDownload to query the server, name the
 * file from its ETag and preallocate it. start then launches a DownloadThread per segment, while
 * pause, cancel and clearRecords end the session through the state field and the DAO. The static
 * apkFileName is shared by every instance.
 */
package com.meldelix.download;

import android.content.Context;
import android.os.Handler;

import com.meldelix.utils.MeldelixLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpDownloader {

  private List<DownloadSegment> segments;
  private int totalSize;
  private int downloadedBytes = 0;
  private int threadCount;

  private String url;
  String savePath;
  Context context;
  Handler handler;
  private static String apkFileName;
  DownloadState state = DownloadState.Ready;

  DownloadDao dao;

  public HttpDownloader(int threadCount, String url, String savePath, Context context, Handler handler) {
    this.threadCount = threadCount;
    this.url = url;
    this.savePath = savePath;
    this.context = context;
    this.handler = handler;
    dao = new DownloadDao(context);
  }

  private void initDownload() {
    MeldelixLog.d("DownLoadHttpTool  initFirst");
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(5 * 1000);
      conn.setRequestMethod("GET");
      // getContentLength returns -1 when the length is unknown; setLength then throws, which lands
      // in the catch and leaves segments null.
      totalSize = conn.getContentLength();
      String etag = conn.getHeaderField("ETag");
      // With no ETag header getHeaderField returns null and replace throws, so the download is not
      // set up and start does nothing.
      String fileName = etag.replace("\"", "") + ".apk";
      File savedir = new File(savePath);
      File file = new File(savedir, fileName);
      if (!isInsideDir(savedir, file)) {
        conn.disconnect();
        throw new IOException("invalid download file name: " + fileName);
      }
      apkFileName = fileName;
      PreferenceHelper.getInstance(context).put("downloadFileName", apkFileName);
      MeldelixLog.i("DownLoadHttpTool initFirst fileSize:" + totalSize + "fileName:" + apkFileName);
      if (!savedir.exists()) {
        // mkdir creates only the last directory level.
        savedir.mkdir();
      }
      if (!file.exists()) {
        file.createNewFile();
      }
      // Reserving the full length up front lets each segment be written at its own offset.
      RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
      randomAccessFile.setLength(totalSize);
      randomAccessFile.close();
      conn.disconnect();
    } catch (Exception e) {
      e.printStackTrace();
      segments = null;
      return;
    }

    // 按线程数分段，最后一段下载到文件末尾
    int segmentSize = totalSize / threadCount;
    segments = new ArrayList<DownloadSegment>();
    for (int i = 0; i < threadCount - 1; i++) {
      DownloadSegment segment = new DownloadSegment(i, i * segmentSize, (i + 1) * segmentSize - 1, 0, url);
      segments.add(segment);
    }
    DownloadSegment segment =
        new DownloadSegment(threadCount - 1, (threadCount - 1) * segmentSize, totalSize - 1, 0, url);
    segments.add(segment);
    dao.saveSegments(segments);

  }

  private static boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    // The trailing separator stops a sibling such as download2 from matching the base download.
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  public static String getApkFileName() {
    return apkFileName;
  }

  public void prepare() {
    try {
      MeldelixLog.d("DownLoadHttpTool  ready");
      downloadedBytes = 0;
      segments = dao.getSegments(url);
      // Saved segments are reused only if the file named in preferences still exists; otherwise
      // the old records are deleted and the download starts over.
      if (segments.size() != 0) {
        File file = new File(savePath + "/" + PreferenceHelper.getInstance(context).prefs.getString("downloadFileName", ""));
        if (file.exists()) {
          apkFileName = file.getName();
          int length = segments.size();
          DownloadSegment lastSegment = segments.get(length - 1);
          // The last segment ends at totalSize - 1, so its end plus one restores the size.
          totalSize = lastSegment.getEndPos() + 1;
          for (DownloadSegment segment : segments) {
            downloadedBytes += segment.getCompleted();
          }
        } else {
          dao.delete(url);
          initDownload();
        }
      } else {
        initDownload();
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      MeldelixLog.e("不合法的参数");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void start() {
    MeldelixLog.d("DownLoadHttpTool  start");
    if (segments != null) {
      // A second start while Downloading is ignored; with segments null, as after a failed
      // initDownload, nothing runs.
      if (state == DownloadState.Downloading) {
        return;
      }
      state = DownloadState.Downloading;
      for (DownloadSegment segment : segments) {
        MeldelixLog.d("DownLoadHttpTool  startThread");
        new DownloadThread(this, segment.getThreadId(), segment.getStartPos(), segment.getEndPos(),
            segment.getCompleted(), segment.getUrl()).start();
      }
    }
  }

  public void pause() {
    state = DownloadState.Pause;
    dao.close();
  }

  public void cancel() {
    clearRecords();
    File file = new File(savePath + "/" + apkFileName);
    file.delete();
  }

  public void clearRecords() {
    dao.delete(url);
    dao.close();
  }

  public int getTotalSize() {
    return totalSize;
  }

  public int getDownloadedBytes() {
    return downloadedBytes;
  }

}
