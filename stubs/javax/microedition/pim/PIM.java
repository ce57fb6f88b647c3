/*
 * Stand-in for the phone's JSR 75 calendar (javax.microedition.pim): only the members the app calls.
 * The phone's events live in a plain text file, named by the system property "calendar.file"
 * (default calendar.txt), one event a line: start|end|summary|location|note|alarm, the times as
 * "yyyy-MM-dd HH:mm" in the phone's time zone. A person may write events there before starting the
 * phone; the events the app commits are added there.
 */
package javax.microedition.pim;

import java.io.File;

public abstract class PIM {
  public static final int EVENT_LIST = 2;
  public static final int READ_ONLY = 1;
  public static final int READ_WRITE = 3;

  private static final PIM instance = new PIM() {
  };

  public static PIM getInstance() {
    return instance;
  }

  public PIMList openPIMList(int listType, int mode) throws PIMException {
    if (listType != EVENT_LIST)
      throw new PIMException("Only the event list is supported");
    return new FileEventList(new File(System.getProperty("calendar.file", "calendar.txt")), mode);
  }
}
