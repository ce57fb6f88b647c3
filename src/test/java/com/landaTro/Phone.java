package com.landaTro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.MessageCodec;

/**
 * Test helper: boots the app in MicroEmulator (one phone per JVM), presses commands as the phone's
 * keys do and reads the screen. The peer phone is played through the SMS stand-in's folder.
 */
public final class Phone {
  public static File smsFolder;
  public static File calendar;
  public static String number;

  public static void boot(String ownNumber) throws Exception {
    number = ownNumber;
    File dir = Files.createTempDirectory("phone").toFile();
    smsFolder = new File(dir, "sms");
    calendar = new File(dir, "calendar.txt");
    System.setProperty("sms.folder", smsFolder.getPath());
    System.setProperty("calendar.file", calendar.getPath());
    Headless.main(new String[] { "--id", ownNumber, "--impl", "emulator.SmsNetwork", "--appclassloader", "system",
        "--propertiesjad", new File("src/main/MANIFEST.MF").getAbsolutePath(), landaTroSeeFi.class.getName() });
    waitFor(Displayable.class);
  }

  /** Boots and goes through the first start's setup to the home menu. */
  public static void bootToHome(String ownNumber, String name) throws Exception {
    boot(ownNumber);
    Form setup = (Form) waitFor(com.landaTro.ui.setup.NameEntryForm.class);
    fill(setup, "Your Name", name);
    fill(setup, "Your Mobile Number", ownNumber);
    press("Save");
    waitFor(com.landaTro.screen.HomeMenu.class);
  }

  public static int vibrations;

  /** Counts the phone's vibrations from now on. */
  public static void countVibrations() {
    final org.microemu.device.Device device = org.microemu.device.DeviceFactory.getDevice();
    org.microemu.device.DeviceFactory.setDevice((org.microemu.device.Device) java.lang.reflect.Proxy.newProxyInstance(
        Phone.class.getClassLoader(), new Class<?>[] { org.microemu.device.Device.class }, (proxy, method, args) -> {
          if (method.getName().equals("vibrate"))
            vibrations++;
          return method.invoke(device, args);
        }));
  }

  /** Back to a home menu and opens its entry (0 peers, 1 check schedules, 2 meeting, 3 log, 4 settings). */
  public static void open(int entry) throws Exception {
    javax.microedition.lcdui.List home = new com.landaTro.screen.HomeMenu(app());
    app().show(home);
    for (int i = 0; i < 100 && current() != home; i++)
      Thread.sleep(50);
    home.setSelectedIndex(entry, true);
    press("Open");
    for (int i = 0; i < 100 && current() == home; i++)
      Thread.sleep(50);
  }

  /** Opens the activity log until it shows the text (the log is read when opened). */
  public static void openLog(String shows) throws Exception {
    for (int i = 0; i < 50; i++) {
      open(3);
      if (text().contains(shows))
        return;
      Thread.sleep(200);
    }
    fail("expected '" + shows + "' in the log, found: " + text());
  }

  public static landaTroSeeFi app() {
    return (landaTroSeeFi) MIDletBridge.getCurrentMIDlet();
  }

