package com.landaTro.records;

import javax.microedition.rms.RecordFilter;

public final class PatternFilter implements RecordFilter {
  private String prefix;
  private String suffix;
  private int separatorIndex;
  private char separator;

  /**
   * The pattern must contain separator. Text before its first occurrence becomes prefix and text
   * after it becomes suffix.
   */
  public PatternFilter(StringBuffer pattern, char separator) {
    separatorIndex = 0;
    String text = pattern.toString();
    this.separator = separator;
    separatorIndex = text.indexOf(separator);
    prefix = text.substring(0, separatorIndex);
    suffix = text.substring(separatorIndex + 1, text.length());
  }

  // '*' matches the prefix followed anywhere by the suffix; '?' stands for a single character.
  public final boolean matches(byte record[]) {
    // Bytes are decoded with the platform default charset.
    String text = new String(record);
    if (separator == '*')
      if (text.startsWith(prefix) && text.indexOf(suffix, prefix.length()) > -1)
        return true;
      else
        return false;
    if (separator == '?')
      if (text.startsWith(prefix) && text.startsWith(suffix, separatorIndex + 1))
        return true;
      else
        return false;
    else
      return false;
  }
}
