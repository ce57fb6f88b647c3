/*
 * Provides helpers for '^'-separated record text, date and time formatting, time-zone shifts and
 * input checks on TextFields. buildRecord and newHeader write each field followed by '^', so a
 * record ends with a separator and CaretRecord(String) counts one field per '^'. The validators
 * report through controller.showAlert and do not return a result.
 */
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
   * Produces ten fields in order: type, 43, "11", searchId, time, j, the controller's userName,
   * label or '~', meetingInfo and timing.
   */
  public static StringBuffer buildRecord(landaTroSeeFi controller, int type, StringBuffer searchId, long time, int j,
      String label, StringBuffer meetingInfo, StringBuffer timing) {
    StringBuffer record = new StringBuffer(100);
    record.append(type).append('^');
    record.append(43).append('^');
    record.append("11").append('^');
    record.append(searchId.toString()).append('^');
    record.append(time).append('^');
    record.append(j).append('^');
    record.append(controller.userName.toString()).append('^');
    // '~' keeps the field present when label is null, so later fields keep their positions.
    if (label == null)
      record.append('~').append('^');
    else
      record.append(label).append('^');
    record.append(meetingInfo.toString()).append('^');
    record.append(timing.toString()).append('^');
    return record;
  }

  /**
   * Writes the same first three fields as buildRecord, but the fourth is the current system time
   * rather than a caller-supplied id.
   */
  public static StringBuffer newHeader(int type) {
    StringBuffer stringbuffer = new StringBuffer(250);
    stringbuffer.append(type).append('^');
    stringbuffer.append(43).append('^');
    stringbuffer.append(11).append('^');
    stringbuffer.append(System.currentTimeMillis()).append('^');
    return stringbuffer;
  }

  public static int randomId() {
    Random random = new Random();
    // The unsigned shift makes the value non-negative, and the modulo followed by the offset keeps
    // results between 9999 and 0x7a11f (499999) inclusive.
    return (random.nextInt() >>> 1) % (0x7a11f + 1 - 9999) + 9999;
  }

  /**
   * Both checks run independently, so a short number without '+' raises two alerts in turn. For
   * example, "12345" fails both checks and "+12345" fails only the length check.
   */
  public static void validateMobileNumber(TextField textfield, Displayable displayable, landaTroSeeFi controller) {
    try {
      String number = textfield.getString();
      if (number.length() < 9)
        controller.showAlert("Enter mobile number in international format:  +COUNTRYCODE MobileNumber", displayable);
      if (!number.startsWith("+"))
        controller.showAlert("Mobile number should start with '+' followed by 'Country Code'", displayable);
    } catch (Exception e) {
    }
  }

  /**
   * Output is the weekday, month, day of month without padding, a comma and the year. DAY_OF_WEEK
   * runs 1 to 7 from Sunday, hence the -1, while MONTH is already zero-based.
   */
  public static String formatDate(long time) {
    String days[] = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    String months[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    StringBuffer stringbuffer = new StringBuffer();
    Date date = new Date(time);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    stringbuffer.append(days[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    stringbuffer.append(" ");
    stringbuffer.append(months[calendar.get(Calendar.MONTH)]);
    stringbuffer.append(" ");
    stringbuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
    stringbuffer.append(", ");
    stringbuffer.append(calendar.get(Calendar.YEAR));
    return stringbuffer.toString();
  }

  /**
   * The hour 0 is shown as 12, and minutes are zero-padded. Example: 13:05 becomes "1:05 PM".
   */
  public static String formatDateTime(long time) {
    String months[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    StringBuffer stringbuffer = new StringBuffer();
    Date date = new Date(time);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    stringbuffer.append(months[calendar.get(Calendar.MONTH)]);
    stringbuffer.append(" ");
    stringbuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
    stringbuffer.append(", ");
    stringbuffer.append(calendar.get(Calendar.YEAR));
    stringbuffer.append(" ");
    int i;
    // HOUR gives 0 to 11, so noon and midnight both read 0 here and become 12, with AM_PM deciding
    // the suffix.
    if ((i = calendar.get(Calendar.HOUR)) == 0)
      i = 12;
    stringbuffer.append(i);
    stringbuffer.append(":");
    i = calendar.get(Calendar.MINUTE);
    if (i < 10)
      stringbuffer.append((new StringBuffer()).append("0").append(i).toString());
    else
      stringbuffer.append(i);
    stringbuffer.append(" ");
    // AM_PM is read separately because HOUR alone cannot tell 1 AM from 1 PM.
    if (calendar.get(Calendar.AM_PM) == Calendar.AM)
      stringbuffer.append("AM");
    else
      stringbuffer.append("PM");
    return stringbuffer.toString();
  }

  /**
   * Keeps only the hour and AM or PM, so 13:45 becomes "1 PM".
   */
  public static String formatTime(long time) {
    StringBuffer stringbuffer = new StringBuffer();
    Date date = new Date(time);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int hour;
    if ((hour = calendar.get(Calendar.HOUR)) == 0)
      hour = 12;
    stringbuffer.append(hour);
    if (calendar.get(Calendar.AM_PM) == Calendar.AM)
      stringbuffer.append(" AM");
    else
      stringbuffer.append(" PM");
    return stringbuffer.toString();
  }

  /**
   * Subtracts the default zone's offset, taken for the current date and time rather than for time.
   * toLocal adds the same offset back. Example: at UTC+5:30 it subtracts 19800000 ms.
   */
  public static long toUtc(long time) {
    Calendar calendar = Calendar.getInstance();
    TimeZone timezone = calendar.getTimeZone();
    // The first getOffset argument, 1, is the AD era, and the last is the milliseconds elapsed in
    // the current day.
    int offset = timezone.getOffset(1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK),
        calendar.get(Calendar.HOUR_OF_DAY) * 3600000 + calendar.get(Calendar.MINUTE) * 60000
            + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND));
    time -= offset;
    return time;
  }

  /**
   * Adds the offset of the current moment, so toLocal(toUtc(t)) returns t whenever both calls see
   * the same offset. At UTC-5 it adds -18000000 ms.
   */
  public static long toLocal(long time) {
    Calendar calendar = Calendar.getInstance();
    TimeZone timezone = calendar.getTimeZone();
    time += timezone.getOffset(1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK),
        calendar.get(Calendar.HOUR_OF_DAY) * 3600000 + calendar.get(Calendar.MINUTE) * 60000
            + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND));
    return time;
  }

  /**
   * Alerts on "--" and then on the first forbidden character found, returning after that one, so a
   * name failing both checks triggers two alerts. Exceptions from reading the field or showing
   * alerts are caught and dropped.
   */
  public static void validateName(TextField textfield, Displayable displayable, landaTroSeeFi controller) {
    // Includes the separators '^', '|' and '~' that sanitize replaces, along with other
    // punctuation.
    String forbidden = "~|^*?/<>{}[]%$#:;&@!()=+_\\";
    try {
      String name = textfield.getString();
      char chars[] = forbidden.toCharArray();
      if (name.indexOf("--") > -1)
        controller.showAlert("Name cannot contain -- characters.", displayable);
      for (int i = 0; i < chars.length; i++)
        if (name.indexOf(chars[i]) > -1) {
          controller.showAlert((new StringBuffer())
              .append("Name cannot contain any of the following characters: ").append(forbidden).toString(), displayable);
          return;
        }

    } catch (Exception e) {
    }
  }

  // Replaces the record separator characters '|', '~' and '^' with spaces.
  public static String sanitize(String text) {
    // Each character is replaced in place, so positions in the result still line up with text.
    StringBuffer stringbuffer = new StringBuffer(text);
    // Example: "a^b|c" becomes "a b c", with the same length.
    for (int i = 0; i < stringbuffer.length(); i++) {
      switch (stringbuffer.charAt(i)) {
        case '|':
        case '~':
        case '^':
          stringbuffer.setCharAt(i, ' ');
          break;
      }
    }

    return stringbuffer.toString();
  }
}
