/*
 * Holds the fields of a time-stamp token's TSTInfo as plain values: version as an int, and policy
 * OID, hash algorithm, Base64 message imprint, serial number, generation time, nonce and TSA name
 * as strings. Fields read null, or 0 for version, until set. The model does no parsing or format
 * checks.
 */
package com.meltevo.svs.bss.model;

/**
 * 时间戳信息（TSTInfo）
 */
public class TssTsInfoModel {
    /**
     * 版本
     */
    private int version;
    /**
     * 时间戳策略 OID
     */
    private String policy;
    /**
     * 消息摘要算法
     */
    private String hashAlg;
    /**
     * 消息摘要（base64）
     */
    private String b64HashedMsg;
    /**
     * 时间戳序列号
     */
    private String serialNumber;
    /**
     * 时间戳生成时间
     */
    private String genTime;
    /**
     * 请求中的随机数
     */
    private String nonce;
    /**
     * 时间戳服务名称
     */
    private String tsa;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getHashAlg() {
        return hashAlg;
    }

    public void setHashAlg(String hashAlg) {
        this.hashAlg = hashAlg;
    }

    public String getB64HashedMsg() {
        return b64HashedMsg;
    }

    public void setB64HashedMsg(String b64HashedMsg) {
        this.b64HashedMsg = b64HashedMsg;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Kept as text, so a serial number of any size fits without overflow.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getGenTime() {
        return genTime;
    }

    /**
     * Stored exactly as given; nothing here converts or checks the time format.
     */
    public void setGenTime(String genTime) {
        this.genTime = genTime;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTsa() {
        return tsa;
    }

    public void setTsa(String tsa) {
        this.tsa = tsa;
    }
}
