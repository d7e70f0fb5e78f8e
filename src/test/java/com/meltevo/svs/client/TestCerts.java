/*
 * Builds an RSA and an SM2 key pair, each with a self-signed certificate, once when the class
 * loads. It also signs PKCS#7 messages with the RSA key, so tests can hand real encoded objects to
 * the client and the server. The static block registers BouncyCastle first, because the SM2 key
 * generation and both certificate signers ask for the "BC" provider by name.
 */
package com.meltevo.svs.client;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Keys, self-signed certificates (RSA and SM2, with a basic-constraints extension) and PKCS#7
 * signatures made for the tests with BouncyCastle.
 */
public final class TestCerts {

    /**
     * These are fixed instants rather than times taken from the clock, so both certificates get
     * the same validity window on every run.
     */
    public static final Date START = new Date(1700000000000L);
    public static final Date END = new Date(1900000000000L);

    public static final KeyPair RSA_KEYS;
    public static final KeyPair SM2_KEYS;
    public static final X509CertificateHolder RSA_CERT;
    public static final X509CertificateHolder SM2_CERT;

    static {
        Security.addProvider(new BouncyCastleProvider());
        try {
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            rsa.initialize(2048);
            RSA_KEYS = rsa.generateKeyPair();
            KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", "BC");
            ec.initialize(new ECGenParameterSpec("sm2p256v1"));
            SM2_KEYS = ec.generateKeyPair();
            RSA_CERT = selfSigned(RSA_KEYS, "SHA256withRSA");
            SM2_CERT = selfSigned(SM2_KEYS, "SM3withSM2");
        } catch (Exception e) {
            // Any failure here makes class initialisation fail, so every test that touches
            // TestCerts fails with it.
            throw new IllegalStateException(e);
        }
    }

    private TestCerts() {
    }

    private static X509CertificateHolder selfSigned(KeyPair keys, String sigAlg) throws Exception {
        X500Name name = new X500Name("CN=Local Test,O=Meltevo,C=CN");
        // Issuer and subject are the same name, and the certificate is signed with its own private
        // key, so it is self-signed. The critical basic constraints with false mark it as not a
        // CA.
        return new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(0x1234567), START, END, name, keys.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
                .build(new JcaContentSignerBuilder(sigAlg).setProvider("BC").build(keys.getPrivate()));
    }

    public static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * An attached PKCS#7 signature of data with the RSA key, its certificate included.
     */
    public static CMSSignedData pkcs7(byte[] data) throws Exception {
        // rsaEncryption as the signature algorithm, as OpenSSL writes it
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        // The lambda replaces the algorithm identifier the signer info would carry with
        // rsaEncryption and NULL parameters, whatever algorithm actually signed.
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build(),
                sigAlg -> new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(RSA_KEYS.getPrivate()), RSA_CERT));
        gen.addCertificate(RSA_CERT);
        // true encapsulates the data in the message, which makes the signature attached rather
        // than detached.
        return gen.generate(new CMSProcessableByteArray(data), true);
    }
}
