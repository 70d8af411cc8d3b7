/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, two per byte.
 */
package com.rentato.guanjia.easyloan.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（32位小写十六进制）
 */
public class MD5 {

    public static String toMd5(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = md.digest(str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so the result is "ff"
            // rather than the sign-extended "ffffffff".
            String hex = Integer.toHexString(b & 0xff);
            // Bytes below 16 give one digit (10 gives "a"), so a '0' is added in front to keep
            // every byte two characters wide ("0a").
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
