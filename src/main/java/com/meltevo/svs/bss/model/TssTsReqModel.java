/*
 * Carries the data of a service request as four strings that start empty: the Base64 original
 * data, the hashed message, the digest algorithm name and a certificate-inclusion option. Each
 * field has a plain getter and setter, with no checks between them. A caller who sets b64OriData
 * must also set hashAlg, as the field comment states, because nothing here enforces that pairing.
 * toString prints every field in quotes.
 */
package com.meltevo.svs.bss.model;

/**
 * 服务请求数据
 */
public class TssTsReqModel {
    /**
     * 摘要原始值
     */
    private String b64OriData = "";
    /**
     * b64_ori_data 或 b64_hashed_msg
     */
    private String b64HashedMsg = "";
    /**
     * 原始值的摘要算法 例如：SHA1、SHA256；需要与服务端sha_algs配置保持一致
     * b64_ori_data有值且为非空时，该字段也要求有值且为非空值
     */
    private String hashAlg = "";

    /**
     * 请求响应中是否包含证书信息
     */
    private String hasCert = "";

    public String getB64OriData() {
        return b64OriData;
    }

    public void setB64OriData(String b64OriData) {
        this.b64OriData = b64OriData;
    }

    public String getB64HashedMsg() {
        return b64HashedMsg;
    }

    public void setB64HashedMsg(String b64HashedMsg) {
        this.b64HashedMsg = b64HashedMsg;
    }

    public String getHashAlg() {
        return hashAlg;
    }

    public void setHashAlg(String hashAlg) {
        this.hashAlg = hashAlg;
    }

    public String getHasCert() {
        return hasCert;
    }

    public void setHasCert(String hasCert) {
        this.hasCert = hasCert;
    }

    /**
     * Setters accept null, and string concatenation then prints the word null inside the quotes.
     * With every field left at its default, each field shows as ''.
     */
    @Override
    public String toString() {
        return "TssTsReqModel{" + "b64OriData='" + b64OriData + '\'' + ", b64HashedMsg='" + b64HashedMsg + '\'' + ", hashAlg='" + hashAlg + '\'' + ", hasCert='" + hasCert + '\'' + '}';
    }
}
