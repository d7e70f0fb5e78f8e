/*
 * Holds certificate-verification options: five boolean checks plus a CA name, an OCSP URL and a
 * list of Base64 certificates. Each check starts true and can be switched by a system property
 * when the object is constructed. toString turns the options into a string of XML-like elements.
 * Each disabled check is written as an element with value 1, and a non-empty name, URL or chain is
 * wrapped in its element. allowListFlag is read from properties and has accessors, but toString
 * never writes it.
 */
package com.meltevo.svs.bss.model;

import com.meltevo.kgsp.core.util.StringUtil;
import com.meltevo.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证证书选项
 */
public class VerifyCertOpt
{
    /**
     * 验证证书是否存在于 allow_list_data
     */
    private boolean allowListFlag = true;
    /**
     * 验证证书的CRL状态
     */
    private boolean crlFlag = true;
    /**
     * 是否需要验证证书的证书链
     */
    private boolean certChainFlag = true;
    /**
     * 是否需要验证证书的有效性
     */
    private boolean certValidFlag = true;

    /**
     * Starts true. It can be overridden by tsa.service.verify.cert.flag, and it appears in
     * toString as verify_cert_flag only when false.
     */
    private boolean verifyCertFlag = true;

    private String caName = "";

    private String ocspUrl = "";

    /**
     * Starts as an empty, changeable list. setB64CertChain can replace it with null; toString
     * handles that, but addCertChain would then throw NullPointerException.
     */
    private List<String> b64CertChain = new ArrayList<String>();


    /**
     * A property overrides its flag only when it is present, and an absent key keeps the default
     * true. Boolean.parseBoolean returns true only for "true", ignoring case, so any other value
     * turns the check off. For example, tsa.service.crl.flag=1 makes crlFlag false, and toString
     * then writes <crl_flag>1</crl_flag>. caName, ocspUrl and the certificate chain are never read
     * from properties.
     */
    public VerifyCertOpt()
    {
        String flag = SysUtil.getSysProperties().getProperty("tsa.service.allow.list.flag");
        if (null != flag)
        {
            allowListFlag = Boolean.parseBoolean(flag);
        }
        flag = SysUtil.getSysProperties().getProperty("tsa.service.chain.flag");
        if (null != flag)
        {
            certChainFlag = Boolean.parseBoolean(flag);
        }
        flag = SysUtil.getSysProperties().getProperty("tsa.service.valid.flag");
        if (null != flag)
        {
            certValidFlag = Boolean.parseBoolean(flag);
        }
        flag = SysUtil.getSysProperties().getProperty("tsa.service.crl.flag");
        if (null != flag)
        {
            crlFlag = Boolean.parseBoolean(flag);
        }
        flag = SysUtil.getSysProperties().getProperty("tsa.service.verify.cert.flag");
        if (null != flag)
        {
            verifyCertFlag = Boolean.parseBoolean(flag);
        }
    }

    public boolean isAllowListFlag()
    {
        return allowListFlag;
    }

    public void setAllowListFlag(boolean allowListFlag)
    {
        this.allowListFlag = allowListFlag;
    }

    /**
     * Returns the list itself, not a copy. Changes the caller makes later show up in toString.
     */
    public List<String> getB64CertChain()
    {
        return b64CertChain;
    }

    public void setB64CertChain(List<String> b64CertChain)
    {
        this.b64CertChain = b64CertChain;
    }

    public boolean isCrlFlag()
    {
        return crlFlag;
    }

    public void setCrlFlag(boolean crlFlag)
    {
        this.crlFlag = crlFlag;
    }

    public boolean isCertChainFlag()
    {
        return certChainFlag;
    }

    public void setCertChainFlag(boolean certChainFlag)
    {
        this.certChainFlag = certChainFlag;
    }

    public boolean isCertValidFlag()
    {
        return certValidFlag;
    }

    public void setCertValidFlag(boolean certValidFlag)
    {
        this.certValidFlag = certValidFlag;
    }

    public boolean isVerifyCertFlag()
    {
        return verifyCertFlag;
    }

    public void setVerifyCertFlag(boolean verifyCertFlag)
    {
        this.verifyCertFlag = verifyCertFlag;
    }

    public String getCaName()
    {
        return caName;
    }

    public void setCaName(String caName)
    {
        this.caName = caName;
    }

    public String getOcspUrl()
    {
        return ocspUrl;
    }

    public void setOcspUrl(String ocspUrl)
    {
        this.ocspUrl = ocspUrl;
    }

    /**
     * Appends to the end, so toString writes certificates in the order they were added. Duplicates
     * are kept, and a null entry is written as the text null.
     */
    public void addCertChain(String b64Cert)
    {
        b64CertChain.add(b64Cert);
    }


    @Override
    public String toString()
    {
        StringBuilder buff = new StringBuilder();
        // Only disabled checks are written, and enabled checks add nothing. An instance with every
        // default, empty name and URL and an empty chain therefore turns into an empty string.
        if (!crlFlag)
        {
            buff.append("<crl_flag>1</crl_flag>");
        }
        if (!certChainFlag)
        {
            buff.append("<cert_chain_flag>1</cert_chain_flag>");
        }
        if (!certValidFlag)
        {
            buff.append("<cert_validity_flag>1</cert_validity_flag>");
        }
        if (!verifyCertFlag)
        {
            buff.append("<verify_cert_flag>1</verify_cert_flag>");
        }
        // The value is gated by StringUtil.isNotEmpty and appended as given, with no escaping. It
        // must already be acceptable text inside the element.
        if (StringUtil.isNotEmpty(caName))
        {
            buff.append("<ca_name>");
            buff.append(caName);
            buff.append("</ca_name>");
        }
        if (StringUtil.isNotEmpty(ocspUrl))
        {
            buff.append("<ocsp_url>");
            buff.append(ocspUrl);
            buff.append("</ocsp_url>");
        }
        // The null test covers a list replaced through setB64CertChain, and an empty list writes
        // no cert_chain element. For example, certificates A then B give
        // <cert_chain><b64_cert>A</b64_cert><b64_cert>B</b64_cert></cert_chain>.
        if (null != b64CertChain && b64CertChain.size() != 0)
        {
            buff.append("<cert_chain>");
            for (String cert : b64CertChain)
            {
                buff.append("<b64_cert>");
                buff.append(cert);
                buff.append("</b64_cert>");
            }
            buff.append("</cert_chain>");
        }
        return buff.toString();
    }
}
