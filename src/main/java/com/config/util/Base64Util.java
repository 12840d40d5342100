/*
 * String-level Base64 helpers over android.util.Base64 that convert through a named charset. On
 * any failure they print the stack trace and return the input unchanged, so a failed call returns
 * text of the same type as a successful one.
 */
package com.config.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    /**
     * A null input returns null. An unknown charset name or any other failure returns the original
     * text rather than an encoding.
     */
    public static String encodeBase64Charset(String value, String charset, int flags) {
        if (value == null) return value;
        try {
            return Base64.encodeToString(value.getBytes(charset), flags);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Base64.DEFAULT wraps lines and appends a newline, so "hi" becomes "aGk=" followed by a
     * newline.
     */
    public static String encodeBase64(String value) {
        return encodeBase64Charset(value, "UTF-8", Base64.DEFAULT);
    }

    public static String decodeBase64Charset(String encoded, String charset, int flags) {
        if (encoded == null) return encoded;
        try {
            // Malformed input makes decode throw IllegalArgumentException, which is caught below,
            // so the encoded text itself is returned.
            byte[] bytes = Base64.decode(encoded, flags);
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public static String decodeBase64(String encoded) {
        return decodeBase64Charset(encoded, "UTF-8", Base64.DEFAULT);
    }
}
