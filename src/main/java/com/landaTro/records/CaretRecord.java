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
   * fieldCount must be at least the number of '^' after the first character, since each one takes
   * an offsets slot.
   */
  public CaretRecord(String text, byte fieldCount) {
    this.text = text;
    this.fieldCount = fieldCount;
    offsets = new int[fieldCount + 1];
    computeOffsets();
  }

  public CaretRecord(byte fieldCount) {
    text = null;
    this.fieldCount = fieldCount;
    offsets = new int[fieldCount + 1];
  }

  /**
   * The '^' count sizes offsets. A string with no '^' leaves text null, so getField returns null.
   */
  public CaretRecord(String record) {
    byte separators = 0;
    for (int i = 0; i < record.length(); i++)
      if (record.charAt(i) == '^')
        separators++;

    if (separators > 0) {
      text = record;
      fieldCount = separators;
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

  public final void setText(String text) {
    this.text = text;
    computeOffsets();
  }

  /**
   * Field 1 runs from 0 to the first separator, and field n lies between separators n-1 and n.
   * With "ab^c^", field 2 is "c".
   */
  public final String getField(byte field) {
    if (text == null)
      return null;
    if (field == 1)
      return text.substring(0, offsets[1]);
    else
      return text.substring(offsets[field - 1] + 1, offsets[field]);
  }

  public final void setField(byte field, String value) {
    if (text == null)
      throw CaretRecord.<RuntimeException>sneakyThrow(new Exception(" Invalid string in record reader."));
    // Puts value in place of field and recomputes offsets. Throws when text is null.
    StringBuffer buffer = new StringBuffer(text.length() + value.length());
    buffer.append(text.substring(0, offsets[field - 1]));
    if (field > 1)
      buffer.append('^');
    buffer.append(value);
    buffer.append('^');
    buffer.append(text.substring(offsets[field] + 1, text.length()));
    text = buffer.toString();
    computeOffsets();
  }

  // Records the position of every '^' separator after the first character.
  private void computeOffsets() {
    char chars[] = text.toCharArray();
    int field = 1;
    offsets[0] = 0;
    for (int i = 1; i < chars.length;) {
      if (chars[i] == '^') {
        offsets[field] = i;
        field++;
      }
      i++;
    }

  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
