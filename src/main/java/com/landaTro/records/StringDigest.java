package com.landaTro.records;

/**
 * The SMS message format: each byte of a record is XORed with 6, which
 * MessageProcessor.hexCodeForAscii(bytes, 6) undoes on the receiving phone.
 */
public final class StringDigest {
  public static String digest(String s) {
    byte abyte0[] = s.getBytes();
    for (int i = 0; i < abyte0.length; i++)
      abyte0[i] = (byte) (abyte0[i] ^ 6);

    return new String(abyte0);
  }
}
