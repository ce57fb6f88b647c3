package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

/**
 * Sends one text to each number in turn. While it sends, controller.idle is false, currentRecipient
 * names the peer being sent to and remainingCount says how many remain.
 */
public final class PeerBroadcastTask implements Runnable {
  private landaTroSeeFi controller;
  private StringBuffer text;
  private CommaList names;
  private CommaList numbers;

  public PeerBroadcastTask(landaTroSeeFi controller, StringBuffer text, CommaList names,
      CommaList numbers) {
    this.controller = controller;
    this.text = text;
    this.names = names;
    this.numbers = numbers;
  }

  public final void run() {
    controller.idle = false;
    try {
      byte count = numbers.getCommaCount();
      for (byte n = 1; n <= count; n++) {
        controller.currentRecipient = names.getField(n);
        controller.remainingCount = count - n;
        String error = SmsSendTask.send(numbers.getField(n), text.toString());
        if (error != null)
          controller.appendMessage(error);
      }
    } finally {
      controller.idle = true;
    }
  }
}
