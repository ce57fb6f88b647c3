/*
 * Stand-in for the phone's SMS network: sms://:PORT receives what is sent to this phone on PORT,
 * sms://NUMBER:PORT sends to NUMBER on PORT (see SmsNetwork).
 */
package emulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

final class SmsConnection implements MessageConnection {
  private static int sequence = 0;

  private final String address;
  private final String ownNumber;
  private final String port;
  private volatile boolean closed = false;
  private volatile MessageListener listener;
  private Thread watcher;

  SmsConnection(String name, String ownNumber) {
    address = name.startsWith("sms://") ? name : "sms://" + name;
    this.ownNumber = ownNumber;
    port = address.substring(address.lastIndexOf(':') + 1);
  }

  private File inbox() {
    return new File(new File(SmsNetwork.folder(), ownNumber), port);
  }

  private String[] waiting() {
    String[] names = inbox().list();
    if (names == null)
      return new String[0];
    Arrays.sort(names);
    return names;
  }

  public Message newMessage(String type) {
    return newMessage(type, address);
  }

  /**
   * Only text messages are accepted: a binary message type also throws IllegalArgumentException
   * here, where a WMA connection creates one.
   */
  public Message newMessage(String type, String to) {
    if (!TEXT_MESSAGE.equals(type))
      throw new IllegalArgumentException("Only text messages are supported");
    return new SmsTextMessage(to, null, null);
  }

  /**
   * Always one segment, whatever the length of the text, where WMA counts the segments the message
   * needs.
   */
  public int numberOfSegments(Message message) {
    return 1;
  }

  public void send(Message message) throws IOException {
    checkOpen();
    String to = message.getAddress();
    String number = to.substring("sms://".length(), to.lastIndexOf(':'));
    if (number.length() == 0)
      throw new IOException("No number to send to");
    File folder = new File(new File(SmsNetwork.folder(), number), to.substring(to.lastIndexOf(':') + 1));
    folder.mkdirs();
    String name;
    synchronized (SmsConnection.class) {
      name = System.currentTimeMillis() + "-" + ownNumber + "-" + (sequence++);
    }
    File part = new File(folder, name + ".part");
    OutputStream out = new FileOutputStream(part);
    try {
      out.write((ownNumber + "\n" + ((TextMessage) message).getPayloadText()).getBytes("UTF-8"));
    } finally {
      out.close();
    }
    // the message appears whole under its final name
    if (!part.renameTo(new File(folder, name + ".sms")))
      throw new IOException("Cannot deliver to " + number);
  }

  public synchronized Message receive() throws IOException {
    while (true) {
      checkOpen();
      String[] names = waiting();
      for (int i = 0; i < names.length; i++) {
        if (!names[i].endsWith(".sms"))
          continue;
        File file = new File(inbox(), names[i]);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
          int read = 0;
          while (read < data.length)
            read += in.read(data, read, data.length - read);
        } finally {
          in.close();
        }
        if (!file.delete())
          continue;
        String content = new String(data, "UTF-8");
        int lineEnd = content.indexOf('\n');
        String sender = lineEnd < 0 ? content : content.substring(0, lineEnd);
        String text = lineEnd < 0 ? "" : content.substring(lineEnd + 1);
        return new SmsTextMessage("sms://" + sender + ":" + port, text, new Date(file.lastModified()));
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        throw new InterruptedIOException();
      }
    }
  }

  public void setMessageListener(MessageListener l) throws IOException {
    checkOpen();
    listener = l;
    if (l != null && watcher == null) {
      watcher = new Thread(new Runnable() {
        public void run() {
          watch();
        }
      });
      watcher.setDaemon(true);
      watcher.start();
    }
  }

  // Calls the listener once for each message that arrives in the inbox.
  private void watch() {
    Set notified = new HashSet();
    while (!closed && listener != null) {
      String[] names = waiting();
      Set present = new HashSet(Arrays.asList(names));
      notified.retainAll(present);
      for (int i = 0; i < names.length; i++) {
        MessageListener l = listener;
        if (names[i].endsWith(".sms") && notified.add(names[i]) && l != null)
          l.notifyIncomingMessage(this);
      }
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  private void checkOpen() throws IOException {
    if (closed)
      throw new IOException("Connection closed");
  }

  public void close() throws IOException {
    closed = true;
  }
}
