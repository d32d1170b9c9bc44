package com.torrora.android.sdk.model;

/** Publisher SDK stand-in: a sign-in outcome; state 1 success, 2 failed, 3 cancelled. */
public class QGUserHolder {
    private final int stateCode;
    private final String msg;

    public QGUserHolder(int stateCode, String msg) {
        this.stateCode = stateCode;
        this.msg = msg;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }
}
