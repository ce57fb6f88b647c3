/*
 * Opens an SMS client connection to a number on port 63297, the port the controller's receiver
 * listens on, and sends one text message. The static send returns null or the error text and is
 * shared by the other sender tasks, while run shows any error through controller.appendMessage.
 */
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

  public SmsSendTask(String tag, boolean flag, landaTroSeeFi controller, String number, StringBuffer text) {
    this.controller = controller;
    this.number = number;
    this.text = text;
  }

  public final void run() {
    String error = send(number, text.toString());
    if (error != null)
      controller.appendMessage(error);
  }

  /**
   * Returns null once the text is sent, else the message to show.
   */
  static String send(String number, String text) {
    MessageConnection connection = null;
    try {
      connection = (MessageConnection) Connector.open("sms://" + number + ":63297");
      TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(text);
      connection.send(message);
      return null;
    } catch (SecurityException e) {
      return " See-Fi has no permission to send/receive message(s). Please try later. ";
    } catch (Exception e) {
      return "Network busy or missing connection. Please try later. ";
    } finally {
      // Close errors are swallowed so they never replace the result already being returned.
      try {
        if (connection != null)
          connection.close();
      } catch (Exception e) {
      }
    }
  }
}
