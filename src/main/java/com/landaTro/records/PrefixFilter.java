/*
 * Acts as a record store filter that accepts a record when its bytes, decoded with the default
 * encoding, start with the prefix buffer's contents as read at each call.
 */
package com.landaTro.records;

import javax.microedition.rms.RecordFilter;

public final class PrefixFilter implements RecordFilter {
  private StringBuffer prefix;

  public PrefixFilter(StringBuffer prefix) {
    this.prefix = prefix;
  }

  public final boolean matches(byte record[]) {
    String text = new String(record);
    if (text.startsWith(prefix.toString()))
      return true;
    else
      return false;
  }
}
