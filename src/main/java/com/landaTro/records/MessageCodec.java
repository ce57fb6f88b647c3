package com.landaTro.records;

/**
 * The SMS message format: each byte of a record is XORed with 6, which
 * MessageProcessor.decode(bytes, 6) undoes on the receiving phone.
 */
public final class MessageCodec {
  public static String encode(String text) {
    byte bytes[] = text.getBytes();
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) (bytes[i] ^ 6);

    return new String(bytes);
  }
}
