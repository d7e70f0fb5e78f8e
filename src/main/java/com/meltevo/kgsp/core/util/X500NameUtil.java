package com.meltevo.kgsp.core.util;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * @filename X500NameUtil.java
 * @description: X500 名称工具类
 */
public class X500NameUtil {

    /**
     * The CN values of the name, in the order they stand.
     */
    public static String[] getCn(X500Name name) {
        // Empty array when the name holds no CN.
        RDN[] rdns = name.getRDNs(BCStyle.CN);
        String[] cns = new String[rdns.length];
        for (int i = 0; i < rdns.length; i++) {
            // Only the first attribute of each RDN is read, turned into its string form.
            cns[i] = IETFUtils.valueToString(rdns[i].getFirst().getValue());
        }
        return cns;
    }
}
