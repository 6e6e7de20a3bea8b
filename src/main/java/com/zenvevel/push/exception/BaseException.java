/*
 * Checked exception carrying a message and an optional integer error code, which stays 0 when only
 * a message is given; getMessage returns null for code-only instances.
 */
package com.zenvevel.push.exception;

public class BaseException extends Exception {
    private String mMsg;
    private int mErrorCode;

    public BaseException(int errorCode, String msg) {
        super(msg);
        mMsg = msg;
        mErrorCode = errorCode;
    }

    public BaseException(String msg) {
        super(msg);
        mMsg = msg;
    }

    public BaseException(int errorCode) {
        super("");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getMessage() {
        return mMsg;
    }
}
