/*
 * Tests SimulatorComponent, which answers login, user center, user info and exit calls with plain
 * AlertDialogs and toasts, and also SimulatorShareComponent. Each test starts TestGame, whose
 * callBacker records results by code. The test finds each dialog by the title of the latest one
 * shown and clicks a button, idling the main looper after each step because the component posts
 * its UI work. The codes checked here are 0 init, 1 init without config, 2 login, 12 switched
 * user, 5 logout, 4 exit cancelled, and 14 and 15 for share success and failure.
 */
package com.meldelix.components;

import static com.meldelix.core.TestGame.result;
import static com.meldelix.core.TestGame.results;
import static com.meldelix.core.TestGame.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import com.meldelix.core.Meldelix;
import com.meldelix.core.TestGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SimulatorComponentTest {

    /**
     * The game activity from TestGame.start and a component initialised against the shared
     * callBacker, both fresh for each test.
     */
    Activity activity;
    SimulatorComponent comp;

    @Before
    public void setUp() {
        activity = TestGame.start();
        comp = new SimulatorComponent();
        comp.init(TestGame.callBacker);
        // Runs init's posted work, so its code 0 result and toast exist before the test body
        // starts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the most recent AlertDialog and requires it to have the given title and be showing, so
     * a wrong dialog fails fast.
     */
    static AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Clicks a dialog button and then runs what the click posted.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** A game activity whose assets lack mst_simulator.conf. */
    public static class NoConfigActivity extends Activity {
        /**
         * Returning the system resources hides the app's own, so reading the config through this
         * activity fails.
         */
        @Override
        public Resources getResources() {
            return Resources.getSystem();
        }
    }

    @Test
    public void initReadsTheConfig() {
        assertEquals("{}", result(0));
        assertTrue(ShadowToast.showedToast("初始化成功"));
        // The init callback may call login straight away, and the login dialog still appears.
        SimulatorComponent loginOnInit = new SimulatorComponent();
        loginOnInit.init((code, data) -> loginOnInit.login());
        idle();
        dialog("Login");

        results.clear();
        // Swapping gameAct makes the next init read through NoConfigActivity, which reports code 1
        // with an empty object.
        Meldelix.getInstance().gameAct = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        new SimulatorComponent().init(TestGame.callBacker);
        idle();
        assertEquals("{}", result(1));
    }

    @Test
    public void loginVerifiesTheSavedName() throws Exception {
        comp.login();
        idle();
        AlertDialog login = dialog("Login");
        EditText name = (EditText) shadowOf(login).getView();
        assertEquals("", name.getText().toString());
        // An empty name is refused with a toast and adds no result, leaving only init's.
        click(login, AlertDialog.BUTTON_POSITIVE);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());

        name.setText("amy");
        click(login, AlertDialog.BUTTON_POSITIVE);
        // The login result arrives asynchronously, so the test polls for code 2.
        waitUntil(() -> result(2) != null);
        JSONObject account = new JSONObject(result(2));
        // The account id is the name with a sim_ prefix, the token has 32 characters, and
        // origin_data repeats the token under data.
        assertEquals("sim_amy", account.getString("account_id"));
        assertEquals("amy", account.getString("account_name"));
        assertEquals(32, account.getString("account_token").length());
        assertEquals(account.getString("account_token"),
                new JSONObject(account.getString("origin_data")).getJSONObject("data").getString("account_token"));
        // Login also stores the user on the Meldelix singleton.
        assertEquals("amy", Meldelix.getInstance().mstUser.get("account_name"));

        comp.login();
        idle();
        login = dialog("Login");
        // The name saved by the last login prefills the field, and the negative button just closes
        // the dialog.
        assertEquals("amy", ((EditText) shadowOf(login).getView()).getText().toString());
        click(login, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(login.isShowing());
    }

    @Test
    public void userCenterSwitchesOrLogsOut() throws Exception {
        comp.saveUserName("bob");
        comp.openUserCenter();
        idle();
        // The positive button in the user center opens SwitchUser, prefilled with the saved name.
        click(dialog("Usercenter"), AlertDialog.BUTTON_POSITIVE);
        AlertDialog switchUser = dialog("SwitchUser");
        assertEquals("bob", ((EditText) shadowOf(switchUser).getView()).getText().toString());
        click(switchUser, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> result(12) != null);
        // Switching reports code 12 with the new account and produces no code 2 login result.
        assertEquals("sim_bob", new JSONObject(result(12)).getString("account_id"));
        assertNull(result(2));

        comp.openUserCenter();
        idle();
        // The negative button logs out: a toast, code 5, and the saved name set to empty rather
        // than removed.
        click(dialog("Usercenter"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("{}", result(5));
        assertEquals("", comp.prefs.getString("user_name", null));
    }

    @Test
    public void userInfoNeedsAllSevenKeys() {
        HashMap<String, String> info = new HashMap<String, String>();
        // Fills every key the component requires with 1, so the success dialog shows the map's
        // toString.
        for (String key : comp.resultKeys) {
            info.put(key, "1");
        }
        comp.userInfoChanged(info);
        idle();
        assertEquals(info.toString(), shadowOf(dialog("提交玩家数据成功")).getMessage());

        // With sec and balance both missing, only balance is named, so the check stops at the
        // first missing key in its own order.
        info.remove("sec");
        info.remove("balance");
        comp.userInfoChanged(info);
        idle();
        assertEquals("缺少参数：balance", shadowOf(dialog("提交玩家数据失败")).getMessage());
    }

    @Test
    public void exitPopExitsRestartsOrCancels() {
        comp.exitPop();
        // The positive button finishes the activity and kills the process.
        click(dialog("退出页面"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Clears the kill record so the next check proves that the neutral button kills too.
        ShadowProcess.clearKilledProcesses();
        comp.exitPop();
        // The neutral button restarts: SplashScreen is started and the process is killed.
        click(dialog("退出页面"), AlertDialog.BUTTON_NEUTRAL);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.cocos2dx.lua.SplashScreen", launch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        comp.exitPop();
        click(dialog("退出页面"), AlertDialog.BUTTON_NEGATIVE);
        // The negative button only reports code 4.
        assertEquals("{}", result(4));
    }

    @Test
    public void shareChecksKeysAndType() {
        SimulatorShareComponent share = new SimulatorShareComponent();
        share.setMcb(TestGame.callBacker);
        HashMap<String, String> info = new HashMap<String, String>();
        for (String key : new String[] {"title", "description", "imageUrl", "message"}) {
            info.put(key, key);
        }
        info.put("type", "mailShare");
        // Without url, the share fails with a toast naming it.
        share.share(info);
        idle();
        assertEquals("分享失败，缺少参数: url", ShadowToast.getTextOfLatestToast());

        info.put("url", "http://example.com");
        // mailShare is not one of the accepted types.
        share.share(info);
        idle();
        assertEquals("分享失败，type必须为：[sinaShare, timelineShare, sessionShare]", ShadowToast.getTextOfLatestToast());

        info.put("type", "sinaShare");
        share.share(info);
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Init's 0, the two failures as 15, and the success as 14, all with empty objects.
        assertEquals(java.util.List.of("0 {}", "15 {}", "15 {}", "14 {}"), results);
    }
}
