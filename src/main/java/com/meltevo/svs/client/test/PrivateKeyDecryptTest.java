package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for unwrapping a cipher key with the private key of the first certificate alias; the
 * cipher it gives back holds the key only.
 */
public class PrivateKeyDecryptTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// Only the first entered alias is used. this.cipher is replaced by whatever the unwrap
		// returns.
		this.cipher = helper.privateKeyDecrypt(m_b64EvpData, m_certalias.get(0), this.serviceName);
		// A failed decryption gives a cipher without a key, which Cipher.toString cannot print.
		if (null == this.cipher || null == this.cipher.key) {
			// The keyless cipher is dropped, so the output step is not handed a cipher it cannot
			// print.
			this.cipher = null;
			this.message = "private key decrypt failed";
			return "";
		}
		return this.cipher.toString();
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_B64_EVP_DATA);
		this.inputList.add(INPUT_CERT_ALIAS);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputCipher();
		this.outputMessage();
	}

}
