/*
 * Takes the same four inputs in the same order as the detached Ex verify case but calls
 * cdbPkcs7DetachVerifyOfHistory. The reply stays in m_result for outputResult, and only its error
 * number is returned, turned into text by concatenation.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CdbPkcs7DetachVerifyOfHistoryTest extends TestObject{
	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		m_result = helper.cdbPkcs7DetachVerifyOfHistory(m_signData, m_digestAlg, m_oriData, this.serviceName);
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
