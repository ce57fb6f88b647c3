/* Stand-in for the phone's JSR 75 calendar (javax.microedition.pim): only the members the app calls. */
package javax.microedition.pim;

public interface Event extends PIMItem {
  int ALARM = 100;
  int END = 102;
  int LOCATION = 103;
  int NOTE = 104;
  int START = 106;
  int SUMMARY = 107;
}
