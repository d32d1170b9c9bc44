/*
 * Adapts the game's generic SDK interface to QuickGameManager. The host calls the ISDKBase methods
 * with string maps, and this class turns them into QuickGameManager calls. Results come back later
 * through the SDK, bind and payment callbacks, which report to SDKUtils.getCallbacker() as a
 * result code plus a JSON string. onCreate must run first, because it stores the Activity and
 * starts init, and the other calls that touch mQuickGameManager depend on that. Init state is held
 * in two flags that only onInitFinished sets, and the latest charge's product is kept in fields so
 * the payment callbacks and trackEvent can name it.
 */
package com.zalteno;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.helpshift.HelpshiftUser;
import com.helpshift.delegate.AuthenticationFailureReason;
import com.helpshift.support.Support;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.utils.core.SDKCallbacker;
import com.utils.core.SDKUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAgent implements ISDKBase,
        QuickGameManager.SDKCallback,
        QuickGameManager.QGUserBindCallback,
        QuickGameManager.QGPaymentCallback {
    /**
     * Null until the first initAgent call assigns it; the lifecycle and feature methods below use
     * it without a check, so they rely on onCreate having run.
     */
    QuickGameManager mQuickGameManager = null;

    /**
     * Set only by onCreate and handed to each QuickGameManager call that needs an Activity.
     */
    Activity mActivity = null;
    /**
     * Outcome stored by onInitFinished; it is only meaningful once bIsInitAgent is true.
     */
    private boolean bInitAgentSuccess = false;

    static String QUICK_PRODUCT_CODE = "YOUR_QUICK_PRODUCT_CODE";

    /**
     * Method name to flag string, filled once in the constructor and read by getSupportedMethods
     * and isMethodSupported.
     */
    private HashMap<String, String> mSupportedMethods = new HashMap<>();
    /**
     * Product and price of the most recent charge request; a second charge before the first one's
     * callback overwrites them, so the callbacks report the latest product.
     */
    private String mProductId = null;
    private Double mProductPrice = null;
    /**
     * Copied from mProductId in onPaySuccess; trackEvent prefers it over mProductId so purchase
     * events name a product that was actually paid for when one exists.
     */
    private String mLastSucceedProductId = null;
    private boolean mIsUseHelpShift = true;
    private boolean mIsUseFireBase = true;

    static String TAG = "SDKAgent";
    static SDKAgent sInstance;

    public static SDKAgent getInstance() {
        if (sInstance == null) {
            sInstance = new SDKAgent();
        }
        return sInstance;
    }


    /**
     * Registers the four method names this agent reports as supported, each with flag "1".
     */
    public SDKAgent(){
        mSupportedMethods.put("login","1");
        mSupportedMethods.put("logout","1");
        mSupportedMethods.put("showCustomService","1");
        mSupportedMethods.put("Adjust","1");
    }

    /**
     * Set to true only by onInitFinished, whether init succeeded or failed; the reinit path in
     * initAgent clears it again.
     */
    boolean bIsInitAgent = false;

    @Override
    public boolean initAgent(HashMap<String, String> params) {
        if (mQuickGameManager == null) {
            mQuickGameManager = QuickGameManager.getInstance();
            // Passing this registers the SDK callbacks implemented below; the same object is also
            // registered for bind events a few lines down.
            mQuickGameManager.init(mActivity, QUICK_PRODUCT_CODE, this);
            mQuickGameManager.onCreate(mActivity);
            mQuickGameManager.setShowFloatDialog(false);
            mQuickGameManager.setUserBindCallback(this);

            if (mIsUseHelpShift) {
                initHelpShift();
            }

        } else {
            if (isInitAgent()) {
                if (bInitAgentSuccess) {
                    SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_INIT_SUCCESS, "");
                } else {
                    // Example: params {reinit:"1"} after a failed init nulls the manager and
                    // clears the flag, so the recursive initAgent(null) takes the first branch and
                    // rebuilds everything; null params fall through to SDK_INIT_FAIL.
                    boolean isreinit = (params!=null && "1".equals(params.get("reinit")));
                    if(isreinit) {
                        mQuickGameManager = null;
                        bIsInitAgent = false;
                        initAgent(null);
                    }
                    else {
                        SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_INIT_FAIL, "");
                    }
                }
            }
        }

        return true;
    }

    /**
     * Registers a support delegate whose callbacks all do nothing, so support events are accepted
     * and dropped; returns true regardless.
     */
    private boolean initHelpShift() {

        mQuickGameManager.setHelpshiftCallback(new Support.Delegate() {
            @Override
            public void newConversationStarted(String message) {

            }

            @Override
            public void conversationEnded() {

            }

            @Override
            public void userRepliedToConversation(String newMessage) {

            }

            @Override
            public void userCompletedCustomerSatisfactionSurvey(int rating, String feedback) {

            }

            @Override
            public void didReceiveNotification(int messageCount) {

            }

            @Override
            public void authenticationFailed(HelpshiftUser helpshiftUser, AuthenticationFailureReason authenticationFailureReason) {

            }

            @Override
            public void displayAttachmentFile(File attachmentFile) {

            }

            @Override
            public void sessionBegan() {

            }

            @Override
            public void sessionEnded() {

            }
        });


        return true;
    }

    @Override
    public boolean isInitAgent() {
        return bIsInitAgent;
    }

    @Override
    public boolean login(HashMap<String, String> params) {

        mQuickGameManager.login(mActivity);
        return true;
    }

    @Override
    public boolean logout(HashMap<String, String> params) {
        mQuickGameManager.logout(mActivity);

      return true;
    }

    @Override
    public boolean switchUser(HashMap<String, String> params) {
        Log.d(TAG, "switchUser: nonsuper method!!");
        return false;
    }

    @Override
    public boolean askExitGame() {
        return false;
    }

    @Override
    public void exitGame() {

    }

    @Override
    public boolean charge(HashMap<String, String> params) {
        String product_id = params.get("product_id");
        String product_name = params.get("product_name");
        String transaction_id = params.get("transaction_id");
        String price = params.get("price");
        String virtual_currency = params.get("virtual_currency");
        String ext = params.get("ext");
        String verifyUrl = params.get("verifyUrl");
        String currency_type = params.get("currency_type");
        // Parsed before the argument check below, so callers must supply price as a numeric
        // string; parseDouble throws on a missing or non-numeric value rather than producing the
        // invalid-arguments report.
        double priceNumber = Double.parseDouble(price);
        double virtual_currency_amount = 0;
        // Optional; an absent or empty value leaves the amount at 0 for the tracking call.
        if (virtual_currency != null && !virtual_currency.isEmpty()) {
            virtual_currency_amount = Double.parseDouble(virtual_currency);
        }

        // Example: price "0.99" with product_id and transaction_id set passes; price "0" or an
        // empty product_id reports {"msg":"invalid arguments!!"} as SDK_CHARGE_FAIL.
        if (priceNumber <= 0 || product_id == null || product_id.isEmpty()
                || transaction_id == null || transaction_id.isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", "invalid arguments!!");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_CHARGE_FAIL, json.toString());
            return false;
        }

        // The default currency only feeds the tracking call; the order built below carries no
        // currency.
        if(currency_type == null || currency_type.isEmpty()) {
            currency_type = "USD";
        }
        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setOrderSubject(product_name);
        orderInfo.setProductOrderId(transaction_id);
        orderInfo.setExtrasParams(ext != null ? ext : "");
        orderInfo.setGoodsId(product_id);
        orderInfo.setAmount(priceNumber);
        if (verifyUrl != null)
            orderInfo.setCallbackURL(verifyUrl);


        // Role fields use the same keys as sendUserInfo except the role id, which is read from rid
        // here and from role_id there.
        String server_id = params.get("sec");
        String server_name = params.get("sec_name");
        String role_level = params.get("level");
        String role_id = params.get("rid");
        String role_name = params.get("role_name");
        String vipLevel = params.get("vip");
        String rolePartyName = params.get("club_name");
        String roleBalance = params.get("balance");

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(role_id);
        roleInfo.setRoleName(role_name);
        roleInfo.setServerId(server_id);
        roleInfo.setServerName(server_name);
        roleInfo.setRoleLevel(role_level);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRolePartyName(rolePartyName);

        // Stored before pay because the payment callbacks receive only order ids, and they read
        // the product from this field.
        mProductId = product_id;
        mProductPrice = priceNumber;
        mQuickGameManager.pay(mActivity, orderInfo, roleInfo, this);

        // track the pay request
        mQuickGameManager.tdTrackPayRequest(transaction_id, product_id,priceNumber,currency_type, virtual_currency_amount, "Shandian");



        return true;
    }

    @Override
    public boolean openUserCenter(HashMap<String, String> params) {
        mQuickGameManager.enterUserCenter(mActivity);
        return true;
    }

    @Override
    public boolean sendUserInfo(HashMap<String, String> params) {
        String scene_id = params.get("scene");
        String server_id = params.get("sec");
        String server_name = params.get("sec_name");
        String role_level = params.get("level");
        String role_id = params.get("role_id");
        String role_name = params.get("role_name");
        String vipLevel = params.get("vip");
        String rolePartyName = params.get("club_name");
        String roleBalance = params.get("balance");

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(role_id);
        roleInfo.setRoleName(role_name);
        roleInfo.setServerId(server_id);
        roleInfo.setServerName(server_name);
        roleInfo.setRoleLevel(role_level);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRolePartyName(rolePartyName);

        switch (scene_id){
            case "enterServer":
                // track the role login
                mQuickGameManager.tdTrackLogin(roleInfo, role_id, role_name, 11);
                break;
            case "createRole":
                break;
            case "levelUp":
                break;
        }

        return false;
    }

    @Override
    public String getSupportedMethods(HashMap<String, String> params) {
         JSONObject json = new JSONObject();
         try{
             for (String key : mSupportedMethods.keySet()) {
                 json.put(key,mSupportedMethods.get(key));
             }
         }catch (JSONException e){
             e.printStackTrace();
         }
        return json.toString();
    }

    @Override
    public boolean isMethodSupported(String method) {
        String supportedFlag = mSupportedMethods.get(method);
        return supportedFlag!=null && supportedFlag=="1";
    }

    @Override
    public boolean trackEvent(HashMap<String, String> params) {
        String eventName = params.get("event");
        String value = params.get("value");

        String roleName = params.get("role_name");
        if(roleName == null)
        {
            // This default is only used by the create_role case.
            roleName = "unknown";
        }

        if(eventName == null || eventName.length() == 0)
        {
            Log.d(TAG, "trackEvent: invaild arguments!!!");
            return false;
        }

        // value may be null here and is put into the map as is.
        Map<String,Object> map = new HashMap<>();
        map.put("value", value);
        mQuickGameManager.tdTrackCustomEvent(eventName,map);

        switch (eventName){
            case "hero_recruit10":
                 FacebookEventsAgent.getInstance().log10TimesSummonEvent(1.0);
                break;
            case "hero_recruit_times":
                FacebookEventsAgent.getInstance().logSummonTotalTimesEvent(1.0);
                break;
            case "create_role" :
                FacebookEventsAgent.getInstance().logCompletedCreatedRoleEvent(roleName);
                break;
            case "first_pay":
                // Prefers the product of the last successful payment and falls back to the last
                // requested one; with neither, no event is logged.
                String usedPorductId = mLastSucceedProductId!=null?mLastSucceedProductId:mProductId;
                if(usedPorductId!=null)
                    FacebookEventsAgent.getInstance().logPurchasedFisrtPackEvent(usedPorductId);
                break;
            case "reg_user":
                // Registration type is "facebook" when isFacebookAccount holds, otherwise "guest"
                // for a guest user, otherwise "email".
                String regType = "email";

                if(isFacebookAccount()){
                    regType = "facebook";
                }else {
                    QGUserData user = mQuickGameManager.getUser();
                    if(user!=null && user.isGuest()){
                        regType = "guest";
                    }
                }

                FacebookEventsAgent.getInstance().logCompletedRegistrationEvent(regType);
                break;
            case "level_up":
                if(value !=null){
                    // value must be a decimal integer string here and in the other numeric cases;
                    // parseInt throws on anything else.
                    int levelNumber = Integer.parseInt(value);
                    FacebookEventsAgent.getInstance().logAchievedLevelEvent(levelNumber);
                }
                break;
            case "block_normal":
                FacebookEventsAgent.getInstance().logAchievedPVEEvent(true,value);
                break;
            case "block_elite":
                FacebookEventsAgent.getInstance().logAchievedAdvancedPVEEvent(true,value);
                break;
            case "monthly_card":
                // Unlike first_pay, a missing product is logged as "unknown" instead of being
                // skipped.
                String monthlyUsedPorductId = mLastSucceedProductId!=null?mLastSucceedProductId:mProductId;
                if(monthlyUsedPorductId == null)
                    monthlyUsedPorductId = "unknown";
                FacebookEventsAgent.getInstance().logPurchasedMonthlyCardEvent(monthlyUsedPorductId,true);
                break;
            case "weekly_card":
                String weeklyUsedPorductId = mLastSucceedProductId!=null?mLastSucceedProductId:mProductId;
                if(weeklyUsedPorductId == null)
                    weeklyUsedPorductId = "unknown";
                FacebookEventsAgent.getInstance().logPurchasedWeeklyCardEvent(weeklyUsedPorductId,true);
                break;
            case "monthly_card_pay":
                break;
            case "weekly_card_pay":
                break;
            case "arena_times":
                if(value !=null){
                    int arenaTimes = Integer.parseInt(value);
                    FacebookEventsAgent.getInstance().logPVPParticipantEvent(arenaTimes);
                }
                break;
            case "arena_rank":
                if(value !=null){
                    int arenaRank = Integer.parseInt(value);
                    FacebookEventsAgent.getInstance().logPVPRankEvent(arenaRank);
                }
                break;
            case "finish_guide":
                FacebookEventsAgent.getInstance().logCompletedTutorialEvent(true,value);
                break;
            case "union_join":
                // Reads the level key rather than value, and uses 1 when it is absent.
                int newLevel = 1;
                String newLevelStr = params.get("level");
                if(newLevelStr!=null)
                    newLevel = Integer.parseInt(newLevelStr);
                FacebookEventsAgent.getInstance().logGroupEvent(true,newLevel);
                break;
            case "pay_finish":
                break;
            case "hero_count":
                // A missing value logs 0 rather than skipping the event.
                int heroValue = value !=null?Integer.parseInt(value):0;
                FacebookEventsAgent.getInstance().logOverallRolesEvent(heroValue);
                break;
            case "hero14_count":
                int hero14Value = value !=null?Integer.parseInt(value):0;
                FacebookEventsAgent.getInstance().logHighLevelRolesEvent(hero14Value);
                break;
            case "combat_power":
                int combatPower = value !=null?Integer.parseInt(value):0;
                FacebookEventsAgent.getInstance().logMightEvent(combatPower);
                break;

            case "vip_level_up":
                // Reads the vip key; without it nothing extra is logged.
                String vipStr = params.get("vip");
                if(vipStr!=null){
                    int vipValue = Integer.parseInt(vipStr);
                    FacebookEventsAgent.getInstance().logVIPLevelEvent(vipValue);
                }
                break;
            case "enter_server":
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean trackAdjustEvent(HashMap<String, String> params) {
        String adjust_token = params.get("token");
        String isPay = params.get("isPay");
        if(isPay!=null && isPay.equals("1")){
            String amount_str = params.get("amount");
            String currency = params.get("currency");
            if(currency == null)
                currency = "USD";
            if(amount_str!=null && currency!=null){
                double d_amount = Double.parseDouble(amount_str);
                mQuickGameManager.trackAdjustEvent(adjust_token,d_amount,currency);
            }

        }else{
            mQuickGameManager.trackAdjustEvent(adjust_token,0,"");
        }

        return true;
    }

    @Override
    public String showCustomService(HashMap<String, String> params) {
        mQuickGameManager.showFAQS(mActivity);
        return "false";
    }

    /**
     * Looks up by name a public method of this class that takes one HashMap, invokes it on this
     * instance and discards its result; for example "login" calls login(params). getMethod throws
     * NoSuchMethodException for an unknown name.
     */
    public boolean callSuperMethod(String method, HashMap<String, String> params) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class myClass = this.getClass(); //find the class
        Method myMethod = myClass.getMethod(method, HashMap.class); //find the method
        if(myMethod!=null){
            myMethod.invoke(this, params);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        mActivity = context;
        FacebookEventsAgent.getInstance().init(context);
        initAgent(null);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {
        // Goes through QuickGameManager.getInstance() directly, so this call does not depend on
        // the field being set.
        QuickGameManager.getInstance().onStart(mActivity);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        // Forwarded, like pause, stop and destroy below, so the manager follows the host
        // Activity's lifecycle.
        mQuickGameManager.onResume(mActivity);
    }

    @Override
    public void onPause() {
        mQuickGameManager.onPause(mActivity);
    }

    @Override
    public void onStop() {
        mQuickGameManager.onStop(mActivity);
    }

    @Override
    public void onDestroy() {
        mQuickGameManager.onDestroy(mActivity);

    }

    @Override
    public void finish() {

    }

    @Override
    public void initApp(Application application) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean isSupportSDKExitGame() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so screens opened by the manager receive their activity results.
        mQuickGameManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mQuickGameManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onInitFinished(boolean isSuccessful) {
        bIsInitAgent = true;
        bInitAgentSuccess = isSuccessful;
        if (isSuccessful) {
            Log.d(TAG, "onInitFinished: init success!");
            SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_INIT_SUCCESS, "");
        } else {
            Log.d(TAG, "onInitFinished: init failed!");
            SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_INIT_FAIL, "");
        }
    }

    @Override
    public void onLoginFinished(QGUserData qgUserData, QGUserHolder qgUserHolder) {
        int code = 3;
        JSONObject json = new JSONObject();
        int stateCode = qgUserHolder.getStateCode();
        // state 1: success, 3: cancelled, 2: failed
        if (stateCode == 1) {
            Log.d(TAG, "onLoginFinished: login success");
            String userName= qgUserData.getUserName();
            String openID= qgUserData.getUid();
            String accessToken= qgUserData.getToken();
            try {
                json.put("code", stateCode);
                json.put("type", "android");
                json.put("channel", "ShanDianNA");
                json.put("platformType", "ShanDianNA");
                json.put("openid", openID);
                json.put("token", accessToken);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            code = SDKCallbacker.SDK_LOGIN_SUCCESS;
        } else if (stateCode == 3) {
            try {
                json.put("code", stateCode);
                json.put("msg",qgUserHolder.getMsg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (stateCode == 2) {
            code = 4;
            try {
                json.put("code", stateCode);
                json.put("msg",qgUserHolder.getMsg());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SDKUtils.getCallbacker().finish(code, json.toString());
    }

    private boolean onSdkLoginSeccuess(){
        return true;
    }

    @Override
    public void onLogout() {
        Log.d(TAG, "onLogout: ");
        SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_LOGOUT_SUCCESS, "");
    }

    @Override
    public void onBindInfoChanged(String s, boolean b, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        Log.d(TAG, "onBindInfoChanged: ");
    }

    @Override
    public void onexitUserCenter() {
        Log.d(TAG, "onexitUserCenter: ");
    }

    @Override
    public void onPaySuccess(String cpOrderID, String quickOrderID, String extParams) {
        Log.d(TAG, String.format("onPaySuccess:%s %s %s", cpOrderID, quickOrderID, extParams));
        mLastSucceedProductId = mProductId;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", cpOrderID);
            json.put("sdkOrderId", quickOrderID);
            json.put("extParams", extParams);
            json.put("product_id", mProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_CHARGE_SUCCESS, json.toString());

        mQuickGameManager.tdTrackPaySuccess(cpOrderID);

    }

    @Override
    public void onPayFailed(String cpOrderID, String quickOrderID, String msg) {
        Log.d(TAG, String.format("onPayFailed:%s %s %s", cpOrderID, quickOrderID, msg));
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("orderId", cpOrderID);
            json.put("product_id", mProductId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_CHARGE_FAIL, json.toString());
    }

    @Override
    public void onPayCancel(String cpOrderID, String quickOrderID, String msg) {
        Log.d(TAG, String.format("onPayCancel:%s %s %s", cpOrderID, quickOrderID, msg));
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("orderId", cpOrderID);
            json.put("product_id", mProductId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SDKUtils.getCallbacker().finish(SDKCallbacker.SDK_CHARGE_CANCEL, json.toString());
    }

    /**
     * True only when there is a current user whose getFBUid value is non-null and non-empty; needs
     * the manager to exist.
     */
    public boolean isFacebookAccount(){
        QGUserData user = mQuickGameManager.getUser();
        return (user!=null) && (user.getFBUid()!=null) && !user.getFBUid().isEmpty();

    }


}
