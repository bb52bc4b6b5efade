/*
 * Computes MD5 digests with one MessageDigest per thread and returns them as raw bytes, lowercase
 * hex, Base64 without line breaks, or a long. String inputs are encoded as UTF-8 first.
 */
package com.fennolix.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算Md5的工具类
 */
public class Md5Util {

  private static final String CHARSET_NAME = "UTF-8";
  /**
   * MessageDigest is not thread-safe, so each thread gets its own; digest() resets it after each
   * use, so the next call starts clean.
   */
  private static final ThreadLocal<MessageDigest> md5Digest =
      new ThreadLocal<MessageDigest>() {
        protected synchronized MessageDigest createDigest() {
          try {
            return MessageDigest.getInstance("MD5");
          } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5; if one did not, the checked exception is
            // rethrown unchecked.
            throw new RuntimeException(e);
          }
        }

        @Override
        protected MessageDigest initialValue() {
          return createDigest();
        }
      };

  /**
   * Creates an md5 HexString.
   *
   * @param data Data to digest
   * @return md5 HEX string
   */
  public static String md5Hex(String data) {
    try {
      return md5Hex(data.getBytes(CHARSET_NAME));
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public static byte[] md5(byte[] data) {
    return md5(data, 0, data.length);
  }

  public static byte[] md5(byte[] data, int offset, int length) {
    MessageDigest messageDigest = md5Digest.get();
    messageDigest.update(data, offset, length);
    return messageDigest.digest();
  }

  public static long md5Long(String data) throws UnsupportedEncodingException {
    return toLong(md5(data.getBytes(CHARSET_NAME)));
  }

  public static String md5Hex(byte[] data) {
    return md5Hex(data, 0, data.length);
  }

  public static String md5Hex(byte[] data, int offset, int length) {
    return toHex(md5(data, offset, length));
  }

  public static long md5Long(byte[] data, int offset, int length) {
    return toLong(md5(data, offset, length));
  }

  public static String md5Base64(byte[] data) {
    return Base64.encodeToString(md5(data), Base64.NO_WRAP);
  }

  public static String toHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      // Formatting a byte with %02x always gives two digits; (byte) -1 becomes ff.
      sb.append(String.format("%02x", b));
    }
    return sb.toString();
  }

  private static long toLong(byte[] bytes) {
    long l = 0;
    for (int i = 0; i < 8; i++) {
      // Reads the first 8 of the 16 digest bytes big-endian: bytes 01 02 03 04 05 06 07 08 give
      // 0x0102030405060708. The mask stops negative bytes from sign-extending.
      l |= ((long) (0xFF & bytes[i])) << ((7 - i) * 8);
    }
    return l;
  }
}
