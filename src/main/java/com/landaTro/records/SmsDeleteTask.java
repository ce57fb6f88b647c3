package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

import javax.microedition.rms.RecordStore;

/**
 * Sends the text, then deletes contact record index.
 */
public final class SmsDeleteTask implements Runnable {
  private landaTroSeeFi controller;
  private String number;
  private StringBuffer text;
  private int index;

  public SmsDeleteTask(boolean flag, landaTroSeeFi controller, String s, StringBuffer stringbuffer, int i) {
    this.controller = controller;
    number = s;
    text = stringbuffer;
    index = i;
  }

  public final void run() {
    String s = SmsSendTask.send(number, text.toString());
    if (s != null) {
      controller.appendMessage(s);
      return;
    }
    try {
      RecordStore recordstore = RecordStore.openRecordStore("landaTroPGSDB", false);
      try {
        recordstore.deleteRecord(index);
      } finally {
        recordstore.closeRecordStore();
      }
      controller.removeItem(index);
    } catch (Exception _ex) {
      controller.appendMessage("Recordstore error. Exit and restart See-Fi. ");
    }
  }
}
