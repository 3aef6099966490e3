/*
 * Encrypts and decrypts strings with a key string, and AES_Encrypt's output is AES_Decrypt's
 * input. Both methods build their cipher through one helper, so the key derivation and mode always
 * match.
 */
package com.calsano.mge.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a 128-bit key taken from the MD5 of the given key string; the random IV goes in
 * front of the cipher text, all in Base64. Failures give "" (never null).
 */
public class AES {
    private static Cipher cipher(String key, int mode, byte[] iv) throws Exception {
        // MD5 always yields 16 bytes, so a key string of any length gives a valid AES-128 key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String AES_Encrypt(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on each call means encrypting the same text twice gives different output.
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(key, Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes("UTF-8"));
            // PKCS5 padding rounds the cipher text up to whole 16-byte blocks: 5 bytes of text
            // give 16, so out is 32 bytes and 44 Base64 characters.
            byte[] out = new byte[16 + data.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(data, 0, out, 16, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String AES_Decrypt(String key, String cipherText) {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] iv = new byte[16];
            // Bad Base64, input shorter than 16 bytes, or a wrong key that fails the padding check
            // throws here or below and returns "".
            System.arraycopy(in, 0, iv, 0, 16);
            return new String(cipher(key, Cipher.DECRYPT_MODE, iv).doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
