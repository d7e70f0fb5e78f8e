/*
 * Signs m_oriData through the shared helper's cdbSignData with the chosen digest algorithm and the
 * first certificate alias, returning the reply's m_b64SignedData. Its main method runs on its own:
 * it connects directly, sets retries and a log file, then signs three zero bytes with MD5 200
 * times.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

public class CdbSignDataTest extends TestObject{
	
	@Override
	public String done() throws Exception {
		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
		m_result = helper.cdbSignData(m_oriData, m_digestAlg, m_certalias.get(0), this.serviceName);
		return m_result.m_b64SignedData;
	}

	@Override
	public void input() throws Exception {
		// ids of the input fields to prompt for, in order
		this.inputList.add(INPUT_CERT_ALIAS);
		this.inputList.add(INPUT_ORI_DATA);
		this.inputList.add(INPUT_DIGEST_ALG);
		this.inputList.add(INPUT_SERVICE_NAME);
	}

	@Override
	public void output() throws Exception {
		this.outputResult();
	}
	
	public static void main(String[] s) throws Exception {
		// 获取Util接口实例.
		Svs2ClientHelper m_helper = Svs2ClientHelper.getInstance();
		// 连接服务器端.
		m_helper.init("127.0.0.1", "15001", "30");
		// 设置重试次数
        m_helper.setRetry(10, 10);
        String f = "D:\\新建文件夹\\logs\\svstest.log";
        m_helper.setLogFile(f);
		System.out.println();
		CdbSignDataTest test = new CdbSignDataTest();
		test.m_certalias.add("aaa");
		// A new byte array is all zeros, so every pass signs the same three bytes.
		test.m_oriData = new byte[3];
		test.m_digestAlg = Svs2ClientHelper.DIGEST_ALGO_MD5;
        // Every pass reuses one instance and discards the returned text; the counter is printed
        // only to show progress.
        for (int i=0; i<200; i++) {
    		test.done();
            System.out.println(i);
        }
	}
}
