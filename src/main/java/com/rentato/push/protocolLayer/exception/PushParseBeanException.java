/*
 * Checked exception for push messages that cannot be turned into or out of message beans, such as
 * oversize frames or protobuf bodies that fail to parse.
 */
package com.rentato.push.protocolLayer.exception;

/**
 * 消息解析异常
 */
public class PushParseBeanException extends Exception {

    public static final String LOG_TAG = "PushException";

    public PushParseBeanException() {
    }

    public PushParseBeanException(String message) {
        super(message);
    }

    public PushParseBeanException(String message, Throwable cause) {
        super(message, cause);
    }

    public PushParseBeanException(Throwable cause) {
        super(cause);
    }
}
