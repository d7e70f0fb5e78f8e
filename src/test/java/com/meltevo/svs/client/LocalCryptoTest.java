/*
 * Tests of the helper's local jobs, none of which sends a request. They cover round trips and
 * known answers of the 3DES and SM4 CBC ciphers, with their error codes, and the digests checked
 * against the JDK's. They also check a file digest larger than one read buffer, the SM3-with-SM2
 * digest through SM2 verification math, and parsing of certificates and PKCS#7 signatures built
 * from TestCerts.
 */
package com.meltevo.svs.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static com.meltevo.svs.client.TestCerts.*;

import com.meltevo.svs.client.Svs2ClientHelper.Cipher;
import com.meltevo.svs.client.Svs2ClientHelper.CertInfo;
import com.meltevo.svs.client.Svs2ClientHelper.SvsResultData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs the client does locally, without an SVS server: symmetric ciphers, digests, the
 * SM3-with-SM2 digest, certificate and PKCS#7 parsing, on TestCerts' keys and certificates.
 */
class LocalCryptoTest {

    private static final Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
    /**
     * "local crypto data" is 17 bytes, one more than an SM4 block, so both padding modes must add
     * bytes.
     */
    private static final byte[] DATA = "local crypto data".getBytes(StandardCharsets.UTF_8);

    @Test
    void cipherRoundTripsOnBytesAndStreams() {
        for (String alg : new String[] {Svs2ClientHelper.DES3_CBC, Svs2ClientHelper.SM4_CBC}) {
            for (String padding : new String[] {Svs2ClientHelper.PADDING_ZERO, Svs2ClientHelper.PADDING_PKCS7}) {
                Cipher cipher = helper.newCipher(alg, padding);
                // A new SM4 key is 16 bytes and a new 3DES key is 24.
                assertEquals(alg.equals(Svs2ClientHelper.SM4_CBC) ? 16 : 24, cipher.key.length);
                SvsResultData enc = helper.cipherEncrypt(cipher, DATA);
                // Traced: 17 bytes in 16-byte blocks need 2 blocks, so 32 bytes; in 8-byte blocks
                // they need 3 blocks, so 24 bytes.
                assertEquals(0, enc.m_errno);
                // 17 bytes pad up to the next block boundary
                assertEquals(cipher.blockLen == 16 ? 32 : 24, Base64.getDecoder().decode(enc.m_b64EncData).length);
                assertArrayEquals(DATA, helper.cipherDecrypt(cipher, enc.m_b64EncData).m_originData);

                ByteArrayOutputStream encOut = new ByteArrayOutputStream();
                assertEquals(0, helper.cipherEncrypt(cipher, new ByteArrayInputStream(DATA), encOut).m_errno);
                // The stream call writes raw cipher bytes. Once Base64 encoded they must equal the
                // byte call's result, so two encryptions with one Cipher give the same text.
                assertEquals(enc.m_b64EncData, b64(encOut.toByteArray()));
                ByteArrayOutputStream decOut = new ByteArrayOutputStream();
                assertEquals(0, helper.cipherDecrypt(cipher, new ByteArrayInputStream(encOut.toByteArray()), decOut).m_errno);
                assertArrayEquals(DATA, decOut.toByteArray());
            }
        }
    }

    @Test
    void cipherKnownAnswers() throws Exception {
        byte[] sm4Key = Hex.decode("0123456789abcdeffedcba9876543210");
        Cipher sm4 = helper.newCipher(sm4Key, Svs2ClientHelper.SM4_CBC, Svs2ClientHelper.PADDING_PKCS7);
        // The 16-byte key is also used as the data, so the input is exactly one block.
        byte[] sm4Enc = Base64.getDecoder().decode(helper.cipherEncrypt(sm4, sm4Key).m_b64EncData);
        assertEquals(32, sm4Enc.length); // a block-aligned input gets a whole padding block
        // Only the first block is compared with the fixed expected value; the second is the
        // padding block.
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(sm4Enc, 0, 16));

