package com.meldelix.widgets;

import static com.meldelix.download.DownLoadServiceTest.network;
import static com.meldelix.download.DownLoadServiceTest.serve;
import static com.meldelix.download.DownLoadServiceTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meldelix.android.R;
import com.meldelix.download.DownLoadService;
import com.meldelix.download.PreferenceHelper;
import com.meldelix.download.StorageUtil;
import com.meldelix.sandbox.SdkSandboxServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * Tests the two dialog activities around the update download. MeldelixDownloadDialogActivity
 * checks the network, downloads the served 2 MiB package while showing progress, then starts the
 * installer. MeldelixNetworkDialogActivity starts DownLoadService, opens wireless settings or
 * cancels. The server, network and looper helpers come from DownLoadServiceTest, and prompts are
 * found as AlertDialogs through ShadowAlertDialog. Several paths kill the process, which
 * ShadowProcess records instead of exiting, so the tests assert wasKilled.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogActivitiesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SdkSandboxServer server;

	@Before
	public void setUp() {
		// Serves 2 MiB built with seed 3 for every test in this class.
		server = serve(2 * 1024 * 1024, 3);
	}

	private MeldelixDownloadDialogActivity download(String url) {
		Intent intent = new Intent(app, MeldelixDownloadDialogActivity.class).putExtra("path", url);
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(MeldelixDownloadDialogActivity.class, intent).setup().get();
	}

	private AlertDialog waitForDialog() throws InterruptedException {
		// Polls because the prompt may appear only after work posted back to the main looper.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertInstaller() throws Exception {
		// Expects the <ETag>.apk file in the download directory, the same place the service test
		// checks.
		File apk = new File(StorageUtil.getExternalStoragePath() + "download", server.getUpdateEtag() + ".apk");
		// Consumes the next started activity, so each call checks a new installer start.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertArrayEquals(server.getUpdate(), Files.readAllBytes(apk.toPath()));
	}

	private String text(MeldelixDownloadDialogActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadDialogShowsProgressThenSuccessAndInstalls() throws Exception {
		network(app, ConnectivityManager.TYPE_WIFI);
		MeldelixDownloadDialogActivity activity = download(SdkSandboxServer.UPDATE_URL);
		// The install button stays disabled until the download succeeds.
		assertFalse(activity.positiveButton.isEnabled());
		Set<String> shown = new HashSet<String>();
		// Samples the progress text at every looper step; a text counts only if it matches the
		// bar, such as "42%" with progress 42, which proves text and bar move together.
		waitFor(() -> {
			String progress = text(activity, R.id.mst_progress_text);
			if (progress.endsWith("%") && progress.equals(activity.progressBar.getProgress() + "%")) {
				shown.add(progress);
			}
			return activity.positiveButton.isEnabled();
		});
		assertFalse(shown.isEmpty());
		assertEquals(app.getString(R.string.mst_download_gamepackage_success),
				text(activity, R.id.mst_download_activity_dialog_textview_title));
		assertEquals(app.getString(R.string.mst_download_success), text(activity, R.id.mst_dowanload_activity_message));
		assertEquals(app.getString(R.string.mst_download_progress_end), text(activity, R.id.mst_progress_text));
		// Here the bar runs from 0 to 100, unlike the service notification, whose max is the byte
		// count.
		assertEquals(100, activity.progressBar.getProgress());
		assertInstaller();
		// Clicking install starts the installer again with the same file.
		activity.positiveButton.performClick();
		assertInstaller();

		// the same ETag, downloaded: success at once
		waitFor(download(SdkSandboxServer.UPDATE_URL).positiveButton::isEnabled);
		assertInstaller();
	}

	@Test
	public void downloadDialogOnMobileAsksBeforeDownloading() throws Exception {
		network(app, ConnectivityManager.TYPE_MOBILE);
		MeldelixDownloadDialogActivity activity = download(SdkSandboxServer.UPDATE_URL);
		AlertDialog dialog = waitForDialog();
		assertEquals(app.getString(R.string.mst_network_gps_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(app.getString(R.string.mst_download), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming starts the download despite the mobile network.
		waitFor(activity.positiveButton::isEnabled);
		assertInstaller();
	}

	@Test
	public void downloadDialogCancelOnMobileLeavesTheApp() throws Exception {
		network(app, ConnectivityManager.TYPE_MOBILE);
		MeldelixDownloadDialogActivity activity = download(SdkSandboxServer.UPDATE_URL);
		waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		// ShadowProcess only records the kill, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void downloadDialogWithoutNetworkOrCheckOffersTheSettings() throws Exception {
		network(app, -1);
		download(SdkSandboxServer.UPDATE_URL);
		AlertDialog dialog = waitForDialog();
		assertEquals(app.getString(R.string.mst_network_prompt_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Without a network, only the settings button is offered.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Clears the earlier dialog so that waitForDialog cannot return it again.
		ShadowAlertDialog.reset();
		network(app, ConnectivityManager.TYPE_WIFI);
		// Wi-Fi with a missing URL gives the same prompt as having no network.
		download("http://sdk-sandbox.example/update/missing.apk");
		assertEquals(app.getString(R.string.mst_network_prompt_message),
				((TextView) waitForDialog().findViewById(android.R.id.message)).getText().toString());
	}

	private MeldelixNetworkDialogActivity networkDialog(boolean isCancelBut) {
		Intent intent = new Intent(app, MeldelixNetworkDialogActivity.class).putExtra("title", "T")
				.putExtra("message", "M").putExtra("confirmBut", "Yes").putExtra("cancelBut", "No")
				.putExtra("downloadUrl", SdkSandboxServer.UPDATE_URL).putExtra("isCancelBut", isCancelBut);
		return Robolectric.buildActivity(MeldelixNetworkDialogActivity.class, intent).setup().get();
	}

	@Test
	public void networkDialogConfirmsDownloadOrSettingsAndCancels() {
		MeldelixNetworkDialogActivity activity = networkDialog(true);
		assertEquals("T", ((TextView) activity.findViewById(R.id.mst_network_dialog_textview_title)).getText());
		assertEquals("M", ((TextView) activity.findViewById(R.id.mst_network_activity_message)).getText());
		assertEquals("Yes", activity.positiveButton.getText());
		assertEquals("No", activity.negativeButton.getText());
		assertEquals(View.VISIBLE, activity.negativeButton.getVisibility());
		activity.positiveButton.performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals(SdkSandboxServer.UPDATE_URL, service.getStringExtra("path"));
		// The service is started with isNetworkAtyLaunch true, the same extra the mobile resume
		// test in DownLoadServiceTest uses.
		assertTrue(service.getBooleanExtra("isNetworkAtyLaunch", false));
		assertTrue(activity.isFinishing());

		activity = networkDialog(true);
		activity.negativeButton.performClick();
		assertTrue(activity.isFinishing());

		activity = networkDialog(false);
		assertEquals(View.GONE, activity.negativeButton.getVisibility());
		// Without a cancel button, the positive button opens wireless settings instead of
		// downloading.
		activity.positiveButton.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		// Keys other than back do not kill the process.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Back on this dialog kills the process.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
