/*
 * Passes the original data, digest algorithm, first certificate alias and service name to the
 * shared helper's cdbPkcs7DetachSignEx. It keeps the reply in m_result for outputResult and
 * returns the reply's m_b64SignedData; the prompts follow the call's argument order.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CdbPkcs7DetachSignExTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// Only the first alias entered is used, even if several were collected.
		m_result = helper.cdbPkcs7DetachSignEx(m_oriData, m_digestAlg, 
				m_certalias.get(0), this.serviceName);
		return m_result.m_b64SignedData;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_DIGEST_ALG);
		this.inputList.add(INPUT_CERT_ALIAS);
		this.inputList.add(INPUT_SERVICE_NAME);		
	}

	@Override
	public void output() throws Exception {
		this.outputResult();		
	}

}
