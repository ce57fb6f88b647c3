/* Stand-in for the phone's JSR 75 calendar (javax.microedition.pim): only the members the app calls. */
package javax.microedition.pim;

public class PIMException extends Exception {
  public PIMException(String message) {
    super(message);
  }
}
