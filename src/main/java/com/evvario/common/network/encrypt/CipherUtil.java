/*
 * Encrypts and decrypts request and response text with AES, turning ciphertext into and out of
 * Base64 text. Each call builds a new Cipher from the key, so no cipher state is shared between
 * calls or threads.
 */
package com.evvario.common.network.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求/响应数据加解密
 * AES/CBC/PKCS5Padding：密钥 = key 的 UTF-8 字节(16/24/32 字节)，IV = 密钥字节的前 16 字节；
 * 密文以 Base64(无换行) 文本传输，明文为 UTF-8
 */
public class CipherUtil {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encryptData(String data, String key) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptData(String data, String key) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
        // trim removes whitespace around the Base64 text, such as a trailing newline, and DEFAULT
        // decoding also accepts line-wrapped input.
        byte[] decrypted = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    public static Cipher getCipher(int mode, String key) throws Exception {
        // A key whose UTF-8 length is not 16, 24 or 32 bytes makes init throw.
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Both sides derive the same IV from the key, so no IV is sent with the ciphertext.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }
}
