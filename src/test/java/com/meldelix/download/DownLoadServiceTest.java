/*
 * Drives DownLoadService and its helpers against the SdkSandboxServer update under Robolectric,
 * checking each route from network state to the installer intent. setUp serves a 300 KiB package,
 * and serve, network and waitFor are public statics that the other download tests reuse. Each test
 * first sets preferences and the network type, then starts the service through start. It then
 * pumps the main looper with waitFor until an activity start appears, because the download runs on
 * threads that post back to that looper. apk names the expected file after the server's ETag,
 * which ties the downloaded bytes to the installer checks.
 */
package com.meldelix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelix.android.R;
import com.meldelix.core.MeldelixConfig;
import com.meldelix.sandbox.SdkSandboxServer;
import com.meldelix.widgets.MeldelixNetworkDialogActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private SdkSandboxServer server;

  @Before
  public void setUp() {
    // Serves 300 KiB built with seed 1; a test that needs another package replaces it on the
    // server.
    server = serve(300 * 1024, 1);
  }

  /** Serves an update of that size, with the app's config and Robolectric's external storage mounted. */
  public static SdkSandboxServer serve(int size, int seed) {
    SdkSandboxServer server = SdkSandboxServer.start();
    // The size and seed decide the package bytes served at UPDATE_URL.
    server.setUpdate(SdkSandboxServer.buildPackage(size, seed));
    MeldelixConfig.initConfig();
    // Marks Robolectric's external storage as mounted before any download path is resolved.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    return server;
  }

  /** The active network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
  public static void network(Context context, int type) {
    // A negative type gives a null active network, meaning no connection; any other type gives a
    // connected, available network of that type.
    NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        type, 0, true, NetworkInfo.State.CONNECTED);
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
  }

  /** Runs the main looper a task at a time until the condition holds (background threads post to it). */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    // The counter advances only on idle sleeps, so the limit is 1500 idle periods of 10 ms (about
    // 15 seconds), plus however many queued tasks run.
    for (int i = 0; i < 1500 && !condition.getAsBoolean(); ) {
      if (main.isIdle()) {
        Thread.sleep(10);
        i++;
      } else {
        // Running one task at a time lets the condition be rechecked between messages, so
        // intermediate states such as partial progress can be observed.
        main.runOneTask();
      }
    }
    // Fails the test if the wait runs out before the condition holds.
    assertTrue(condition.getAsBoolean());
  }

  private DownLoadService start(String url, boolean isNetworkAtyLaunch) {
    Intent intent = new Intent(app, DownLoadService.class).putExtra("path", url)
        .putExtra("isNetworkAtyLaunch", isNetworkAtyLaunch);
    // Creates the service and then delivers startCommand with flags 0 and startId 1, as for a
    // first start.
    return Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1).get();
  }

  private Intent waitForActivity() throws InterruptedException {
    // peek leaves the intent queued; getNextStartedActivity then consumes it, so a later wait
    // cannot see it again.
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    return shadowOf(app).getNextStartedActivity();
  }

  private File apk() {
    // The expected download is <ETag>.apk in the download directory under external storage.
    return new File(StorageUtil.getExternalStoragePath() + "download", server.getUpdateEtag() + ".apk");
  }

  private void assertInstaller(Intent intent) throws Exception {
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(Uri.fromFile(apk()), intent.getData());
    assertEquals("application/vnd.android.package-archive", intent.getType());
    // The byte-for-byte comparison proves the whole package arrived, not just some file.
    assertArrayEquals(server.getUpdate(), Files.readAllBytes(apk().toPath()));
  }

  @Test
  public void newEtagOnWifiDownloadsWithNotificationProgressThenInstalls() throws Exception {
    // A stale file name with isDownload set; the new ETag must still cause a fresh download
    // instead of reusing the old file.
    PreferenceHelper.getInstance(app).put("downloadFileName", "old.apk");
    PreferenceHelper.getInstance(app).put("isDownload", true);
    network(app, ConnectivityManager.TYPE_WIFI);
    DownLoadService service = start(SdkSandboxServer.UPDATE_URL, false);

    assertInstaller(waitForActivity());
    // On Wi-Fi the service shows the background-download hint.
    assertEquals(app.getString(R.string.mst_download_background_hint), ShadowToast.getTextOfLatestToast());
    assertEquals(server.getUpdateEtag() + ".apk", PreferenceHelper.getInstance(app).prefs.getString("downloadFileName", ""));
    assertTrue(PreferenceHelper.getInstance(app).prefs.getBoolean("isDownload", false));
    // Inflating the notification's RemoteViews shows the last progress it was given; at the end,
    // max and progress both equal the package size in bytes.
    View view = service.notification.contentView.apply(app, null);
    ProgressBar bar = view.findViewById(R.id.probar);
    assertEquals(300 * 1024, bar.getMax());
    assertEquals(300 * 1024, bar.getProgress());
    assertTrue(((TextView) view.findViewById(R.id.ProgressText)).getText().toString().endsWith("100%"));
  }

  @Test
  public void sameEtagAlreadyDownloadedInstallsAtOnce() throws Exception {
    // Puts the package bytes at the expected path and records its name, so no download is needed
    // even on mobile.
    apk().getParentFile().mkdirs();
    Files.write(apk().toPath(), server.getUpdate());
    PreferenceHelper.getInstance(app).put("downloadFileName", server.getUpdateEtag() + ".apk");
    PreferenceHelper.getInstance(app).put("isDownload", true);
    network(app, ConnectivityManager.TYPE_MOBILE);
    start(SdkSandboxServer.UPDATE_URL, false);

    assertInstaller(waitForActivity());
    // No background-download hint appears, because this path skips downloading.
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void noNetworkFailedCheckAndMobileOpenTheNetworkDialog() throws Exception {
    // Runs three starts in sequence: no network, then Wi-Fi with a URL the server lacks, then
    // mobile.
    network(app, -1);
    start(SdkSandboxServer.UPDATE_URL, false);
    ShadowLooper.idleMainLooper();
    assertEquals(app.getString(R.string.mst_network_prompt_message), ShadowToast.getTextOfLatestToast());
    Intent dialog = shadowOf(app).getNextStartedActivity();
    assertEquals(MeldelixNetworkDialogActivity.class.getName(), dialog.getComponent().getClassName());
    assertEquals(app.getString(R.string.mst_network_prompt_message), dialog.getStringExtra("message"));
    // The default of true means this passes only if isCancelBut was explicitly set to false.
    assertFalse(dialog.getBooleanExtra("isCancelBut", true));

    network(app, ConnectivityManager.TYPE_WIFI);
    // A URL missing on the server fails the check and gets the same prompt as having no network.
    start("http://sdk-sandbox.example/update/missing.apk", false);
    dialog = waitForActivity();
    assertEquals(app.getString(R.string.mst_network_prompt_message), dialog.getStringExtra("message"));

    network(app, ConnectivityManager.TYPE_MOBILE);
    start(SdkSandboxServer.UPDATE_URL, false);
    dialog = waitForActivity();
    assertEquals(MeldelixNetworkDialogActivity.class.getName(), dialog.getComponent().getClassName());
    // On mobile the dialog asks before downloading, carries the URL so it can start the service,
    // and has a cancel button.
    assertEquals(app.getString(R.string.mst_network_gps_message), dialog.getStringExtra("message"));
    assertEquals(SdkSandboxServer.UPDATE_URL, dialog.getStringExtra("downloadUrl"));
    assertTrue(dialog.getBooleanExtra("isCancelBut", false));
  }

  @Test
  public void pausedDownloadResumesFromItsSegmentsWhenTheNetworkComesBack() throws Exception {
    int size = 3 * 1024 * 1024;
    server.setUpdate(SdkSandboxServer.buildPackage(size, 2));
    network(app, ConnectivityManager.TYPE_MOBILE);
    // With isNetworkAtyLaunch true (what the network dialog sends after confirmation), the
    // download proceeds even on mobile.
    DownLoadService service = start(SdkSandboxServer.UPDATE_URL, true);
    waitFor(() -> service.progress > 0);

    // paused at once: a connectivity broadcast would wait behind the progress messages on the main looper
    NetWorkUtils.listener.onDisconnected();
    // Waits until every DownloadThread has exited, so the segments read below are final.
    waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadThread));
    ShadowLooper.idleMainLooper();
    DownloadDao dao = new DownloadDao(app);
    List<DownloadSegment> segments = dao.getSegments(SdkSandboxServer.UPDATE_URL);
    // The paused download left three segments in the database, and their completed byte counts
    // must add up to the service's progress.
    assertEquals(3, segments.size());
    int done = 0;
    for (DownloadSegment segment : segments) {
      done += segment.getCompleted();
    }
    // A total strictly between 0 and size proves the pause landed mid-download.
    assertTrue(done > 0 && done < size);
    assertEquals(done, service.progress);

    network(app, ConnectivityManager.TYPE_WIFI);
    // A connectivity broadcast on Wi-Fi resumes from the stored segments, which are deleted once
    // the file completes.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    assertInstaller(waitForActivity());
    assertTrue(dao.getSegments(SdkSandboxServer.UPDATE_URL).isEmpty());
    dao.close();
  }

  @Test
  public void finishedDownloadsAreNotStartedAgainWhenTheNetworkDropsAndReturns() throws Exception {
    network(app, ConnectivityManager.TYPE_WIFI);
    start(SdkSandboxServer.UPDATE_URL, false);
    assertInstaller(waitForActivity());
    // A second package must download again even though a file already exists for the first one's
    // ETag.
    server.setUpdate(SdkSandboxServer.buildPackage(200 * 1024, 3));
    start(SdkSandboxServer.UPDATE_URL, false);
    assertInstaller(waitForActivity());

    // Drops and then restores the network, sending a broadcast each time; neither change may
    // restart a finished download.
    for (int type : new int[] {-1, ConnectivityManager.TYPE_WIFI}) {
      network(app, type);
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      // About half a second of draining gives any wrongly resumed download time to start an
      // activity.
      for (int i = 0; i < 50; i++) {
        ShadowLooper.idleMainLooper();
        Thread.sleep(10);
      }
    }
    assertNull(shadowOf(app).getNextStartedActivity());
    // Exactly one connectivity receiver remains after two service starts, so repeated starts do
    // not stack listeners.
    assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
  }

  @Test
  public void downloadWithoutAnEtagSavesNoSegmentsAndStartsNothing() {
    String url = "http://sdk-sandbox.example/update/missing.apk";
    // Calls the downloader directly; the missing URL has no ETag, so prepare saves no segments and
    // start leaves the state Ready.
    HttpDownloader downloader = new HttpDownloader(3, url, StorageUtil.getExternalStoragePath() + "download", app, null);
    downloader.prepare();
    downloader.start();
    assertTrue(downloader.dao.getSegments(url).isEmpty());
    assertEquals(DownloadState.Ready, downloader.state);
  }

  @Test
  public void packageReplacedToastsAndClearsIsDownload() {
    PreferenceHelper.getInstance(app).put("isDownload", true);
    // PACKAGE_CHANGED is ignored and shows no toast.
    new InstallBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_CHANGED));
    assertNull(ShadowToast.getTextOfLatestToast());
    new InstallBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED));
    assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    // The default of true means the false read here was written by the receiver.
    assertFalse(PreferenceHelper.getInstance(app).prefs.getBoolean("isDownload", true));
  }
}
