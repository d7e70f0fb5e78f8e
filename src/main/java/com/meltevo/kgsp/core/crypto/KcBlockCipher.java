/*
 * Shared CBC block-cipher layer. Subclasses supply only raw CBC over whole blocks in crypt. This
 * class pads on encrypt, checks key and IV lengths in process, and strips padding on decrypt. The
 * padding mode is instance state set by setPaddingMode and defaults to zero padding; the same mode
 * must be set for encrypt and decrypt. The stream variants read the whole input into memory and
 * write the whole result in one call.
 */
package com.meltevo.kgsp.core.crypto;

import com.meltevo.kgsp.core.exception.KcException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * @filename KcBlockCipher.java
 * @description: CBC分组密码公共部分：密钥生成、零填充/PKCS7填充及字节与流的加解密
 */
abstract class KcBlockCipher {

    /**
     * setPaddingMode compares against this exact, case-sensitive text.
     */
    private static final String PADDING_PKCS7 = "PADDING_PKCS7";

    /**
     * Block length in bytes; it is also the required IV length and the padding unit.
     */
    private final int blockSize;
    /**
     * Exact key length in bytes that process requires.
     */
    private final int keySize;
    /**
     * false means zero padding. The value applies to every later encrypt and decrypt on this
     * instance.
     */
    private boolean pkcs7 = false;

    KcBlockCipher(int blockSize, int keySize) {
        this.blockSize = blockSize;
        this.keySize = keySize;
    }

    /**
     * CBC加解密，data长度为分组长度的整数倍，不做填充
     */
    abstract byte[] crypt(boolean forEncryption, byte[] data, byte[] key, byte[] iv)
            throws GeneralSecurityException;

    /**
     * Uses a fresh SecureRandom on each call and returns keySize bytes: 16 for KcSM4, 24 for
     * KcTripleDES.
     */
    public byte[] generateKey() {
        byte[] key = new byte[keySize];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * PADDING_PKCS7为PKCS7填充，其余（PADDING_ZERO）为零填充
     */
    public void setPaddingMode(String paddingMode) {
        // Any other value, null included, selects zero padding.
        pkcs7 = PADDING_PKCS7.equals(paddingMode);
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws KcException {
        // Always adds between 1 and blockSize bytes. With 16-byte blocks, 20 bytes give num = 12,
        // and 32 bytes give num = 16, a whole extra block.
        int num = blockSize - data.length % blockSize;
        // copyOf fills the added bytes with zeros, which is already the zero-padding form.
        byte[] padded = Arrays.copyOf(data, data.length + num);
        if (pkcs7) {
            // In PKCS7 each padding byte holds the count, e.g. twelve bytes of value 12.
            Arrays.fill(padded, data.length, padded.length, (byte) num);
        }
        return process(true, padded, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws KcException {
        // Empty or partial-block ciphertext is rejected before the key and IV are checked.
        if (data.length == 0 || data.length % blockSize != 0) {
            throw new KcException("cipher text length is not a multiple of " + blockSize);
        }
        byte[] plain = process(false, data, key, iv);
        int len = plain.length;
        if (pkcs7) {
            // The last byte, read as unsigned 0..255, gives the padding count.
            int num = plain[len - 1] & 0xFF;
            // encrypt never produces a count of 0 or one above blockSize. Because len is at least
            // one block, this check also keeps len - num from going negative.
            if (num == 0 || num > blockSize) {
                throw new KcException("bad PKCS7 padding");
            }
            for (int i = len - num; i < len; i++) {
                if (plain[i] != (byte) num) {
                    throw new KcException("bad PKCS7 padding");
                }
            }
            len -= num;
        } else {
            // Every trailing zero byte is removed, including zeros that ended the plaintext. For
            // example, plaintext "ab\0" comes back as "ab".
            while (len > 0 && plain[len - 1] == 0) {
                len--;
            }
        }
        // Returns a new array cut to the unpadded length.
        return Arrays.copyOf(plain, len);
    }

    /**
     * The whole stream is buffered, so memory grows with input size. The caller still owns both
     * streams, and neither is closed.
     */
    public void encrypt(InputStream in, OutputStream out, byte[] key, byte[] iv) throws KcException {
        write(out, encrypt(read(in), key, iv));
    }

    public void decrypt(InputStream in, OutputStream out, byte[] key, byte[] iv) throws KcException {
        write(out, decrypt(read(in), key, iv));
    }

    private byte[] process(boolean forEncryption, byte[] data, byte[] key, byte[] iv) throws KcException {
        // Checking lengths before crypt means a wrong key or IV is reported as KcException with
        // the expected length, not as an engine error.
        if (key == null || key.length != keySize) {
            throw new KcException("key length must be " + keySize);
        }
        if (iv == null || iv.length != blockSize) {
            throw new KcException("iv length must be " + blockSize);
        }
        try {
            // GeneralSecurityException from crypt, e.g. from the JCE in KcTripleDES, is wrapped as
            // KcException.
            return crypt(forEncryption, data, key, iv);
        } catch (GeneralSecurityException e) {
            throw new KcException("block cipher error", e);
        }
    }

    private static byte[] read(InputStream in) throws KcException {
        try {
            // Reads until end of stream without closing it.
            return in.readAllBytes();
        } catch (IOException e) {
            throw new KcException("read input error", e);
        }
    }

    private static void write(OutputStream out, byte[] data) throws KcException {
        try {
            out.write(data);
        } catch (IOException e) {
            throw new KcException("write output error", e);
        }
    }
}
