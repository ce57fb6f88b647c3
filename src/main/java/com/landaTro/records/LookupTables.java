/*
 * Static tables for five three-hour windows from 6 AM to 9 PM, where row i of hourTable covers the
 * same window as row i of slotTable.
 */
package com.landaTro.records;

public final class LookupTables {
  /**
   * Each row holds a window number, its display label and a third numeric string.
   */
  public static String slotTable[][] = {
      {
          "1", "6 AM to 9 AM", "21601000"
      }, {
          "2", "9 AM to 12 Noon", "32401000"
      }, {
          "3", "12 Noon to 3 PM", "43201000"
      }, {
          "4", "3 PM to 6 PM", "54001000"
      }, {
          "5", "6 PM to 9 PM", "64801000"
      }
  };
  public static String hourTable[][];

  static {
    // Each row lists the window's three hours twice apiece on a 12-hour clock, giving six entries
    // per window.
    hourTable = new String[][] {
        {
            "06", "06", "07", "07", "08", "08"
        }, {
            "09", "09", "10", "10", "11", "11"
        }, {
            "12", "12", "01", "01", "02", "02"
        }, {
            "03", "03", "04", "04", "05", "05"
        }, {
            "06", "06", "07", "07", "08", "08"
        }
    };
  }
}
