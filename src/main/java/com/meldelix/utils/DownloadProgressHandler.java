/*
 * Updates DownloadService's download notification from progress messages and launches the package
 * installer when the download completes. Code 1 carries the downloaded byte count under "size";
 * any other code is only logged as a failure. When the finished flag is set, the file path is
 * recorded as complete in the helper's preferences and the APK is opened with ACTION_VIEW. The
 * flag is then cleared, so this runs once per completion.
 */
package com.meldelix.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.meldelix.android.R;

class DownloadProgressHandler extends Handler {
	final DownloadService service;

	DownloadProgressHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			StringBuffer sb = new StringBuffer(this.service.packageInfo.getAppName())
					.append(this.service.context.getString(R.string.mst_progress_downloading));
			this.service.progress = msg.getData().getInt("size");// 获取已下载量
			this.service.notification.contentView.setProgressBar(R.id.probar,
					this.service.progressMax, this.service.progress, false);// 更新进度

			// 下载进度预览
			float percent = this.service.progress * 100.0F / this.service.progressMax;// 计算已下载的百分比
			MeldelixLog.d("complete>>>>>>>>>>>>>>" + percent + "%");// 控制台输出，调试用

			String strProgress = String.valueOf(percent);
			// The float text is cut to four characters; for example, 1 of 3 bytes gives 33.333332,
			// shown as 33.3, while shorter text such as 5.5 stays as it is.
			if (strProgress.length() >= 4) {
				strProgress = strProgress.substring(0, 4);
			}
			sb.append(strProgress).append("%");

			this.service.notification.contentView.setTextViewText(R.id.ProgressText,
					sb.toString());// 通知显示
			this.service.notificationManager.notify(this.service.notificationId,
					this.service.notification);// 更新通知

			if (this.service.progress == this.service.progressMax) // 下载完成
			{
				this.service.finished = true;// 标记，此时可弹出下载完成提示
				this.service.notificationManager.cancel(this.service.notificationId);// 取消通知
			}
			break;
		default:
			MeldelixLog.e("下载失败");
		}
		// 判断是否下载完成状态
		if (this.service.finished) {
			SharedPreferences.Editor editor = this.service.fileHelper.prefs.edit();
			editor.putBoolean(this.service.fileHelper.getFile().getPath(), true);
			editor.commit();
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The service is not an activity, so starting one from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(this.service.fileHelper.getFile()),
					"application/vnd.android.package-archive");
			this.service.startActivity(i);
			this.service.finished = false;
		}
	}

}
