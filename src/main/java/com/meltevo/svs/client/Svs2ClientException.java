/*
 * Carries an integer error code alongside a normal checked exception, so callers can branch on
 * getErrorNo instead of parsing messages. The public constants name the codes in a 1000 value and
 * the 11xx and 12xx ranges. Constructors either take a code directly or copy it from another
 * instance of this class.
 */
package com.meltevo.svs.client;

/**
 * @filename Svs2ClientException.java
 * @description: svs客户端异常类
 */
public class Svs2ClientException extends Exception {
    /**
     * 		        异常定义
     */

    private static final long serialVersionUID = 1L;

    /**
     * Codes are plain ints, not an enum, so any value can be passed to the constructors and
     * returned by getErrorNo.
     */
    public static final int ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION = 1000;

    public static final int ERROR_SVS_CLIENT_ARG = 1101;
    public static final int ERROR_SVS_CLIENT_INIT = 1102;
    public static final int ERROR_SVS_CLIENT_FILE_READ = 1103;
    public static final int ERROR_SVS_CLIENT_UNSUPPORT_HASH_ALG = 1105;
    public static final int ERROR_SVS_CLIENT_PARSE_PKCS7_SIGN = 1106;
    public static final int ERROR_SVS_CLIENT_PARSE_CERT = 1107;
    public static final int ERROR_SVS_CLIENT_VERIFY_NO_ORIDATA = 1108;
    public static final int ERROR_SVS_CLIENT_VERIFY_ORIDATA = 1109;
    public static final int ERROR_SVS_CLIENT_CREATE_PKCS7_ENVELOP = 1110;
    public static final int ERROR_SVS_CLIENT_PARSE_PKCS7_ENVELOP = 1111;
    public static final int ERROR_SVS_CLIENT_FORMAT_SIGNED_DATA = 1112;
    public static final int ERROR_SVS_CLIENT_SM3_CERT_NOT_SM2 = 1113;
    public static final int ERROR_SVS_CLIENT_UNKOWN_CERT_TYPE = 1114;
    public static final int ERROR_SVS_CLIENT_PARSE_PUBLICKEY = 1115;

    public static final int ERROR_SVS_CLIENT_KNOWN_KEY_TYPE = 1201;
    public static final int ERROR_SVS_CLIENT_ENCRYPT_DATA = 1202;
    public static final int ERROR_SVS_CLIENT_DECRYPT_DATA = 1203;
    public static final int ERROR_SVS_CLIENT_ARG_NULL = 1204;
    public static final int ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG = 1205;
    public static final int ERROR_SVS_CLIENT_KNOWN_PADDING_TYPE = 1206;
    public static final int ERROR_SVS_CLIENT_PIN_LENGTH = 1207;
    public static final int ERROR_SVS_CLIENT_SIGN_NULL = 1208;
    public static final int ERROR_SVS_CLIENT_VERIFY_NULL = 1209;
    public static final int ERROR_SVS_CLIENT_CERT_ID_NULL = 1210;
    public static final int ERROR_SVS_CLIENT_RESPONSE = 1211;
    public static final int ERROR_SVS_URL = 1212;
    public static final int ERROR_SVS_RIBBON_CLIENT_EXECUTE = 1213;
    public static final int ERROR_SVS_RESPONSE = 1214;
    public static final int ERROR_SVS_FILE_INPUTSTREAM = 1215;
    public static final int ERROR_SVS_FILE_READ = 1216;

    /**
     * Stays 0 when the no-argument constructor is used, a value that none of the named constants
     * holds.
     */
    private int m_errorno = 0;
    private Throwable m_cause = null;

    public Svs2ClientException() {
    }

    /**
     * Wraps another instance: its code is copied and it becomes the recorded cause; a null
     * argument throws NullPointerException when its code is read.
     */
    public Svs2ClientException(Svs2ClientException exp) {
        this.m_cause = exp;
        this.m_errorno = exp.m_errorno;
    }

    public Svs2ClientException(int nErrorCode) {
        m_errorno = nErrorCode;
    }

    public Svs2ClientException(int nErrorCode, Throwable exp) {
        this.m_cause = exp;
        this.m_errorno = nErrorCode;
    }

    /**
     * Only this constructor passes message and cause to Exception, so only here do getMessage and
     * getCause report them; the other constructors keep a cause in m_cause alone.
     */
    public Svs2ClientException(int nErrorCode, String message, Throwable exp) {
        super(message, exp);
        this.m_cause = exp;
        this.m_errorno = nErrorCode;
    }

    public int getErrorNo() {
        return m_errorno;
    }

}
