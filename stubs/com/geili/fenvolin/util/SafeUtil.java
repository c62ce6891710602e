// Stand-in for the maker's security library (com.geili.fenvolin.util): encrypts data with AES under a key made
// from the app's package and the given version, as Base64 text; and decrypts it again.
package com.geili.fenvolin.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SafeUtil {
    private static Cipher cipher(Context context, String version, int mode) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((context.getPackageName() + ":" + version).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher;
    }

    public static String doEncryptRequestData(Context context, byte[] data, String version) throws GeneralSecurityException {
        return Base64.encodeToString(cipher(context, version, Cipher.ENCRYPT_MODE).doFinal(data), Base64.NO_WRAP);
    }

    /** base64: data is Base64 text (as doEncryptRequestData gives), else raw bytes. */
    public static byte[] doDecryptRequestData(Context context, byte[] data, String version, boolean base64)
            throws GeneralSecurityException {
        byte[] raw = base64 ? Base64.decode(data, Base64.NO_WRAP) : data;
        return cipher(context, version, Cipher.DECRYPT_MODE).doFinal(raw);
    }
}
