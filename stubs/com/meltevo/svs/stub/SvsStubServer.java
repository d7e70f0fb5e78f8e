/*
 * Serves the client's JSON POSTs over HTTP, and over HTTPS when a non-negative HTTPS port is
 * given; both go through handle(). handle() counts each POST, keeps its headers, cuts the path
 * down to its /svs/api/ or /tsa/api/ part, and lets answer() pick the operation. Helpers throw
 * Refused with an errorCode, and any other exception becomes 9099. The HTTP status is 200 either
 * way, so callers must read errorCode. Requests other than POST get an empty 200 and are not
 * counted. The keys and the CA are static fields made once per JVM, so every instance signs with
 * the same keys, and any instance verifies what another one signed.
 */
package com.meltevo.svs.stub;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the SVS signing/verification server and its time-stamp service, for tests and
 * local runs on 127.0.0.1 only; it is not that server. It answers the client's JSON requests with
 * real cryptography (BouncyCastle CMS and TSP, and the JDK), using keys it makes when the class
 * loads: a test CA and the keys testuser (RSA), sm2user (SM2), olduser (RSA, certificate already
 * expired) and tsa (RSA, its time-stamp key). Every certificate carries the critical time-stamping
 * key usage, so each key can also sign time stamps. A request names its key by certAlias or, when
 * that is empty, by certDn. The allow list is the certificates it holds; it revokes nothing and
 * accepts the BSS-Token header without checking it.
 *
 * errorCode in every answer: 0 success, or
 *   9001 bad request (no JSON, a missing or unreadable field, unknown mode)
 *   9002 no such key or certificate
 *   9003 algorithm not supported
 *   9004 signature or time stamp does not verify
 *   9005 certificate not in the allow list
 *   9006 certificate outside its validity
 *   9007 certificate not issued by the stand-in's CA
 *   9008 envelope or cipher text cannot be opened
 *   9009 time stamp does not match the data
 *   9099 other failure
 *
 * Start: main [httpPort=15001] [httpsPort=15002]. The HTTPS port presents the key in the client's
 * store svsclient.pfx, so a client that called enableHttps() trusts it.
 */
public class SvsStubServer {

    /** The password the client's enableHttps() gives its store. */
    private static final String STORE_PASSWORD = "<KEYSTORE_PASSWORD>";

    private static final ASN1ObjectIdentifier TSA_POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");

    /** A key with its certificate. */
    private static final class Entry {
        final PrivateKey key;
        final X509Certificate cert;

        Entry(PrivateKey key, X509Certificate cert) {
            this.key = key;
            this.cert = cert;
        }
    }

    /** A refused request: its errorCode and message. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final X509Certificate CA_CERT;
    private static final Map<String, Entry> KEYS = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger SERIAL = new AtomicInteger(1);

    static {
        Security.addProvider(new BouncyCastleProvider());
        try {
            long day = 24L * 3600 * 1000;
            long now = System.currentTimeMillis();
            KeyPair ca = rsaKeys();
            X500Name caName = new X500Name("C=CN,O=SVS,OU=Stand-in,CN=Stand-in-CA");
            CA_CERT = toCert(new JcaX509v3CertificateBuilder(caName, BigInteger.ONE, new Date(now - day),
                    new Date(now + 3650 * day), caName, ca.getPublic())
                    .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
            KeyPairGenerator sm2 = KeyPairGenerator.getInstance("EC", "BC");
            sm2.initialize(new ECGenParameterSpec("sm2p256v1"));
            addKey("testuser", rsaKeys(), now - day, now + 3650 * day, caName, ca);
            addKey("sm2user", sm2.generateKeyPair(), now - day, now + 3650 * day, caName, ca);
            addKey("olduser", rsaKeys(), now - 730 * day, now - day, caName, ca);
            addKey("tsa", rsaKeys(), now - day, now + 3650 * day, caName, ca);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair rsaKeys() throws GeneralSecurityException {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        return rsa.generateKeyPair();
    }

    private static void addKey(String alias, KeyPair keys, long from, long to, X500Name caName, KeyPair ca)
            throws Exception {
        // written C first, as it is encoded, so that it reads "CN=alias,OU=Stand-in,O=SVS,C=CN"
        X500Name subject = new X500Name("C=CN,O=SVS,OU=Stand-in,CN=" + alias);
        X509Certificate cert = toCert(new JcaX509v3CertificateBuilder(caName,
                BigInteger.valueOf(SERIAL.incrementAndGet()), new Date(from), new Date(to), subject, keys.getPublic())
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature
                        | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment))
                .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
        KEYS.put(alias, new Entry(keys.getPrivate(), cert));
    }

    private static X509Certificate toCert(X509CertificateHolder holder) throws GeneralSecurityException {
        return new JcaX509CertificateConverter().setProvider("BC").getCertificate(holder);
    }

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** POST requests answered, and the headers of the last one. */
    public final AtomicInteger requests = new AtomicInteger();
    public volatile Headers lastHeaders;

