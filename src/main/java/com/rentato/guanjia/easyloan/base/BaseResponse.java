/*
 * Holds the two fields common to every response model. It is Serializable, so instances and their
 * subclasses can be written into a Bundle or Intent.
 */
package com.rentato.guanjia.easyloan.base;

import java.io.Serializable;

/**
 * 接口返回的公共部分：resultCode、resultMessage，其他字段由子类定义
 */
public class BaseResponse implements Serializable {

    /**
     * A fixed id keeps serialized objects readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String resultCode;
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
