/*
 * Builds the BSS-Token header value: the app key, the current time in milliseconds, and an
 * HMAC-SHA256 as hex of those two joined by a colon, keyed with the UTF-8 bytes of the secret.
 */
package com.meltevo.svs.client.util;

import com.meltevo.svs.client.Svs2ClientHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @filename TokenUtil.java
 * @description: 生成 BSS-Token 头信息：appKey:时间戳(毫秒):HmacSHA256(appSecret, "appKey:时间戳") 的十六进制
 */
public class TokenUtil {

    public static String createToken(String appKey, String appSecret) {
        String content = appKey + ":" + System.currentTimeMillis();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // For example, appKey "app-1" at 1000 ms signs "app-1:1000" and returns "app-1:1000:"
            // followed by the hex MAC.
            return content + ":" + Svs2ClientHelper.bytesToHex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // A JDK without HmacSHA256 fails here unchecked instead of returning a token.
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }
}
