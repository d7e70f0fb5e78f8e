/*
 * Computes the SM3 digest used in SM2 signing. Z is computed once from the user ID and the key's
 * curve and point, then fed in after construction, after each digest and after each reset. So
 * every digest() returns SM3(Z || M) for the data M given since the last one.
 */
package com.meltevo.util.digest;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * @filename Sm3WithSm2.java
 * @description: SM2签名用摘要 SM3(Z || M)，Z按GM/T 0003由用户ID和公钥计算
 */
public class Sm3WithSm2 extends Sm3MessageDigest {

    private static final String DEFAULT_USER_ID = "1234567812345678";

    private final byte[] z;

    public Sm3WithSm2(ECPublicKeyParameters pubKey) throws NoSuchAlgorithmException {
        this(DEFAULT_USER_ID, pubKey);
    }

    public Sm3WithSm2(String userId, ECPublicKeyParameters pubKey) throws NoSuchAlgorithmException {
        z = userZ(userId.getBytes(StandardCharsets.UTF_8), pubKey);
        engineUpdate(z, 0, z.length);
    }

    @Override
    protected byte[] engineDigest() {
        byte[] e = super.engineDigest();
        // super.engineDigest leaves SM3 reset, so Z must be fed again here, or the next digest
        // would lack it.
        engineUpdate(z, 0, z.length);
        return e;
    }

    @Override
    protected void engineReset() {
        super.engineReset();
        engineUpdate(z, 0, z.length);
    }

    /**
     * Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA)
     */
    private static byte[] userZ(byte[] userId, ECPublicKeyParameters pubKey) {
        Sm3MessageDigest sm3 = new Sm3MessageDigest();
        // ENTL is the ID length in bits, written as two big-endian bytes. For example, the 16-byte
        // default ID gives 128, written as 0x00 0x80. Only the low 16 bits are kept.
        int entl = userId.length * 8;
        sm3.update((byte) (entl >> 8));
        sm3.update((byte) entl);
        sm3.update(userId);
        ECDomainParameters params = pubKey.getParameters();
        // normalize puts both points in affine form, which is needed before reading their affine
        // coordinates.
        ECPoint g = params.getG().normalize();
        ECPoint q = pubKey.getQ().normalize();
        for (ECFieldElement element : new ECFieldElement[] {params.getCurve().getA(), params.getCurve().getB(),
                g.getAffineXCoord(), g.getAffineYCoord(), q.getAffineXCoord(), q.getAffineYCoord()}) {
            sm3.update(element.getEncoded());
        }
        return sm3.digest();
    }
}
