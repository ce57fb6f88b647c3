package com.landaTro.records;

public final class CommaList {
  private String text;
  private byte commaCount;
  private char separator;
  private int commaPositions[];

  public CommaList(String s, char c) {
    byte byte0 = 0;
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) == ',')
        byte0++;

    text = s;
    separator = ',';
    commaCount = byte0;
    // There is one position per comma, plus index 0. Field n ends at comma n, so a last field is
    // only readable when followed by a comma. Example: "a,b," gives {0, 1, 3} and field 2 is "b".
    commaPositions = new int[commaCount + 1];
    computePositions();
  }

  public final byte getCommaCount() {
    return commaCount;
  }

  public final String getField(byte byte0) {
    if (text == null)
      return null;
    if (byte0 == 1)
      return text.substring(0, commaPositions[1]);
    else
      return text.substring(commaPositions[byte0 - 1] + 1, commaPositions[byte0]);
  }

  private void computePositions() {
    if (text != null) {
      char ac[] = text.toCharArray();
      int i = 1;
      commaPositions[0] = 0;
      for (int j = 1; j < ac.length; j++)
        if (ac[j] == separator) {
          commaPositions[i] = j;
          i++;
        }

    }
  }
}
