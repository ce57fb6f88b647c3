/* Stand-in for the phone's JSR 75 calendar (javax.microedition.pim): only the members the app calls. */
package javax.microedition.pim;

public interface PIMItem {
  int ATTR_NONE = 0;

  void addString(int field, int attributes, String value);

  void addDate(int field, int attributes, long value);

  void addInt(int field, int attributes, int value);

  String getString(int field, int index);

  long getDate(int field, int index);

  void commit() throws PIMException;
}
