/*
 * MD5 helpers built on a per-thread MessageDigest. Every entry point ends in md5(byte[], int,
 * int), and the 16-byte digest is returned raw, as lowercase hex, as Base64 without line breaks,
 * or as a long built from its first eight bytes. String inputs are encoded as UTF-8 first.
 */
package com.fennolix.data.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashing {

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Each thread lazily gets its own MD5 instance, so concurrent callers never share digest
     * state. A missing MD5 provider surfaces as a RuntimeException on that thread's first use.
     */
    private static final ThreadLocal<MessageDigest> digestHolder = new ThreadLocal<MessageDigest>() {
        @Override protected MessageDigest initialValue() {
            return createDigest();
        }

        protected synchronized MessageDigest createDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
    };

    public static String md5Hex(String input) {
        try {
            return md5Hex(input.getBytes(CHARSET_NAME));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] md5(byte[] input) {
        return md5(input, 0, input.length);
    }

    public static byte[] md5(byte[] message, int offset, int length) {
        MessageDigest digest = digestHolder.get();
        digest.update(message, offset, length);
        // digest() returns the hash and also resets the instance, so this thread's next call
        // starts from a clean state.
        return digest.digest();
    }

    public static long md5Long(String input)
            throws UnsupportedEncodingException {
        return bytesToLong(md5(input.getBytes(CHARSET_NAME)));
    }

    public static String md5Hex(byte[] input) {
        return md5Hex(input, 0, input.length);
    }

    public static String md5Hex(byte[] input, int offset, int length) {
        return toHex(md5(input, offset, length));
    }

    public static long md5Long(byte[] input, int offset, int length) {
        return bytesToLong(md5(input, offset, length));
    }

    public static String md5Base64(byte[] input) {
        return Base64.encodeToString(md5(input), Base64.NO_WRAP);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a byte's unsigned value with two digits, so -1 becomes "ff" and 5
            // becomes "05".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static long bytesToLong(byte[] bs) {
        long r = 0;
        for (int i = 0; i < 8; i++) {
            // Big-endian: byte 0 fills bits 63 to 56. For example, bytes 01 02 … 08 give
            // 0x0102030405060708. The other eight digest bytes are ignored.
            r |= (bs[i] & 0xffL) << (7 - i) * 8;
        }
        return r;
    }

}
