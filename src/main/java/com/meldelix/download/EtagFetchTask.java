/*
 * Fetches a URL's ETag off the main thread and passes it, as a file name, to an EtagCallback; if
 * the request fails, the EtagErrorListener is called instead.
 */
package com.meldelix.download;

import android.os.AsyncTask;

import com.meldelix.utils.MeldelixLog;

import java.net.HttpURLConnection;
import java.net.URL;

class EtagFetchTask extends AsyncTask<Void, Void, String> {
	final String url;
	final EtagCallback listener;
	final EtagErrorListener errorListener;
	final DownloadChecker owner;

	EtagFetchTask(DownloadChecker owner, String url, EtagCallback listener, EtagErrorListener errorListener) {
		this.owner = owner;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// getHeaderField performs the request; the quotes are stripped and ".apk" is appended,
			// so a quoted header abc becomes abc.apk. A missing header makes replace throw, which
			// ends as a null result and the error callback.
			String etag = connection.getHeaderField("ETag").replace("\"", "");
			connection.disconnect();
			MeldelixLog.i("NetConnetion::" + this.url);
			return (etag + ".apk");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			if (this.listener != null) {
				this.listener.onEtagReceived(result);
			}
		} else {
			if (this.errorListener != null) {
				this.errorListener.onError();
			}
		}
		super.onPostExecute(result);
	}
}
