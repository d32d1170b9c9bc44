/*
 * SQLite store for resumable segmented downloads, with one row per thread holding its byte range,
 * bytes done and URL. Segments are saved together, then each thread overwrites its own row as
 * bytes arrive. getSegments reads a URL's rows back in thread order so a download can resume.
 * delete drops a URL's rows and closes the database.
 */
package com.meldelix.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段下载的记录：每个线程的起止位置和已下载量
 */
public class DownloadDao extends SQLiteOpenHelper {

  public DownloadDao(Context context) {
    super(context, "download.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE download_info (thread_id INTEGER, start_pos INTEGER, end_pos INTEGER,"
        + " completed INTEGER, url TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Inserts without deleting rows that already exist, so saving the same URL's segments twice
   * leaves two rows per thread.
   */
  void saveSegments(List<DownloadSegment> segments) {
    SQLiteDatabase db = getWritableDatabase();
    for (DownloadSegment segment : segments) {
      db.execSQL("INSERT INTO download_info (thread_id, start_pos, end_pos, completed, url) VALUES (?, ?, ?, ?, ?)",
          new Object[] {segment.getThreadId(), segment.getStartPos(), segment.getEndPos(),
              segment.getCompleted(), segment.getUrl()});
    }
  }

  List<DownloadSegment> getSegments(String url) {
    List<DownloadSegment> segments = new ArrayList<DownloadSegment>();
    Cursor cursor = getReadableDatabase().rawQuery("SELECT thread_id, start_pos, end_pos, completed, url"
        + " FROM download_info WHERE url = ? ORDER BY thread_id", new String[] {url});
    while (cursor.moveToNext()) {
      segments.add(new DownloadSegment(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
          cursor.getInt(3), cursor.getString(4)));
    }
    cursor.close();
    return segments;
  }

  /**
   * Stores the thread's running total rather than an increment. DownloadThread passes its new
   * total after each chunk, for example 4096, then 8192.
   */
  void updateProgress(int threadId, int completed, String url) {
    getWritableDatabase().execSQL("UPDATE download_info SET completed = ? WHERE thread_id = ? AND url = ?",
        new Object[] {completed, threadId, url});
  }

  public void delete(String url) {
    getWritableDatabase().execSQL("DELETE FROM download_info WHERE url = ?", new Object[] {url});
    // Closes the helper afterwards; a later getWritableDatabase or getReadableDatabase call opens
    // the database again.
    close();
  }
}
