/*
 * Static helpers that report platform facts to callers as strings: the external storage path, the
 * package name, available system memory and the summed Dalvik private dirty memory of running
 * processes. init stores the Activity that the package-name and memory helpers read, so it must
 * run before them. Only getPackageName checks whether that Activity is unset, and it returns "" in
 * that case.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PCPlatformHelper {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static String getExternalStoragePath() {
        File file = Environment.getExternalStorageDirectory();
        // Yields "" when the directory is missing or is not a directory, so callers test for an
        // empty string rather than null.
        if (file != null && file.exists() && file.isDirectory() && file.exists()) {
            return file.getAbsolutePath();
        }

        return "";
    }

	public static String getPackageName() {
        if (sActivity != null) {
            return sActivity.getApplication().getPackageName();
        } else {
            return "";
        }
    }


    public static String getSysAvailableMemory() {// 获得系统可用内存
        ActivityManager am = (ActivityManager)sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        // Formatter.formatFileSize turns the byte count into a readable size with a unit, not a
        // raw number.
        return formateFileSize(mi.availMem);
    }

    public static String getRunningAppProcessInfo() {// 获得系统进程信息
        ActivityManager am = (ActivityManager)sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();// 获得运行在手机上的所有进程
        int totalPrivateDirty = 0;

        for (Iterator i = list.iterator(); i.hasNext();) {
            RunningAppProcessInfo appProcessInfo = (RunningAppProcessInfo)i.next();
            int pid = appProcessInfo.pid;
            int uid = appProcessInfo.uid;
            String processName = appProcessInfo.processName;

            int pids[] = new int[1];
            pids[0] = pid;
            android.os.Debug.MemoryInfo[] dmi = am.getProcessMemoryInfo(pids);
            // dalvik private dirty memory of the process, in KB
            totalPrivateDirty += dmi[0].dalvikPrivateDirty;
        }
        // Integer division turns the KB total into whole MB: 2048 + 1024 + 512 = 3584 KB gives
        // "3".
        return String.valueOf(totalPrivateDirty / 1024);
    }

    private static String formateFileSize(long availMem) {
        return Formatter.formatFileSize(sActivity, availMem);
    }
}
