/* Stand-in for the phone's JSR 75 calendar: one event, a line of the calendar file (see PIM). */
package javax.microedition.pim;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

final class FileEvent implements Event {
  private static final int[] LINE_FIELDS = { START, END, SUMMARY, LOCATION, NOTE, ALARM };

  private final Hashtable values = new Hashtable();
  private final FileEventList list;

  FileEvent(FileEventList list) {
    this.list = list;
  }

  static FileEvent parse(String line, FileEventList list) throws ParseException {
    FileEvent event = new FileEvent(list);
    String[] parts = line.split("\\|", -1);
    for (int i = 0; i < parts.length && i < LINE_FIELDS.length; i++) {
      String part = parts[i].trim();
      if (part.length() == 0)
        continue;
      int field = LINE_FIELDS[i];
      if (field == START || field == END)
        event.addDate(field, ATTR_NONE, format().parse(part).getTime());
      else if (field == ALARM)
        event.addInt(field, ATTR_NONE, Integer.parseInt(part));
      else
        event.addString(field, ATTR_NONE, part);
    }
    return event;
  }

  String toLine() {
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < LINE_FIELDS.length; i++) {
      Object value = values.get(new Integer(LINE_FIELDS[i]));
      if (i > 0)
        line.append('|');
      if (value instanceof Long)
        line.append(format().format(new Date(((Long) value).longValue())));
      else if (value != null)
        line.append(value.toString().replace('|', ' ').replace('\n', ' ').replace('\r', ' '));
    }
    return line.toString();
  }

  FileEvent copy(FileEventList owner) {
    FileEvent event = new FileEvent(owner);
    event.values.putAll(values);
    return event;
  }

  boolean overlaps(long start, long end) {
    Long begins = (Long) values.get(new Integer(START));
    Long ends = (Long) values.get(new Integer(END));
    if (begins == null)
      return false;
    long last = ends == null ? begins.longValue() : ends.longValue();
    return begins.longValue() <= end && last >= start;
  }

  private static SimpleDateFormat format() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm");
  }

  /**
   * Replaces any earlier value of the field and ignores the attributes, where a JSR 75 item adds
   * one more value on each call.
   */
  public void addString(int field, int attributes, String value) {
    values.put(new Integer(field), value);
  }

  public void addDate(int field, int attributes, long value) {
    values.put(new Integer(field), new Long(value));
  }

  public void addInt(int field, int attributes, int value) {
    values.put(new Integer(field), new Integer(value));
  }

  /**
   * Ignores the index. A field without a value gives null here, and getDate throws
   * NullPointerException, where JSR 75 throws IndexOutOfBoundsException.
   */
  public String getString(int field, int index) {
    return (String) values.get(new Integer(field));
  }

  public long getDate(int field, int index) {
    return ((Long) values.get(new Integer(field))).longValue();
  }

  public void commit() throws PIMException {
    list.store(this);
  }
}
