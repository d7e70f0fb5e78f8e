/*
 * Carries the parameters of a verification request. There are seven string fields that start
 * empty: the service name, certificate alias, hex serial number, DN, Base64 original data, Base64
 * response and Base64 certificate data. It also holds a VerifyCertOpt with the
 * certificate-checking options. Creating an instance also creates a VerifyCertOpt, whose
 * constructor reads system properties at that moment. Each new request therefore takes the flag
 * settings current when it is built, not when it is sent.
 */
package com.meltevo.svs.bss.model;

/**
 * 验证请求传入参数
 */
public class TssTsVerifierReqModel
{
    private String serviceName = "";
    private String certAlias = "";
    private String certHexSn = "";
    private String certDn = "";
    private String b64OriData = "";
    private String b64TsResp = "";
    private String b64CertData = "";
    /**
     * Built for each instance, so getVerifyCertOpt returns a usable object unless null is passed
     * to setVerifyCertOpt. Its check flags start from system properties, read during this object's
     * construction.
     */
    private VerifyCertOpt verifyCertOpt = new VerifyCertOpt();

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

    public String getB64OriData()
    {
        return b64OriData;
    }

    public void setB64OriData(String b64OriData)
    {
        this.b64OriData = b64OriData;
    }

    public String getB64TsResp()
    {
        return b64TsResp;
    }

    public void setB64TsResp(String b64TsResp)
    {
        this.b64TsResp = b64TsResp;
    }

    public String getB64CertData()
    {
        return b64CertData;
    }

    public void setB64CertData(String b64CertData)
    {
        this.b64CertData = b64CertData;
    }

    public VerifyCertOpt getVerifyCertOpt()
    {
        return verifyCertOpt;
    }

    public void setVerifyCertOpt(VerifyCertOpt verifyCertOpt)
    {
        this.verifyCertOpt = verifyCertOpt;
    }

    @Override
    public String toString()
    {
        // verifyCertOpt is appended through VerifyCertOpt.toString. That method writes XML-like
        // elements, only for disabled checks and for non-empty values, not name=value pairs. With
        // default options this part is therefore empty.
        return "TssTsVerifierReqModel{" +
                "serviceName='" + serviceName + '\'' +
                ", certAlias='" + certAlias + '\'' +
                ", certHexSn='" + certHexSn + '\'' +
                ", certDn='" + certDn + '\'' +
                ", b64OriData='" + b64OriData + '\'' +
                ", b64TsResp='" + b64TsResp + '\'' +
                ", b64CertData='" + b64CertData + '\'' +
                ", verifyCertOpt=" + verifyCertOpt +
                '}';
    }
}
