/*
 * SM4 in CBC mode over BouncyCastle's engine, with 16-byte blocks and 16-byte keys. KcBlockCipher
 * does padding and length checks, and this class only chains whole blocks.
 */
package com.meltevo.kgsp.core.crypto;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * @filename KcSM4.java
 * @description: SM4（16字节密钥）CBC加解密
 */
public class KcSM4 extends KcBlockCipher {

    /**
     * @param mode 分组模式，仅支持CBC
     */
    public KcSM4(String mode) {
        // The mode argument is not read; CBC is always used.
        super(16, 16);
    }

    @Override
    byte[] crypt(boolean forEncryption, byte[] data, byte[] key, byte[] iv) {
        // A new cipher on each call, so no chaining state carries over between calls.
        BlockCipher cipher = new CBCBlockCipher(new SM4Engine());
        cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[data.length];
        // Relies on data being a multiple of 16 bytes, which KcBlockCipher ensures; each block is
        // chained to the previous one.
        for (int i = 0; i < data.length; i += cipher.getBlockSize()) {
            cipher.processBlock(data, i, out, i);
        }
        return out;
    }
}
