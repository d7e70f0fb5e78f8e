/*
 * Request holder for private-key decryption: Base64 ciphertext plus the key's certificate, named
 * by alias or subject DN. All three fields start as empty strings, and the model does no decoding
 * or checks.
 */
package com.meltevo.svs.bss.model;

/**
 * 私钥解密请求参数
 */
public class RawDecryptReqModel extends BaseReqModel {
    /**
     * 密文（base64）
     */
    private String b64EncData = "";
    /**
     * 证书别名
     */
    private String certAlias = "";
    /**
     * 证书主题DN，证书标识含有“=”时使用
     */
    private String certDn = "";

    public String getB64EncData() {
        return b64EncData;
    }

    public void setB64EncData(String b64EncData) {
        this.b64EncData = b64EncData;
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
}
