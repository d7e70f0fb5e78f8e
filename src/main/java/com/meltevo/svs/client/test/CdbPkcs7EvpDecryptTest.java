/*
 * Sends m_b64EvpData and the service name to the shared helper's cdbPkcs7EvpDecrypt. The full
 * reply stays in m_result for outputResult, while done returns only its error number as text.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CdbPkcs7EvpDecryptTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		m_result = helper.cdbPkcs7EvpDecrypt(m_b64EvpData, this.serviceName);
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_B64_EVP_DATA);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
		
	}

}
