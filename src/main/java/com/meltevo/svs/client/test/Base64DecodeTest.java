package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for Base64 decoding; the decoded bytes are shown as hex.
 */
public class Base64DecodeTest extends TestObject{

	@Override
	public String done() throws Exception {
		// getBytes uses the default charset; Base64 text is ASCII, so the bytes match under any
		// ASCII-compatible charset.
		this.message = Svs2ClientHelper.bytesToHex(Svs2ClientHelper.base64Decode(base64Data.getBytes()));
		return this.message;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_BASE64_DATA);
	}

	@Override
	public void output() throws Exception {
		this.outputMessage();
	}

}
