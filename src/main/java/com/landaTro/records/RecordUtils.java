package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class RecordUtils {
  /**
   * Every field ends in '^', giving one separator per field for CaretRecord. The first three
   * fields match newHeader's.
   */
  public static StringBuffer buildRecord(landaTroSeeFi controller, int i, StringBuffer stringbuffer, long l, int j,
      String s, StringBuffer stringbuffer1, StringBuffer stringbuffer2) {
    StringBuffer stringbuffer3 = new StringBuffer(100);
    stringbuffer3.append(i).append('^');
    stringbuffer3.append(43).append('^');
    stringbuffer3.append("11").append('^');
    stringbuffer3.append(stringbuffer.toString()).append('^');
    stringbuffer3.append(l).append('^');
    stringbuffer3.append(j).append('^');
    stringbuffer3.append(controller.userName.toString()).append('^');
    // '~' keeps the field present when s is null, so later fields keep their positions.
    if (s == null)
      stringbuffer3.append('~').append('^');
    else
      stringbuffer3.append(s.toString()).append('^');
    stringbuffer3.append(stringbuffer1.toString()).append('^');
    stringbuffer3.append(stringbuffer2.toString()).append('^');
    return stringbuffer3;
  }

  public static StringBuffer newHeader(int i) {
    StringBuffer stringbuffer = new StringBuffer(250);
    stringbuffer.append(i).append('^');
    stringbuffer.append(43).append('^');
    stringbuffer.append(11).append('^');
    stringbuffer.append(System.currentTimeMillis()).append('^');
    return stringbuffer;
  }

  public static int randomId() {
    Random random = new Random();
    // ">>> 1" clears the sign bit so % never goes negative. The divisor is 490001, so results run
    // from 9999 to 0x7a11f (499999) inclusive.
    return (random.nextInt() >>> 1) % (0x7a11f + 1 - 9999) + 9999;
  }

  /**
   * Only alerts and never changes the field. Both alerts can fire for one input, and exceptions
   * are ignored.
   */
  public static void validateMobileNumber(TextField textfield, Displayable displayable, landaTroSeeFi controller) {
    try {
      String s = textfield.getString();
      int i = s.length();
      if (s.length() < 9)
        controller.showAlert("Enter mobile number in international format:  +COUNTRYCODE MobileNumber", displayable);
      if (!s.startsWith("+"))
        controller.showAlert("Mobile number should start with '+' followed by 'Country Code'", displayable);
    } catch (Exception _ex) {
    }
  }

  /**
   * Calendar fields: 7 is day of week (1 = Sunday), 2 is month (0-based), 5 is day of month, 1 is
   * year.
   */
  public static String formatDate(long l) {
    String as[] = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    String as1[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    Object obj = null;
    StringBuffer stringbuffer = new StringBuffer();
    Date date = new Date(l);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    stringbuffer.append(as[calendar.get(7) - 1]);
    stringbuffer.append(" ");
    stringbuffer.append(as1[calendar.get(2)]);
    stringbuffer.append(" ");
    stringbuffer.append(calendar.get(5));
    stringbuffer.append(", ");
    stringbuffer.append(calendar.get(1));
    return stringbuffer.toString();
  }

  /**
   * Field 10 is the 0–11 hour, with 0 shown as 12. Field 12 is minutes, zero-padded, and field 9
   * is 0 for AM. Example: 13:05 becomes "1:05 PM".
   */
  public static String formatDateTime(long l) {
    String as[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    boolean flag = false;
    Object obj = null;
    StringBuffer stringbuffer = new StringBuffer();
    Date date = new Date(l);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    stringbuffer.append(as[calendar.get(2)]);
    stringbuffer.append(" ");
    stringbuffer.append(calendar.get(5));
    stringbuffer.append(", ");
    stringbuffer.append(calendar.get(1));
    stringbuffer.append(" ");
    int i;
    if ((i = calendar.get(10)) == 0)
      i = 12;
    stringbuffer.append(i);
    stringbuffer.append(":");
    i = calendar.get(12);
    if (i < 10)
      stringbuffer.append((new StringBuffer()).append("0").append(i).toString());
    else
      stringbuffer.append(i);
    stringbuffer.append(" ");
    if (calendar.get(9) == 0)
      stringbuffer.append("AM");
    else
      stringbuffer.append("PM");
    return stringbuffer.toString();
  }

  /**
   * Hour only, e.g. a time of 00:40 gives "12 AM".
   */
  public static String formatTime(long l) {
    boolean flag = false;
    Object obj = null;
    StringBuffer stringbuffer = new StringBuffer();
    Date date = new Date(l);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int i;
    if ((i = calendar.get(10)) == 0)
      i = 12;
    stringbuffer.append(i);
    if (calendar.get(9) == 0)
      stringbuffer.append(" AM");
    else
      stringbuffer.append(" PM");
    return stringbuffer.toString();
  }

  /**
   * Subtracts the default zone's offset, taken for the current date and time rather than for l.
   * toLocal adds the same offset back. Example: at UTC+5:30 it subtracts 19800000 ms.
   */
  public static long toUtc(long l) {
    Calendar calendar = Calendar.getInstance();
    TimeZone timezone = calendar.getTimeZone();
    int i = timezone.getOffset(1, calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(7),
        calendar.get(11) * 3600000 + calendar.get(12) * 60000 + calendar.get(13) * 1000 + calendar.get(14));
    long l1 = l;
    l -= i;
    return l;
  }

  public static long toLocal(long l) {
    Calendar calendar = Calendar.getInstance();
    TimeZone timezone = calendar.getTimeZone();
    l += timezone.getOffset(1, calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(7),
        calendar.get(11) * 3600000 + calendar.get(12) * 60000 + calendar.get(13) * 1000 + calendar.get(14));
    return l;
  }

  public static void validateName(TextField textfield, Displayable displayable, landaTroSeeFi controller) {
    // The forbidden set includes the record separators '^', '~' and '|'. At most one character
    // alert is shown, and the method only warns.
    String s = new String("~|^*?/<>{}[]%$#:;&@!()=+_\\");
    try {
      String s1 = textfield.getString();
      char ac[] = s.toCharArray();
      if (s1.indexOf("--") > -1)
        controller.showAlert("Name cannot contain -- characters.", displayable);
      for (int i = 0; i < ac.length; i++)
        if (s1.indexOf(ac[i]) > -1) {
          controller.showAlert((new StringBuffer())
              .append("Name cannot contain any of the following characters: ").append(s).toString(), displayable);
          return;
        }

    } catch (Exception _ex) {
    }
  }

  // Replaces the record separator characters '|', '~' and '^' with spaces.
  public static String sanitize(String s) {
    // Each character is replaced in place, so positions in the result still line up with s.
    StringBuffer stringbuffer = new StringBuffer(s);
    for (int i = 0; i < stringbuffer.length(); i++) {
      switch (stringbuffer.charAt(i)) {
        case 124:
        case 126:
        case 94:
          stringbuffer.setCharAt(i, ' ');
          break;
      }
    }

    String s1 = stringbuffer.toString();
    return s1;
  }
}
