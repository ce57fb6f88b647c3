package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

/**
 * Each method hands its request to a new thread and returns at once. synchronized covers only
 * starting the thread, not the work.
 */
public final class RecordTasks {
  public static synchronized void startRequest(StringBuffer stringbuffer, String s, String s1,
      landaTroSeeFi controller) {
    // Any exception while starting the thread is swallowed, so the caller gets no sign of a failed
    // start.
    try {
      Thread thread = new Thread(new VibratingSmsSender(controller, s, s1, stringbuffer));
      thread.start();
    } catch (Exception _ex) {
    }
  }

  public static synchronized void startRequestFlag(StringBuffer stringbuffer, String s, boolean flag,
      landaTroSeeFi controller) {
    // Same as startRequestFlagged with s1 fixed to "AP".
    startRequestFlagged(stringbuffer, s, "AP", flag, controller);
  }

  public static synchronized void startRequestFlagged(StringBuffer stringbuffer, String s, String s1,
      boolean flag, landaTroSeeFi controller) {
    try {
      Thread thread = new Thread(new SmsSendTask(s1, flag, controller, s, stringbuffer));
      thread.start();
    } catch (Exception _ex) {
    }
  }

  public static synchronized void startRequestSlot(StringBuffer stringbuffer, String s, int i, boolean flag,
      landaTroSeeFi controller) {
    try {
      Thread thread = new Thread(new SmsDeleteTask(flag, controller, s, stringbuffer, i));
      thread.start();
    } catch (Exception _ex) {
    }
  }

  public static void startRequestLists(StringBuffer stringbuffer, CommaList commalist, CommaList commalist1,
      landaTroSeeFi controller) {
    try {
      Thread thread = new Thread(new PeerBroadcastTask(controller, stringbuffer, commalist, commalist1));
      thread.start();
    } catch (Throwable throwable) {
      throw throwable;
    }
  }
}
