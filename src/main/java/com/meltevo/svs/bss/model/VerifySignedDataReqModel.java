/*
 * Request holder for signature verification, covering raw signatures in b64SignedData and PKCS#7
 * in b64SignedMessage. It also carries the original data, hash type and signer certificate by
 * alias, DN or inline Base64. String fields start empty. verifyCertOpt starts as a new
 * VerifyCertOptReqModel and has only a getter, so callers change options on the returned object
 * instead of replacing it.
 */
package com.meltevo.svs.bss.model;

/**
 * 验证签名请求参数（数据签名、PKCS#7 签名和分离式签名）
 */
public class VerifySignedDataReqModel extends BaseReqModel {
    /**
     * 原文（base64）
     */
    private String b64OriginData = "";
    /**
     * 数据签名值（base64）
     */
    private String b64SignedData = "";
    /**
     * PKCS#7 签名（base64）
     */
    private String b64SignedMessage = "";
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
     * 验签证书（base64）
     */
    private String b64Cert = "";
    /**
     * 验证证书选项，历史验签时关闭允许列表和有效期检查
     */
    private VerifyCertOptReqModel verifyCertOpt = new VerifyCertOptReqModel();

    public String getB64OriginData() {
        return b64OriginData;
    }

    public void setB64OriginData(String b64OriginData) {
        this.b64OriginData = b64OriginData;
    }

    public String getB64SignedData() {
        return b64SignedData;
    }

    public void setB64SignedData(String b64SignedData) {
        this.b64SignedData = b64SignedData;
    }

    public String getB64SignedMessage() {
        return b64SignedMessage;
    }

    public void setB64SignedMessage(String b64SignedMessage) {
        this.b64SignedMessage = b64SignedMessage;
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

    public String getB64Cert() {
        return b64Cert;
    }

    public void setB64Cert(String b64Cert) {
        this.b64Cert = b64Cert;
    }

    /**
     * Returns the object held by this request, so changes made through it apply to this request.
     */
    public VerifyCertOptReqModel getVerifyCertOpt() {
        return verifyCertOpt;
    }
}