    /**
     * Binds 127.0.0.1 on the given ports (0 = a free port); a negative HTTPS port opens none.
     */
    public SvsStubServer(int httpPort, int httpsPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        if (httpsPort < 0) {
            https = null;
            return;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = SvsStubServer.class.getClassLoader().getResourceAsStream("svsclient.pfx")) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
    }

    public SvsStubServer start() {
        http.start();
        if (https != null) {
            https.start();
        }
        return this;
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        executor.shutdownNow();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 15001;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 15002;
        SvsStubServer server = new SvsStubServer(httpPort, httpsPort).start();
        System.out.println("SVS stand-in on http://127.0.0.1:" + server.httpPort() + " and https://127.0.0.1:"
                + server.httpsPort() + ", keys: " + KEYS.keySet());
        for (Map.Entry<String, Entry> e : KEYS.entrySet()) {
            System.out.println("  " + e.getKey() + ": " + e.getValue().cert.getSubjectX500Principal().getName());
        }
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod())) {
            // what the client's ping asks
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        requests.incrementAndGet();
        lastHeaders = exchange.getRequestHeaders();
        JSONObject answer = new JSONObject();
        String path = exchange.getRequestURI().getPath();
        // "/svs/api/..." or "/tsa/api/...", after any context path the client puts before it
        int api = path.indexOf("/api/");
        try {
            answer.putAll(answer(api < 4 ? path : path.substring(api - 4), new String(body, StandardCharsets.UTF_8)));
            answer.put("errorCode", 0);
        } catch (Refused e) {
            answer.put("errorCode", e.code);
            answer.put("message", e.getMessage());
        } catch (Exception e) {
            answer.put("errorCode", 9099);
            answer.put("message", String.valueOf(e));
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Map<String, Object> answer(String path, String body) throws Exception {
        JSONObject req;
        try {
            req = JSONObject.parseObject(body);
        } catch (JSONException e) {
            req = null;
        }
        if (req == null) {
            throw new Refused(9001, "no JSON body");
        }
        switch (path) {
            case "/svs/api/signData": {
                Entry key = key(req);
                Signature sig = signature(req.getString("hashType"), key.cert);
                sig.initSign(key.key);
                sig.update(b64(req, "b64OriginData"));
                return Collections.singletonMap("b64SignedData", b64(sig.sign()));
            }
            case "/svs/api/verifySignedData": {
                X509Certificate cert = certOf(req);
                Signature sig = signature(req.getString("hashType"), cert);
                sig.initVerify(cert.getPublicKey());
                sig.update(b64(req, "b64OriginData"));
                if (!sig.verify(b64(req, "b64SignedData"))) {
                    throw new Refused(9004, "signature does not verify");
                }
                checkCert(cert, req.getJSONObject("verifyCertOpt"));
                return Collections.emptyMap();
            }
            case "/svs/api/signMessage":
            case "/svs/api/signMessageDetach": {
                Entry key = key(req);
                CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
                gen.addSignerInfoGenerator(signerInfo(req.getString("hashType"), key));
                gen.addCertificate(new JcaX509CertificateHolder(key.cert));
                CMSSignedData signed = gen.generate(new CMSProcessableByteArray(b64(req, "b64OriginData")),
                        path.endsWith("signMessage"));
                return Collections.singletonMap("b64SignedMessage", b64(signed.getEncoded()));
            }
            case "/svs/api/verifySignedMessage":
            case "/svs/api/verifySignedMessageDetach":
                return verifyMessage(req, path.endsWith("Detach"));
            case "/svs/api/encryptData": {
                X509Certificate cert = certOf(req);
                String alg = req.getString("encryptAlg");
                if (!isEmpty(alg) && !"3DES_CBC".equals(alg)) {
                    // SM4_CBC included: BouncyCastle's CMS offers no SM4 content cipher here
                    throw new Refused(9003, "encryptAlg not supported: " + alg);
                }
                CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
                gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider("BC"));
                CMSEnvelopedData evp = gen.generate(new CMSProcessableByteArray(b64(req, "b64OriginData")),
                        new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider("BC").build());
                return Collections.singletonMap("b64EvpData", b64(evp.getEncoded()));
            }
            case "/svs/api/decryptData": {
                CMSEnvelopedData evp = new CMSEnvelopedData(b64(req, "b64EvpData"));
                for (RecipientInformation recipient : evp.getRecipientInfos().getRecipients()) {
                    for (Entry key : KEYS.values()) {
                        if (recipient.getRID().match(new JcaX509CertificateHolder(key.cert))) {
                            byte[] data = recipient.getContent(new JceKeyTransEnvelopedRecipient(key.key).setProvider("BC"));
                            return Collections.singletonMap("b64OriginData", b64(data));
                        }
                    }
                }
                throw new Refused(9008, "no key of this server opens the envelope");
            }
            case "/svs/api/rawEncrypt": {
                X509Certificate cert = certOf(req);
                Cipher cipher = rawCipher(cert);
                cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
                return Collections.singletonMap("b64EncData", b64(cipher.doFinal(b64(req, "b64OriginData"))));
            }
            case "/svs/api/rawDecrypt": {
                Entry key = key(req);
                Cipher cipher = rawCipher(key.cert);
                cipher.init(Cipher.DECRYPT_MODE, key.key);
                try {
                    return Collections.singletonMap("b64OriginData", b64(cipher.doFinal(b64(req, "b64EncData"))));
                } catch (GeneralSecurityException e) {
                    throw new Refused(9008, "cannot decrypt: " + e.getMessage());
                }
            }
            case "/svs/api/exportMyCert":
            case "/svs/api/exportAllowListCert":
                return Collections.singletonMap("b64Cert", b64(key(req).cert.getEncoded()));
            case "/svs/api/genRandom": {
                int mode = req.getIntValue("mode");
                int length = req.getIntValue("randomLength");
                if ((mode != 1 && mode != 2) || length < 1) {
                    throw new Refused(9001, "bad mode or randomLength");
                }
                byte[] random = new byte[length];
                RANDOM.nextBytes(random);
                return Collections.singletonMap("hexRandom", Hex.toHexString(random));
            }
            case "/tsa/api/signer":
                return timeStamp(req);
            case "/tsa/api/verifier":
                return verifyTimeStamp(req);
            default:
                throw new Refused(9001, "unknown path " + path);
        }
    }

    private Map<String, Object> verifyMessage(JSONObject req, boolean detached) throws Exception {
        byte[] message = b64(req, "b64SignedMessage");
        CMSSignedData signed = detached
                ? new CMSSignedData(new CMSProcessableByteArray(b64(req, "b64OriginData")), message)
                : new CMSSignedData(message);
        if (signed.getSignedContent() == null) {
            throw new Refused(9004, "no signed content");
        }
        X509CertificateHolder signer = null;
        for (SignerInformation info : signed.getSignerInfos().getSigners()) {
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> certs = signed.getCertificates().getMatches(info.getSID());
            if (certs.isEmpty()) {
                throw new Refused(9002, "the signer's certificate is not in the message");
            }
            signer = certs.iterator().next();
            X509Certificate cert = toCert(signer);
            // by the public key: verifyCertOpt alone decides whether the certificate's dates count
            boolean verified;
            try {
                verified = info.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert.getPublicKey()));
            } catch (CMSException e) {
                // the message digest differs from the data's
                verified = false;
            }
            if (!verified) {
                throw new Refused(9004, "signature does not verify");
            }
            checkCert(cert, req.getJSONObject("verifyCertOpt"));
        }
        if (signer == null) {
            throw new Refused(9004, "no signer");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("b64Cert", b64(signer.getEncoded()));
        if (!detached) {
            answer.put("b64OriginData", b64((byte[]) signed.getSignedContent().getContent()));
        }
        return answer;
    }

    private Map<String, Object> timeStamp(JSONObject req) throws Exception {
        JSONObject tsReq = req.getJSONObject("tsReq");
        if (tsReq == null) {
            throw new Refused(9001, "no tsReq");
        }
        String hashAlg = isEmpty(tsReq.getString("hashAlg")) ? "SHA256" : tsReq.getString("hashAlg");
        byte[] hash = isEmpty(tsReq.getString("b64HashedMsg"))
                ? digest(hashAlg, b64(tsReq, "b64OriData")) : b64(tsReq, "b64HashedMsg");
        boolean named = !isEmpty(req.getString("certAlias")) || !isEmpty(req.getString("certDn"));
        Entry key = named ? key(req) : KEYS.get("tsa");

        TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
        reqGen.setCertReq("1".equals(tsReq.getString("hasCert")));
        TimeStampRequest request = reqGen.generate(
                new DefaultDigestAlgorithmIdentifierFinder().find(jcaDigestName(hashAlg)).getAlgorithm(), hash);
        TimeStampTokenGenerator tokenGen = new TimeStampTokenGenerator(signerInfo(req.getString("signHashAlg"), key),
                new JcaDigestCalculatorProviderBuilder().build().get(
                        new DefaultDigestAlgorithmIdentifierFinder().find("SHA-1")), TSA_POLICY);
        tokenGen.addCertificates(new JcaCertStore(Arrays.asList(key.cert)));
        BigInteger serial = BigInteger.valueOf(System.currentTimeMillis()).shiftLeft(16)
                .add(BigInteger.valueOf(SERIAL.incrementAndGet() & 0xffff));
        TimeStampResponse response = new TimeStampResponseGenerator(tokenGen, TSPAlgorithms.ALLOWED)
                .generate(request, serial, new Date());
        if (response.getTimeStampToken() == null) {
            throw new Refused(9001, "time stamp refused: " + response.getStatusString());
        }
        TimeStampTokenInfo info = response.getTimeStampToken().getTimeStampInfo();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject tsInfo = new JSONObject(true);
        tsInfo.put("version", 1);
        tsInfo.put("policy", info.getPolicy().getId());
        tsInfo.put("hashAlg", hashAlg);
        tsInfo.put("b64HashedMsg", b64(info.getMessageImprintDigest()));
        tsInfo.put("serialNumber", info.getSerialNumber().toString(16));
        tsInfo.put("genTime", format.format(info.getGenTime()));
        tsInfo.put("nonce", "");
        tsInfo.put("tsa", key.cert.getSubjectX500Principal().getName());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sid", info.getSerialNumber().toString(16));
        answer.put("b64TsResp", b64(response.getEncoded()));
        answer.put("b64Cert", b64(key.cert.getEncoded()));
        answer.put("tsInfo", tsInfo);
        return answer;
    }

    private Map<String, Object> verifyTimeStamp(JSONObject req) throws Exception {
        TimeStampToken token = new TimeStampResponse(b64(req, "b64TsResp")).getTimeStampToken();
        if (token == null) {
            throw new Refused(9004, "the response holds no time stamp");
        }
        X509CertificateHolder cert;
        if (!isEmpty(req.getString("b64CertData"))) {
            cert = new X509CertificateHolder(b64(req, "b64CertData"));
        } else if (!isEmpty(req.getString("certAlias")) || !isEmpty(req.getString("certDn"))) {
            cert = new JcaX509CertificateHolder(key(req).cert);
        } else {
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> certs = token.getCertificates().getMatches(token.getSID());
            if (certs.isEmpty()) {
                throw new Refused(9002, "the time stamp holds no signer certificate");
            }
            cert = certs.iterator().next();
        }
        try {
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert));
        } catch (org.bouncycastle.tsp.TSPException e) {
            throw new Refused(9004, e.getMessage());
        }
        TimeStampTokenInfo info = token.getTimeStampInfo();
        byte[] hash = MessageDigest.getInstance(info.getMessageImprintAlgOID().getId(), "BC")
                .digest(b64(req, "b64OriData"));
        if (!Arrays.equals(hash, info.getMessageImprintDigest())) {
            throw new Refused(9009, "the time stamp is not of this data");
        }
        return Collections.emptyMap();
    }

    /**
     * The key named by certAlias, or by certDn (the subject DN) when the alias is empty.
     */
    private static Entry key(JSONObject req) throws Refused {
        String alias = req.getString("certAlias");
        if (!isEmpty(alias)) {
            Entry key = KEYS.get(alias);
            if (key == null) {
                throw new Refused(9002, "no key " + alias);
            }
            return key;
        }
        String dn = req.getString("certDn");
        if (!isEmpty(dn)) {
            X500Principal subject;
            try {
                subject = new X500Principal(dn);
            } catch (IllegalArgumentException e) {
                throw new Refused(9001, "bad certDn " + dn);
            }
            for (Entry key : KEYS.values()) {
                if (key.cert.getSubjectX500Principal().equals(subject)) {
                    return key;
                }
            }
            throw new Refused(9002, "no key " + dn);
        }
        throw new Refused(9002, "no key named");
    }

    /**
     * The certificate the request gives in b64Cert, or else the one of the key it names.
     */
    private static X509Certificate certOf(JSONObject req) throws Refused {
        return isEmpty(req.getString("b64Cert")) ? key(req).cert : cert(b64(req, "b64Cert"));
    }

    /**
     * verifyCertOpt's checks; a flag that is missing counts as set.
     */
    private static void checkCert(X509Certificate cert, JSONObject opt) throws Refused {
        JSONObject flags = opt == null ? new JSONObject() : opt;
        if (!Boolean.FALSE.equals(flags.getBoolean("allowListFlag"))
                && KEYS.values().stream().noneMatch(key -> key.cert.equals(cert))) {
            throw new Refused(9005, "certificate not in the allow list");
        }
        if (!Boolean.FALSE.equals(flags.getBoolean("certValidFlag"))) {
            try {
                cert.checkValidity();
            } catch (GeneralSecurityException e) {
                throw new Refused(9006, "certificate outside its validity: " + e.getMessage());
            }
        }
        if (!Boolean.FALSE.equals(flags.getBoolean("certChainFlag"))) {
            try {
                cert.verify(CA_CERT.getPublicKey(), "BC");
            } catch (GeneralSecurityException e) {
                throw new Refused(9007, "certificate not issued by this server's CA");
            }
        }
    }

    private static boolean isSm2(X509Certificate cert) {
        return "EC".equals(cert.getPublicKey().getAlgorithm());
    }

    /** The hash name a request gives, or the key's default when it gives none. */
    private static String hashName(String hashType, X509Certificate cert) throws Refused {
        String hash = isEmpty(hashType) ? (isSm2(cert) ? "SM3" : "SHA256") : hashType.toUpperCase();
        if ("SM3WITHSM2".equals(hash)) {
            hash = "SM3";
        }
        if (!Arrays.asList("MD5", "SHA1", "SHA256", "SHA512", "SM3").contains(hash)) {
            throw new Refused(9003, "hashType not supported: " + hashType);
        }
        return hash;
    }

    /** The JCA signature name, e.g. SHA256withRSA or SM3withSM2. */
    private static String signatureName(String hashType, X509Certificate cert) throws Refused {
        return hashName(hashType, cert) + "with" + (isSm2(cert) ? "SM2" : "RSA");
    }

    private static Signature signature(String hashType, X509Certificate cert) throws Refused {
        String name = signatureName(hashType, cert);
        try {
            return Signature.getInstance(name, "BC");
        } catch (GeneralSecurityException e) {
            throw new Refused(9003, "signature not supported: " + name);
        }
    }

    private static SignerInfoGenerator signerInfo(String hashType, Entry key) throws Exception {
        String name = signatureName(hashType, key.cert);
        try {
            return new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
                    .build(new JcaContentSignerBuilder(name).setProvider("BC").build(key.key), key.cert);
        } catch (IllegalArgumentException e) {
            throw new Refused(9003, "signature not supported: " + name);
        }
    }

    private static Cipher rawCipher(X509Certificate cert) throws GeneralSecurityException {
        return Cipher.getInstance(isSm2(cert) ? "SM2" : "RSA/ECB/PKCS1Padding", "BC");
    }

    private static String jcaDigestName(String hashAlg) throws Refused {
        String hash = hashName(hashAlg, CA_CERT);
        return hash.startsWith("SHA") ? "SHA-" + hash.substring(3) : hash;
    }

    private static byte[] digest(String hashAlg, byte[] data) throws Exception {
        return MessageDigest.getInstance(jcaDigestName(hashAlg), "BC").digest(data);
    }

    private static X509Certificate cert(byte[] encoded) throws Refused {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509", "BC")
                    .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (GeneralSecurityException e) {
            throw new Refused(9001, "bad certificate");
        }
    }

    private static byte[] b64(JSONObject req, String field) throws Refused {
        String value = req.getString(field);
        if (isEmpty(value)) {
            throw new Refused(9001, "no " + field);
        }
        try {
            return Base64.getMimeDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            throw new Refused(9001, "bad Base64 in " + field);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
