/*
 * Encrypts and decrypts text with Triple DES. Plain text and output text are UTF-8, and cipher
 * text is carried as base64 without line breaks. Both directions share one helper that builds a
 * key from the base64 key and an IV from the IV text. Decrypting needs the same key, IV and
 * transformation that were used to encrypt.
 */
package com.dalvevel.shuqian.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES with a base64 key of 24 bytes, an 8-character IV and a transformation such as
 * "DESede/CBC/PKCS5Padding"; cipher text is base64.
 */
public class ThreeDES {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String plainText, String base64Key, String iv, String algorithm) {
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, plainText.getBytes(UTF8), base64Key, iv, algorithm);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String base64Key, String iv, String algorithm) {
        byte[] decrypted = crypt(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.NO_WRAP), base64Key, iv, algorithm);
        return new String(decrypted, UTF8);
    }

    /**
     * Every GeneralSecurityException becomes an unchecked IllegalStateException. This covers a key
     * shorter than 24 bytes, an unknown transformation and bad padding from a wrong key.
     */
    private static byte[] crypt(int mode, byte[] input, String base64Key, String iv, String algorithm) {
        try {
            // DESedeKeySpec reads the first 24 bytes of the decoded key.
            DESedeKeySpec keySpec = new DESedeKeySpec(Base64.decode(base64Key, Base64.NO_WRAP));
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(keySpec),
                    new IvParameterSpec(iv.getBytes(UTF8)));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
