/* Stand-in for the phone's SMS network: a text message (see SmsNetwork). */
package emulator;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

final class SmsTextMessage implements TextMessage {
  private String address;
  private String text;
  private final Date timestamp;

  SmsTextMessage(String address, String text, Date timestamp) {
    this.address = address;
    this.text = text;
    this.timestamp = timestamp;
  }

  public String getAddress() {
    return address;
  }

  /**
   * Keeps any address without checking it, where WMA throws IllegalArgumentException for an
   * invalid one.
   */
  public void setAddress(String address) {
    this.address = address;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public String getPayloadText() {
    return text;
  }

  public void setPayloadText(String text) {
    this.text = text;
  }
}
