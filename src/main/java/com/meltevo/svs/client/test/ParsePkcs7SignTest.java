package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for parsing a Base64 PKCS#7 signature locally, returning the error number as text.
 */
public class ParsePkcs7SignTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// base64Data is passed as text; the parsed result stays in m_result and only its error
		// number is returned.
		m_result = helper.parsePkcs7Sign(base64Data);
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_PKCS7_SIGN_DATA);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}

}
