/*
 * Drives the schedule check of a phone booted as Ann, with a Dentist event from 10:00 to 11:00
 * tomorrow and Bob as a confirmed peer. Requests and answers travel as '^' records through the SMS
 * folder. Results are read from the ScheduleGrid's rows by reflection. All tests share one app, so
 * peers added by one test (Cid, the Peer numbers) stay for the others.
 */
package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

import org.junit.BeforeClass;
import org.junit.Test;

import com.landaTro.records.PeerEntry;
import com.landaTro.records.RecordUtils;
import com.landaTro.records.ScheduleGrid;
import com.landaTro.screen.DebugResultsForm;
import com.landaTro.screen.ResultsForm;
import com.landaTro.screen.ScheduleCheckForm;

public class ScheduleTest {
  /**
   * Local midnight at the start of the next day; each date in the tests is this plus hours or
   * minus days.
   */
  static final long tomorrow;

  static {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, 1);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    tomorrow = c.getTimeInMillis();
  }

  @BeforeClass
  public static void start() throws Exception {
    bootToHome("+15550001", "Ann");
    // Ann's calendar: busy from 10:00 to 11:00 tomorrow
    event(tomorrow + 10 * 3600000L, tomorrow + 11 * 3600000L, "Dentist");
    becomePeer("+15550002", "Bob");
  }

  /**
   * Appends a line start|end|summary, with times as local yyyy-MM-dd HH:mm, to the calendar file,
   * in the order FileEvent.parse reads it; append mode keeps earlier events.
   */
  static void event(long start, long end, String summary) throws Exception {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    try (FileWriter w = new FileWriter(calendar, true)) {
      w.write(f.format(new Date(start)) + "|" + f.format(new Date(end)) + "|" + summary + "\n");
    }
  }

  /**
   * Counts the peers first, so the wait ends as soon as this invite adds one. sentTo takes the
   * reply out of the folder, so a later sentTo to that number sees only new texts. The wait gives
   * up without failing after 5 seconds.
   */
  static void becomePeer(String number, String name) throws Exception {
    int peers = app().confirmedPeers.size();
    receive(number, "Ann, We can share our mobile phone calendar using See-Fi. --" + name + ", MsgId#:19602");
    sentTo(number, 1);
    for (int i = 0; i < 100 && app().confirmedPeers.size() == peers; i++) Thread.sleep(50);
  }

  /**
   * Opens a fresh check form from home entry 1, set to tomorrow; each peer argument is an attendee
   * index to select.
   */
  static ScheduleCheckForm checkForm(int timeFrame, int... peers) throws Exception {
    open(1);
    ScheduleCheckForm f = waitFor(ScheduleCheckForm.class);
    setDate(f, tomorrow);
    choose(f, "Time Frame", timeFrame);
    for (int p : peers)
      f.attendees.setSelectedIndex(p, true);
    return f;
  }

  static Vector<PeerEntry> rows() throws Exception {
    Form f = waitFor(ResultsForm.class);
    for (int i = 0; i < f.size(); i++) {
      Item it = f.get(i);
      if (it instanceof ScheduleGrid) {
        Field entries = ScheduleGrid.class.getDeclaredField("entries");
        entries.setAccessible(true);
        return (Vector<PeerEntry>) entries.get(it);
      }
    }
    return new Vector<PeerEntry>();
  }

  /**
   * Polls for up to 5 seconds, rereading the grid each time, until the named row has pending 1,
   * which these tests treat as its slots being filled.
   */
  static String row(String name) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (PeerEntry e : rows())
        if (e.name.equals(name) && e.pending == 1)
          return e.slots;
      Thread.sleep(50);
    }
    fail("no answer in " + name + "'s row");
    return null;
  }

  @Test
  public void checkShowsOwnRowAndFillsPeerRowWithItsAnswer() throws Exception {
    checkForm(2, 0);
    press("Check");
    // Ann's row comes from her own calendar: the two 0s among the six slots are where the Dentist
    // event lies.
    assertEquals("110011", row("Ann"));
    Vector<PeerEntry> rows = rows();
    assertEquals(2, rows.size());
    assertEquals("Bob", rows.get(1).name);
    assertEquals(0, rows.get(1).pending);
    String request = record(sentTo("+15550002", 1).get(0));
    // The request goes to Bob as an 18001 record. Its fourth field, the search id, must come back
    // in his 25888 answer for that answer to land in his row.
    assertTrue(request, request.startsWith("18001^43^11^"));
    String searchId = request.split("\\^")[3];
    receiveRecord("+15550002", "25888^43^11^" + searchId + "^" + System.currentTimeMillis() + "^+15550002^~^~^001111^");
    assertEquals("001111", row("Bob"));
  }

  @Test
  public void checkRefusesPastDateNoTimeFrameNoPeerAndMoreThanTenPeers() throws Exception {
    ScheduleCheckForm f = checkForm(2, 0);
    setDate(f, tomorrow - 2 * 86400000L);
    press("Check");
    assertTrue(dismissAlert().contains("today or a later date"));
    f = checkForm(0, 0);
    press("Check");
    assertTrue(dismissAlert().contains("Time Frame"));
    checkForm(2);
    press("Check");
    assertTrue(dismissAlert().contains("not selected any"));
    // Adds peers until 11 are confirmed, so how many this adds depends on the peers that earlier
    // tests left.
    for (int i = 0; app().confirmedPeers.size() < 11; i++)
      becomePeer("+1555010" + i, "Peer" + i);
    checkForm(2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
    press("Check");
    assertTrue(dismissAlert().contains("more than 10"));
  }

  static String answer(String from) throws Exception {
    long start = RecordUtils.toUtc(tomorrow + 9 * 3600000L + 1000);
    // Search id 77 plus the sender's digits keeps each sender's request apart; start is 9:00
    // tomorrow plus one second, turned to UTC.
    receiveRecord(from, "18001^43^11^77" + from.substring(1) + "^" + System.currentTimeMillis() + "^9^Bob^9 AM to 12 Noon^"
        + start + "^3^");
    return record(sentTo(from, 1).get(0)).split("\\^")[8];
  }

  @Test
  public void answersPeersCheckFromCalendarAllBusyWhenBlockedNothingWhenUnknown() throws Exception {
    becomePeer("+15550003", "Cid");
    countVibrations();
    int before = vibrations;
    assertEquals("110011", answer("+15550003"));
    assertTrue(vibrations > before);
    open(0);
    select("Cid");
    press("Blk");
    waitForText("Cid (Blocked)");
    // Once Cid is blocked, the answer shows every slot busy, whatever the calendar says.
    assertEquals("000000", answer("+15550003"));
    receiveRecord("+15550004", "18001^43^11^9^" + System.currentTimeMillis() + "^9^Dan^9 AM to 12 Noon^"
        + tomorrow + "^3^");
    Thread.sleep(1500);
    // Dan is not a peer: after 1.5 seconds no folder exists for his number, so list gives null,
    // meaning no reply was sent.
    assertNull(new java.io.File(smsFolder, "+15550004").list());
    openLog("Dan\n Check Schedule");
    select("Dan");
    press("Open");
    waitForText("Peer not in See-Fi Peer list");
  }

  @Test
  public void localCheckListsTheSearchAndItsResult() throws Exception {
    checkForm(2);
    press("LocalCheck");
    waitFor(DebugResultsForm.class);
    waitForText("FINAL RESULT: 110011");
    assertTrue(text().contains("Event Summary: Dentist"));
    press("Back");
    waitFor(ScheduleCheckForm.class);
  }
}
