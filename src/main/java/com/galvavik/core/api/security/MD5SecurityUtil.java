package com.galvavik.core.api.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5方式签名: the lower-case hex MD5 of the UTF-8 bytes of the signed string followed by the key.
 */
public class MD5SecurityUtil {

    /**
     * 生成签名
     *
     * @param str 签名字符串 (RequestUtil.buildOrderedParamStr)
     * @param key 签名密钥 (appSecurity)
     */
    public String sign(String str, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((str + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
