/*
 * Hands the signed data, digest algorithm, original data and service name to the shared helper's
 * cdbPkcs7DetachVerifyEx, in the same order they are prompted for. It returns the reply's error
 * number as text rather than any payload.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CdbPkcs7DetachVerifyExTest extends TestObject {

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		m_result = helper.cdbPkcs7DetachVerifyEx(m_signData, m_digestAlg, m_oriData, this.serviceName);
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_SIGN_DATA);
		this.inputList.add(INPUT_DIGEST_ALG);
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_SERVICE_NAME);	
	}

	@Override
	public void output() throws Exception {
		this.outputResult();		
	}

}
