/*
 * Holds five certificate-verification flags for a request, each starting true. When the matching
 * svs.service property is present in the client configuration instance, the constructor replaces
 * the default. Unlike VerifyCertOpt, it extends BaseReqModel and reads
 * Svs2ClientConfigurationManager instead of system properties. It also has no CA name, OCSP URL or
 * certificate chain. toString lists all five flags as name=value pairs, including allowListFlag,
 * together with the serviceName field taken from BaseReqModel.
 */
package com.meltevo.svs.bss.model;

import com.meltevo.svs.client.conf.Svs2ClientConfigurationManager;

/**
 * 验证证书请求Model
 */
public class VerifyCertOptReqModel extends BaseReqModel {
	/**
	 * 验证证书是否存在于allow_list_data
	 */
	private boolean allowListFlag = true;
	/**
	 * 是否需要验证证书的证书链
	 */
	private boolean certChainFlag = true;
	/**
	 * 是否需要验证证书的有效性
	 */
	private boolean certValidFlag = true;
	/**
	 * 验证证书的CRL状态
	 */
	private boolean crlFlag = true;
	/**
	 * 验证证书的签名有效性
	 */
	private boolean verifyCertFlag = true;

	/**
	 * A nested instance of the same type, null until setVerifyCertOptReqModel is called. toString
	 * leaves it out.
	 */
	private VerifyCertOptReqModel verifyCertOptReqModel;
	
	/**
	 * Each present property replaces its default through Boolean.parseBoolean, so a check stays on
	 * only for "true" in any case. For example, svs.service.crl.flag=no sets crlFlag false, and an
	 * absent key leaves it true. getConfigInstance is called again for every key.
	 */
	public VerifyCertOptReqModel()
    {
		String flag = Svs2ClientConfigurationManager.getConfigInstance().getProperty("svs.service.allow.list.flag");
        if (null != flag)
        {
        	allowListFlag = Boolean.parseBoolean(flag);
        }
		flag = Svs2ClientConfigurationManager.getConfigInstance().getProperty("svs.service.chain.flag");
        if (null != flag)
        {
        	certChainFlag = Boolean.parseBoolean(flag);
        }
		flag = Svs2ClientConfigurationManager.getConfigInstance().getProperty("svs.service.valid.flag");
        if (null != flag)
        {
        	certValidFlag = Boolean.parseBoolean(flag);
        }
		flag = Svs2ClientConfigurationManager.getConfigInstance().getProperty("svs.service.crl.flag");
        if (null != flag)
        {
        	crlFlag = Boolean.parseBoolean(flag);
        }
		flag = Svs2ClientConfigurationManager.getConfigInstance().getProperty("svs.service.verify.cert.flag");
        if (null != flag)
        {
        	verifyCertFlag = Boolean.parseBoolean(flag);
        }
    }
    
	public boolean isAllowListFlag() {
		return allowListFlag;
	}

	public void setAllowListFlag(boolean allowListFlag) {
		this.allowListFlag = allowListFlag;
	}

	public boolean isCertChainFlag() {
		return certChainFlag;
	}

	public void setCertChainFlag(boolean certChainFlag) {
		this.certChainFlag = certChainFlag;
	}

	public boolean isCertValidFlag() {
		return certValidFlag;
	}

	public void setCertValidFlag(boolean certValidFlag) {
		this.certValidFlag = certValidFlag;
	}

	public boolean isCrlFlag() {
		return crlFlag;
	}

	public void setCrlFlag(boolean crlFlag) {
		this.crlFlag = crlFlag;
	}

	public boolean isVerifyCertFlag() {
		return verifyCertFlag;
	}

	public void setVerifyCertFlag(boolean verifyCertFlag) {
		this.verifyCertFlag = verifyCertFlag;
	}

	public VerifyCertOptReqModel getVerifyCertOptReqModel() {
		return verifyCertOptReqModel;
	}

	public void setVerifyCertOptReqModel(VerifyCertOptReqModel verifyCertOptReqModel) {
		this.verifyCertOptReqModel = verifyCertOptReqModel;
	}

	@Override
	public String toString() {
		// Prints each flag with its current value, whether true or false, and ends with
		// serviceName.
		return "VerifyCertOptReqModel [allowListFlag=" + allowListFlag + ", certChainFlag=" + certChainFlag
				+ ", certValidFlag=" + certValidFlag + ", crlFlag=" + crlFlag + ", verifyCertFlag=" + verifyCertFlag
				+ ", serviceName=" + serviceName + "]";
	}
}
