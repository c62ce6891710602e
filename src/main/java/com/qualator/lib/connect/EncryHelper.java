/*
 * Static helpers for AES encryption of payloads under one process-wide key, RSA encryption and
 * decryption with Base64-encoded keys, and hex conversion of bytes. encryptData and decryptData
 * both use mAESKey. initAESKey replaces that key with a random 16-character hex string, and
 * getAESKey returns the key currently in use. AES failures are logged and rethrown as
 * EncryptException, while RSA failures are logged and return an empty array.
 */
package com.qualator.lib.connect;

import android.text.TextUtils;
import android.util.Base64;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.utils.ConnectUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 数据加密管理类,提供AES和RSA加密方式,目前使用AES
 */
public class EncryHelper {
    public static final String RSA_PUBLICKEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDYxoqbcpEWY5hfISXQ64Dziys\r"
                    + "pi1LTktlKEwaa4BCONpKqUSsN/+63zA4vrCnXTQPU3MnSsZZeGSGGkkLb+DysbKO\r"
                    + "O58M7ofj63oVtwYzWTjw2ocLCRY0AyaJGZu671ylVCkwAqrI63nixguwbMHn/1hy\r"
                    + "dtNCFQG0cH5qHzPrDQIDAQAB\r";

    private static Logger logger = ConnectUtils.getDefaultLogger();

    /**
     * Shared by encryptData and decryptData; after an initAESKey call, data encrypted under the
     * earlier key no longer decrypts through decryptData.
     */
    private static String mAESKey = "0123456789abcdef";

    private static final char[] AES_KEY_CHARS = "0123456789abcdef".toCharArray();

    /**
     * One SecureRandom instance is shared by every createAESKey call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryHelper() {
    }

    /**
     * 产生AES KEY
     */
    public static void initAESKey() {
        // Replaces the shared key for every later encryptData and decryptData call.
        mAESKey = createAESKey();
    }

    /**
     * 数据加密
     * @param src 待加密内容
     * @return 返回加密后字节
     * @throws ConnectException.EncryptException 加密异常
     */
    public static byte[] encryptData(byte[] src) throws ConnectException.EncryptException {
        return encryptAES(src, mAESKey);
    }

    /**
     * 数据解密
     * @param src 待解密内容
     * @return 返回解密后字节
     * @throws ConnectException.EncryptException 解密异常
     */
    public static byte[] decryptData(byte[] src) throws ConnectException.EncryptException {
        return decryptAES(src, mAESKey);
    }

    /**
     * 获取密钥
     * @return 返回密钥字符串
     */
    public static String getAESKey() {
        return mAESKey;
    }

    /**
     * 以随机生成的16位16进制字符作为AES key
     */
    private static String createAESKey() {
        // Each of the 16 positions is drawn independently from the 16-character alphabet; since
        // every character is single-byte, key.getBytes() yields 16 bytes, which is an AES-128 key.
        char[] key = new char[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = AES_KEY_CHARS[RANDOM.nextInt(AES_KEY_CHARS.length)];
        }
        return new String(key);
    }

    /**
     * AES加密,128位加密强度
     * @param src 被加密的原文
     * @param key 密钥，长度必须为16个字节
     * @return 返回加密后的数据
     * @throws ConnectException.EncryptException 异常
     */
    private static byte[] encryptAES(byte[] src, String key) throws ConnectException.EncryptException {
        // With PKCS5 padding the output is the input length rounded up to the next multiple of 16:
        // 20 bytes become 32, and exactly 16 bytes also become 32 because a whole padding block is
        // added.
        try {
            // 加密模式: ecb
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            // PKCS5Padding
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // 此处需注意传入参数须为byte[]格式
            return cipher.doFinal(src);
        } catch (Exception ex) {
            logger.e("encrypt error", ex);
            // The original exception is only logged; the thrown EncryptException carries no cause.
            throw new ConnectException.EncryptException();
        }
    }

    /**
     * 利用AES解密数据
     * @param src 密文
     * @param desKey 密钥
     * @return 返回解密后的数据
     * @throws ConnectException.EncryptException e
     */
    private static byte[] decryptAES(byte[] src, String desKey) throws ConnectException.EncryptException {
        try {
            // A null src throws here, inside the try, so it surfaces as EncryptException as well.
            logger.v("decrypt data size:" + src.length);
            // 解密模式: ecb
            SecretKeySpec keySpec = new SecretKeySpec(desKey.getBytes(), "AES");
            // PKCS5Padding
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Input whose length is not a multiple of 16, or whose padding does not check out
            // under this key, fails here and is wrapped below.
            return cipher.doFinal(src);
        } catch (Exception ex) {
            logger.e("decrypt error", ex);
            throw new ConnectException.EncryptException();
        }
    }

    /**
     * 利用RSA加密
     * @param src 原文
     * @param rsaPublicKey Base64编码的RSA公钥
     * @return 返回加密后的数据，失败时返回空数组
     */
    public static byte[] encryptDataByRSA(byte[] src, String rsaPublicKey) {
        // A null or empty key returns the same empty array as a failure, so callers should test
        // for length zero.
        if (TextUtils.isEmpty(rsaPublicKey)) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(rsaPublicKey));
            return cipher.doFinal(src);

        } catch (Exception ex) {
            logger.e("encrypt data by RSA error", ex);
            // The error is swallowed rather than thrown, unlike the AES path.
            return new byte[0];
        }
    }

    /**
     * 利用RSA解密数据
     * @param src 密文
     * @param rsaPrivateKey RSA 私匙
     * @return 返回解密后的数据，失败时返回空数组
     */
    public static byte[] decryptDataByRSA(byte[] src, String rsaPrivateKey) {
        if (TextUtils.isEmpty(rsaPrivateKey)) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(rsaPrivateKey));
            return cipher.doFinal(src);
        } catch (Exception ex) {
            logger.e("encrypt data by RSA error", ex);
            return new byte[0];
        }
    }

    public static PublicKey getPublicKey(String publicKey) throws Exception {
        // Expects Base64 (default flags) of a DER X.509 SubjectPublicKeyInfo; malformed input
        // throws, and the RSA methods above catch that.
        byte[] buffer = Base64.decode(publicKey.getBytes(), 0);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    public static PrivateKey getPrivateKey(String privateKey) throws Exception {
        // Expects Base64 of a DER PKCS#8 private key; parse errors propagate to the caller.
        byte[] buffer = Base64.decode(privateKey.getBytes(), 0);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }

    /**
     * 字节数组转换成16进制字符串
     * @param bArray 字节数组
     * @return 16进制字符串，数组为空时返回null
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input gives null, whereas hexStringToBytes turns empty input into an empty
        // array.
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF removes sign extension: byte -1 becomes 255, which is "ff", and
            // byte 10 becomes "a", which is padded to "0a". The output is lowercase.
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转换成字节数组
     * 
     * @param hexString 16进制字符串
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return new byte[0];
        }

        // Uppercasing lets lowercase input match the uppercase table used in charToByte.
        hexString = hexString.toUpperCase();
        // An odd trailing character is dropped: "abc" gives a length of 1 and the single byte
        // 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left by 4 and combined with the low nibble, so "3F" gives
            // 3<<4 | 15 = 0x3F.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // Characters outside 0-9A-F give -1 from indexOf.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
