/*
 * Tests the web view entry points. loadUrl is checked per type: 2 hands the URL to an outside
 * ACTION_VIEW activity, 3 opens MeldelixWebViewActivity, 0 and 1 open
 * MeldelixWebViewActivitySimple at full width or inset, and an empty URL starts nothing. The other
 * cases drive the full activity's toolbar through page loads, history, drags and link clicks. They
 * also cover the simple activity's progress dialog and back key, and UpdateDialog called from a
 * worker thread. Helpers supply what Robolectric doesn't do by itself, such as finishing a page
 * load.
 */
package com.meldelix.basic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basicsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

    /**
     * Built fresh for each test, since JUnit makes a new instance per test; it serves only as the
     * caller context for loadUrl.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the activity intent loadUrl started, or null when it started none.
     */
    private Intent open(String url, int type) {
        BasicSDK.getInstance().loadUrl(game, url, type);
        return shadowOf(game).getNextStartedActivity();
    }

    private static <T extends Activity> T launch(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Digs out the simple activity's sized container: the content frame's first child, then that
     * child's first child. Other lines rely on its child 0 holding the close control and its child
     * 1 being the WebView.
     */
    private static ViewGroup simpleContent(Activity a) {
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(0);
    }

    /**
     * Robolectric loads no pages, so the client's onPageFinished is called by hand with the
     * current URL, and the looper then runs whatever it posted.
     */
    private static void finishPage(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Identifies a button's image by the drawable resource it was created from.
     */
    private static int icon(ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadUrlOpensByType() {
        Intent view = open("http://example.com/a", 2);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.com/a"), view.getData());

        // Type 3 carries the URL to the full activity, which loads it on launch.
        Intent full = open("http://example.com/b", 3);
        assertEquals(MeldelixWebViewActivity.class.getName(), full.getComponent().getClassName());
        WebView web = launch(MeldelixWebViewActivity.class, full).webView;
        assertEquals("http://example.com/b", shadowOf(web).getLastLoadedUrl());

        Intent simple = open("http://example.com/c", 0);
        assertEquals(MeldelixWebViewActivitySimple.class.getName(), simple.getComponent().getClassName());
        View content = simpleContent(launch(MeldelixWebViewActivitySimple.class, simple));
        // Type 0 fills the width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().width);

        // Type 1 is 80 pixels narrower than the display, for example 400 on a 480-pixel display.
        Activity inset = launch(MeldelixWebViewActivitySimple.class, open("http://example.com/c", 1));
        int width = inset.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width - 80, simpleContent(inset).getLayoutParams().width);

        ShadowLog.clear();
        // An empty URL is rejected before any start, so the next started activity is null.
        assertNull(open("", 3));
        assertEquals("url is empty", ShadowLog.getLogsForTag("BasicSDK").get(0).msg);
    }

    @Test
    public void webViewActivityToolbarFollowsThePage() {
        Intent intent = new Intent().putExtra("url", "http://example.com/1");
        MeldelixWebViewActivity a = launch(MeldelixWebViewActivity.class, intent);
        ShadowWebView web = shadowOf(a.webView);
        // Two history entries leave the view on /2, with back possible and forward not.
        web.pushEntryToHistory("http://example.com/1");
        web.pushEntryToHistory("http://example.com/2");
        finishPage(a.webView);
        assertEquals("http://example.com/2", a.titleView.getText().toString());
        // The selector icon marks a direction that can be taken and the press icon one that can't,
        // so at the newest entry forward shows press.
        assertEquals(R.drawable.mst_webview_back_selector, icon(a.backButton));
        assertEquals(R.drawable.mst_webview_forwart_press, icon(a.forwardButton));

        // Going back to /1 flips both icons, and the title follows the page URL.
        a.backButton.performClick();
        finishPage(a.webView);
        assertEquals("http://example.com/1", a.titleView.getText().toString());
        assertEquals(R.drawable.mst_webview_back_press, icon(a.backButton));
        assertEquals(R.drawable.mst_webview_forwart_selector, icon(a.forwardButton));

        a.forwardButton.performClick();
        assertEquals("http://example.com/2", a.webView.getUrl());
        a.findViewById(R.id.mst_webview_refresh).performClick();
        // Refresh triggers exactly one reload.
        assertEquals(1, web.getReloadInvocations());

        // Dragging up 100 pixels from y 200 hides the toolbar, and dragging down to y 300 shows it
        // again; each change is checked only after the looper idles.
        a.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        a.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.toolbarLayout.getVisibility());
        a.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.toolbarLayout.getVisibility());

        // An http(s) link returns false so the WebView loads it itself, and after the looper runs
        // the toolbar is visible even though another upward drag came just before.
        WebViewClient client = web.getWebViewClient();
        a.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        assertFalse(client.shouldOverrideUrlLoading(a.webView, "https://example.com/3"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.toolbarLayout.getVisibility());
        // A market: link is handed to an ACTION_VIEW activity and returns true; the WebView keeps
        // /1 as its last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "market://details?id=x"));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=x", market.getDataString());
        assertEquals("http://example.com/1", web.getLastLoadedUrl());

        assertFalse(a.isFinishing());
        // The back area in the toolbar closes the activity.
        a.findViewById(R.id.mst_back_linearlayout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void simpleActivityShowsProgressUntilLoadedAndBackWalksHistory() {
        Intent intent = new Intent().putExtra("url", "http://example.com/s");
        MeldelixWebViewActivitySimple a = launch(MeldelixWebViewActivitySimple.class, intent);
        // Child 1 of the container is the WebView, which loads the URL from the intent on launch.
        WebView web = (WebView) simpleContent(a).getChildAt(1);
        assertEquals("http://example.com/s", shadowOf(web).getLastLoadedUrl());
        // A ProgressDialog shows while the page loads and is dismissed when the page finishes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        finishPage(web);
        assertFalse(progress.isShowing());

        shadowOf(web).pushEntryToHistory("http://example.com/s");
        shadowOf(web).pushEntryToHistory("http://example.com/t");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history, back is consumed and goes back one entry without finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("http://example.com/s", web.getUrl());
        assertFalse(a.isFinishing());
        // Other keys don't close the activity.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        // On the first entry there is no history left, so back finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());

        a = launch(MeldelixWebViewActivitySimple.class, intent);
        ((ViewGroup) simpleContent(a).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateDialogFollowsAWorkerThread() throws Exception {
        UpdateDialog d = new UpdateDialog(game, "update");
        // show and update are called off the main thread, and the checks come only after the main
        // looper idles, so the work reaches the UI through it.
        Thread worker = new Thread(() -> {
            d.show();
            d.update(50, 200);
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertTrue(d.dialog.isShowing());
        // 50 of 200 fills 0.25 of the bar, and 50 / 200 × 100 = 25.0, shown as 25.0%.
        assertEquals(0.25f, d.progressView.getCurrentCount() / d.progressView.getMaxCount(), 0f);
        assertEquals("25.0%", d.percentText.getText().toString());

        // destroy is also accepted from a worker thread and closes the dialog once the looper
        // runs.
        worker = new Thread(d::destroy);
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertFalse(d.dialog.isShowing());
    }
}
