/*
 * Builds a cipher object through the shared helper, stores it in this.cipher and returns its
 * toString text. Output goes through outputCipher rather than outputResult.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class NewCipherTest extends TestObject{
	
	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// A null padding selects the algorithm-only form even when a key is set, so a key given
		// without padding is ignored. A padding given without a key uses the two-argument form.
		if(null != this.symcKey && null != this.algName && null != this.paddingType){
			this.cipher = helper.newCipher(this.symcKey, this.algName, this.paddingType);
		}else if(null == this.paddingType){
			this.cipher = helper.newCipher(this.algName);
		}else{
			this.cipher = helper.newCipher(this.algName, this.paddingType);
		}
		
		return this.cipher.toString();
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_ALG_NAME);
		this.inputList.add(INPUT_PADDING_TYPE);
		this.inputList.add(INPUT_SYMC_KEY);
		
	}

	@Override
	public void output() throws Exception {
		this.outputCipher();
		
	}

}
