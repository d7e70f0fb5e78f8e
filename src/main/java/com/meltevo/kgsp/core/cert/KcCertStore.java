/*
 * Wraps a parsed X.509 certificate and names the algorithm of its subject public key. An EC key
 * whose parameters are the SM2 curve OID is reported as SM2, any other EC key as EC, and other
 * keys get the name BouncyCastle's DefaultAlgorithmNameFinder gives their OID.
 */
package com.meltevo.kgsp.core.cert;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

/**
 * @filename KcCertStore.java
 * @description: 已解析的X509证书及其公钥算法名
 */
public class KcCertStore {

    private final X509CertificateHolder cert;

    /**
     * Package-private, so outside code gets instances through KcCertStoreFactory.
     */
    KcCertStore(X509CertificateHolder cert) {
        this.cert = cert;
    }

    public X509CertificateHolder getCert() {
        return cert;
    }

    /**
     * RSA密钥为"RSA"，SM2曲线上的EC密钥为"SM2"，其余为公钥算法名（如"EC"）
     */
    public String getKeyAlgName() {
        AlgorithmIdentifier keyAlg = cert.getSubjectPublicKeyInfo().getAlgorithm();
        if (X9ObjectIdentifiers.id_ecPublicKey.equals(keyAlg.getAlgorithm())) {
            // Matches only when the parameters are the named-curve OID itself; explicit curve
            // parameters fall to "EC".
            return GMObjectIdentifiers.sm2p256v1.equals(keyAlg.getParameters()) ? "SM2" : "EC";
        }
        // Non-EC keys, RSA among them, are named from the key algorithm OID alone.
        return new DefaultAlgorithmNameFinder().getAlgorithmName(keyAlg.getAlgorithm());
    }
}
