package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

/**
 * Sends one text to each number in turn. While it sends, controller.running is false, lastMessage
 * names the peer being sent to and errorCount says how many remain.
 */
public final class PeerBroadcastTask implements Runnable {
  private landaTroSeeFi controller;
  private StringBuffer text;
  private CommaList names;
  private CommaList numbers;

  public PeerBroadcastTask(landaTroSeeFi mSeerseefi, StringBuffer stringbuffer, CommaList commalist,
      CommaList commalist1) {
    controller = mSeerseefi;
    text = stringbuffer;
    names = commalist;
    numbers = commalist1;
  }

  public final void run() {
    controller.running = false;
    try {
      byte count = numbers.getCommaCount();
      for (byte n = 1; n <= count; n++) {
        controller.lastMessage = names.getField(n);
        controller.errorCount = count - n;
        String s = SmsSendTask.send(numbers.getField(n), text.toString());
        if (s != null)
          controller.appendMessage(s);
      }
    } finally {
      controller.running = true;
    }
  }
}
