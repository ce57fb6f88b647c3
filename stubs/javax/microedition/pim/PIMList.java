/* Stand-in for the phone's JSR 75 calendar (javax.microedition.pim): only the members the app calls. */
package javax.microedition.pim;

public interface PIMList {
  boolean isSupportedField(int field);

  void close() throws PIMException;
}
