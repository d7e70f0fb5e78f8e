/*
 * Interactive console driver for the test cases. Both modes first run connect, which reads the
 * host and port, optionally sets a log file, HTTPS, a service token and one HTTP header on the
 * shared helper, then calls init. Each round lists the cases by index and loads the chosen class
 * by name through reflection. It then either runs the case once or, in concurrency mode, gathers
 * inputs once and runs clones on several threads of this class. The threads share a static request
 * counter and timestamps used to print throughput.
 */
package com.meltevo.svs.client.test;

import com.meltevo.svs.client.Svs2ClientHelper;

import java.util.ArrayList;
import java.util.Scanner;

class SvsClientTest extends Thread {
    /**
     * One scanner on System.in serves every prompt, and all prompts are read on the main thread.
     */
    private static Scanner m_scanner     = new Scanner(System.in);
    private static Svs2ClientHelper m_helper    = null;
    private static String m_ip                  = null;
    private static int    m_port                = 0;
    /**
     * Menu entries in display order. The number shown is the list position, and entry 0, whose
     * class string is "Stop", ends the program.
     */
    private static ArrayList<TestCase> testCase = new ArrayList<TestCase>();
    /**
     * Requests finished across all threads in the current round; it is changed only by the reset
     * in multiTest and by the synchronized total().
     */
    private static int    m_ntotal              = 0;
    private static long   m_start               = 0;
    /**
     * Time of the previous 1000-request report, so each lastElapse call measures one window.
     */
    private static long   m_last                = 0;
    private TestObject    m_testObj             = null;
    /**
     * Number of calls this thread makes; 0 means run without end.
     */
    private int           m_requests            = 0;
    
    static {
        testCase.add(new TestCase("Stop", "Stop"));

		testCase.add(new TestCase("CdbSignDataTest", CdbSignDataTest.class.getName()));
		testCase.add(new TestCase("CdbVerifySignTest", CdbVerifySignTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7SignTest", CdbPkcs7SignTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7VerifyTest", CdbPkcs7VerifyTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7VerifyAndOriDataTest", CdbPkcs7VerifyAndOriDataTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7VerifyOfHistoryTest", CdbPkcs7VerifyOfHistoryTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7DetachSignExTest", CdbPkcs7DetachSignExTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7DetachVerifyExTest", CdbPkcs7DetachVerifyExTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7DetachVerifyOfHistoryTest", CdbPkcs7DetachVerifyOfHistoryTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7EvpEncryptTest", CdbPkcs7EvpEncryptTest.class.getName()));
		testCase.add(new TestCase("CdbPkcs7EvpDecryptTest", CdbPkcs7EvpDecryptTest.class.getName()));
		testCase.add(new TestCase("CdbGetVerifyCertTest", CdbGetVerifyCertTest.class.getName()));
		testCase.add(new TestCase("CdbGetSignCertTest", CdbGetSignCertTest.class.getName()));
		testCase.add(new TestCase("NewCipherTest", NewCipherTest.class.getName()));
		testCase.add(new TestCase("CipherEncryptTest", CipherEncryptTest.class.getName()));
		testCase.add(new TestCase("CipherDecryptTest", CipherDecryptTest.class.getName()));
		testCase.add(new TestCase("publicKeyEncryptTest", publicKeyEncryptTest.class.getName()));
		testCase.add(new TestCase("PrivateKeyDecryptTest", PrivateKeyDecryptTest.class.getName()));
		testCase.add(new TestCase("Base64EncodeTest", Base64EncodeTest.class.getName()));
		testCase.add(new TestCase("Base64DecodeTest", Base64DecodeTest.class.getName()));
		testCase.add(new TestCase("ParseX509CertTest", ParseX509CertTest.class.getName()));
		testCase.add(new TestCase("parseX509CertExtensionByOidTest", parseX509CertExtensionByOidTest.class.getName()));
		testCase.add(new TestCase("ParsePkcs7SignTest", ParsePkcs7SignTest.class.getName()));
		testCase.add(new TestCase("DigestTest", DigestTest.class.getName()));
		testCase.add(new TestCase("SM3WithSM2DigestTest", SM3WithSM2DigestTest.class.getName()));
		testCase.add(new TestCase("GetHttpHeanderTest", GetHttpHeanderTest.class.getName()));
		testCase.add(new TestCase("Random", RandomTest.class.getName()));
    }

    protected static class TestCase {
        public String m_name;
        public String m_class;

        public TestCase(String name, String classname) {
            m_name  = name;
            m_class = classname;
        }
    }