        byte[] desKey = Hex.decode("0123456789abcdeffedcba987654321000112233445566ff");
        byte[] block = Hex.decode("4e6f772069732074");
        javax.crypto.Cipher ecb = javax.crypto.Cipher.getInstance("DESede/ECB/NoPadding");
        ecb.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DESede"));
        Cipher des = helper.newCipher(desKey, Svs2ClientHelper.DES3_CBC, Svs2ClientHelper.PADDING_ZERO);
        byte[] desEnc = Base64.getDecoder().decode(helper.cipherEncrypt(des, block).m_b64EncData);
        // The first 8-byte block of the helper's CBC output must match the JDK's DESede ECB result
        // for the same block and key.
        assertEquals(Hex.toHexString(ecb.doFinal(block)), Hex.toHexString(desEnc, 0, 8));
    }

    @Test
    void cipherErrors() {
        Cipher cipher = helper.newCipher(Svs2ClientHelper.SM4_CBC);
        String enc = helper.cipherEncrypt(cipher, DATA).m_b64EncData;
        // Empty input is refused with 1204.
        assertEquals(1204, helper.cipherEncrypt(cipher, new byte[0]).m_errno);
        // cipher text that is not a whole number of blocks
        assertEquals(1203, helper.cipherDecrypt(cipher, b64(new byte[5])).m_errno);

        // A cipher name the helper does not know gives 1205 in both directions.
        cipher.name = "AES_CBC";
        assertEquals(1205, helper.cipherEncrypt(cipher, DATA).m_errno);
        assertEquals(1205, helper.cipherDecrypt(cipher, enc).m_errno);
    }

    @Test
    void digestsOfDataAndFile(@TempDir Path dir) throws Exception {
        String[] jdkNames = {"MD5", "SHA-1", "SHA-256", "SHA-512"};
        // The loop relies on MD5 through SHA512 being the codes 1 to 4 in that order, since
        // jdkNames is indexed by alg - 1.
        for (int alg = Svs2ClientHelper.DIGEST_ALGO_MD5; alg <= Svs2ClientHelper.DIGEST_ALGO_SHA512; alg++) {
            assertArrayEquals(MessageDigest.getInstance(jdkNames[alg - 1]).digest(DATA), Svs2ClientHelper.digest(DATA, alg));
        }
        // Compares against a fixed expected SM3 digest of "abc".
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Hex.toHexString(Svs2ClientHelper.digest("abc".getBytes(), Svs2ClientHelper.DIGEST_ALGO_SM3)));

        // larger than the 40960-byte read buffer
        byte[] big = new byte[100000];
        // The seeded Random gives the same 100000 bytes on each run. With a 40960-byte buffer the
        // file is read in three parts: 40960, 40960 and 18080 bytes.
        new java.util.Random(1).nextBytes(big);
        Path file = Files.write(dir.resolve("data.bin"), big);
        assertArrayEquals(Svs2ClientHelper.digest(big, Svs2ClientHelper.DIGEST_ALGO_SM3),
                Svs2ClientHelper.fileDigest(file.toString(), Svs2ClientHelper.DIGEST_ALGO_SM3));
    }

    @Test
    void sm3WithSm2DigestIsTheSignedValue() throws Exception {
        // TestCerts, loaded first, registers BouncyCastle
        java.security.PrivateKey key = SM2_KEYS.getPrivate();
        // Signs DATA with BouncyCastle's own SM3withSM2, which applies its default user ID.
        Signature signer = Signature.getInstance("SM3withSM2", "BC");
        signer.initSign(key);
        signer.update(DATA);
        byte[] sig = signer.sign();

        // Digesting another message first proves that Z is fed again after digest(), so the second
        // result covers only Z and DATA.
        MessageDigest md = Svs2ClientHelper.createSM3SignDigest(b64(SM2_CERT.getEncoded()));
        md.update("other message".getBytes());
        md.digest();
        md.update(DATA);
        // Reads the digest as a positive integer; this is the e of the SM2 equations.
        BigInteger e = new BigInteger(1, md.digest());

        // SM2 verification with e: R = (e + x1) mod n, (x1, y1) = sG + (r + s)Q
        ECPublicKeyParameters pub = (ECPublicKeyParameters) PublicKeyFactory.createKey(SM2_CERT.getSubjectPublicKeyInfo());
        ECDomainParameters params = pub.getParameters();
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(params.getN(), sig);
        // Computes x1 of sG + tQ, where t = (r + s) mod n, the point an SM2 verifier derives.
        BigInteger x1 = ECAlgorithms.sumOfTwoMultiplies(params.getG(), rs[1], pub.getQ(), rs[0].add(rs[1]).mod(params.getN()))
                .normalize().getAffineXCoord().toBigInteger();
        // r equals (e + x1) mod n only when the helper's digest is the value BouncyCastle signed.
        assertEquals(rs[0], e.add(x1).mod(params.getN()));

        Svs2ClientException rsa = assertThrows(Svs2ClientException.class,
                () -> Svs2ClientHelper.createSM3SignDigest(b64(RSA_CERT.getEncoded())));
        // A certificate with an RSA key gives 1113.
        assertEquals(1113, rsa.getErrorNo());
    }

    @Test
    void parseCertificate() throws Exception {
        String b64 = b64(SM2_CERT.getEncoded());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        CertInfo info = helper.parseX509Cert(b64.getBytes());
        assertEquals("Local Test", info.cn);
        assertEquals("CN=Local Test,O=Meltevo,C=CN", info.dn);
        // The serial 0x01234567 is 19088743 in decimal and 01234567 in hex.
        assertEquals("19088743", info.sn);
        assertEquals("01234567", info.snHex);
        // The certificate is self-issued, so the issuer equals the subject DN.
        assertEquals(info.dn, info.issuer);
        // Dates are expected in the default time zone, in yyyy-MM-dd HH:mm:ss form.
        assertEquals(format.format(START), info.start);
        assertEquals(format.format(END), info.end);
        assertEquals("SM2", info.keyAlg);
        byte[] basicConstraints = new BasicConstraints(false).getEncoded();
        // The extension map is keyed by dotted OID and holds the DER of the extension value, here
        // BasicConstraints.
        assertArrayEquals(basicConstraints, info.extension.get("2.5.29.19"));
        // The byte overload also accepts DER bytes, not only Base64.
        assertEquals("RSA", helper.parseX509Cert(RSA_CERT.getEncoded()).keyAlg);

        String[][] tags = {{"DN", info.dn}, {"CN", info.cn}, {"SN", info.sn}, {"SN_HEX", info.snHex},
                {"ISSUER", info.issuer}, {"START", info.start}, {"END", info.end}, {"KEYALG", info.keyAlg}, {"OTHER", null}};
        // Base64 split over lines like PEM
        String b64Lines = b64.replaceAll("(.{64})", "$1\r\n");
        for (String[] tag : tags) {
            // Each tag returns its CertInfo field; the unknown tag OTHER gives null.
            assertEquals(tag[1], helper.parseX509Cert(b64Lines, tag[0]), tag[0]);
        }
        assertArrayEquals(basicConstraints, helper.parseX509CertExtensionByOid(b64, "2.5.29.19"));
        assertArrayEquals(basicConstraints, helper.parseX509CertExt(b64, "2.5.29.19"));

        String garbage = b64("not a certificate".getBytes());
        // Bad input gives null from parseX509Cert and parseX509CertExtensionByOid, but
        // parseX509CertExt throws with 1107.
        assertNull(helper.parseX509Cert(garbage.getBytes()));
        assertNull(helper.parseX509Cert(garbage, "CN"));
        assertNull(helper.parseX509CertExtensionByOid(garbage, "2.5.29.19"));
        assertEquals(1107, assertThrows(Svs2ClientException.class, () -> helper.parseX509CertExt(garbage, "2.5.29.19")).getErrorNo());
    }

    @Test
    void parsePkcs7Sign() throws Exception {
        CMSSignedData signed = pkcs7(DATA);
        // The result carries the content, the signer certificate, the algorithm names and the raw
        // signature of the signer.
        SvsResultData result = helper.parsePkcs7Sign(b64(signed.getEncoded()));
        assertEquals(0, result.m_errno);
        assertArrayEquals(DATA, result.m_originData);
        assertEquals(b64(RSA_CERT.getEncoded()), result.m_b64Cert);
        assertEquals("SHA256", result.m_digestAlg);
        assertEquals("RSA", result.m_signAlg);
        assertEquals(b64(signed.getSignerInfos().iterator().next().getSignature()), result.m_b64SignedData);

        // Input that is not PKCS#7 gives 1106.
        assertEquals(1106, helper.parsePkcs7Sign(b64("not a pkcs7".getBytes())).m_errno);
    }

    @Test
    void pkcs7VerifyChecksTheOriginDataLocally() throws Exception {
        String b64 = b64(pkcs7(DATA).getEncoded());
        // Content that differs from the given data gives 1109.
        assertEquals(1109, helper.cdbPkcs7Verify(b64, "other data".getBytes()).m_errno);
        // A certificate passed in place of a PKCS#7 gives 1106.
        assertEquals(1106, helper.cdbPkcs7Verify(b64(RSA_CERT.getEncoded()), DATA).m_errno);
    }
}
