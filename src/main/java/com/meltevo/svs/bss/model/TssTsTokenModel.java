/*
 * Holds the signature part of a time-stamp token: the signer certificate and signature as Base64
 * text, and the name of the hash algorithm. All fields are null until set, and nothing is decoded
 * here.
 */
package com.meltevo.svs.bss.model;

/**
 * 时间戳令牌的签名信息
 */
public class TssTsTokenModel {
    /**
     * 时间戳签名证书（base64）
     */
    private String b64SignerCert;
    /**
     * 签名摘要算法
     */
    private String signHashAlg;
    /**
     * 签名值（base64）
     */
    private String b64Signature;

    public String getB64SignerCert() {
        return b64SignerCert;
    }

    public void setB64SignerCert(String b64SignerCert) {
        this.b64SignerCert = b64SignerCert;
    }

    public String getSignHashAlg() {
        return signHashAlg;
    }

    public void setSignHashAlg(String signHashAlg) {
        this.signHashAlg = signHashAlg;
    }

    public String getB64Signature() {
        return b64Signature;
    }

    public void setB64Signature(String b64Signature) {
        this.b64Signature = b64Signature;
    }
}
