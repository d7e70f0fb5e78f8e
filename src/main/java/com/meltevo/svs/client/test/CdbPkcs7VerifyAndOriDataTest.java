package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for attached PKCS#7 verification that also checks the signed content against m_oriData.
 */
public class CdbPkcs7VerifyAndOriDataTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// Passing m_oriData selects the overload that also checks the signed content; the error
		// number is returned as text.
		m_result = helper.cdbPkcs7Verify(m_signData, m_oriData, this.serviceName);
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_SIGN_DATA);
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}

}
