package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case for a server random number of the chosen mode and length, returned as hex.
 */
public class RandomTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// The helper checks mode and length itself. Mode 3, or a length above 512, gives errno
		// 1101 with no request sent.
		m_result = helper.genRandom(randomMode, randomLength, this.serviceName);
		// Only the hex is returned. m_result keeps the errno and message for outputResult.
		return m_result.m_hexRandom;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_RANDOM_MODE);
		this.inputList.add(INPUT_RANDOM_LENGTH);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}

}
