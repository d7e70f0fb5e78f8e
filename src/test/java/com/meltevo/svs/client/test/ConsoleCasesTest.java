/*
 * Runs the console's cases against an SvsStubServer in this JVM, connected once for the whole
 * class, and checks what each case prints. Each test goes through type(), which swaps System.in
 * and System.out around one case, and after(), which cuts one value out of the printed text.
 * Several tests chain cases, typing a value one case printed into the next, such as a signature
 * into its verify case.
 */
package com.meltevo.svs.client.test;

import static com.meltevo.svs.client.TestCerts.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.meltevo.svs.client.Svs2ClientHelper;
import com.meltevo.svs.stub.SvsStubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's cases, driven as the console drives them: the answers are typed on System.in
 * before the case is made, then test() runs it and what it prints is read. The console connects
 * to the stand-in server in this JVM, as a user connects it to the one the README starts.
 */
class ConsoleCasesTest {

    /**
     * Static so that it lasts for the whole class: the log file named at connect time sits here
     * and is read by a later test.
     */
    @TempDir
    static Path dir;
    private static SvsStubServer server;

    @BeforeAll
    static void connectToTheStandIn() throws Exception {
        server = new SvsStubServer(0, -1).start();
        // host, port, log file, no https, no token, one header
        System.setIn(new ByteArrayInputStream(("127.0.0.1 " + server.httpPort() + " Y " + dir.resolve("svs.log")
                + " N N Y X-Test abc").replace(' ', '\n').getBytes()));
        SvsClientTest.connect();
    }

    @AfterAll
    static void stop() {
        // The helper is a singleton shared by tests, so its log file is reset here rather than
        // left pointing into the temporary directory.
        Svs2ClientHelper.getInstance().setLogFile(null);
        server.stop();
    }

