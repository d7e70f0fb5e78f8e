/*
 * Triple DES in CBC through the JCE, with 8-byte blocks and 24-byte keys. Padding and length
 * checks come from KcBlockCipher.
 */
package com.meltevo.kgsp.core.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.security.GeneralSecurityException;

/**
 * @filename KcTripleDES.java
 * @description: 3DES（24字节密钥）CBC加解密
 */
public class KcTripleDES extends KcBlockCipher {

    /**
     * @param mode 分组模式，仅支持CBC
     */
    public KcTripleDES(String mode) {
        // The mode argument is not read; CBC is always used.
        super(8, 24);
    }

    @Override
    byte[] crypt(boolean forEncryption, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        // NoPadding because KcBlockCipher already pads; input that is not whole 8-byte blocks
        // makes doFinal throw.
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
