/*
 * Draws a table as a form item: a two-row header, then one row per PeerEntry in entries. The
 * header has the title on the left and up to six column labels above ":00"/":30" markers. Each
 * entry row shows the name and then either six slot cells or "Waiting". Sizes are fixed in the
 * constructor from the entry count and font metrics, and paint recomputes width and labelX from
 * the width it is given.
 */
package com.landaTro.records;

import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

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
  /**
   * Static, so each constructor overwrites it and every grid draws the labels of the most recently
   * built one.
   */
  private static String columnLabels[];
  private Vector entries;
  private String title;
  private Font font;

  public ScheduleGrid(int availableWidth, Vector entries, String title, String labels[]) {
    super("");
    stripeColor = 0x8b8386;
    lineColor = 255;
    backgroundColor = 0xc6e2ff;
    panelColor = 0x87cefa;
    selectedColor = 0xcd0000;
    // Sets the requested width, which paint later replaces with the actual width less 1.
    width = availableWidth - 5;
    this.entries = entries;
    this.title = title;
    columnLabels = labels;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    columnWidth = font.stringWidth(":30") + 5;
    rowHeight = Font.getDefaultFont().getHeight() + 2;
    // Covers two header rows plus one per entry. height is never recomputed, so the requested size
    // reflects entries.size() at construction.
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

  protected final void paint(Graphics g, int w, int h) {
    int columnX = 0;
    // The color the Graphics held on entry is used for all text.
    savedColor = g.getColor();
    width = w - 1;
    // The name column gets whatever remains after six slot columns; for example, w = 240 and
    // columnWidth = 20 leave labelX = 120.
    labelX = w - columnWidth * 6;
    g.setFont(font);
    g.setColor(panelColor);
    g.fillRect(0, 0, width, height);
    g.setColor(lineColor);
    g.drawRect(0, 0, width, rowHeight << 1);
    g.setColor(backgroundColor);
    g.fillRect(1, 1, width - 1, (rowHeight << 1) - 1);
    g.setColor(lineColor);
    g.drawLine(labelX, rowHeight, width, rowHeight);
    int textY = rowHeight / 5;
    // title needs a space and a comma. Line one is the text before the first space, line two the
    // text up to the first comma.
    g.drawString(title.substring(0, title.indexOf(" ")), 2, textY, Graphics.TOP | Graphics.LEFT);
    textY += g.getFont().getHeight() + 3;
    g.drawString(title.substring(title.indexOf(" ") + 1, title.indexOf(",")), 2, textY, Graphics.TOP | Graphics.LEFT);
    // columnLabels may hold at most six entries, since each column also reads timeLabels at the
    // same index. Odd columns get a 2-pixel stripe at their left edge, and even ones a 1-pixel
    // line.
    for (int column = 0; column < columnLabels.length; column++) {
      if (column % 2 == 1) {
        g.setColor(stripeColor);
        g.fillRect((labelX + columnX) - 1, 0, 2, rowHeight << 1);
      } else {
        g.setColor(lineColor);
        g.drawLine(labelX + columnX, 0, labelX + columnX, rowHeight << 1);
      }
      g.setColor(savedColor);
      g.drawString(columnLabels[column], labelX + columnX + 3, 3, Graphics.TOP | Graphics.LEFT);
      g.drawString(timeLabels[column], labelX + columnX + 1, rowHeight + 3, Graphics.TOP | Graphics.LEFT);
      columnX += columnWidth;
    }

    // Translations accumulate: after the two header rows, each body row is drawn at y = 0 and then
    // shifted down by rowHeight.
    g.translate(0, rowHeight << 1);
    int cellX = 0;
    for (int row = 0; row < entries.size(); row++) {
      PeerEntry entry;
      char slots[] = (entry = (PeerEntry) entries.elementAt(row)).slots.toCharArray();
      // Pass 0 draws the name, and passes 1–6 read slots[cell-1]. With pending non-zero, slots needs
      // six or more characters.
      for (int cell = 0; cell < 7; cell++)
        if (cell == 0) {
          // The clip is saved and restored so that a long name is cut at labelX - 2 without
          // limiting later drawing.
          int clipX = g.getClipX();
          int clipY = g.getClipY();
          int clipWidth = g.getClipWidth();
          int clipHeight = g.getClipHeight();
          g.setColor(lineColor);
          g.drawRect(0, 0, labelX, rowHeight);
          g.setColor(backgroundColor);
          g.fillRect(1, 1, labelX - 1, rowHeight - 1);
          g.setColor(savedColor);
          g.setClip(0, 0, labelX - 2, rowHeight);
          g.drawString(entry.name, 5, 3, Graphics.TOP | Graphics.LEFT);
          g.setClip(clipX, clipY, clipWidth, clipHeight);
          cellX += labelX;
        } else if (entry.pending == 0) {
          g.setColor(lineColor);
          g.drawRect(cellX, 0, width - labelX, rowHeight);
          g.setColor(savedColor);
          g.drawString("Waiting", cellX + 10, 3, Graphics.TOP | Graphics.LEFT);
          break;
        } else {
          g.setColor(lineColor);
          g.drawRect(cellX, 0, columnWidth - 1, rowHeight);
          // Cells 2, 4 and 6 sit under header columns 1, 3 and 5, so their stripes line up with
          // the header's.
          if (cell % 2 == 0) {
            g.setColor(stripeColor);
            g.fillRect(cellX - 1, 0, 2, rowHeight);
          }
          // A '0' fills the cell with selectedColor, and any other character draws "A", centred by
          // the width of "Y".
          if (slots[cell - 1] == '0') {
            g.setColor(selectedColor);
            g.fillRect(cellX + 2, 2, columnWidth - 4, rowHeight - 4);
          } else {
            g.setColor(savedColor);
            g.drawString("A", cellX + (columnWidth - Font.getDefaultFont().stringWidth("Y")) / 2, 3, Graphics.TOP | Graphics.LEFT);
          }
          cellX += columnWidth;
        }

      g.setColor(lineColor);
      g.drawLine(0, 0 + rowHeight, width, 0 + rowHeight);
      g.translate(0, rowHeight);
      cellX = 0;
    }

  }
}
