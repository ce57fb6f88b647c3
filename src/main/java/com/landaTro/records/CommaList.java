/*
 * Splits a list of comma-terminated values into fields numbered from 1. The constructor counts
 * commas and sizes commaPositions to that count plus one, then computePositions stores each
 * comma's index so getField can cut the text between neighbouring commas.
 */
package com.landaTro.records;

public final class CommaList {
  private String text;
  private byte commaCount;
  private char separator;
  private int commaPositions[];

  public CommaList(String text, char c) {
    byte commas = 0;
    for (int i = 0; i < text.length(); i++)
      if (text.charAt(i) == ',')
        commas++;

    this.text = text;
    separator = ',';
    commaCount = commas;
    commaPositions = new int[commaCount + 1];
    computePositions();
  }

  public final byte getCommaCount() {
    return commaCount;
  }

  /**
   * Example: for "ab,c," the positions are {0, 2, 4}, so field 1 is "ab" and field 2 is "c". Field
   * numbers run from 1 to getCommaCount().
   */
  public final String getField(byte field) {
    if (text == null)
      return null;
    if (field == 1)
      return text.substring(0, commaPositions[1]);
    else
      return text.substring(commaPositions[field - 1] + 1, commaPositions[field]);
  }

  private void computePositions() {
    if (text != null) {
      char chars[] = text.toCharArray();
      int field = 1;
      commaPositions[0] = 0;
      for (int i = 1; i < chars.length; i++)
        if (chars[i] == separator) {
          commaPositions[field] = i;
          field++;
        }

    }
  }
}
