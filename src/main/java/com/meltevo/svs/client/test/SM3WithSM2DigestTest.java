package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientException;
import com.meltevo.svs.client.Svs2ClientHelper;

import java.security.MessageDigest;

/**
 * Test case for the SM3 digest with the SM2 signer's Z value of a Base64 certificate over m_oriData;
 * the digest is shown as hex.
 */
public class SM3WithSM2DigestTest extends TestObject{

	@Override
	public String done() throws Exception {
		try {
			// The returned digest already holds the certificate's Z value, so only m_oriData is
			// added. A certificate without an SM2 key throws errno 1113.
			MessageDigest digest = Svs2ClientHelper.createSM3SignDigest(base64Cert);
			digest.update(m_oriData);
			this.message = Svs2ClientHelper.bytesToHex(digest.digest());
		} catch (Svs2ClientException e) {
			// An unusable certificate shows its error number in place of a digest.
			this.message = "errno:" + e.getErrorNo();
		}
		return this.message;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_BASE64_CERT);
	}

	@Override
	public void output() throws Exception {
		this.outputMessage();
	}

}
