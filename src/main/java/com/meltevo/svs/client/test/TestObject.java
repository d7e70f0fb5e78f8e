/*
 * Runs interactive console tests for a signing and encryption client. test() calls the subclass's
 * input(), then walks inputList, a queue of INPUT_* step codes, and calls the matching prompt
 * method for each code. It calls done() and output() only when the run ends with goOnMark at
 * GO_ON. Every prompt reads from one shared Scanner on standard input and stores its answer in a
 * protected field, which done() and output() then read. Answering P, F or T at a number prompt
 * sets goOnMark, and the loop then moves back one step, goes to the first step, or clears the list
 * and ends.
 */
package com.meltevo.svs.client.test;

import com.meltevo.kgsp.core.util.StringUtil;
import com.alibaba.fastjson.JSONObject;
import com.meltevo.svs.client.Svs2ClientException;
import com.meltevo.svs.client.Svs2ClientHelper;
import com.meltevo.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public abstract class TestObject implements Cloneable {

	/**
	 * One Scanner over System.in is shared by every prompt; next() returns one
	 * whitespace-separated token, so a typed data answer cannot contain spaces.
	 */
	protected Scanner m_scanner = new Scanner(System.in);
	
	/**
	 * Holds the original data as bytes; inputOriData and the data mode of inputOriDataStream set
	 * it, and both reset it to null first.
	 */
	protected byte[] m_oriData = null;

	protected String m_oriFile = null;

	protected String m_signFile = null;

	protected String m_certData = null;

	protected String m_signData = null;

	protected String m_certId = null;
	
	protected String m_envFile = null; // 信封文件
	
	/**
	 * inputCertAlias clears this list before adding, so after that step it holds exactly one
	 * alias.
	 */
	protected List<String> m_certalias = new ArrayList<String>();

	protected String m_b64EvpData = null;

	protected String m_b64EncData = null;
	
	protected String strFileNameIn = null; // 大文件签名路径
	
	protected String strFileNameOut = null; // 大文件签名结果文件路径
	
	protected String fileContentOut = null; // 文件路径对应文件内容

	protected String verifyDetachedResult  = null; // 对strFileNameOut指定的文件进行文件分离签名验签的结果数据文件
	
	protected Svs2ClientHelper.SvsResultData m_result = null;

	protected int m_digestAlg = Svs2ClientHelper.DIGEST_ALGO_NONE;

	protected long m_errno = -1;

	protected Svs2ClientHelper.Cipher cipher = null;

	protected String cipherKey = null;

	protected String algName = null;

	protected String ciphername = null;

	protected String paddingType = null;

	protected byte[] symcKey = null;

	protected List<String> algNames = new ArrayList<String>();

	protected List<String> paddingTypes = new ArrayList<String>();

	protected Svs2ClientHelper.CertInfo certInfo = null;

	protected String message = null;

	protected String base64Data = null;

	protected String base64Cert = null;

	protected byte[] bcert = null;

	protected String oid = null;

	protected InputStream inputStream = null;

	protected OutputStream outputStream = null;

	protected String serviceName = null;

	protected int randomMode = 1;

	protected int randomLength = 1;
	
	/**
	 * Filled with INPUT_* codes by input(); executeInputMethods prompts for them in list order,
	 * and the list is cleared after a finished test or on terminate.
	 */
	protected LinkedList<Integer> inputList = new LinkedList<>();
	
	//定义输入集合
	protected final int INPUT_ORI_DATA = 1;
	/**
	 * Each code is matched by a case in execOneInputMethod, which maps it to its prompt method.
	 */
	protected final int INPUT_ORI_DATA_STREAM = 2;
	protected final int INPUT_BASE64_DATA = 3;
	protected final int INPUT_BASE64_CERT = 4;
	protected final int INPUT_PKCS7_SIGN_DATA = 5;
	protected final int INPUT_CERT_ALIAS = 6;
	protected final int INPUT_DIGEST_ALG = 7;
	protected final int INPUT_ENC_DATA = 8;
	protected final int INPUT_SYMC_KEY = 9;
	protected final int INPUT_OID_DATA = 10;
	protected final int INPUT_ALG_NAME = 11;
	protected final int INPUT_PADDING_TYPE = 12;
	protected final int INPUT_B64_ENC_DATA_STREAM = 13;
	protected final int INPUT_B64_EVP_DATA = 14;
	protected final int INPUT_B64_CIPHER_DATA = 15;
	protected final int INPUT_CERT_DATA = 16;
	protected final int INPUT_SIGN_DATA = 17;
	protected final int INPUT_CIPHER = 18;
	protected final int INPUT_SERVICE_NAME = 19;
	protected final int INPUT_CIPHERNAME = 20;
	protected final int INPUT_RANDOM_MODE = 21;
	protected final int INPUT_RANDOM_LENGTH = 22;
	
	/**
	 * Index of the step being prompted in inputList; the step-control methods set it one below the
	 * target, because the loop adds one after every pass.
	 */
	protected int exec_current_index = 0;
	
	//输入流程状态：0继续执行；-1回到上一步；-2回到第一步；-3终止本次function
	private int goOnMark = 0;
	
	//可取值
	private final int GO_ON = 0;
	private final int GO_PREVIOUS_STEP = -1;
	private final int GO_FIRST_STEP = -2;
	private final int TERMINATE = -3;
	/**
	 * Code passed to Svs2ClientException when a prompt sees a P, F or T answer;
	 * executeInputMethods catches that exception and lets selectNextStep act on goOnMark.
	 */
	private final int SVS_TEST_SWICH_TO_OTHERS = -11;
    
    // the test procedure
	public void test() throws Exception {
		// After this returns, goOnMark holds the mark from the last number prompt, which decides
		// whether the operation runs.
		inputAndExecute();
		
		// A run ended by T leaves goOnMark at TERMINATE, so done() and output() are skipped;
		// terminate() has already cleared the list.
		if (goOnMark == GO_ON) {
			done();
			output();
			// Clearing the list lets the next test() start only with the steps that input() adds
			// then.
			initInputList();
		}
	}
	
	public void inputAndExecute() throws Exception {
		input();
		executeInputMethods();
	}
	
	private void executeInputMethods() throws Exception {
	    // Restarting at 0 makes every call prompt all listed steps from the first.
	    exec_current_index = 0;
		while (exec_current_index < inputList.size()) {
			try {
				execOneInputMethod(inputList.get(exec_current_index));
				// A step can return normally and still leave goOnMark non-zero, as inputRandomMode
				// and inputRandomLength do on P, F or T, so the mark is checked on success too.
				selectNextStep();
			} catch (Exception e) {
				// The step-control exception is handled like a normal return: selectNextStep moves
				// the index by the mark the prompt set.
				if (e instanceof Svs2ClientException) {
					selectNextStep();
				} else if (e instanceof NoSuchElementException) {
					// Standard input has ended, so no retry could read anything.
					throw e;
				} else {
					System.out.println("Invalid selection or input value or some unkownException ! Retry please!");
					// Lowering the index here cancels the increment below, so the same step is
					// prompted again; a bad menu choice in inputAlgName takes this path.
					exec_current_index--;
				}
			}
			// Every path passes this increment, so the step methods move the index to one below
			// their target.
			exec_current_index++;
		}
	}
	
	private void execOneInputMethod(int methodNum) throws Exception {
		switch (methodNum) {
		case INPUT_ORI_DATA:
			inputOriData();
			break;
		case INPUT_ORI_DATA_STREAM:
			inputOriDataStream();
			break;
		case INPUT_BASE64_DATA:
			inputBase64Data();
			break;
		case INPUT_BASE64_CERT:
			inputBase64Cert();
			break;
		case INPUT_PKCS7_SIGN_DATA:
			inputPkcs7SignData();
			break;
		case INPUT_CERT_ALIAS:
			inputCertAlias();
			break;
		case INPUT_DIGEST_ALG:
			inputDigestAlg();
			break;
		case INPUT_ENC_DATA:
			inputEncData();
			break;
		case INPUT_SYMC_KEY:
			inputSymcKey();
			break;
		case INPUT_OID_DATA:
			inputOidData();
			break;
		case INPUT_ALG_NAME:
			inputAlgName();
			break;
		case INPUT_PADDING_TYPE:
			inputPaddingType();
			break;
		case INPUT_B64_ENC_DATA_STREAM:
			inputB64EncDataStream();
			break;
		case INPUT_B64_EVP_DATA:
			inputB64EvpData();
			break;
		case INPUT_CERT_DATA:
			inputCertData();
			break;
		case INPUT_SIGN_DATA:
			inputSignData();
			break;
		case INPUT_CIPHER:
			inputCipher();
			break;
		case INPUT_SERVICE_NAME:
			inputServiceName();
			break;
		case INPUT_CIPHERNAME:
			inputCiphername();
			break;
		case INPUT_RANDOM_MODE:
			inputRandomMode();
			break;
		case INPUT_RANDOM_LENGTH:
			inputRandomLength();
			break;
		}
	}
	
	/**
	 * Clears the queued step codes; called after a finished test and by terminate().
	 */
	private void initInputList() {
		inputList.clear();
	}
	
	/**
	 * 读取整数输入，同时检查是否输入了P、F、T等流程控制字符
	 */
	private Integer inputInteger() {
		System.out.println("( [P] back to Previous step. [F] back to First step. [T] Terminate function. )");
		// Reads one token and trims it before checking for the control letters.
		String next = m_scanner.next().trim();
		switch (next) {
		case "P":
		case "p":
			// The returned value is the mark itself (-1, -2 or -3), so callers must test goOnMark
			// rather than the number to tell a control answer from a real one.
			goOnMark = GO_PREVIOUS_STEP;
			return goOnMark;
		case "F":
		case "f":
			goOnMark = GO_FIRST_STEP;
			return goOnMark;
		case "T":
		case "t":
			goOnMark = TERMINATE;
			return goOnMark;
		default:
			Integer inputNumber = null;
			try {			
				// parseInt accepts a sign, so typing "-3" returns -3 with goOnMark at GO_ON, and
				// it is treated as an ordinary number, not as T.
				inputNumber = Integer.parseInt(next);
				goOnMark = GO_ON;
				return inputNumber;
			} catch (Exception e) {
				System.out.println("You need to enter a number type! input your selection again!");
				System.out.print("Your Selection: ");
				// A non-numeric token prompts again by recursion until a number or control letter
				// arrives.
				return inputInteger();
			}
		}	
	}
    // read file content
	public String readFile(String filename) throws Exception {
		FileInputStream fin = new FileInputStream(filename);
		// The buffer size comes from available(), and the bytes are read with one read call.
		int nb = fin.available();

		// 限制100M
		if (nb > 102400 * 1024) {
			fin.close();
			return "";
		}

		byte[] b = new byte[nb];
		fin.read(b);
		fin.close();
		// Decodes the bytes with the platform default charset.
		return new String(b);
	}

    // get data or file
	public String inputData() throws Exception {
		printDataOrFileSelection();
		// Auto-unboxes the Integer; after a control answer the value is a mark, which the check
		// below catches before the switch uses it.
		int type = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		switch (type) {
		case 0: {
			System.out.println("Data: ");
			// The data answer is a single token, read raw without decoding.
			return m_scanner.next();
		}

		case 1: {
			System.out.println("File name: ");
			String filename = m_scanner.next();

			// Returns the file's text, or "" when the file is over the size limit.
			return readFile(filename);
		}
		default:
			System.out.println("Invalid selection! Retry!");
			// An unknown number shows the menu again by recursion, without throwing.
			return this.inputData();
		}
	}
	
	// get the original data or file
	public void inputOriData() throws Exception {
		// Both fields are reset first, so a failed or re-entered step leaves no data from an
		// earlier answer.
		m_oriData = null;
		m_oriFile = null;
		System.out.println("Please input origin data:");
		
		printDataOrFileSelection();
		int type = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		switch (type) {
		case 0: {// data
			System.out.println("Data: ");
			// Typed data is encoded as UTF-8, unlike readFile, which decodes with the default
			// charset.
			m_oriData = m_scanner.next().getBytes(Charset.forName("UTF-8"));
			break;
		}

		case 1: {// file
			System.out.println("File name: ");
			m_oriFile = m_scanner.next();
			// The file's bytes as they are, so a binary file is not changed by any charset.
			m_oriData = FileUtil.readFileToByteArray(m_oriFile);
			break;
		}
		default:
			// This plain Exception makes executeInputMethods prompt the same step again.
			throw new Exception("Invalid selection");
		}
		System.out.println();
	}

	// open the input and output file streams
	public void inputStreamAndOutputStream() throws Exception {
		System.out.println("Input file name: ");
		// m_oriFile first holds the input path and is then overwritten with the output path, so
		// after this step it names the output file.
		m_oriFile = m_scanner.next();
		// Streams opened by an earlier pass of this step are closed before new ones are opened.
		if (null != inputStream) {
			inputStream.close();
		}
		if (null != outputStream) {
			outputStream.close();
			outputStream = null;
		}
		// If opening fails, the exception reaches executeInputMethods and this step is prompted
		// again.
		inputStream = new FileInputStream(m_oriFile);
		System.out.println();

		System.out.println("Output file name: ");
		m_oriFile = m_scanner.next();
		try {
			// If the output file cannot be created, the input stream just opened is closed before
			// the exception goes on, so only a successful pass leaves both streams set.
			outputStream = new FileOutputStream(m_oriFile);
		} catch (Exception e) {
			inputStream.close();
			throw e;
		}
		System.out.println();
	}
	
	// get the original data or file
	public void inputOriDataStream() throws Exception {
		m_oriData = null;
		m_oriFile = null;
		System.out.println("Please input origin data:");
		
		printDataOrFileSelection();
		int type = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		switch (type) {
		case 0: {
			// data
			System.out.println("Data: ");
			m_oriData = m_scanner.next().getBytes(Charset.forName("UTF-8"));
			System.out.println();
			break;
		}

		case 1: {
			// file
			inputStreamAndOutputStream();
			break;
		}
		default:
			throw new Exception("Invalid selection");
		}
	}

	// get base64 data
	public void inputBase64Data() throws Exception {
		System.out.println("Please input data(base64):");
		base64Data = inputData();
		System.out.println();
	}
	
	// get p7 data
		public void inputBase64P7Data() throws Exception {
			System.out.println("Please input p7Data(base64):");
			base64Data = inputData();
			System.out.println();
		}

	// get cert
	public void inputBase64Cert() throws Exception {
		System.out.println("Please input cert(base64):");
		base64Cert = inputData();
		System.out.println();
	}

	public void inputPkcs7SignData() throws Exception {
		System.out.println("Please input pkcs7SignData(base64):");
		base64Data = inputData();
		System.out.println();
	}

	// get the certAlias
	public void inputCertAlias() throws Exception {
		System.out.println("Please input certAlias:");
		// Clearing before adding replaces the alias from a previous pass of this step.
		if (m_certalias.size() > 0) {
			m_certalias.clear();
		}
		m_certalias.add(inputData());
		System.out.println();
	}
	
	// get the digestAlg
	public void inputDigestAlg() throws Exception {
		System.out.println("Please input digestAlg :");
		System.out.println("1 : MD5");
		System.out.println("2 : SHA-1");
		System.out.println("3 : SHA-256");
		System.out.println("4 : SHA-512");
		System.out.println("5 : SM3");
		System.out.print("Your selection:");
		// The menu number is stored as given; values outside 1–5 are not checked here.
		m_digestAlg = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		System.out.println();
	}

	public void inputCertData() throws Exception {
		System.out.println("Please input base64 cert:");
		m_certData = inputData();
		System.out.println();
	}

    // get signature data
	public void inputSignData() throws Exception {
		System.out.println("Please input sign data:");
		m_signData = inputData();
		System.out.println();
	}
	
	// get service name
    public void inputServiceName() throws Exception {
		System.out.println("Please input service name:");
		serviceName = inputData();
		System.out.println();
	}
    
    // get random mode
    public void inputRandomMode() throws Exception {
		System.out.println("Please input random mode:");
		// Unlike most number prompts, this one does not throw on P, F or T; the loop still reads
		// goOnMark after it returns and moves the step.
		randomMode = inputInteger();
		System.out.println();
	}
    
    // get random length
    public void inputRandomLength() throws Exception {
		System.out.println("Please input random length:");
		randomLength = inputInteger();
		System.out.println();
	}

    // get enveloped data
	public void inputEvpData() throws Exception {
		System.out.println("Please input evp data(base64):");
		m_b64EvpData = inputData();
		System.out.println();
	}
	
	public void inputEncData() throws Exception {
		System.out.println("Please input Enc data(base64):");
		m_b64EncData = inputData();
		System.out.println();
	}
	
	// get symcKey
	public void inputSymcKey() throws Exception {
		// When the answer is no, a symcKey from an earlier run is dropped.
		if (!inputYesOrNo("symcKey")) {
			symcKey = null;
			return;
		}
		System.out.println("Please input symcKey(base64):");
		// The typed or file text is turned into bytes with the default charset, then
		// base64-decoded into the raw key.
		symcKey = Svs2ClientHelper.base64Decode(inputData().getBytes());
		System.out.println();
	}

	// get the oid
	public void inputOidData() throws Exception {
		System.out.println("Please input oid:");
		oid = inputData();
		System.out.println();
	}

	public void inputAlgName() throws Exception {
		System.out.println("Please input alg name:");
		System.out.println("1 : 3DES_CBC");
		System.out.println("2 : SM4_CBC");
		System.out.print("Your Selection: ");
		int select = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		switch (select) {
		case 1:
			algName = "3DES_CBC";
			break;
		case 2:
			algName = "SM4_CBC";
			break;
		default:
			throw new Exception("Invalid selection");
		}
		System.out.println();
	}
	
	public void inputCertAlgName() throws Exception {
		System.out.println("Please input cert alg name:");
		System.out.println("1 : DN");
		System.out.println("2 : CN");
		System.out.println("3 : SN");
		System.out.println("4 : SN_HEX");
		System.out.println("5 : ISSUER");
		System.out.println("6 : START");
		System.out.println("7 : END");
		System.out.print("Your Selection: ");
		int select = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		switch (select) {
		case 1:
			algName = "DN";
			break;
		case 2:
			algName = "CN";
			break;
		case 3:
			algName = "SN";
			break;
		case 4:
			algName = "SN_HEX";
			break;
		case 5:
			algName = "ISSUER";
			break;
		case 6:
			algName = "START";
			break;
		case 7:
			algName = "END";
			break;
		default:
			throw new Exception("Invalid selection");
		}
		System.out.println();
	}

	//用户输入选择，返回boolean值
	public boolean inputYesOrNo(String obj) throws Svs2ClientException {
		System.out.println("Pass in a " + obj + " or not:");
		System.out.println("1 : yes");
		System.out.println("0 : no");
		System.out.print("Your Selection: ");
		boolean flag = false;
		int select = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		// Any number other than 1 counts as no; for example, 5 returns false.
		switch (select) {
		case 0:
			flag = false;
			break;
		case 1:
			flag = true;
			break;
		default:
			break;
		}
		System.out.println();
		return flag;
	}

	public void inputPaddingType() throws Exception {
		// When the answer is no, a paddingType from an earlier run is dropped, and inputCipher picks
		// the newCipher overload without padding.
		if (!inputYesOrNo("padding type")) {
			paddingType = null;
			return;
		}
		System.out.println("Please input padding type:");
		System.out.println("1 : PADDING_ZERO");
		System.out.println("2 : PADDING_PKCS7");
		System.out.print("Your Selection: ");
		int select = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		switch (select) {
		case 1:
			paddingType = "PADDING_ZERO";
			break;
		case 2:
			paddingType = "PADDING_PKCS7";
			break;
		default:
			throw new Exception("Invalid selection");
		}
		System.out.println();
	}

	public void inputCipher() throws Exception {
		// The order matters: inputCipher chooses its newCipher overload from the three fields
		// these calls set.
		inputAlgName();
		inputPaddingType();
		inputSymcKey();

		Svs2ClientHelper helper = Svs2ClientHelper.getInstance();

		// With key, algorithm and padding all set, the keyed overload is used; inputAlgName always
		// sets algName when it returns normally.
		if (null != symcKey && null != algName && null != paddingType) {
			cipher = helper.newCipher(symcKey, algName, paddingType);
		} else if (null == paddingType) {
			// Without padding only the algorithm is passed, so a key entered at the step above is
			// not used; for example, SM4_CBC, no padding and a key gives newCipher("SM4_CBC").
			cipher = helper.newCipher(algName);
		} else {
			cipher = helper.newCipher(algName, paddingType);
		}

		// On null the method returns before setting the name, and cipher stays null for output.
		if (null == cipher) {
			System.out.println("cipher is null");
			return;
		}
		// The cipher's name is set to the chosen algorithm, such as "3DES_CBC".
		cipher.name = algName;
		System.out.println();
	}

	public void inputB64EncData() throws Exception {
		System.out.println("Please input enc data(base64):");
		m_b64EncData = inputData();
		System.out.println();
	}

	public void inputB64EncDataStream() throws Exception {
		System.out.println("Please input enc data:");

        printDataOrFileSelection();
		int type = inputInteger();
		if (goOnMark != GO_ON) {
			throw new Svs2ClientException(SVS_TEST_SWICH_TO_OTHERS);
		}
		switch (type) {
		case 0: {// data
			System.out.println("Data(base64): ");
			// inputData shows the data/file menu again, so in this branch the user chooses twice
			// and can still read the text from a file.
			m_b64EncData = inputData();
			System.out.println();
			break;
		}

		case 1: {// file
			// File mode opens the input and output streams and leaves m_b64EncData as it was.
			inputStreamAndOutputStream();
			break;
		}
		default:
			throw new Exception("Invalid selection");
		}
	}

	public void inputB64EvpData() throws Exception {
		System.out.println("Please input enp data(base64):");
		m_b64EvpData = inputData();
		System.out.println();
	}

	public void inputCiphername() throws Exception {
		System.out.println("Please input cipher name:");
		ciphername = inputData();
		System.out.println();
	}
	
	public void inputStrFileNameIn() throws Exception {
		System.out.println("Please input origin file path[large file|input] ,next please select 'data':");
		strFileNameIn = inputData();
		System.out.println();
	}
	
	public void inputStrFileNameOut() throws Exception {
		System.out.println("Please input sign result path[large file|input or output] ,next please select 'data':");
		strFileNameOut = inputData();
		// fileContentOut is loaded only when the path exists; otherwise it keeps its earlier
		// value.
		if(null != strFileNameOut && new File(strFileNameOut).exists()) {
			fileContentOut = readFile(strFileNameOut);
		}
		System.out.println();
	}
	
	public void inputVerifyDetachedResult() throws Exception {
		System.out.println("Please input verifyDetachedResult file path[large file|output] ,next please select 'data':");
		verifyDetachedResult = inputData();
		System.out.println();
	}
	
	public void outputResult() throws Exception {
		outputResultData();
		// Result fields come first, then each local field that is non-null and non-empty.
		if (null != m_b64EvpData && !"".equals(m_b64EvpData)) {
			System.out.println("Evp Data(base64):" + m_b64EvpData);
		}
		if (null != m_b64EncData && !"".equals(m_b64EncData)) {
			System.out.println("enc data:" + m_b64EncData);
		}
		if (null != cipher && !"".equals(cipher)) {
			System.out.println("cipher:" + cipher);
		}
		if (null != strFileNameOut && !"".equals(strFileNameOut)) {
			System.out.println("output file path:" + strFileNameOut);
		}
		if (null != verifyDetachedResult && !"".equals(verifyDetachedResult)) {
			System.out.println("output verifyDetachedResult file path:" + verifyDetachedResult);
		}
	}
	
	public void outputResultData() throws Exception {
		if (null == m_result) {
			return;
		}
        Object obj = m_result.m_errno;
        if (StringUtil.isNotNull(obj)) {
        	System.out.println("errno:" + obj);
        }
        
        obj = m_result.m_certCnt;
        // m_certCnt is cast to Integer and printed only when it is non-zero.
        if (StringUtil.isNotNull(obj) && 0 != (Integer) obj) {
        	System.out.println("certCnt: " + obj);
        }
        
        String data = m_result.m_b64Cert;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("b64Cert: " + data);
        }
        
        data = m_result.m_b64CipherData;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("b64CipherData: " + data);
        }
        
        data = m_result.m_b64EncData;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("b64EncData: " + data);
        }
        
        data = m_result.m_b64EvpData;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("b64EvpData: " + data);
        }
        
        data = m_result.m_b64SignedData;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("b64SignedData: " + data);
        }
        
        data = m_result.m_decryptData;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("data: " + data);
        }
        
        data = m_result.m_digestAlg;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("digestAlg: " + data);
        }
        
        data = m_result.m_encryptData;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("encryptData: " + data);
        }
        
        data = m_result.m_message;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("message: " + data);
        }
        
        data = m_result.m_signAlg;
        if (StringUtil.isNotEmpty(data)) {
        	System.out.println("signAlg: " + data);
        }

        obj = m_result.m_certs;
        if (StringUtil.isNotNull(obj)) {
        	System.out.println("certAlias: " + obj.toString());
        }
        
        obj = m_result.m_certDns;
        if (StringUtil.isNotNull(obj)) {
        	System.out.println("certDns: " + obj.toString());
        }
        
        obj = m_result.m_certAlias;
        if (StringUtil.isNotNull(obj)) {
        	System.out.println("certAlias: " + obj.toString());
        }
        
        obj = m_result.m_originData;
        if (StringUtil.isNotNull(obj)) {
        	// The original data bytes are decoded with the platform default charset for printing.
        	System.out.println("originData: " + new String((byte[])obj));
        }
        
        obj = m_result.m_hexRandom;
        if (StringUtil.isNotNull(obj)) {
        	System.out.println("hexRandom: " + obj.toString());
        }
	}

	public void outputCipher() throws Exception {
		if (null != cipher) {
			System.out.println("cipher data:" + cipher.toString());
		}
		if (null != cipherKey && !"".equals(cipherKey)) {
			System.out.println("ori cipher key:" + cipherKey);
		}
	}

	public void outputMessage() throws Exception {
		if (null != message) {
			System.out.println("result:" + message);
		}
	}

	public void outputCertInfo() throws Exception {
		if (null != certInfo) {
			// certInfo is printed as a JSON string through fastjson.
			System.out.println(JSONObject.toJSONString(certInfo));
		}
	}

    // a copy with its own fields, so threads that share the inputs do not share the results
	@Override
	protected TestObject clone() throws CloneNotSupportedException {
		// Object.clone is shallow: both copies refer to the same Scanner, lists and streams, while
		// reassigned fields such as m_result become separate.
		return (TestObject) super.clone();
	}

    // run the operation
	public abstract String done() throws Exception;
    // prepare data
	public abstract void input() throws Exception;
    // output the result
	public abstract void output() throws Exception;
	
    /**
     * 输出获取data or file 选项，此方法会在所有读取data or file的方法地方调用
     */
	private void printDataOrFileSelection() {
		System.out.println("Select data type: ");
		System.out.println("0: data");
		System.out.println("1: file");
		System.out.print("Your Selection: ");
	}
	
	/**
	 * 回退上一步，操作：将exec_current_index下标回退到前两个位置， 等待下次执行循环时加一，从而在之前的位置上再次输入，回退到合法情况
	 */
	private void goPreviousStep() {
		// Going back two lets the loop's increment land on the previous step; for example, index 3
		// becomes 1 and then 2. At index 0 the value -2 is raised to -1, so the loop returns to
		// step 0.
		exec_current_index = exec_current_index - 2;
		if (exec_current_index < -1) {
			exec_current_index = -1;
			System.out.print("You are now at step 1,can't go back to the previous step.");
		}
		System.out.println();
	}
	
	private void goFirstStep() {
		// -1 plus the loop's increment restarts at index 0.
		exec_current_index = -1;
		System.out.println();
	}
	
	private void terminate() {
		// With the list empty, the index returns to 0 after the increment, and the loop ends
		// because 0 is not less than the size 0.
		initInputList();
		goFirstStep();
	}
	
	/**
	 * 判断下次进入哪一步
	 */
	private void selectNextStep() throws Exception {
		// goOnMark holds the mark from the last number prompt; GO_ON leaves the index alone, so
		// the loop goes on to the next step.
		switch (goOnMark) {
		case TERMINATE:
			terminate();
			break;
		case GO_FIRST_STEP:
			goFirstStep();
			break;
		case GO_PREVIOUS_STEP:
			goPreviousStep();
			break;
		case GO_ON:
			break;
		default:
			throw new Exception("unknow Exception!");
		}
	}
}
