package com.solsavio.game.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GREncryptUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 hex digits; "" if the digest is not available.
     */
    public static String md5(String str) {
        try {
            // A null str throws inside the try and also returns "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0-255 so each gives exactly two hex digits,
                // e.g. -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
