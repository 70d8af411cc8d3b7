/*
 * Checked exception for failures while the push connection is being set up, carrying an optional
 * message and cause like any other exception.
 */
package com.rentato.push.protocolLayer.exception;

/**
 * 推送初始化异常
 */
public class PushInitException extends Exception {

    public static final String LOG_TAG = "PushAuthException";

    public PushInitException() {
    }

    public PushInitException(String message) {
        super(message);
    }

    public PushInitException(String message, Throwable cause) {
        super(message, cause);
    }

    public PushInitException(Throwable cause) {
        super(cause);
    }

}
