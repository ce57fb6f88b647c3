package com.landaTro.records;

import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Two header rows, then one row per PeerEntry: a name cell followed by six half-hour slot cells.
 */
public final class ScheduleGrid extends CustomItem {
  private int labelX;
  private int columnWidth;
  private int savedColor;
  private int rowHeight;
  private int width;
  private int height;
  private int stripeColor;
  private int lineColor;
  private int backgroundColor;
  private int panelColor;
  private int selectedColor;
  private static String timeLabels[] = { ":00", ":30", ":00", ":30", ":00", ":30" };
  private static String columnLabels[];
  private Vector entries;
  private String title;
  private Font font;

  public ScheduleGrid(int i, Vector vector, String s, String as[]) {
    super("");
    stripeColor = 0x8b8386;
    lineColor = 255;
    backgroundColor = 0xc6e2ff;
    panelColor = 0x87cefa;
    selectedColor = 0xcd0000;
    width = i - 5;
    entries = vector;
    title = s;
    // columnLabels is static, so all instances share the labels last passed in.
    columnLabels = as;
    // Font 0,0,8 is the system face, plain style, small size.
    font = Font.getFont(0, 0, 8);
    // Column width is the ":30" label plus 5 px.
    columnWidth = font.stringWidth(":30") + 5;
    rowHeight = Font.getDefaultFont().getHeight() + 2;
    // Height is fixed here: two header rows plus one row per entry present at construction.
    height = (entries.size() + 2) * rowHeight;
  }

  protected final int getMinContentHeight() {
    return height;
  }

  protected final int getMinContentWidth() {
    return width;
  }

  protected final int getPrefContentHeight(int i) {
    return height;
  }

  protected final int getPrefContentWidth(int i) {
    return width;
  }

  protected final void paint(Graphics g, int i, int j) {
    int k = 0;
    savedColor = g.getColor();
    width = i - 1;
    // The six slot columns sit flush right, and labelX is where they start. Example: width 176,
    // column 20 gives labelX 56.
    labelX = i - columnWidth * 6;
    g.setFont(font);
    g.setColor(panelColor);
    g.fillRect(0, 0, width, height);
    g.setColor(lineColor);
    g.drawRect(0, 0, width, rowHeight << 1);
    g.setColor(backgroundColor);
    g.fillRect(1, 1, width - 1, (rowHeight << 1) - 1);
    g.setColor(lineColor);
    g.drawLine(labelX, rowHeight, width, rowHeight);
    int l = rowHeight / 5;
    // title needs a space and a comma. Line one is the text before the first space, line two the
    // text up to the first comma. Anchor 20 is TOP|LEFT.
    g.drawString(title.substring(0, title.indexOf(" ")), 2, l, 20);
    l += g.getFont().getHeight() + 3;
    g.drawString(title.substring(title.indexOf(" ") + 1, title.indexOf(",")), 2, l, 20);
    // columnLabels may hold at most six entries, the length of timeLabels. Odd columns get a 2 px
    // stripe at their left edge.
    for (int i1 = 0; i1 < columnLabels.length; i1++) {
      if (i1 % 2 == 1) {
        g.setColor(stripeColor);
        g.fillRect((labelX + k) - 1, 0, 2, rowHeight << 1);
      } else {
        g.setColor(lineColor);
        g.drawLine(labelX + k, 0, labelX + k, rowHeight << 1);
      }
      g.setColor(savedColor);
      g.drawString(columnLabels[i1], labelX + k + 3, 3, 20);
      g.drawString(timeLabels[i1], labelX + k + 1, rowHeight + 3, 20);
      k += columnWidth;
    }

    // Rows are drawn at y = 0, and the origin moves down one row after each entry.
    g.translate(0, rowHeight << 1);
    int j1 = 0;
    Object obj = null;
    for (int k1 = 0; k1 < entries.size(); k1++) {
      PeerEntry entry;
      char ac[] = (entry = (PeerEntry) entries.elementAt(k1)).slots.toCharArray();
      // Pass 0 draws the name, and passes 1–6 read slots[l1-1]. With pending non-zero, slots needs
      // six or more characters.
      for (int l1 = 0; l1 < 7; l1++)
        if (l1 == 0) {
          // The clip is saved and restored so a long name is cut at the name column only.
          l = g.getClipX();
          int i2 = g.getClipY();
          int j2 = g.getClipWidth();
          int k2 = g.getClipHeight();
          g.setColor(lineColor);
          g.drawRect(0, 0, labelX, rowHeight);
          g.setColor(backgroundColor);
          g.fillRect(1, 1, labelX - 1, rowHeight - 1);
          g.setColor(savedColor);
          g.setClip(0, 0, labelX - 2, rowHeight);
          g.drawString(entry.name, 5, 3, 20);
          g.setClip(l, i2, j2, k2);
          j1 += labelX;
        } else if (entry.pending == 0) {
          g.setColor(lineColor);
          g.drawRect(j1, 0, width - labelX, rowHeight);
          g.setColor(savedColor);
          g.drawString("Waiting", j1 + 10, 3, 20);
          break;
        } else {
          g.setColor(lineColor);
          g.drawRect(j1, 0, columnWidth - 1, rowHeight);
          if (l1 % 2 == 0) {
            g.setColor(stripeColor);
            g.fillRect(j1 - 1, 0, 2, rowHeight);
          }
          // '0' fills the slot with selectedColor, and any other character shows "A".
          if (ac[l1 - 1] == '0') {
            g.setColor(selectedColor);
            g.fillRect(j1 + 2, 2, columnWidth - 4, rowHeight - 4);
          } else {
            g.setColor(savedColor);
            g.drawString("A", j1 + (columnWidth - Font.getDefaultFont().stringWidth("Y")) / 2, 3, 20);
          }
          j1 += columnWidth;
        }

      g.setColor(lineColor);
      g.drawLine(0, 0 + rowHeight, width, 0 + rowHeight);
      g.translate(0, rowHeight);
      j1 = 0;
    }

  }
}
