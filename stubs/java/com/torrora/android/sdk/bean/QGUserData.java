package com.torrora.android.sdk.bean;

/** Publisher SDK stand-in: the signed-in user. Only guests sign in here, so no Facebook uid is linked. */
public class QGUserData {
    private final String uid;
    private final String userName;
    private final String token;

    public QGUserData(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return true;
    }

    public String getFBUid() {
        return null;
    }
}
