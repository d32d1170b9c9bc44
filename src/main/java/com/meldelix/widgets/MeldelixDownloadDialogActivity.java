/*
 * Shows a dialog-styled screen that checks, downloads and installs a package from the URL in the
 * launching intent's "path" extra. onCreate binds views, then either starts an ETag check through
 * DownloadChecker with EtagCheckCallback, or posts code 3 to the handler when offline. The
 * callback and DownloadHandler call back into startDownload, showConfirmDialog, updateProgress and
 * onDownloadSuccess, sharing the package-visible fields appContext, downloadUrl, downloadDir,
 * downloadFile and handler. On success the button is enabled and the system installer is opened
 * for the saved file.
 */
package com.meldelix.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelix.android.R;
import com.meldelix.download.DownLoadUtil;
import com.meldelix.download.DownloadChecker;
import com.meldelix.download.NetWorkUtils;
import com.meldelix.download.PreferenceHelper;
import com.meldelix.download.StorageUtil;
import com.meldelix.utils.MeldelixLog;

import java.io.File;

public class MeldelixDownloadDialogActivity extends Activity {
	long startTime;
	long endTime;
	private TextView titleView;
	private TextView messageView;
	ProgressBar progressBar;
	private TextView progressText;
	Button positiveButton;
	private DownLoadUtil downloadTask;
	/**
	 * Package-visible and not assigned in this class. It must hold a positive byte count before
	 * the first progress message, because updateProgress divides by it.
	 */
	int totalSize = 0;
	private int downloadedSize = 0;
	Context appContext;
	String downloadDir;
	String downloadUrl;
	File downloadFile;
	/**
	 * Created while the instance is constructed, so it is bound to the looper of the thread that
	 * creates the activity.
	 */
	Handler handler = new DownloadHandler(this);

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.mst_download_activity_dialog_textview_title);
		progressBar = (ProgressBar) findViewById(R.id.mst_download_activity_progressbar);
		progressText = (TextView) findViewById(R.id.mst_progress_text);
		messageView = (TextView) findViewById(R.id.mst_dowanload_activity_message);
		positiveButton = (Button) findViewById(R.id.mst_download_activity_positiveButton);
		// The button stays disabled and gray until onDownloadSuccess enables it.
		positiveButton.setEnabled(false);
		positiveButton.setBackgroundResource(R.color.mst_lightgray);
	}

	final void showConfirmDialog(int messageTxt, int positiveBtnTxt, 
			String path, String outputPath, boolean isCancelBut) {
		String message = (String) appContext.getText(messageTxt);
		String positiveText = (String) appContext.getText(positiveBtnTxt);
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(message);
		build.setPositiveButton(positiveText, new DownloadConfirmListener(this, path, outputPath));
		if (isCancelBut) {
			// Only the WiFi prompt passes true; the no-network prompt leaves the user a single
			// button.
			build.setNegativeButton(R.string.mst_cancel, new CancelClickListener(this));
		}
		AlertDialog dialog = build.create();
		dialog.show();
	}

	final void updateProgress(Message msg) {
		downloadedSize = msg.getData().getInt("downloadedSize");
		// Multiplying by 100L does the math in long, so the product cannot overflow int. For
		// example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25 percent. A zero totalSize
		// makes the division throw ArithmeticException.
		int percent = (int) (downloadedSize * 100L / totalSize);
		progressBar.setProgress(percent);
		progressText.setText(String.valueOf(percent) + "%");
	}

	final void startDownload(String path, String outputPath) {
		try {
			// four download threads
			downloadTask = new DownLoadUtil(4,
					outputPath, path, appContext);
			NetWorkUtils.registerNetworkReceiver(appContext, "com.network.state.action", downloadTask);
			downloadTask.setDownloadListener(new DownloadProgressListener(this));
			downloadTask.start();
			progressBar.setIndeterminate(true);
		} catch (Exception e) {
			// Any failure while creating or starting the task is only printed; the screen stays as
			// it was, with no message to the user.
			e.printStackTrace();
		}
	}

	private void bindListeners() {
		positiveButton.setOnClickListener(new DownloadButtonClickListener(this));
		positiveButton.setOnTouchListener(new DownloadTouchListener(this));
	}

	final void onDownloadSuccess() {
		messageView.setText(R.string.mst_download_success);
		titleView.setText(R.string.mst_download_gamepackage_success);
		progressText.setText(R.string.mst_download_progress_end);
		progressBar.setProgress(100);
		positiveButton.setBackgroundResource(R.color.mst_bule);
		positiveButton.setEnabled(true);
		// Installation starts right after the views are updated, without waiting for a button
		// press.
		installApk();
	}

	final void installApk() {
		File parentFile = new File(downloadDir);
		File apkFile = new File(parentFile, PreferenceHelper.getInstance(appContext).prefs.getString("downloadFileName", ""));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer run in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	final void exitApp() {
		this.finish();
		// finish() alone would leave the process alive, so killing the current pid ends the whole
		// app right after.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mst_download_activity_dialog_layout);
		appContext = this.getApplicationContext();
		bindViews();
		bindListeners();
		try {
			// Without mounted external storage nothing else runs: there is no check and no
			// message, and the button stays disabled.
			if (StorageUtil.isExternalStorageMounted()) {
				// No separator is inserted, so where "download" lands depends on whether the
				// storage path ends with one.
				downloadDir = StorageUtil.getExternalStoragePath() + "download";
				Intent intent = getIntent();
				downloadUrl = intent
						.getStringExtra("path");
				String fileName = PreferenceHelper.getInstance(appContext).prefs.getString("downloadFileName", "");
				downloadFile = new File(downloadDir + File.separator
						+ fileName);
				if (NetWorkUtils.isNetworkConnected(appContext)) {
					MeldelixLog.d("网络处于连接状态");
					// The checker is only constructed here; its result arrives through
					// EtagCheckCallback or EtagErrorCallback.
					new DownloadChecker(downloadUrl, new EtagCheckCallback(this),
							new EtagErrorCallback(this));
				} else {
					MeldelixLog.d("网络没有连接");
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Touches outside the window do not close it.
		this.setFinishOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back key-down keeps the screen open. Other keys return false without calling
		// super, so they get no default handling here.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return false;
	}
}
