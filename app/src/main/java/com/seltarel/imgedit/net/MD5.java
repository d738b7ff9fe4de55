/*
 * Produces lowercase hexadecimal digests with MessageDigest, either for a string with a chosen
 * algorithm or for raw bytes with MD5, and has a small helper that formats one key=value pair.
 */
package com.seltarel.imgedit.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Hashes the string's bytes in the platform default charset with the algorithm named by type,
     * such as MD5 or SHA-256, and returns two hex characters per byte.
     */
    public static String encode(String str, String type) {
        String result;
        MessageDigest messageDigest = null;
        byte[] digest = null;
        try {
            messageDigest = MessageDigest.getInstance(type);
            digest = messageDigest.digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder hexstr = new StringBuilder(digest.length * 2);
        String tmp;
        int len = digest.length;
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff rather than
            // the sign-extended ffffffff.
            tmp = Integer.toHexString(digest[i] & 0xFF);
            // toHexString drops a leading zero, so byte 0x0A yields a, and the padding makes it
            // 0a, keeping every byte at two characters.
            if (tmp.length() < 2) {
                hexstr.append("0");
            }
            hexstr.append(tmp);
        }
        result = hexstr.toString();
        return result;
    }

    /**
     * Always MD5 over the raw bytes; returns null instead of throwing if anything fails.
     */
    public final static String getMessageDigest(byte[] buffer) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte widens to int with its sign, so a shift alone would bring in set high
                // bits; & 0xf keeps only the upper nibble, for example byte -1 gives 15, which is
                // f.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins key and value with an equals sign, URL-encoding the value as UTF-8 when isEncode is
     * true, so a and x y become a=x+y; on an encoding exception the raw value is used.
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }
}
