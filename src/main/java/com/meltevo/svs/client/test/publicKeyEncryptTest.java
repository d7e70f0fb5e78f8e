package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for wrapping the key of a new cipher with the public key of the first certificate alias.
 */
public class publicKeyEncryptTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// this.cipher must already hold a key, because only that key is wrapped. Only the first
		// entered alias's public key is used.
		m_result = helper.publicKeyEncrypt(this.cipher, m_certalias.get(0), this.serviceName);
		return m_result.m_b64EncData;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_CIPHER);
		this.inputList.add(INPUT_CERT_ALIAS);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}

}
