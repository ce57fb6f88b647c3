package com.landaTro.records;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.StringItem;

public final class TextLabel extends StringItem {
  public TextLabel(String s, boolean flag, int i) {
    super("", "");
    // Width i, and -1 leaves the height unlocked.
    super.setPreferredSize(i, -1);
    if (flag)
      super.setFont(Font.getFont(64, 1, 16));
    else {
      super.setFont(Font.getFont(64, 0, 0));
      super.setLayout(512);
    }
    super.setText(s);
  }
}
