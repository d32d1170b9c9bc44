/*
 * Defines the integer result codes and the single finish method through which SDK outcomes reach
 * the game. Codes 0 to 18 form success, fail and cancel groups for each feature, while 1001 to
 * 1009 hold extended events. A new code must not reuse an existing value.
 */
package com.utils.core;

public interface SDKCallbacker {
    // 渠道SDK初始化
    public static final int SDK_INIT_SUCCESS = 0;
    public static final int SDK_INIT_FAIL = 1;

    // 渠道账号登陆
    public static final int SDK_LOGIN_SUCCESS = 2;
    public static final int SDK_LOGIN_FAIL = 3;
    public static final int SDK_LOGIN_CANCEL = 4;

    // 渠道账号登出
    public static final int SDK_LOGOUT_SUCCESS = 5;
    public static final int SDK_LOGOUT_FAIL = 6;
    public static final int SDK_LOGOUT_CANCEL = 7;

    // 充值
    public static final int SDK_CHARGE_SUCCESS = 8;
    public static final int SDK_CHARGE_FAIL = 9;
    public static final int SDK_CHARGE_CANCEL = 10;
    public static final int SDK_CHARGE_FORBIDDEN = 11;

    // 渠道账号切换
    public static final int SDK_SWITCH_USER_SUCCESS = 12;
    public static final int SDK_SWITCH_USER_FAIL = 13;

    // 分享
    public static final int SDK_SHARE_SUCCESS = 14;
    public static final int SDK_SHARE_FAIL = 15;
    public static final int SDK_SHARE_CANCEL = 16;

    // 实名认证
    public static final int SDK_REALNAME_SUCCESS = 17;
    public static final int SDK_REALNAME_FAIL = 18;

    /**
     * Belongs to the extended 1001 range, not to the login group of codes 2 to 4.
     */
    public static final int SDK_LOGIN_LAUNCH = 1001;

    // 充值有效性验证
    public static final int SDK_CHARGE_VERIFY = 1002;

    // 邀请成功
    public static final int SDK_INVITE_SUCCESS = 1003;

    // 邀请失败
    public static final int SDK_INVITE_FAIL = 1004;

    // 邀请取消
    public static final int SDK_INVITE_CANCEL = 1005;

    // 好友列表获取成功
    public static final int SDK_FRIENDLIST_SUCCESS = 1006;

    // 好友列表获取失败
    public static final int SDK_FRIENDLIST_FAIL = 1007;

    // 短信验证码获得成功
    public static final int SDK_SMSCODE_GET_SUCCESS = 1008;
    public static final int SDK_SMSCODE_GET_FAIL = 1009;
    
    /**
     * err_code receives one of the codes above. Despite its name, err_log carries the payload,
     * which SDKCallbackPatch fills with JSON text even on success.
     */
    void finish(int err_code, String err_log);
}
