package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for parsing a Base64 certificate into its CertInfo.
 */
public class ParseX509CertTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		this.certInfo = helper.parseX509Cert(base64Cert.getBytes());
		// A Base64 string that is not a certificate gives a null CertInfo, which is returned as an
		// empty string rather than null.
		return null == this.certInfo ? "" : this.certInfo.dn;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_BASE64_CERT);
	}

	@Override
	public void output() throws Exception {
		this.outputCertInfo();
	}

}
