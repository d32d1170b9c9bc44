/*
 * Holds the DownloadService for a download job.
 */
package com.meldelix.utils;

class DownloadHolder {
	final DownloadService service;

	DownloadHolder(DownloadService service) {
		this.service = service;
	}
}
