/* Stand-in for the phone's JSR 75 calendar (javax.microedition.pim): only the members the app calls. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface EventList extends PIMList {
  int OCCURRING = 2;

  Event createEvent();

  Event importEvent(Event item);

  Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) throws PIMException;
}
