package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for wrapping the key of a new cipher with the public key of the first certificate alias.
 */
public class publicKeyEncryptTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		m_result = helper.publicKeyEncrypt(this.cipher, m_certalias.get(0), this.serviceName);
		return m_result.m_b64EncData;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(18);
		this.inputList.add(6);
		this.inputList.add(19);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}

}
