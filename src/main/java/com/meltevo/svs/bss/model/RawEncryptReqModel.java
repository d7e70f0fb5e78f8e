/*
 * Request holder for public-key encryption: Base64 data and the recipient certificate, named by
 * alias or DN or given inline as Base64. Every field starts as an empty string. The model does no
 * decoding or checks and does not choose among the certificate fields when several are set.
 */
package com.meltevo.svs.bss.model;

/**
 * 公钥加密请求参数
 */
public class RawEncryptReqModel extends BaseReqModel {
    /**
     * 原文（base64）
     */
    private String b64OriginData = "";
    /**
     * 证书别名
     */
    private String certAlias = "";
    /**
     * 证书主题DN，证书标识含有“=”时使用
     */
    private String certDn = "";
    /**
     * 加密证书（base64）
     */
    private String b64Cert = "";

    public String getB64OriginData() {
        return b64OriginData;
    }

    public void setB64OriginData(String b64OriginData) {
        this.b64OriginData = b64OriginData;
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

    public String getB64Cert() {
        return b64Cert;
    }

    public void setB64Cert(String b64Cert) {
        this.b64Cert = b64Cert;
    }
}
