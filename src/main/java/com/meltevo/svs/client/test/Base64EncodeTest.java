package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for Base64 encoding of m_oriData.
 */
public class Base64EncodeTest extends TestObject{

	@Override
	public String done() throws Exception {
		// Base64 output is ASCII, so decoding with the default charset keeps it intact.
		this.message = new String(Svs2ClientHelper.base64Encode(m_oriData));
		return this.message;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_ORI_DATA);
	}

	@Override
	public void output() throws Exception {
		this.outputMessage();
	}

}