  public static Displayable current() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
  }

  @SuppressWarnings("unchecked")
  public static <T> T waitFor(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      Displayable d = current();
      if (type.isInstance(d))
        return (T) d;
      Thread.sleep(50);
    }
    fail("expected a " + type.getSimpleName() + " on screen, found " + current());
    return null;
  }

  /** Waits until the screen's text holds the given text. */
  public static void waitForText(String text) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      if (text().contains(text))
        return;
      Thread.sleep(50);
    }
    fail("expected '" + text + "' on screen, found: " + text());
  }

  static Vector commands(Displayable d) throws Exception {
    Method m = Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    return (Vector) m.invoke(d);
  }

  /** Presses the command with that label (or long label) on the current screen. */
  public static void press(String label) throws Exception {
    Displayable d = current();
    Vector all = new Vector(commands(d));
    if (d instanceof javax.microedition.lcdui.List) {
      Field select = javax.microedition.lcdui.List.class.getDeclaredField("selCommand");
      select.setAccessible(true);
      all.addElement(select.get(d));
    }
    for (Object o : all) {
      Command c = (Command) o;
      if (label.equals(c.getLabel()) || label.equals(c.getLongLabel())) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
        return;
      }
    }
    StringBuilder labels = new StringBuilder();
    for (Object o : all) labels.append(((Command) o).getLabel()).append("/").append(((Command) o).getLongLabel()).append(" ");
    fail("no command '" + label + "' on " + d + " [" + labels + "]: " + text());
  }

  /** Dismisses the alert on screen and returns its text. */
  public static String dismissAlert() throws Exception {
    Alert a = waitFor(Alert.class);
    String s = a.getString();
    MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, a);
    for (int i = 0; i < 200 && current() == a; i++)
      Thread.sleep(50);
    return s;
  }

  public static Item item(Form f, String labelStart) {
    for (int i = 0; i < f.size(); i++) {
      String label = f.get(i).getLabel();
      if (label != null && label.startsWith(labelStart))
        return f.get(i);
    }
    fail("no item '" + labelStart + "' on " + f.getTitle() + " of " + f.size() + ": " + text());
    return null;
  }

  public static void fill(Form f, String label, String value) {
    ((TextField) item(f, label)).setString(value);
  }

  public static void choose(Form f, String label, int index) {
    ((ChoiceGroup) item(f, label)).setSelectedIndex(index, true);
  }

  /** Sets the form's date field. */
  public static void setDate(Form f, long millis) {
    for (int i = 0; i < f.size(); i++)
      if (f.get(i) instanceof DateField)
        ((DateField) f.get(i)).setDate(new java.util.Date(millis));
  }

  /** The text of the screen: a form's labels and texts, a list's entries, an alert's text. */
  public static String text() {
    Displayable d = current();
    StringBuilder sb = new StringBuilder();
    if (d instanceof Alert)
      sb.append(((Alert) d).getString());
    else if (d instanceof javax.microedition.lcdui.List) {
      javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) d;
      for (int i = 0; i < l.size(); i++)
        sb.append(l.getString(i)).append('\n');
    } else if (d instanceof Form) {
      Form f = (Form) d;
      for (int i = 0; i < f.size(); i++) {
        Item it = f.get(i);
        if (it.getLabel() != null)
          sb.append(it.getLabel());
        if (it instanceof StringItem && ((StringItem) it).getText() != null)
          sb.append(((StringItem) it).getText());
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  /** Selects the entry of the current list that starts with the text. */
  public static void select(String start) throws Exception {
    javax.microedition.lcdui.List l = waitFor(javax.microedition.lcdui.List.class);
    for (int i = 0; i < l.size(); i++)
      if (l.getString(i).startsWith(start)) {
        l.setSelectedIndex(i, true);
        return;
      }
    fail("no entry '" + start + "' in " + text());
  }

  /** The peer phone sends a text to this phone. */
  public static void receive(String from, String text) throws Exception {
    File inbox = new File(new File(smsFolder, number), "63297");
    inbox.mkdirs();
    File part = new File(inbox, "in.part");
    try (FileOutputStream out = new FileOutputStream(part)) {
      out.write((from + "\n" + text).getBytes("UTF-8"));
    }
    part.renameTo(new File(inbox, System.nanoTime() + ".sms"));
  }

  /** The peer phone sends a '^' record in the SMS message format. */
  public static void receiveRecord(String from, String record) throws Exception {
    receive(from, MessageCodec.encode(record));
  }

  /** Waits for the texts this phone sent to the number, and takes them out. */
  public static List<String> sentTo(String to, int count) throws Exception {
    File inbox = new File(new File(smsFolder, to), "63297");
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < 200 && texts.size() < count; i++) {
      String[] names = inbox.list();
      if (names != null) {
        Arrays.sort(names);
        for (String n : names) {
          if (!n.endsWith(".sms"))
            continue;
          File f = new File(inbox, n);
          String content = new String(Files.readAllBytes(f.toPath()), "UTF-8");
          f.delete();
          texts.add(content.substring(content.indexOf('\n') + 1));
        }
      }
      Thread.sleep(50);
    }
    assertNotNull(texts);
    if (texts.size() < count)
      fail("expected " + count + " texts to " + to + ", got " + texts);
    return texts;
  }

  /** The texts of a record store's records, a line each. */
  public static String records(String store) throws Exception {
    javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(store, false);
    StringBuilder sb = new StringBuilder();
    javax.microedition.rms.RecordEnumeration re = rs.enumerateRecords(null, null, false);
    while (re.hasNextElement())
      sb.append(new String(re.nextRecord())).append('\n');
    rs.closeRecordStore();
    return sb.toString();
  }

  /** A sent record, read back from the SMS message format. */
  public static String record(String text) {
    return MessageCodec.encode(text);
  }
}
