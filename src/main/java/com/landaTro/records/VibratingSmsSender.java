package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.store.MessageStore;

import javax.microedition.lcdui.Display;

/**
 * Sends the answer to a peer's schedule check, vibrating when the user asked to be told of checks.
 * A failed send is stored as result code 8 under key.
 */
public final class VibratingSmsSender implements Runnable {
  private landaTroSeeFi controller;
  private String number;
  private String key;
  private StringBuffer text;

  public VibratingSmsSender(landaTroSeeFi controller, String number, String key, StringBuffer text) {
    this.controller = controller;
    this.number = number;
    this.key = key;
    this.text = text;
  }

  public final void run() {
    if (controller.vibrateOnCheck == 1)
      Display.getDisplay(controller).vibrate(2000);
    String error = SmsSendTask.send(number, text.toString());
    if (error != null) {
      MessageStore.updateResultCode(key, (byte) 8, error);
      controller.appendMessage(error);
    }
  }
}
