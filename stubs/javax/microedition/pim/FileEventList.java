/* Stand-in for the phone's JSR 75 calendar: the event list kept in the calendar file (see PIM). */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

final class FileEventList implements EventList {
  private final File file;
  private final int mode;
  private boolean open = true;

  FileEventList(File file, int mode) {
    this.file = file;
    this.mode = mode;
  }

  public boolean isSupportedField(int field) {
    return field == Event.START || field == Event.END || field == Event.SUMMARY || field == Event.LOCATION
        || field == Event.NOTE
        || field == Event.ALARM;
  }

  public Event createEvent() {
    return new FileEvent(this);
  }

  public Event importEvent(Event item) {
    return ((FileEvent) item).copy(this);
  }

  /**
   * This stub ignores searchType and initialEventOnly: it returns every event in the file whose
   * span overlaps startDate to endDate, in file order. JSR 75 instead uses searchType to match
   * events by their start (STARTING), their end (ENDING) or their overlap (OCCURRING).
   */
  public Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly)
      throws PIMException {
    checkOpen();
    Vector found = new Vector();
    synchronized (PIM.class) {
      try {
        if (file.exists()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
          try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
              if (line.trim().length() == 0)
                continue;
              FileEvent event = FileEvent.parse(line, this);
              if (event.overlaps(startDate, endDate))
                found.addElement(event);
            }
          } finally {
            in.close();
          }
        }
      } catch (IOException e) {
        throw new PIMException(e.getMessage());
      } catch (ParseException e) {
        throw new PIMException("Bad line in " + file + ": " + e.getMessage());
      }
    }
    return found.elements();
  }

  void store(FileEvent event) throws PIMException {
    checkOpen();
    if (mode == PIM.READ_ONLY)
      throw new PIMException("The list is open read-only");
    synchronized (PIM.class) {
      try {
        Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
          out.write(event.toLine() + "\n");
        } finally {
          out.close();
        }
      } catch (IOException e) {
        throw new PIMException(e.getMessage());
      }
    }
  }

  private void checkOpen() throws PIMException {
    if (!open)
      throw new PIMException("The list is closed");
  }

  public void close() throws PIMException {
    checkOpen();
    open = false;
  }
}
