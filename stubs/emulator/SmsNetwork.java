/*
 * Stand-in for the phone's SMS network, a MicroEmulator extension loaded with --impl. The phone's
 * number is the emulator id (--id). A text sent to NUMBER on PORT becomes a file in
 * FOLDER/NUMBER/PORT/, whose first line is the sender's number and the rest the text; FOLDER is the
 * system property "sms.folder" (default: the temp folder's phone-sms), shared by the phones of this
 * machine.
 */
package emulator;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public final class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {
  private static String ownNumber;

  public void registerImplementation(Map parameters) {
    ownNumber = (String) parameters.get(PARAM_EMULATOR_ID);
    ImplFactory.registerGCF("sms", this);
  }

  public void notifyMIDletStart() {
  }

  public void notifyMIDletDestroyed() {
  }

  public Connection open(String name, int mode, boolean timeouts) throws IOException {
    return new SmsConnection(name, ownNumber);
  }

  static File folder() {
    return new File(System.getProperty("sms.folder", new File(System.getProperty("java.io.tmpdir"), "phone-sms").getPath()));
  }
}