    public SvsClientTest(TestObject obj, int nreqs) {
        m_testObj  = obj;
        m_requests = nreqs;
    }

    @Override
	public void run() {
        if (null == m_testObj)
            return;

        String nresult = "";
        // i advances only when a limit is set, so with m_requests 0 the condition stays true
        // forever.
        for (int i=0; (0 == m_requests) || (i<m_requests); ) {
            try {
                nresult = m_testObj.done();
            } catch (Exception e) {
                System.out.println("Error: " + e.getMessage());
            }
            // nresult keeps the previous pass's value when done() throws. This check therefore
            // fires only before any pass has returned text, or when done() returns an empty
            // string.
            if ("".equals(nresult)) {
                System.out.println("Error: " + nresult);
            }
            // Counted whether or not the call succeeded, so the throughput figures include
            // failures.
            total();

            if (0 != m_requests)
                i++;
        }
    }

    public static void lastElapse() {
        long current = System.currentTimeMillis();
        long elapse  = current - m_last;
        // Called once per 1000 requests, so 1000 divided by the window in seconds is the rate:
        // 2000 ms gives 1000 / 2.0 = 500 tps. A 0 ms window gives Infinity from float division,
        // not an exception.
        float avg    = 1000 / (((float)elapse) / 1000);
        System.out.println("Total " + m_ntotal + ", Last elapse " + elapse + "ms, Avg " + avg + "tps");
        m_last = current;
    }

    public static void totalElapse() {
        long current = System.currentTimeMillis();
        long elapse  = current - m_start;
        // Rate over the whole round: 5000 requests in 10000 ms gives 5000 / 10.0 = 500 tps.
        float avg    = m_ntotal / (((float)elapse) / 1000);
        System.out.println("Total " + m_ntotal + ", total elapse " + elapse + "ms, Avg " + avg + "tps");
    }

    /**
     * Static synchronized locks the class, so concurrent threads neither lose increments nor
     * interleave the report with the m_last update.
     */
    public synchronized static void total() {
        m_ntotal++;
        if (0 == (m_ntotal % 1000))
            lastElapse();
    }

    /**
     * Returns the chosen entry's class name, or null for an out-of-range index so the caller asks
     * again. A non-numeric entry makes nextInt throw InputMismatchException.
     */
    public static String inputSelect() throws Exception {
        int i = 0;
        String[] name = new String[testCase.size()];
        System.out.println("Please input your selection: ");
        for (i=0; i<testCase.size(); i++) {
            TestCase c = testCase.get(i);
            System.out.println("[" + i + "] " + c.m_name);
            name[i] = c.m_class;
        }

        System.out.print("Your selection: ");
        int select = m_scanner.nextInt();
        if (select<0 || select >= testCase.size()) {
            System.out.println("Invalid selection!");
            return null;
        }

        // The entry whose class string is "Stop" exits with status 1 instead of returning.
        if (name[select].equalsIgnoreCase("stop")) {
            System.exit(1);
        }

        System.out.println();
        System.out.println("=== Start " + name[select] + " Test ===");
        return name[select];
    }

    public static void inputConnect() {
        System.out.print("Please input svs host ip: ");
        m_ip = m_scanner.next();
        System.out.print("Please input svs host port: ");
        m_port = m_scanner.nextInt();
        System.out.println();
    }
    
    public static void inputToken() {
        System.out.print("Is using service tokey(Y/N): ");
        String t = m_scanner.next();
        // Only the first character counts: any answer not starting with Y or y skips the token.
        // m_helper must already be assigned, as connect ensures.
        if ('Y' == t.charAt(0) || 'y' == t.charAt(0)) {
        	System.out.println("Please input service name:");
        	String name = m_scanner.next();
        	System.out.println("Please input service appKey:");
        	String appKey = m_scanner.next();
        	System.out.println("Please input service appSecret:");
        	String appSecret = m_scanner.next();
        	m_helper.setToken(name, appKey, appSecret);
        }
    }
    
    public static void setHttpHeander() {
    	 // 获取Util接口实例.
		m_helper = Svs2ClientHelper.getInstance();
		System.out.print("Is setHttpHeader(Y/N): ");
        String s = m_scanner.next();
        // At most one header is set, and next() stops at whitespace, so the name and value are
        // single tokens.
        if ('Y' == s.charAt(0) || 'y' == s.charAt(0)) {
        	System.out.print("Please input http header name: ");
        	String name = m_scanner.next();
        	System.out.print("Please input http header value: ");
        	String value = m_scanner.next();
        	m_helper.setHttpHeader(name, value);
        }
        System.out.println();
    }
    
