/*
 * Calls the shared helper's cdbPkcs7EvpEncrypt with the original data, the first certificate
 * alias, the chosen cipher name and the service name, then returns the reply's m_b64EvpData.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CdbPkcs7EvpEncryptTest extends TestObject{
	
	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
			m_result = helper.cdbPkcs7EvpEncrypt(m_oriData, m_certalias.get(0), this.ciphername, this.serviceName);
		return m_result.m_b64EvpData;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_CERT_ALIAS);
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_CIPHERNAME);
		this.inputList.add(INPUT_SERVICE_NAME);			
	}

	@Override
	public void output() throws Exception {
		this.outputResult();		
	}
}
