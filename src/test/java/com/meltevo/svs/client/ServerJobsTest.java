/*
 * Tests of the jobs that go to an SVS server, run through the helper against SvsStubServer,
 * started once in this JVM. Each test checks a success, with errno 0, then cases that must fail,
 * such as changed data, the wrong key or a signer only the history verify accepts. All tests share
 * the one helper and server, so settings such as the token stay set for later tests.
 */
package com.meltevo.svs.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevo.svs.client.Svs2ClientHelper.Cipher;
import com.meltevo.svs.client.Svs2ClientHelper.SvsResultData;
import com.meltevo.svs.stub.SvsStubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that go to the server, through Svs2ClientHelper as the console drives it, against the
 * stand-in server in this JVM.
 */
class ServerJobsTest {

    private static final byte[] DATA = "data to sign".getBytes(StandardCharsets.UTF_8);
    /**
     * Differs from DATA only in the case of its last letter.
     */
    private static final byte[] CHANGED = "data to sigN".getBytes(StandardCharsets.UTF_8);
    /**
     * The DN of testuser's certificate, which is accepted wherever the alias is.
     */
    private static final String TESTUSER_DN = "CN=testuser,OU=Stand-in,O=SVS,C=CN";

    private static SvsStubServer server;
    private final Svs2ClientHelper helper = Svs2ClientHelper.getInstance();

