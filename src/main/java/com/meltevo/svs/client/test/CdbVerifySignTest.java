/*
 * Checks a signature through the shared helper's cdbVerifySign from the original data, digest
 * algorithm, signed data and first certificate alias, and returns the reply's error number as
 * text.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CdbVerifySignTest extends TestObject{
	
	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// The fifth argument is always null in this case.
		m_result = helper.cdbVerifySign(m_oriData, m_digestAlg, m_signData, m_certalias.get(0), null, this.serviceName);
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_CERT_ALIAS);
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_DIGEST_ALG);
		this.inputList.add(INPUT_SIGN_DATA);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}
}
