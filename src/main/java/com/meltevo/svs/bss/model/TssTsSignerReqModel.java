/*
 * Bundles the parameters of a signing request. These are a nested TssTsReqModel, plus string
 * fields for the service name, certificate alias, hex serial number, DN, signing hash algorithm
 * and an optional key PIN. Every string field starts empty. The nested model starts null, so
 * callers must attach it through setTsReq. The class only stores values and never checks them, for
 * example that signHashAlg matches the key type.
 */
package com.meltevo.svs.bss.model;

/**
 * 签名请求传入参数
 */
public class TssTsSignerReqModel
{
    /**
     * This is the only field with no initializer, so it stays null until setTsReq is called. Until
     * then getTsReq returns null and toString prints tsReq=null.
     */
    private TssTsReqModel tsReq;
    private String serviceName = "";
    private String certAlias = "";
    private String certHexSn = "";
    private String certDn = "";
    private String signHashAlg = ""; //签名算法,与签名密钥类型要求匹配；RSA密钥（RSA,SHA1,SHA256)；SM2密钥(SM2,SM3)

    private String keyPin = "";//选填

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getCertAlias()
    {
        return certAlias;
    }

    public void setCertAlias(String certAlias)
    {
        this.certAlias = certAlias;
    }

    public String getCertHexSn()
    {
        return certHexSn;
    }

    public void setCertHexSn(String certHexSn)
    {
        this.certHexSn = certHexSn;
    }

    public String getCertDn()
    {
        return certDn;
    }

    public void setCertDn(String certDn)
    {
        this.certDn = certDn;
    }

    public String getSignHashAlg()
    {
        return signHashAlg;
    }

    public void setSignHashAlg(String signHashAlg)
    {
        this.signHashAlg = signHashAlg;
    }

    public TssTsReqModel getTsReq()
    {
        return tsReq;
    }

    public void setTsReq(TssTsReqModel tsReq)
    {
        this.tsReq = tsReq;
    }

    public String getKeyPin()
    {
        return keyPin;
    }

    public void setKeyPin(String keyPin)
    {
        this.keyPin = keyPin;
    }

    @Override
    public String toString()
    {
        // The nested tsReq is rendered through its own toString, without quotes. Each string field
        // is wrapped in single quotes.
        return "TssTsSignerReqModel{" +
                "tsReq=" + tsReq +
                ", serviceName='" + serviceName + '\'' +
                ", certAlias='" + certAlias + '\'' +
                ", certHexSn='" + certHexSn + '\'' +
                ", certDn='" + certDn + '\'' +
                ", signHashAlg='" + signHashAlg + '\'' +
                ", keyPin='" + keyPin + '\'' +
                '}';
    }
}
