/*
 * Sends a text to one number and, only if the send succeeds, deletes the given record from the
 * landaTroPGSDB store and drops the matching entry from the controller's confirmed peers; each
 * failure is reported through controller.appendMessage.
 */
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

  public SmsDeleteTask(boolean flag, landaTroSeeFi controller, String number, StringBuffer text, int index) {
    this.controller = controller;
    this.number = number;
    this.text = text;
    this.index = index;
  }

  public final void run() {
    String error = SmsSendTask.send(number, text.toString());
    if (error != null) {
      controller.appendMessage(error);
      return;
    }
    // The store is closed in finally, so a failed delete still releases it; removeItem runs only
    // after deleteRecord returns, which keeps the in-memory list in step with the store.
    try {
      RecordStore store = RecordStore.openRecordStore("landaTroPGSDB", false);
      try {
        store.deleteRecord(index);
      } finally {
        store.closeRecordStore();
      }
      controller.removeItem(index);
    } catch (Exception e) {
      controller.appendMessage("Recordstore error. Exit and restart See-Fi. ");
    }
  }
}
