package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for attached PKCS#7 signing with the first certificate alias.
 */
public class CdbPkcs7SignTest extends TestObject{
	
	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
			m_result = helper.cdbPkcs7Sign(m_oriData, m_certalias.get(0), this.serviceName);
		
		return m_result.m_b64SignedData;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_CERT_ALIAS);
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_SERVICE_NAME);		
	}

	@Override
	public void output() throws Exception {
		this.outputResult();		
	}
	
	/**
	 * Standalone run: connects to the host and port of the system properties svs.test.host and
	 * svs.test.port (10.1.1.36 and 5000 when unset), signs the bytes of "123" once and prints the
	 * result.
	 */
	public static void main(String[] args) throws Exception{
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		helper.init(System.getProperty("svs.test.host", "10.1.1.36"), Integer.getInteger("svs.test.port", 5000), 3);
		CdbPkcs7SignTest test = new CdbPkcs7SignTest();
		test.m_oriData = "123".getBytes();
		test.m_certalias.add("testuser");
		test.done();
		test.output();
	}
}
