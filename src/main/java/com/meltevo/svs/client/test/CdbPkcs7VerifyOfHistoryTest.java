package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Same inputs as the attached verify test, but calls the history-verification variant.
 */
public class CdbPkcs7VerifyOfHistoryTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// Only the signature and service name are sent; no original data is collected for this
		// check.
		m_result = helper.cdbPkcs7VerifyOfHistory(m_signData, this.serviceName);
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_SIGN_DATA);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}

}
