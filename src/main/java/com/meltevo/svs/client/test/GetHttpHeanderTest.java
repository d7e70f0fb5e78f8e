package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

/**
 * Test case that reads back the HTTP headers sent with every request.
 */
public class GetHttpHeanderTest extends TestObject{

	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		// Shown through the headers' toString, so the formatting follows their collection type.
		this.message = helper.getHttpHeaders().toString();
		return this.message;
	}

	@Override
	public void input() throws Exception {
		// no input: the headers set at connect are read back
	}

	@Override
	public void output() throws Exception {
		this.outputMessage();
	}

}
