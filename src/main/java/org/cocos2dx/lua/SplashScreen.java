/*
 * A launch screen that waits until external-storage write permission is granted, then starts
 * AppActivity and finishes itself. onCreate calls checkPermission, which asks for the permission
 * once, and the result callback checks again. A second refusal shows a dialog that cannot be
 * dismissed, whose button opens the app's system settings page. Returning from settings triggers
 * onResume, which clears both flags and starts the cycle over, so a fresh system request can be
 * made.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.hm.sanguozj.and.R;

public class SplashScreen extends Activity {

	static final int REQUEST_WRITE_EXTERNAL_STORAG =1;

	/**
	 * Set after the first request, so a second denial shows the tip instead of asking again.
	 */
	private boolean isTryRequestPermissions = false;
	/**
	 * Marks a trip to settings; onResume also runs right after onCreate, so the retry happens only
	 * when this flag is set.
	 */
	private boolean isGotoSettingView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_WRITE_EXTERNAL_STORAG:
				checkPermission();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isGotoSettingView)
			retryCheckPermission();
	}

	private void ShowPermissionTip() {
		new AlertDialog.Builder(this).setTitle(R.string.permissionsTitle)
				.setPositiveButton(R.string.permissionsBtnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goIntentSetting();
					}
				}).setMessage(R.string.permissionsDes)
				.setCancelable(false)
				.show();
	}

	private void goIntentSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A "package:" URI opens this app's own details page in system settings.
		Uri uri = Uri.fromParts("package",getPackageName(), null);
		intent.setData(uri);
		try {
			isGotoSettingView = true;
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//retry check permission while back from settings
	public void retryCheckPermission()
	{
		isGotoSettingView = isTryRequestPermissions = false;
		checkPermission();
	}

	public void checkPermission()
	{
		int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			if (!isTryRequestPermissions)
			{
				isTryRequestPermissions = true;

				//在 onRequestPermissionsResult 的方法中运行
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
						REQUEST_WRITE_EXTERNAL_STORAG);
				return;
			} else
			{
				//show error message
				ShowPermissionTip();
				return;
			}
		}
		startMainActivity();
	}

	public void startMainActivity() {
		Intent intent = new Intent(this, AppActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so pressing back in AppActivity
		// does not return here.
		this.finish();
	}
}
