/*
 * Decodes DER as a CMS ContentInfo, requires the signedData type, and keeps the encapsulated
 * content octets for getOriData. Signatures are not verified here. The parser holds state, so call
 * parse before getOriData. Each successful parse overwrites the stored value, and a failed parse
 * leaves the previous value in place.
 */
package com.meltevo.kgsp.core.pkcs;

import com.meltevo.kgsp.core.exception.KcException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

import java.io.IOException;

/**
 * @filename Pkcs7SignParser.java
 * @description: PKCS#7（CMS）SignedData解析，取出其携带的签名原文
 */
public class Pkcs7SignParser {

    /**
     * Holds the content of the last successful parse; it is null before any parse or after a
     * detached signature.
     */
    private byte[] oriData = null;

    public void parse(byte[] der) throws KcException {
        try {
            ContentInfo info = ContentInfo.getInstance(ASN1Primitive.fromByteArray(der));
            // This KcException is neither IOException nor RuntimeException, so it passes through
            // the catch below unchanged.
            if (!CMSObjectIdentifiers.signedData.equals(info.getContentType())) {
                throw new KcException("not a PKCS#7 signed data: " + info.getContentType());
            }
            ASN1Encodable content = SignedData.getInstance(info.getContent()).getEncapContentInfo().getContent();
            // When there is no eContent the result is null. Otherwise the content must be an OCTET
            // STRING, or getInstance throws.
            oriData = (content == null) ? null : ASN1OctetString.getInstance(content).getOctets();
        } catch (IOException | RuntimeException e) {
            throw new KcException("invalid PKCS#7 signed data", e);
        }
    }

    /**
     * 签名原文，分离式签名时为null
     */
    public byte[] getOriData() {
        return oriData;
    }
}
