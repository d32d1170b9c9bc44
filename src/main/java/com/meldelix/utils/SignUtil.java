/*
 * md5 turns a string into its MD5 digest written as fixed-width hex.
 */
package com.meldelix.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

  /**
   * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
   */
  public static String md5(String str) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        // Masking with 0xff keeps bytes in 0-255, so byte -1 becomes ff, and %02x pads 10 to 0a.
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide MD5, so this path is not expected to run.
      throw new IllegalStateException(e);
    }
  }

}
