package com.meltevo.kgsp.core.exception;

/**
 * @filename KcException.java
 * @description: 本地密码运算（对称加解密、证书与PKCS#7解析）异常类
 */
public class KcException extends Exception {

    /**
     * Checked exception the local crypto code throws: the certificate factory, the block ciphers
     * and the PKCS#7 parser report failures with it, often wrapping the underlying cause.
     */
    private static final long serialVersionUID = 1L;

    public KcException(String message) {
        super(message);
    }

    public KcException(String message, Throwable cause) {
        super(message, cause);
    }
}