    @BeforeAll
    static void start() throws Exception {
        server = new SvsStubServer(0, -1).start();
        // init points the shared helper at the server's HTTP port before any test runs.
        assertTrue(Svs2ClientHelper.getInstance().init("127.0.0.1", server.httpPort(), 10));
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void randomHasTheAskedLengthAndABadLengthIsRefusedBeforeAnyRequest() {
        SvsResultData random = helper.genRandom(1, 16);
        assertEquals(0, random.m_errno);
        // 16 random bytes give 32 lowercase hex characters.
        assertTrue(random.m_hexRandom.matches("[0-9a-f]{32}"), random.m_hexRandom);
        // Mode 2 allows 512 bytes; 513 bytes, or mode 3, is refused.
        assertEquals(0, helper.genRandom(2, 512).m_errno);

        int requests = server.requests.get();
        assertEquals(1101, helper.genRandom(2, 513).m_errno);
        assertEquals(1101, helper.genRandom(3, 16).m_errno);
        // The request counter is unchanged, so both refusals happen before anything is sent.
        assertEquals(requests, server.requests.get());
    }

    @Test
    void signedDataVerifiesByAliasDnAndCertificateButNotWhenChanged() {
        SvsResultData signed = helper.cdbSignData(DATA, Svs2ClientHelper.DIGEST_ALGO_SHA256, "testuser");
        assertEquals(0, signed.m_errno, signed.m_message);
        String sig = signed.m_b64SignedData;
        int sha256 = Svs2ClientHelper.DIGEST_ALGO_SHA256;
        // The same signature verifies by alias, by DN and by the exported signing certificate.
        assertEquals(0, helper.cdbVerifySign(DATA, sha256, sig, "testuser").m_errno);
        assertEquals(0, helper.cdbVerifySign(DATA, sha256, sig, TESTUSER_DN).m_errno);
        String cert = helper.cdbGetSignCert("testuser").m_b64Cert;
        assertEquals(0, helper.cdbVerifySignByCert(DATA, sha256, sig, cert).m_errno);

        // One changed letter makes verification fail.
        assertNotEquals(0, helper.cdbVerifySign(CHANGED, sha256, sig, "testuser").m_errno);
        // the same signature checked with the SHA1 hash
        assertNotEquals(0, helper.cdbVerifySign(DATA, Svs2ClientHelper.DIGEST_ALGO_SHA1, sig, "testuser").m_errno);
        // olduser's certificate does not match testuser's signature.
        assertNotEquals(0, helper.cdbVerifySignByCert(DATA, sha256, sig, helper.cdbGetSignCert("olduser").m_b64Cert).m_errno);
    }

    @Test
    void attachedPkcs7VerifiesWithItsDataAndHistoryAcceptsAnExpiredSigner() {
        SvsResultData signed = helper.cdbPkcs7Sign(DATA, "testuser");
        assertEquals(0, signed.m_errno, signed.m_message);
        // Verifying an attached PKCS#7 gives back the content and the signer's certificate.
        SvsResultData verified = helper.cdbPkcs7Verify(signed.m_b64SignedData);
        assertEquals(0, verified.m_errno, verified.m_message);
        assertArrayEquals(DATA, verified.m_originData);
        assertEquals(helper.cdbGetSignCert("testuser").m_b64Cert, verified.m_b64Cert);
        assertEquals(0, helper.cdbPkcs7Verify(signed.m_b64SignedData, DATA).m_errno);
        // Given data that differs from the signed content gives 1109.
        assertEquals(1109, helper.cdbPkcs7Verify(signed.m_b64SignedData, CHANGED).m_errno);

        String old = helper.cdbPkcs7Sign(DATA, "olduser").m_b64SignedData;
        // olduser's signature is refused by the normal verify but accepted by the history verify.
        assertNotEquals(0, helper.cdbPkcs7Verify(old).m_errno);
        assertEquals(0, helper.cdbPkcs7VerifyOfHistory(old).m_errno);
    }

    @Test
    void detachedPkcs7VerifiesOnlyItsDataAndHistoryAcceptsAnExpiredSigner() {
        // A detached signature over DATA by sm2user, with the SM3 digest.
        SvsResultData signed = helper.cdbPkcs7DetachSignEx(DATA, Svs2ClientHelper.DIGEST_ALGO_SM3, "sm2user");
        assertEquals(0, signed.m_errno, signed.m_message);
        assertEquals(0, helper.cdbPkcs7DetachVerifyEx(signed.m_b64SignedData, Svs2ClientHelper.DIGEST_ALGO_SM3, DATA).m_errno);
        // The overload without a digest code also rejects changed data.
        assertNotEquals(0, helper.cdbPkcs7DetachVerifyEx(signed.m_b64SignedData, CHANGED).m_errno);

        String old = helper.cdbPkcs7DetachSignEx(DATA, "olduser").m_b64SignedData;
        assertNotEquals(0, helper.cdbPkcs7DetachVerifyEx(old, DATA).m_errno);
        assertEquals(0, helper.cdbPkcs7DetachVerifyOfHistory(old, DATA).m_errno);
    }

    @Test
    void envelopeToAnAliasOrACertificateOpensToTheData() {
        SvsResultData evp = helper.cdbPkcs7EvpEncrypt(DATA, "testuser");
        assertEquals(0, evp.m_errno, evp.m_message);
        // The decrypt call names no recipient, so the server must find the key from the envelope
        // itself.
        assertArrayEquals(DATA, helper.cdbPkcs7EvpDecrypt(evp.m_b64EvpData).m_originData);

        String cert = helper.cdbGetVerifyCert("olduser").m_b64Cert;
        // The second envelope is made from olduser's certificate with 3DES, not from an alias.
        evp = helper.cdbPkcs7EvpEncryptByB64Cert(DATA, cert, Svs2ClientHelper.DES3_CBC);
        assertEquals(0, evp.m_errno, evp.m_message);
        SvsResultData opened = helper.cdbPkcs7EvpDecrypt(evp.m_b64EvpData);
        assertEquals(0, opened.m_errno);
        assertArrayEquals(DATA, opened.m_originData);
    }

    @Test
    void aCipherKeyWrappedWithThePublicKeyUnwrapsAndDecrypts() {
        Cipher cipher = helper.newCipher(Svs2ClientHelper.SM4_CBC, Svs2ClientHelper.PADDING_PKCS7);
        // The data is encrypted before the key is wrapped, so the unwrapped key can be proven by
        // decrypting it.
        String encrypted = helper.cipherEncrypt(cipher, DATA).m_b64EncData;
        SvsResultData wrapped = helper.publicKeyEncrypt(cipher, "testuser");
        assertEquals(0, wrapped.m_errno, wrapped.m_message);

        Cipher recovered = helper.privateKeyDecrypt(wrapped.m_b64EvpData, "testuser");
        assertArrayEquals(cipher.key, recovered.key);
        // A new Cipher built from the unwrapped key must decrypt the earlier ciphertext.
        Cipher again = helper.newCipher(recovered.key, Svs2ClientHelper.SM4_CBC, Svs2ClientHelper.PADDING_PKCS7);
        assertArrayEquals(DATA, helper.cipherDecrypt(again, encrypted).m_originData);
        // wrapped for testuser, so sm2user's key does not open it
        assertEquals(null, helper.privateKeyDecrypt(wrapped.m_b64EvpData, "sm2user").key);
    }

    @Test
    void exportedCertificatesParse() {
        SvsResultData sign = helper.cdbGetSignCert("sm2user");
        assertEquals(0, sign.m_errno);
        // The byte overload takes the decoded DER; the string overload below takes Base64 and a
        // tag.
        Svs2ClientHelper.CertInfo info = helper.parseX509Cert(Base64.getDecoder().decode(sign.m_b64Cert));
        assertEquals("sm2user", info.cn);

        SvsResultData verify = helper.cdbGetVerifyCert(TESTUSER_DN);
        assertEquals(0, verify.m_errno);
        assertEquals("testuser", helper.parseX509Cert(verify.m_b64Cert, "CN"));
        // An unknown alias gives a nonzero errno.
        assertNotEquals(0, helper.cdbGetVerifyCert("nobody").m_errno);
    }

    @Test
    void timeStampsOfDataHashAndFileVerifyOnlyAgainstTheirData(@TempDir Path dir) throws Exception {
        // The SHA-256 of DATA, expected as the stamped hash when no alias is given.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(DATA);
        SvsResultData stamp = helper.tsSign(DATA, null);
        assertEquals(0, stamp.m_errno, stamp.m_message);
        assertNotNull(stamp.sid);
        // The stamp's hashed message is the Base64 of that SHA-256.
        assertEquals(Base64.getEncoder().encodeToString(hash), stamp.tsInfo.getB64HashedMsg());
        assertEquals(0, helper.tsVerifySign(stamp.b64TsResp, DATA, null).m_errno);
        assertNotEquals(0, helper.tsVerifySign(stamp.b64TsResp, CHANGED, null).m_errno);

        stamp = helper.tsSignByHash(hash, "testuser");
        assertEquals(0, stamp.m_errno, stamp.m_message);
        assertEquals("testuser", helper.parseX509Cert(stamp.m_b64Cert, "CN"));
        // A stamp made from the hash verifies against the original data.
        assertEquals(0, helper.tsVerifySign(stamp.b64TsResp, DATA, "testuser").m_errno);

        Path file = Files.write(dir.resolve("data.txt"), DATA);
        // A stamp of the file's bytes verifies against DATA, since the file holds exactly DATA.
        stamp = helper.tsSignByFile(file.toString(), null);
        assertEquals(0, stamp.m_errno, stamp.m_message);
        assertEquals(0, helper.tsVerifySign(stamp.b64TsResp, DATA, null).m_errno);
        // A missing file gives 1216.
        assertEquals(1216, helper.tsSignByFile(dir.resolve("missing").toString(), null).m_errno);
    }

    @Test
    void deprecatedCallsSignWithTheConfiguredAlias(@TempDir Path dir) throws Exception {
        // The deprecated calls take their alias from this system property. It is cleared in
        // finally so other tests do not see it.
        System.setProperty("svs.service.cert.alias", "sm2user");
        try {
            SvsResultData signed = helper.signDataBySM2(DATA);
            assertEquals(0, signed.m_errno, signed.m_message);
            assertEquals(0, helper.cdbVerifySign(DATA, signed.m_b64SignedData, "sm2user").m_errno);

            String detached = helper.pkcs7DetachSign(DATA).m_b64SignedData;
            assertEquals(0, helper.pkcs7DetachVerify(detached, DATA).m_errno);
            assertNotEquals(0, helper.pkcs7DetachVerify(detached, CHANGED).m_errno);

            Path file = Files.write(dir.resolve("data.bin"), DATA);
            SvsResultData fromFile = helper.pkcs7DetachSignFile(file.toString());
            assertEquals(0, helper.pkcs7DetachVerify(fromFile.m_b64SignedData, DATA).m_errno);
            // Here a missing file gives 1103, unlike the time stamp call's 1216.
            assertEquals(1103, helper.pkcs7DetachSignFile(dir.resolve("missing").toString()).m_errno);
        } finally {
            System.clearProperty("svs.service.cert.alias");
        }
    }

    @Test
    void theTokenAndTheHttpHeaderReachTheServer() {
        helper.setToken("app-1", "secret-1");
        helper.setHttpHeader("X-Trace", "trace-1");
        assertEquals(0, helper.genRandom(1, 8).m_errno);
        // lastHeaders holds the headers of the server's latest request, so the check covers this
        // genRandom call.
        assertTrue(server.lastHeaders.getFirst("BSS-Token").startsWith("app-1:"), server.lastHeaders.toString());
        assertEquals("trace-1", server.lastHeaders.getFirst("X-Trace"));
    }
}
