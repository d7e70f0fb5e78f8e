/*
 * Request holder for opening a digital envelope: the Base64 envelope and the private-key PIN. Both
 * start as empty strings, so getters return null only after null is set.
 */
package com.meltevo.svs.bss.model;

/**
 * 数字信封解密请求参数
 */
public class DecryptDataReqModel extends BaseReqModel {
    /**
     * 数字信封（base64）
     */
    private String b64EvpData = "";
    /**
     * 私钥口令
     */
    private String keyPin = "";

    public String getB64EvpData() {
        return b64EvpData;
    }

    public void setB64EvpData(String b64EvpData) {
        this.b64EvpData = b64EvpData;
    }

    public String getKeyPin() {
        return keyPin;
    }

    public void setKeyPin(String keyPin) {
        this.keyPin = keyPin;
    }
}
