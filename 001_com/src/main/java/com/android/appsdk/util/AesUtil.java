/*
 * Gives the protocol's text transforms: MD5 as lower-case hex, and AES/CBC encryption and
 * decryption of UTF-8 text to and from Base64. All share digest, which turns a missing algorithm
 * into an IllegalStateException.
 */
package com.android.appsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's encryption: AES/CBC with key and IV taken from the SHA-256 of the key text, as Base64 text.
 */
public class AesUtil {

    /**
     * Hex MD5 of the text.
     */
    public static String md5Decode(String text) {
        StringBuilder hex = StringUtils.getStringBuilder();
        for (byte b : digest("MD5", text)) {
            // %02x prints a signed byte as its unsigned value in two digits, e.g. -1 gives "ff"
            // and 10 gives "0a", so the result is always 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String encryptWithCBC(String data, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives "" when the text was not encrypted with this key.
     */
    public static String decryptWithCBC(String data, String key) {
        try {
            // trim drops surrounding whitespace, such as a trailing newline, that the Base64
            // decoder would reject.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Malformed Base64 also lands here as "", so callers can't tell it from a wrong key.
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] hash = digest("SHA-256", key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Bytes 0-15 of the 32-byte hash form the AES-128 key and bytes 16-31 the IV.
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
        return cipher;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
