/*
 * Creates, parses and uses RSA keys for SHA1withRSA signatures, passing keys and signatures around
 * as Base64 text. keyGen emits a Base64 PKCS#8 private key and a Base64 X.509 public key. sign
 * decodes the private one through getPrivateKey, signs the text and Base64-encodes the result.
 * verify decodes the public one through getPublicKey and checks a Base64 signature. sign and
 * verify log failures and turn them into null or false instead of throwing.
 */
package com.galvavik.core.api.security;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用签名和公钥验签
 * SHA1WithRSA算法生成密钥
 */
public class SHA1WithRSAUtil {
    public static final Logger log = LoggerFactory.getLogger(SHA1WithRSAUtil.class);

    /**
     * Base64-encodes the bytes and reads the ASCII result as UTF-8 text; stringToByte reverses it.
     */
    private String byteToString(byte[] bytes) {
        byte[] bb = Base64.encodeBase64(bytes);
        String str = null;
        try {
            str = new String(bb, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    private byte[] stringToByte(String str) {
        byte[] bytes = Base64.decodeBase64(str);
        return bytes;
    }

    /**
     * 把密钥对中的私钥还原为私钥
     *
     * @param keysByte 私钥的字节数组形式
     * @return 生成的私钥
     */
    public PrivateKey getPrivateKey(byte[] keysByte) {
        // Parses PKCS#8 DER bytes, such as keys[0] of keyGen after Base64 decoding. Any failure
        // prints the stack trace and returns null, which then makes initSign in sign fail, so sign
        // returns null.
        PrivateKey key = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keysByte);
            key = keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 把密钥对中的公钥还原为公钥
     *
     * @param keysByte 公钥的字节数组形式
     * @return 生成的公钥
     */
    public PublicKey getPublicKey(byte[] keysByte) {
        // Returns an RSA public key parsed from X.509 SubjectPublicKeyInfo bytes, such as keys[1]
        // of keyGen after decoding. If parsing fails it prints the stack trace and returns null.
        PublicKey publicKey = null;
        byte[] bo = new byte[]{(byte) 48, (byte) -127, (byte) -97, (byte) 48, (byte) 13, (byte) 6, (byte) 9, (byte) 42, (byte) -122, (byte) 72, (byte) -122, (byte) -9, (byte) 13, (byte) 1, (byte) 1, (byte) 1, (byte) 5, (byte) 0, (byte) 3, (byte) -127, (byte) -115, (byte) 0};
        try {
            byte[] bt = new byte[keysByte.length + bo.length];
            System.arraycopy(bo, 0, bt, 0, bo.length);
            System.arraycopy(keysByte, 0, bt, bo.length, keysByte.length);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keysByte);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    /**
     * 随机生成密钥对
     */
    public String[] keyGen() {
        // Makes a fresh random key pair on each call. The result is {Base64 private key, Base64
        // public key}: index 0 is for sign and index 1 for verify.
        KeyPairGenerator keyPairGen = null;
        try {
            keyPairGen = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 2048-bit modulus, so each signature is 256 bytes, which is 344 Base64 characters.
        keyPairGen.initialize(2048);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();
        String[] keys = new String[2];
        // getEncoded gives PKCS#8 for the private key and X.509 for the public key, the formats
        // getPrivateKey and getPublicKey parse.
        keys[0] = byteToString(privateKey.getEncoded());
        keys[1] = byteToString(publicKey.getEncoded());

        return keys;
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @param str        加密数据
     * @param privateKey 私钥
     */
    public String sign(String str, String privateKey) {

        // privateKey is Base64 text. Returns the Base64 signature over str's bytes, or null after
        // logging when the key, the algorithm lookup or the signing fails.
        byte[] signed = null;
        try {
            PrivateKey key = getPrivateKey(Base64.decodeBase64(privateKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(str.getBytes());

            signed = signature.sign();

        } catch (Exception e) {
            log.error("sign failed", e);
            return null;
        }

        return byteToString(signed);
    }


    /**
     * 校验数字签名
     *
     * @param str       加密数据
     * @param publicKey 公钥
     * @param signStr   数字签名
     */
    public boolean verify(String str, String publicKey, String signStr) {
        // publicKey and signStr are Base64 text. Returns true only when the signature matches
        // str's bytes; a mismatch or any exception is logged and gives false.
        try {
            PublicKey key = getPublicKey(Base64.decodeBase64(publicKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(str.getBytes());
            if (signature.verify(stringToByte(signStr))) {
                return true;
            } else {
                log.error("verify failed");
            }
        } catch (Exception e) {
            log.error("verify failed", e);
        }
        return false;
    }
}
