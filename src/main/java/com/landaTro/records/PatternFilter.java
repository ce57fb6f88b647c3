package com.landaTro.records;

import javax.microedition.rms.RecordFilter;

public final class PatternFilter implements RecordFilter {
  private String prefix;
  private String suffix;
  private int separatorIndex;
  private char separator;

  /**
   * The pattern must contain c. Text before its first occurrence becomes prefix and text after it
   * becomes suffix.
   */
  public PatternFilter(StringBuffer stringbuffer, char c) {
    separatorIndex = 0;
    String s = stringbuffer.toString();
    separator = c;
    separatorIndex = s.indexOf(c);
    prefix = s.substring(0, separatorIndex);
    suffix = s.substring(separatorIndex + 1, s.length());
  }

  // '*' matches the prefix followed anywhere by the suffix; '?' stands for a single character.
  public final boolean matches(byte abyte0[]) {
    // Bytes are decoded with the platform default charset.
    String s = new String(abyte0);
    if (separator == '*')
      if (s.startsWith(prefix) && s.indexOf(suffix, prefix.length()) > -1)
        return true;
      else
        return false;
    if (separator == '?')
      if (s.startsWith(prefix) && s.startsWith(suffix, separatorIndex + 1))
        return true;
      else
        return false;
    else
      return false;
  }
}
