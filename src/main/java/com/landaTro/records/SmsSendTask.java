package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text SMS to a number on the See-Fi port.
 */
public final class SmsSendTask implements Runnable {
  private landaTroSeeFi controller;
  private String number;
  private StringBuffer text;

  public SmsSendTask(String s, boolean flag, landaTroSeeFi controller, String s1, StringBuffer stringbuffer) {
    this.controller = controller;
    number = s1;
    text = stringbuffer;
  }

  public final void run() {
    String s = send(number, text.toString());
    if (s != null)
      controller.appendMessage(s);
  }

  /**
   * Returns null once the text is sent, else the message to show.
   */
  static String send(String s, String s1) {
    MessageConnection messageconnection = null;
    try {
      messageconnection = (MessageConnection) Connector.open("sms://" + s + ":63297");
      TextMessage textmessage = (TextMessage) messageconnection.newMessage(MessageConnection.TEXT_MESSAGE);
      textmessage.setPayloadText(s1);
      messageconnection.send(textmessage);
      return null;
    } catch (SecurityException _ex) {
      return " See-Fi has no permission to send/receive message(s). Please try later. ";
    } catch (Exception _ex) {
      return "Network busy or missing connection. Please try later. ";
    } finally {
      try {
        if (messageconnection != null)
          messageconnection.close();
      } catch (Exception _ex) {
      }
    }
  }
}
