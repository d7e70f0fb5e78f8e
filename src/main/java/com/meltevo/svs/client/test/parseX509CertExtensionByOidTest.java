package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for reading one extension of a Base64 certificate by its OID; the value is shown as
 * hex.
 */
public class parseX509CertExtensionByOidTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		byte[] value = helper.parseX509CertExtensionByOid(base64Cert, oid);
		// A null value, as from a certificate that does not parse, is shown as "not found" rather
		// than as empty hex.
		this.message = null == value ? "not found" : Svs2ClientHelper.bytesToHex(value);
		return this.message;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_BASE64_CERT);
		this.inputList.add(INPUT_OID_DATA);
	}

	@Override
	public void output() throws Exception {
		this.outputMessage();
	}

}
