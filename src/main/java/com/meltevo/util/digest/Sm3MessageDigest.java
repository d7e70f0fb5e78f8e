/*
 * Exposes BouncyCastle's SM3 as a java.security.MessageDigest by forwarding each engine call to
 * one SM3Digest held for the life of the object.
 */
package com.meltevo.util.digest;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.security.MessageDigest;

/**
 * @filename Sm3MessageDigest.java
 * @description: 基于BouncyCastle SM3Digest的SM3摘要
 */
public class Sm3MessageDigest extends MessageDigest {

    private final SM3Digest sm3 = new SM3Digest();

    public Sm3MessageDigest() {
        super("SM3");
    }

    @Override
    protected void engineUpdate(byte input) {
        sm3.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        sm3.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        byte[] out = new byte[sm3.getDigestSize()];
        // BouncyCastle's doFinal also resets the SM3 state, so the object is ready for new input
        // after each digest; Sm3WithSm2 relies on this.
        sm3.doFinal(out, 0);
        return out;
    }

    @Override
    protected void engineReset() {
        sm3.reset();
    }

    @Override
    protected int engineGetDigestLength() {
        return sm3.getDigestSize();
    }
}