    /**
     * Types the answers (separated by spaces) to a new case, runs it and gives what it printed.
     */
    private static String type(String answers, Supplier<TestObject> newCase) throws Exception {
        System.setIn(new ByteArrayInputStream(answers.replace(' ', '\n').getBytes(StandardCharsets.UTF_8)));
        // The case is built only now, after System.in is replaced, which is why it arrives as a
        // Supplier.
        TestObject testCase = newCase.get();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            testCase.test();
        } finally {
            // Restored in finally, so a case that throws does not leave the console captured for
            // later tests.
            System.setOut(console);
        }
        return printed.toString("UTF-8");
    }

    private static String after(String label, String printed) {
        // The value runs from the label to the next whitespace, comma or closing bracket. For
        // example, label "errno:" in "errno:0, x" gives 0.
        Matcher m = Pattern.compile(Pattern.quote(label) + "([^\\s,\\]]*)").matcher(printed);
        assertTrue(m.find(), printed);
        return m.group(1);
    }

    @Test
    void base64EncodeAndDecode() throws Exception {
        // The first answer picks the input form: 0 is followed by the text itself, and 1 by a file
        // path, as the file case below shows.
        assertEquals("aGVsbG8=", after("result:", type("0 hello", Base64EncodeTest::new)));
        assertEquals("68656c6c6f", after("result:", type("0 aGVsbG8=", Base64DecodeTest::new)));
        // an origin file is taken byte for byte
        Path binary = Files.write(dir.resolve("binary.dat"), new byte[] {(byte) 0xff, 0, (byte) 0x80, (byte) 0xfe});
        // The bytes ff 00 80 fe are not valid UTF-8 and encode to /wCA/g==, so this matches only
        // if the file is read as raw bytes.
        assertEquals("/wCA/g==", after("result:", type("1 " + binary, Base64EncodeTest::new)));
    }

    @Test
    void digests() throws Exception {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                after("result:", type("0 abc 5", DigestTest::new)));
        assertEquals("errno:1105", after("result:", type("0 abc 9", DigestTest::new)));

        String sm2Cert = b64(SM2_CERT.getEncoded());
        // The expected digest comes from the helper's own createSM3SignDigest on the same
        // certificate, so the case must agree with that method.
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
        // after() stops at whitespace, so only the first word of "signed text" is compared.
        assertEquals("signed", after("originData: ", printed));
        assertEquals(b64(RSA_CERT.getEncoded()), after("b64Cert: ", printed));
    }

    @Test
    void newCipherEncryptAndDecrypt() throws Exception {
        // 24 zero bytes encode to 32 'A' characters, and the case is expected to print back the
        // key it was given.
        String key = b64(new byte[24]);
        assertEquals(key, after("key=", type("1 1 2 1 0 " + key, NewCipherTest::new)));

        // SM4, PKCS7 padding, a new key
        String printed = type("0 hello 2 1 2 0", CipherEncryptTest::new);
        String encrypted = after("b64EncData: ", printed);
        String newKey = after("key=", printed);
        // The encrypted data and the key the encrypt case made are typed into the decrypt case,
        // with the same algorithm and padding answers.
        printed = type("0 0 " + encrypted + " 2 1 2 1 0 " + newKey, CipherDecryptTest::new);
        assertEquals("hello", after("originData: ", printed));
    }

    @Test
    void connectSetsTheLogFileTheServerAndTheHttpHeader() throws Exception {
        assertEquals("{X-Test=abc, Content-Type=application/json;charset=utf-8}",
                type("", GetHttpHeanderTest::new).replaceAll("(?s).*result:(\\{[^}]*\\}).*", "$1"));
        // connect() named svs.log in the temporary directory, and the helper is expected to have
        // logged the server list it was given.
        assertTrue(Files.readString(dir.resolve("svs.log"))
                .contains("==>meltevo-client.ribbon.listOfServers=127.0.0.1:" + server.httpPort()));
        assertTrue(after("hexRandom: ", type("1 16 0 default", RandomTest::new)).matches("[0-9a-f]{32}"));
        // lastHeaders belongs to the last POST, the random request just made, so the header typed
        // at connect time is still being sent.
        assertEquals("abc", server.lastHeaders.getFirst("X-Test"));
    }

    @Test
    void signAndVerifyCases() throws Exception {
        String signed = after("b64SignedData: ", type("0 testuser 0 hello 3 0 default", CdbSignDataTest::new));
        assertEquals("0", after("errno:", type("0 testuser 0 hello 3 0 " + signed + " 0 default", CdbVerifySignTest::new)));
        // The same signature checked against sm2user's key must fail, because the server made it
        // with testuser's key.
        assertNotEquals("0", after("errno:", type("0 sm2user 0 hello 3 0 " + signed + " 0 default", CdbVerifySignTest::new)));

        signed = after("b64SignedData: ", type("0 testuser 0 hello 0 default", CdbPkcs7SignTest::new));
        String printed = type("0 " + signed + " 0 default", CdbPkcs7VerifyTest::new);
        assertEquals("0", after("errno:", printed));
        assertEquals("hello", after("originData: ", printed));
        assertEquals("0", after("errno:", type("0 " + signed + " 0 hello 0 default", CdbPkcs7VerifyAndOriDataTest::new)));
        assertEquals("0", after("errno:", type("0 " + signed + " 0 default", CdbPkcs7VerifyOfHistoryTest::new)));

        signed = after("b64SignedData: ", type("0 hello 5 0 sm2user 0 default", CdbPkcs7DetachSignExTest::new));
        assertEquals("0", after("errno:", type("0 " + signed + " 5 0 hello 0 default", CdbPkcs7DetachVerifyExTest::new)));
        assertEquals("0", after("errno:", type("0 " + signed + " 5 0 hello 0 default", CdbPkcs7DetachVerifyOfHistoryTest::new)));
    }

    @Test
    void envelopeAndKeyWrapCases() throws Exception {
        // The algorithm is 3DES_CBC because the server's encryptData refuses any other content
        // algorithm with 9003.
        String evp = after("b64EvpData: ", type("0 testuser 0 hello 0 3DES_CBC 0 default", CdbPkcs7EvpEncryptTest::new));
        assertEquals("hello", after("originData: ", type("0 " + evp + " 0 default", CdbPkcs7EvpDecryptTest::new)));

        // SM4, PKCS7 padding, a new key, wrapped for testuser
        String printed = type("2 1 2 0 0 testuser 0 default", publicKeyEncryptTest::new);
        String key = after("key=", printed);
        String wrapped = after("b64EncData: ", printed);
        // Unwrapping with testuser's private key must give back the key the encrypt case printed.
        assertEquals(key, after("key=", type("0 " + wrapped + " 0 testuser 0 default", PrivateKeyDecryptTest::new)));
    }

    @Test
    void certificateCases() throws Exception {
        String cert = after("b64Cert: ", type("0 sm2user 0 default", CdbGetSignCertTest::new));
        // The server's subjects read CN first in this form, so looking the key up by DN finds the
        // same certificate.
        assertEquals(cert, after("b64Cert: ", type("0 CN=sm2user,OU=Stand-in,O=SVS,C=CN 0 default", CdbGetVerifyCertTest::new)));
        String printed = type("0 " + cert, ParseX509CertTest::new);
        assertEquals("sm2user", JSONObject.parseObject(printed.substring(printed.indexOf('{')).trim()).getString("cn"));
    }
}
