/*
 * Builds a KcCertStore from certificate bytes that may be Base64 text or raw DER. toDer tries
 * Base64 first and falls back to the input bytes. Any failure in decoding or parsing surfaces as
 * KcException.
 */
package com.meltevo.kgsp.core.cert;

import com.meltevo.kgsp.core.exception.KcException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;

import java.nio.charset.StandardCharsets;

/**
 * @filename KcCertStoreFactory.java
 * @description: 由Base64文本（可含空白换行）或DER编码的证书创建KcCertStore
 */
public class KcCertStoreFactory {

    public static KcCertStore createCertStore(byte[] certData) throws KcException {
        try {
            return new KcCertStore(new X509CertificateHolder(toDer(certData)));
        } catch (Exception e) {
            // Catching Exception also covers a null certData, which fails inside toDer, and
            // malformed DER rejected by the X509CertificateHolder constructor.
            throw new KcException("invalid certificate data", e);
        }
    }

    /**
     * 先按Base64文本解码，解码失败则视为DER
     */
    private static byte[] toDer(byte[] certData) {
        try {
            // ISO-8859-1 maps each byte to one char, so binary input becomes a string without a
            // charset error. Stripping whitespace lets wrapped Base64 lines decode.
            return Base64.decode(new String(certData, StandardCharsets.ISO_8859_1).replaceAll("\\s", ""));
        } catch (DecoderException e) {
            // Text that is not valid Base64 is passed on unchanged and parsed as DER.
            return certData;
        }
    }
}
