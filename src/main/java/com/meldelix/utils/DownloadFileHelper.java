/*
 * Downloads one URL into a file using several threads. create reads the content length; download
 * presizes the file, splits it into ranges, runs one RangeDownload per range on its own thread and
 * waits for all of them. Each range writes at its own offset, adds its bytes to a shared count
 * under the helper's lock and reports the new total to the listener. A static flag shows whether a
 * download is running. An IOException in any range makes download throw after every thread has
 * ended.
 */
package com.meldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载一个文件；prefs 记下已下载完的文件
 */
class DownloadFileHelper {
	private static boolean downloading;
	final SharedPreferences prefs;
	private final String url;
	private final File file;
	private final int threads;
	private int size;
	private int downloaded;
	private boolean failed;
	private DownloadProgressCallback listener;

	private DownloadFileHelper(Context context, String url, File file, int threads) {
		prefs = context.getSharedPreferences("meldelix_download_files", Context.MODE_PRIVATE);
		this.url = url;
		this.file = file;
		this.threads = threads;
	}

	static boolean isDownloading() {
		return downloading;
	}

	static DownloadFileHelper create(Context context, String url, File file, int threads) throws IOException {
		DownloadFileHelper helper = new DownloadFileHelper(context, url, file, threads);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5 * 1000);
		// The request is made only to learn the length; the body is never read before
		// disconnecting.
		helper.size = conn.getContentLength();
		conn.disconnect();
		return helper;
	}

	int getSize() {
		return size;
	}

	File getFile() {
		return file;
	}

	/** 设置进度监听并开始下载，下载完或失败后返回 */
	void download(DownloadProgressCallback listener) throws Exception {
		this.listener = listener;
		downloading = true;
		try {
			file.getParentFile().mkdirs();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			// Presizing lets each thread seek to its own offset and write without the file growing
			// under the other threads.
			out.setLength(size);
			out.close();
			Thread[] workers = new Thread[threads];
			// Worked split: size 10 and threads 3 give a part of 3 and the ranges 0-2, 3-5 and
			// 6-9. The last thread takes the remainder.
			int part = size / threads;
			for (int i = 0; i < threads; i++) {
				int end = i == threads - 1 ? size - 1 : (i + 1) * part - 1;
				workers[i] = new Thread(new RangeDownload(this, i * part, end));
				workers[i].start();
			}
			for (Thread worker : workers) {
				// join makes download block until every range has ended, so it must not be called
				// on the main thread.
				worker.join();
			}
			if (failed) {
				throw new IOException("download failed: " + url);
			}
		} finally {
			downloading = false;
		}
	}

	void fetch(int start, int end) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.seek(start);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				// Threads share downloaded, so the add and the report happen under one lock and
				// the listener sees totals in increasing order.
				synchronized (this) {
					downloaded += length;
					listener.onProgress(downloaded);
				}
			}
			in.close();
			out.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}
	}
}
