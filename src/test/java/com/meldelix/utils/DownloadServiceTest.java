/*
 * Checks the utils DownloadService end to end. It downloads the served 500 KiB package to the path
 * given in filePath, marks the finished file in its preferences under that path, updates its
 * notification progress and then starts the package installer. It reuses serve and waitFor from
 * the download package's test, so the same server setup and main-looper pumping apply.
 */
package com.meldelix.utils;

import static com.meldelix.download.DownLoadServiceTest.serve;
import static com.meldelix.download.DownLoadServiceTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelix.android.R;
import com.meldelix.sandbox.SdkSandboxServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void downloadsWithNotificationProgressThenMarksAndInstalls() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SdkSandboxServer server = serve(500 * 1024, 4);
		File file = new File(app.getExternalFilesDir(null), "update/game.apk");
		Intent intent = new Intent(app, DownloadService.class).putExtra("path", SdkSandboxServer.UPDATE_URL)
				.putExtra("filePath", file.getPath());
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(server.getUpdate(), Files.readAllBytes(file.toPath()));
		// The default of false means only a stored true passes, proving the path was marked as
		// done.
		assertTrue(service.fileHelper.prefs.getBoolean(file.getPath(), false));
		View view = service.notification.contentView.apply(app, null);
		ProgressBar bar = view.findViewById(R.id.probar);
		assertEquals(500 * 1024, bar.getMax());
		assertEquals(500 * 1024, bar.getProgress());
		// contains instead of endsWith allows any text after the percentage.
		assertTrue(((TextView) view.findViewById(R.id.ProgressText)).getText().toString().contains("100"));
	}
}
