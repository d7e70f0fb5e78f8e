/*
 * Plain holder of a response's error code and message. A new instance reads code 0, the success
 * value, with a null message.
 */
package com.meltevo.svs.bss.model;

/**
 * 服务应答公共参数
 */
public class BaseRespModel {
    /**
     * 错误码，0 表示成功
     */
    private int errorCode;
    /**
     * 错误信息
     */
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
