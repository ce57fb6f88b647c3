package com.landaTro.records;

import javax.microedition.rms.RecordFilter;

public final class PrefixFilter implements RecordFilter {
  private StringBuffer prefix;

  public PrefixFilter(StringBuffer stringbuffer) {
    prefix = stringbuffer;
  }

  /**
   * prefix is read on every call, so later edits to the buffer change what matches.
   */
  public final boolean matches(byte abyte0[]) {
    String s = new String(abyte0);
    if (s.startsWith(prefix.toString()))
      return true;
    else
      return false;
  }
}
