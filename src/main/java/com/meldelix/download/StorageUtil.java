/*
 * Static helpers for external storage state, its root path and free space on the volume holding a
 * path.
 */
package com.meldelix.download;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
  private StorageUtil() {
    // Throwing here also blocks instantiation through reflection.
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  @SuppressLint("NewApi")
  public static long getAvailableBytes(String path) {
    String cachePath = null;
    // Paths under the external root are measured there; any other path is measured on the data
    // partition.
    if (path.startsWith(getExternalStoragePath())) {
      cachePath = getExternalStoragePath();
    } else {
      cachePath = Environment.getDataDirectory().getAbsolutePath();
    }
    StatFs dataStatFs = new StatFs(cachePath);
    // Free space is available blocks times block size, both long, so large volumes do not overflow
    // int.
    return dataStatFs.getAvailableBlocksLong() * dataStatFs.getBlockSizeLong();
  }

  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static String getExternalStoragePath() {
    // The trailing separator lets callers append a folder name directly.
    return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
  }

  public static String getRootPath() {
    return Environment.getRootDirectory().getAbsolutePath();
  }

  @SuppressLint("NewApi")
  public static long getExternalAvailableBytes() {
    long storage = 0;
    if (isExternalStorageMounted()) {
      StatFs externalStatFs = new StatFs(getExternalStoragePath());
      storage = externalStatFs.getAvailableBlocksLong() * externalStatFs.getBlockSizeLong();
    }
    return storage;
  }

}
