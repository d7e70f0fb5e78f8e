package com.meltevo.svs.client.test;

import static com.meltevo.svs.client.TestCerts.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.meltevo.svs.client.Svs2ClientHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's cases that need no server, driven as the console drives them: the answers are
 * typed on System.in before the case is made, then test() runs it and what it prints is read.
 */
class ConsoleCasesTest {

    /**
     * Types the answers (separated by spaces) to a new case, runs it and gives what it printed.
     */
    private static String type(String answers, Supplier<TestObject> newCase) throws Exception {
        System.setIn(new ByteArrayInputStream(answers.replace(' ', '\n').getBytes(StandardCharsets.UTF_8)));
        TestObject testCase = newCase.get();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            testCase.test();
        } finally {
            System.setOut(console);
        }
        return printed.toString("UTF-8");
    }

    private static String after(String label, String printed) {
        Matcher m = Pattern.compile(Pattern.quote(label) + "([^\\s,\\]]*)").matcher(printed);
        assertTrue(m.find(), printed);
        return m.group(1);
    }

    @Test
    void base64EncodeAndDecode() throws Exception {
        assertEquals("aGVsbG8=", after("result:", type("0 hello", Base64EncodeTest::new)));
        assertEquals("68656c6c6f", after("result:", type("0 aGVsbG8=", Base64DecodeTest::new)));
    }

    @Test
    void digests() throws Exception {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                after("result:", type("0 abc 5", DigestTest::new)));
        assertEquals("errno:1105", after("result:", type("0 abc 9", DigestTest::new)));

        String sm2Cert = b64(SM2_CERT.getEncoded());
        byte[] expected = Svs2ClientHelper.createSM3SignDigest(sm2Cert).digest("abc".getBytes());
        assertEquals(Svs2ClientHelper.bytesToHex(expected),
                after("result:", type("0 abc 0 " + sm2Cert, SM3WithSM2DigestTest::new)));
        assertEquals("errno:1113",
                after("result:", type("0 abc 0 " + b64(RSA_CERT.getEncoded()), SM3WithSM2DigestTest::new)));
    }

    @Test
    void certificateAndPkcs7Parsing() throws Exception {
        String cert = b64(SM2_CERT.getEncoded());
        String printed = type("0 " + cert, ParseX509CertTest::new);
        JSONObject info = JSONObject.parseObject(printed.substring(printed.indexOf('{')).trim());
        assertEquals("Local Test", info.getString("cn"));
        assertEquals("SM2", info.getString("keyAlg"));

        assertEquals("3000", after("result:", type("0 " + cert + " 0 2.5.29.19", parseX509CertExtensionByOidTest::new)));
        assertEquals("not", after("result:", type("0 " + cert + " 0 1.2.3.4", parseX509CertExtensionByOidTest::new)));

        printed = type("0 " + b64(pkcs7("signed text".getBytes()).getEncoded()), ParsePkcs7SignTest::new);
        assertEquals("0", after("errno:", printed));
        assertEquals("signed", after("originData: ", printed));
        assertEquals(b64(RSA_CERT.getEncoded()), after("b64Cert: ", printed));
    }

    @Test
    void newCipherEncryptAndDecrypt() throws Exception {
        String key = b64(new byte[24]);
        assertEquals(key, after("key=", type("1 1 2 1 0 " + key, NewCipherTest::new)));

        // SM4, PKCS7 padding, a new key
        String printed = type("0 hello 2 1 2 0", CipherEncryptTest::new);
        String encrypted = after("b64EncData: ", printed);
        String newKey = after("key=", printed);
        printed = type("0 0 " + encrypted + " 2 1 2 1 0 " + newKey, CipherDecryptTest::new);
        assertEquals("hello", after("originData: ", printed));
    }

    @Test
    void connectSetsTheLogFileAndTheHttpHeader(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("svs.log");
        // host, port with nothing behind it, log file, no https, no token, one header
        System.setIn(new ByteArrayInputStream(("127.0.0.1 1 Y " + log + " N N Y X-Test abc").replace(' ', '\n').getBytes()));
        try {
            SvsClientTest.connect();
            assertEquals("{X-Test=abc, Content-Type=application/json;charset=utf-8}",
                    type("", GetHttpHeanderTest::new).replaceAll("(?s).*result:(\\{[^}]*\\}).*", "$1"));
            assertTrue(Files.readString(log).contains("==>meltevo-client.ribbon.listOfServers=127.0.0.1:1"));
        } finally {
            Svs2ClientHelper.getInstance().setLogFile(null);
        }
    }
}
