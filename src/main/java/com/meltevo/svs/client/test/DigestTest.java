package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientException;
import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for a digest of m_oriData with the chosen algorithm; the digest is shown as hex.
 */
public class DigestTest extends TestObject{

	@Override
	public String done() throws Exception {
		try {
			this.message = Svs2ClientHelper.bytesToHex(Svs2ClientHelper.digest(m_oriData, m_digestAlg));
		} catch (Svs2ClientException e) {
			this.message = "errno:" + e.getErrorNo();
		}
		return this.message;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_DIGEST_ALG);
	}

	@Override
	public void output() throws Exception {
		this.outputMessage();
	}

}
