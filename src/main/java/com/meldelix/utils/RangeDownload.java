/*
 * Runnable for one worker thread; it fetches the inclusive byte range from start to end through
 * its DownloadFileHelper.
 */
package com.meldelix.utils;

class RangeDownload implements Runnable {
	final DownloadFileHelper owner;
	final int start;
	final int end;

	RangeDownload(DownloadFileHelper owner, int start, int end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		owner.fetch(start, end);
	}
}
