package com.landaTro.records;

/**
 * Record whose fields are closed by '^'. offsets[k] is the index of the k-th '^' found after index
 * 0, and offsets[0] is 0. Example: "ab^c^" gives {0, 2, 4}.
 */
public final class CaretRecord {
  private String text;
  private byte fieldCount;
  private int offsets[];

  /**
   * byte0 must be at least the number of '^' after the first character, since each one takes an
   * offsets slot.
   */
  public CaretRecord(String s, byte byte0) {
    text = s;
    fieldCount = byte0;
    offsets = new int[fieldCount + 1];
    computeOffsets();
  }

  public CaretRecord(byte byte0) {
    text = null;
    fieldCount = byte0;
    offsets = new int[fieldCount + 1];
  }

  /**
   * The '^' count sizes offsets. A string with no '^' leaves text null, so getField returns null.
   */
  public CaretRecord(String s) {
    byte byte0 = 0;
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) == '^')
        byte0++;

    if (byte0 > 0) {
      text = s;
      fieldCount = byte0;
      offsets = new int[fieldCount + 1];
      computeOffsets();
    } else {
      text = null;
      fieldCount = 0;
    }
  }

  public final String getText() {
    return text;
  }

  public final void setText(String s) {
    text = s;
    computeOffsets();
  }

  /**
   * Field 1 runs from 0 to the first separator, and field n lies between separators n-1 and n.
   * With "ab^c^", field 2 is "c".
   */
  public final String getField(byte byte0) {
    if (text == null)
      return null;
    if (byte0 == 1)
      return text.substring(0, offsets[1]);
    else
      return text.substring(offsets[byte0 - 1] + 1, offsets[byte0]);
  }

  public final void setField(byte byte0, String s) {
    if (text == null)
      throw CaretRecord.<RuntimeException>sneakyThrow(new Exception(" Invalid string in record reader."));
    // Puts s in place of field byte0 and recomputes offsets. Throws when text is null.
    StringBuffer stringbuffer = new StringBuffer(text.length() + s.length());
    stringbuffer.append(text.substring(0, offsets[byte0 - 1]));
    if (byte0 > 1)
      stringbuffer.append('^');
    stringbuffer.append(s);
    stringbuffer.append('^');
    stringbuffer.append(text.substring(offsets[byte0] + 1, text.length()));
    text = stringbuffer.toString();
    computeOffsets();
  }

  // Records the position of every '^' separator after the first character.
  private void computeOffsets() {
    char ac[] = text.toCharArray();
    int i = 1;
    offsets[0] = 0;
    for (int j = 1; j < ac.length;) {
      if (ac[j] == '^') {
        offsets[i] = j;
        i++;
      }
      j++;
    }

  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
