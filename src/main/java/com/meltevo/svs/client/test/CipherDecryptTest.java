/*
 * Decrypts with the cipher object held in the test's cipher field. When both inputStream and
 * outputStream are set, the stream form of cipherDecrypt runs. Otherwise m_b64EncData is decrypted
 * together with the cipher name. Either way only the error number is returned as text.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CipherDecryptTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		if(null != this.inputStream && null != this.outputStream){
			m_result = helper.cipherDecrypt(this.cipher, this.inputStream, this.outputStream);
		}else{
			m_result = helper.cipherDecrypt(this.cipher, m_b64EncData, this.ciphername);
		}
		
		return m_result.m_errno+"";
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_B64_ENC_DATA_STREAM);
		this.inputList.add(INPUT_CIPHER);

		
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
		
	}

}
