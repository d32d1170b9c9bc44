/*
 * Gathers device facts from Android system services, the file system and build constants. Most of
 * them go into one JSON text from getDeviceDetail, alongside the ANDROID_ID and a connected flag.
 * The constructor stores the system services in static fields, so all instances share them and the
 * most recently built one wins. The static helpers read those fields or take them as arguments.
 * Each call recomputes its values; nothing is cached.
 */
package com.meldelix.basic.model;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MeldelixDevice {

    private static TelephonyManager telephonyManager;

    private static ConnectivityManager connectivityManager;

    private static WifiManager wifiManager;

    private static ActivityManager activityManager;

    private static ContentResolver contentResolver;

    public MeldelixDevice(Context context) {

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        contentResolver = context.getContentResolver();
    }

    /**
     * Reads only the first line of /proc/meminfo, of the form "MemTotal:  3809812 kB", and returns
     * the number between the colon and the first lowercase k, here 3809812 kilobytes.
     */
    private static long readTotalMemory(ActivityManager activityManager) {
        String path = "/proc/meminfo";
        String firstLine = null;
        BufferedReader br = null;
        try {
            FileReader fileReader = new FileReader(path);
            br = new BufferedReader(fileReader, 8);
            String str;
            if ((str = br.readLine()) != null) {
                firstLine = str;
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        catch (IOException e2) {
            e2.printStackTrace();
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        int begin = firstLine.indexOf(':');
        int end = firstLine.indexOf('k');
        firstLine = firstLine.substring(begin + 1, end).trim();
        return Integer.parseInt(firstLine);
    }

    private static String getAndroidId(ContentResolver contentResolver) {

        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null without a connectivity service. It returns "NO_NET" when nothing is connected
     * or the type is neither Wi-Fi nor mobile; otherwise "WIFI", or "GPRS" for any mobile
     * connection.
     */
    private static String getNetworkType(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isConnected()) {
            return "NO_NET";
        }
        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "GPRS";
        }
        return "NO_NET";
    }

    /**
     * Empty string when there is no connection info; otherwise whatever the Wi-Fi service reports.
     */
    private static String getMacAddress(WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            return info.getMacAddress();
        }
        return "";
    }

    /**
     * Returns an empty string when the file is missing, otherwise its first line, or null for an
     * empty file because readLine returns null at end of stream.
     */
    private String readFileLine(File file) throws IOException {
        String contents = "";
        if (file.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(file));
            contents = br.readLine();
            br.close();
        }
        return contents;
    }

    /**
     * Reads the static telephony manager rather than an argument; a device without a phone radio
     * reports PHONE_TYPE_NONE.
     */
    private static boolean hasNoTelephony() {
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Creates missing parent directories and the file, then replaces the whole content.
     */
    private void writeFile(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        if (!file.exists()) {
            file.createNewFile();
        }
        FileWriter fr = new FileWriter(file);
        fr.write(content);
        fr.flush();
        fr.close();
    }

    /**
     * Empty string without a phone radio or when the call throws, such as a SecurityException when
     * the phone-state permission is not granted.
     */
    private static String getImei(final TelephonyManager telephonyManager) {
        if (hasNoTelephony()) {
            return "";
        }
        try {
            return telephonyManager.getDeviceId();
        }
        catch (final Exception e) {
            return "";
        }
    }

    /**
     * 1 if an su binary exists at either of two system paths, otherwise 0; an exception also gives
     * 0.
     */
    private static int isRooted() {
        try {
            return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static int getSimState(TelephonyManager telephonyManager) {
        return telephonyManager.getSimState();
    }

    /**
     * Free space, not total size: available blocks times block size, in long arithmetic, divided
     * by 1024 into kilobytes as text. Example: 250000 blocks of 4096 bytes give 1024000000 / 1024
     * = 1000000. Empty string if StatFs fails.
     */
    private static String getRomSize() {
        String romSize = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            romSize = "" + (availableBlocks * blockSize) / 1024;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return romSize;
    }

    /**
     * Same free-kilobyte figure for external storage, or an empty string when it is not mounted or
     * StatFs fails.
     */
    private static String getSdcardSize() {
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String sdcardSize = "";
        if (sdcardExist) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getAbsolutePath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                sdcardSize = "" + (availableBlocks * blockSize) / 1024;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sdcardSize;
    }

    /**
     * JSONObject.put with a null value leaves the key out, so network or device_id can be absent.
     * A JSONException skips the remaining keys, but the keys already put are still returned.
     * total_memory is in kilobytes; rom_size and sdcard_size are free kilobytes as strings.
     */
    public String getDeviceDetail() {

        JSONObject json = new JSONObject();
        try {

            json.put("model", android.os.Build.MODEL);
            json.put("device_id", getAndroidId(contentResolver));
            json.put("mac", getMacAddress(wifiManager));
            json.put("network", getNetworkType(connectivityManager));

            json.put("os_version", android.os.Build.VERSION.RELEASE);
            json.put("system_name", "android");
            json.put("cpu_abi", android.os.Build.CPU_ABI);
            json.put("broken", isRooted());
            json.put("sdk_version", android.os.Build.VERSION.SDK_INT);
            json.put("brand", android.os.Build.BRAND);
            json.put("imei", getImei(telephonyManager));
            json.put("total_memory", readTotalMemory(activityManager));
            json.put("rom_size", getRomSize());
            json.put("sdcard_size", getSdcardSize());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getDeviceID() {

        return getAndroidId(contentResolver);
    }

    /**
     * Only a connected flag; unlike getNetworkType it does not tell Wi-Fi from mobile.
     */
    public boolean getNetworkStatus() {
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        }

        return false;
    }

}
