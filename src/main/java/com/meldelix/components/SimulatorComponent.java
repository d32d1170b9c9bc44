/*
 * Simulated third-party account and payment component that reads notify and login URLs from an
 * asset file and shows login, user-center, exit and player-data dialogs. Most entry points post a
 * helper runnable to the game activity's UI thread, and those helpers reach back into this
 * object's package-private fields and methods. init has to run first, since it loads the URLs and
 * opens the preferences the login dialog reads. Charge success starts a separate thread for the
 * server notification.
 */
package com.meldelix.components;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;

import com.meldelix.core.MeldelixAccountComp;
import com.meldelix.core.MeldelixCallBacker;
import com.meldelix.utils.MeldelixLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class SimulatorComponent extends MeldelixAccountComp {
    /**
     * Fixed endpoint NotifyRequestRunnable posts to; notifyUrl is only sent as a parameter.
     */
    final String notifyBaseUrl = "http://sdk-sandbox.example/v1/api/cash/Simulator/";
    /**
     * These stay empty until resetUser finds them, and InitRunnable fails init if either is empty.
     */
    String notifyUrl = "";
    String loginUrl = "";

    String[] resultKeys = {"role_id", "role_name", "sec", "sec_name", "level", "vip", "balance"};

    /**
     * Assigned in InitRunnable before init reports its result, so reading or saving the user name
     * before init has no preferences to use.
     */
    SharedPreferences prefs;

    public SimulatorComponent() {
        setCompName("Simulator");
        setCompVersion("1.0");
    }

    //读取配置文件，提取配置信息
    final void resetUser() {
        // If the asset is missing or unreadable, the exception is only logged and the URLs keep
        // their previous values.
        try {
            InputStream inputStream = mst.gameAct.getResources().getAssets().open("mst_simulator.conf");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String data;
            while ((data = bufferedReader.readLine()) != null) {
                // The key text is removed from the line, so notify_url=X yields X. A later line
                // with the same key wins, and a line holding both keys only sets notifyUrl.
                if (data.contains("notify_url=")) {
                    notifyUrl = data.replace("notify_url=", "");
                }else if(data.contains("login_url=")){
                    loginUrl = data.replace("login_url=", "");
                    this.setLoginApi(loginUrl);
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            MeldelixLog.e("getConfig exception");
        }
    }

    //通知服务器订单发货
    final void requestNotify(String billId) {
        // A new thread per bill keeps the network call off the UI thread.
        Thread thread = new Thread(new NotifyRequestRunnable(this, billId));
        thread.start();
    }

    //获取本地用户名
    private String getSavedUserName() {
        // A missing key gives an empty string, so the first login dialog starts blank.
        return prefs.getString("user_name", "");
    }

    //保存用户名
    final void saveUserName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_name", name);
        editor.commit();
    }

    @Override
    protected void chargeDetail(HashMap<String, String> info) {
        mst.gameAct.runOnUiThread(new ChargeSuccessRunnable(this, info));
    }

    @Override
    public void exitPop() {
        // The dialog is not cancelable, so one of the three buttons must be chosen: exit, restart,
        // or the cancel button that calls loginCancel.
        AlertDialog alertDialog = new AlertDialog.Builder(mst.gameAct)
                .setTitle("退出页面").setCancelable(false)
                .setMessage("我是第三方的SDK退出页面，确定退出游戏？")
                .setPositiveButton("确定", new ExitClickListener(this))
                .setNeutralButton("重启", new RestartClickListener(this))
                .setNegativeButton("取消", new LoginCancelClickListener(this)).create();
        alertDialog.show();
    }

    @Override
    public void init(MeldelixCallBacker callBack) {
        mst.gameAct.runOnUiThread(new InitRunnable(this, callBack));
    }

    @Override
    public void login() {
        mst.gameAct.runOnUiThread(new LoginUiRunnable(this));
    }

    /**
     * isSwitch picks the SwitchUser title and is passed on to
     * loginVerify. It must run on the UI thread, because it builds views.
     */
    public void loginUI(boolean isSwitch) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mst.gameAct);
        alert.setTitle(isSwitch ? "SwitchUser" : "Login");
        final EditText input = new EditText(mst.gameAct);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(getSavedUserName());
        alert.setView(input);
        alert.setPositiveButton("OK", new LoginClickListener(this, input, isSwitch));
        alert.setNegativeButton("Cancel", new CancelClickListener(this));
        alert.show();
    }

    @Override
    public void logout() {
        mst.gameAct.runOnUiThread(new LogoutRunnable(this));
    }

    @Override
    public void openUserCenter() {
        mst.gameAct.runOnUiThread(new UserCenterRunnable(this));
    }

    @Override
    public void switchUser() {
        // Called directly, not posted, so callers must already be on the UI thread, as the
        // user-center button handler is.
        this.loginUI(true);
    }

    @Override
    public void userInfoChanged(HashMap<String, String> info) {
        mst.gameAct.runOnUiThread(new UserInfoRunnable(this, info));
    }
}
