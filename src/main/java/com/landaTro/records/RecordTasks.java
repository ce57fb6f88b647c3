/*
 * Starts background work: each method wraps its arguments in a task object and runs it on a new
 * thread. It returns before the task finishes and gives the caller no result. The synchronized
 * methods serialize only starting the thread, not the tasks themselves.
 */
package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

public final class RecordTasks {
  public static synchronized void startRequest(StringBuffer message, String number, String key,
      landaTroSeeFi controller) {
    // An exception while creating or starting the thread is caught and dropped, so the caller
    // cannot tell that the request never began.
    try {
      Thread thread = new Thread(new VibratingSmsSender(controller, number, key, message));
      thread.start();
    } catch (Exception e) {
    }
  }

  public static synchronized void startRequestFlag(StringBuffer message, String number, boolean flag,
      landaTroSeeFi controller) {
    // Same as startRequestFlagged with tag fixed to "AP".
    startRequestFlagged(message, number, "AP", flag, controller);
  }

  public static synchronized void startRequestFlagged(StringBuffer message, String number, String tag,
      boolean flag, landaTroSeeFi controller) {
    try {
      Thread thread = new Thread(new SmsSendTask(tag, flag, controller, number, message));
      thread.start();
    } catch (Exception e) {
    }
  }

  public static synchronized void startRequestDelete(StringBuffer message, String number, int index, boolean flag,
      landaTroSeeFi controller) {
    try {
      Thread thread = new Thread(new SmsDeleteTask(flag, controller, number, message, index));
      thread.start();
    } catch (Exception e) {
    }
  }

  public static void startRequestLists(StringBuffer message, CommaList names, CommaList numbers,
      landaTroSeeFi controller) {
    try {
      Thread thread = new Thread(new PeerBroadcastTask(controller, message, names, numbers));
      thread.start();
    } catch (Throwable throwable) {
      // Unlike the other methods, a failure to start the thread reaches the caller here.
      throw throwable;
    }
  }
}
