/*
 * Encrypts with the test's cipher object. The stream overload of cipherEncrypt runs only when both
 * inputStream and outputStream are non-null; otherwise m_oriData is passed directly. The reply's
 * error number is returned as text.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CipherEncryptTest extends TestObject{
	
	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		if(null != this.inputStream && null != this.outputStream){
			m_result = helper.cipherEncrypt(this.cipher, this.inputStream, this.outputStream);
		}else{
			m_result = helper.cipherEncrypt(this.cipher, this.m_oriData);
		}
		
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_ORI_DATA_STREAM);
		this.inputList.add(INPUT_CIPHER);		
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
		
	}

}
