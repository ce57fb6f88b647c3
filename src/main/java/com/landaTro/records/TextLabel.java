/*
 * Shows text in a StringItem with an empty label at a set preferred width. bold selects a large
 * bold proportional font; otherwise it uses a medium plain font with a line break after the item,
 * so the next item starts on a new line.
 */
package com.landaTro.records;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class TextLabel extends StringItem {
  public TextLabel(String text, boolean bold, int width) {
    super("", "");
    // -1 leaves the height unlocked.
    super.setPreferredSize(width, -1);
    if (bold)
      super.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
    else {
      super.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      super.setLayout(Item.LAYOUT_NEWLINE_AFTER);
    }
    super.setText(text);
  }
}