    public static void setHttps() {
   	 // 获取Util接口实例.
		m_helper = Svs2ClientHelper.getInstance();
		System.out.print("Is using https(Y/N): ");
        String s = m_scanner.next();
        if ('Y' == s.charAt(0) || 'y' == s.charAt(0)) {
        	m_helper.enableHttps();
        }
        System.out.println();
    }
    
    public static void setLogFile() {
      	 // 获取Util接口实例.
   		m_helper = Svs2ClientHelper.getInstance();
   		System.out.print("Is using log file(Y/N): ");
           String s = m_scanner.next();
           if ('Y' == s.charAt(0) || 'y' == s.charAt(0)) {
        	   System.out.println("Please input log filename (with full path):");
        	   // A path containing spaces is cut at the first space, because next() reads one
        	   // token.
        	   String f = m_scanner.next();
        	   m_helper.setLogFile(f);
           }
           System.out.println();
       }

    public static void connect() throws Exception {
        // 获取Util接口实例.
        m_helper = Svs2ClientHelper.getInstance();
        // Every option below is applied to the helper before init gets the entered host, the port
        // turned back into a String, and a fixed "30" third argument.
        inputConnect();
        setLogFile();
        setHttps();
        inputToken();
        setHttpHeander();
        // 连接服务器端.
        m_helper.init(m_ip, String.valueOf(m_port), "30");
        System.out.println();
    }

    /**
     * Connects once, then repeats selection and a single run; an invalid index returns straight to
     * the menu, and only an answer starting with N or n stops the loop.
     */
    public static void singleTest() throws Exception {
        boolean iscontinue = true;
        connect();
        while (iscontinue) {
            String name = inputSelect();
            if (null == name)
                continue;

            // newInstance needs a public no-argument constructor, which the test classes shown
            // here get by default.
            TestObject obj = (TestObject)Class.forName(name).newInstance();
            obj.test();

            System.out.println();
            System.out.print("Continue? (Y/N): ");
            String s = m_scanner.next();
            if ('N' == s.charAt(0) ||'n' == s.charAt(0))
                iscontinue = false;

            System.out.println();
        }
    }

    public static void multiTest() throws Exception {
        boolean iscontinue = true;
        connect();
        while (iscontinue) {
            String name = inputSelect();
            if (null == name)
                continue;

            // The single instance runs once here to gather inputs, then each thread runs a copy of
            // it, so no thread reads another thread's result.
            TestObject tobj = (TestObject)Class.forName(name).newInstance();
            tobj.inputAndExecute();
            System.out.print("Please input the thread num (1-" + 200 + "): ");
            // The 1-200 range is only printed, not checked; a negative count makes the array
            // allocation throw NegativeArraySizeException.
            int nthreads = m_scanner.nextInt();
            System.out.print("Please input the test num per thread (0 for unlimit): ");
            int nreqs = m_scanner.nextInt();

            SvsClientTest[] cases = new SvsClientTest[nthreads];
            // The timestamps and counter are reset before any thread starts, so each round's
            // figures begin from zero.
            m_start = m_last = System.currentTimeMillis();
            m_ntotal = 0;
            for (int i=0; i<nthreads; i++) {
                cases[i] = new SvsClientTest(tobj.clone(), nreqs);
                cases[i].start();
            }
            // With 0 requests per thread no thread ends, so these joins never return and the
            // summary is never reached.
            for (int j=0; j<nthreads; j++) {
                cases[j].join();
            }

            System.out.println();
            totalElapse();
            System.out.print("Continue? (Y/N): ");
            String s = m_scanner.next();
            if ('N' == s.charAt(0) || 'n' == s.charAt(0))
                iscontinue = false;

            System.out.println();
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Welcom to svs client java api test, current vertion is " + Svs2ClientHelper.version());
        System.out.println("Please input test mode:");
        System.out.println("[1]: function test");
        System.out.println("[2]: concurrency test");
        System.out.print("Your selection: ");
        int nselect = m_scanner.nextInt();
        System.out.println();

        switch (nselect) {
        case 1:
            singleTest();
            break;
        case 2:
            multiTest();
            break;
        // Selections 3 to 6 reach a bare break and end the program without a message.
        case 3:
        case 4:
        case 5:
        case 6:
            break;

        default: 
            System.out.println("Invalid selection! Exit!");
            break;
        }
    }
}
