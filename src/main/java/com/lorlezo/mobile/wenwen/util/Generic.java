package com.lorlezo.mobile.wenwen.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature, shared by the app (UrlInterceptor) and the server that checks it. Plain Java.
 */
public class Generic {

    /**
     * HMAC-SHA256 keyed with appSecret over appId, method, apiPath, body ("" for null), nonce and
     * timestamp joined by "\n"; lower-case hex.
     */
    public static String generateSignature(String appId, String appSecret, String apiPath, String method,
                                           String body, String nonce, String timestamp) {
        String canonical = appId + "\n" + method + "\n" + apiPath + "\n" + (body == null ? "" : body)
                + "\n" + nonce + "\n" + timestamp;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
