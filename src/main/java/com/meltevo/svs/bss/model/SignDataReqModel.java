/*
 * Request holder shared by data, PKCS#7 and detached signing: Base64 data, an optional hash type,
 * the signer certificate by alias or subject DN, and the private-key PIN. Every field starts as an
 * empty string, not null. The model does no decoding or validation.
 */
package com.meltevo.svs.bss.model;

/**
 * 签名请求参数（数据签名、PKCS#7 签名和分离式签名）
 */
public class SignDataReqModel extends BaseReqModel {
    /**
     * 原文（base64）
     */
    private String b64OriginData = "";
    /**
     * 摘要算法，为空时使用服务端默认算法
     */
    private String hashType = "";
    /**
     * 证书别名
     */
    private String certAlias = "";
    /**
     * 证书主题DN，证书标识含有“=”时使用
     */
    private String certDn = "";
    /**
     * 私钥口令
     */
    private String keyPin = "";

    public String getB64OriginData() {
        return b64OriginData;
    }

    public void setB64OriginData(String b64OriginData) {
        this.b64OriginData = b64OriginData;
    }

    public String getHashType() {
        return hashType;
    }

    public void setHashType(String hashType) {
        this.hashType = hashType;
    }

    public String getCertAlias() {
        return certAlias;
    }

    public void setCertAlias(String certAlias) {
        this.certAlias = certAlias;
    }

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    public String getKeyPin() {
        return keyPin;
    }

    public void setKeyPin(String keyPin) {
        this.keyPin = keyPin;
    }
}
