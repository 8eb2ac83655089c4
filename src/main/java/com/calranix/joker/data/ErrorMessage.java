package com.calranix.joker.data;

/**
 * An error: a code and a message. Code -1 is left to local checks; the shared instances below
 * carry the codes the server and the transport use.
 */
public class ErrorMessage {
    public static final ErrorMessage Login = new ErrorMessage(401, "请先登录");
    public static final ErrorMessage Upgrade = new ErrorMessage(426, "请升级到最新版本");
    /**
     * BaseApiStore uses -2 for a failed call and for a reply it cannot parse.
     */
    public static final ErrorMessage Net = new ErrorMessage(-2, "网络不给力，请稍后再试");

    private int mCode;
    private String mMessage;

    public ErrorMessage(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * Code -1, for errors found locally.
     */
    public ErrorMessage(String message) {
        this(-1, message);
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
