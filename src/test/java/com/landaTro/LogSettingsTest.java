/*
 * Checks the activity log and the settings screens against the record stores and the running app.
 * The class boots to the home screen with one joined peer. The tests then create sent checks,
 * invites and joins, open and delete log entries, overflow the log, and edit the settings.
 */
package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.landaTro.peers.SettingsEditForm;
import com.landaTro.peers.SettingsForm;
import com.landaTro.screen.LogDetailsForm;
import com.landaTro.screen.ResultsForm;

public class LogSettingsTest {
  @BeforeClass
  public static void start() throws Exception {
    bootToHome("+15550001", "Ann");
    ScheduleTest.becomePeer("+15550002", "Bob");
  }

  @Test
  public void logOpensDeletesAndClearsEachKindOfEntry() throws Exception {
    // A second joined peer plus a schedule check and a meeting invite to the first peer give the
    // log one entry of each kind.
    ScheduleTest.becomePeer("+15550009", "Zed");
    ScheduleTest.checkForm(2, 0);
    press("Check");
    waitFor(ResultsForm.class);
    sentTo("+15550002", 1);
    open(2);
    MeetingTest.meetingForm("Plan", "30", 0);
    press("Send");
    waitFor(Alert.class);
    press("OK");
    sentTo("+15550002", 1);
    // Entries are listed newest first: the meeting invite, then the schedule check, then the join.
    openLog("Meeting Invite \nPlan\n\nCheck Schedule \n9 AM to 12 Noon\n\nZed\nSee-Fi Join");
    List log = (List) current();
    HomeTest.helpReturns(log);
    // Every row of the log must carry an icon.
    for (int i = 0; i < log.size(); i++)
      assertNotNull(log.getImage(i));
    press("Open");
    assertTrue(text(), waitFor(ResultsForm.class).size() > 0 && text().contains("Subject: \nPlan"));
    press("Back");
    select("Check Schedule");
    press("Open");
    ScheduleTest.rows();
    press("Back");
    select("Zed");
    press("Open");
    waitFor(LogDetailsForm.class);
    assertTrue(text(), text().contains("See-Fi Join Invitation"));
    press("Back");
    select("Check Schedule");
    // The first Delete is answered No and must leave the entry in place; only the second, answered
    // Yes, removes it.
    press("Delete");
    waitFor(Alert.class);
    press("No");
    waitForText("Check Schedule");
    select("Check Schedule");
    press("Delete");
    waitFor(Alert.class);
    press("Yes");
    // The deletion finishes in the background, so the test polls up to 100 times at 50 ms, about
    // five seconds.
    for (int i = 0; i < 100 && text().contains("Check Schedule"); i++) Thread.sleep(50);
    open(3);
    assertFalse(text().contains("Check Schedule"));
    // After the delete, landaTroSrchDB must no longer hold the check's records.
    String left = records("landaTroSrchDB");
    assertFalse(left, left.contains("18001^") || left.contains("32^31^"));
    // Clear Log must leave landaTroSrchDB empty and the log showing only Empty.
    press("Clear");
    waitFor(Alert.class);
    press("Yes");
    waitForText("Empty");
    assertEquals("", records("landaTroSrchDB"));
    open(3);
    assertEquals("Empty\n", text());
  }

  @Test
  public void logKeepsTheNewestFifteen() throws Exception {
    // Sixteen joins, peers a to p, overflow the log by one, so the oldest, Peera, must be gone
    // from both the list and the store.
    for (int i = 0; i < 16; i++)
      ScheduleTest.becomePeer("+1555030" + (char) ('a' + i), "Peer" + (char) ('a' + i));
    openLog("Peerp\nSee-Fi Join");
    assertEquals(15, ((List) current()).size());
    assertFalse(text().contains("Peera\n"));
    assertFalse(records("landaTroSrchDB").contains("Peera"));
  }

  @Test
  public void settingsAreShownCheckedAndSavedIntoTheRunningApp() throws Exception {
    open(4);
    waitFor(SettingsForm.class);
    assertTrue(text(), text().contains("Name: \nAnn") && text().contains("meeting: \nOn"));
    // EInfo opens the settings editor, which refuses an empty name and one containing '|' before a
    // valid name is saved with check vibration set to Off.
    press("EInfo");
    SettingsEditForm edit = waitFor(SettingsEditForm.class);
    fill(edit, "Name", "");
    press("Save");
    assertTrue(dismissAlert().contains("cannot be empty"));
    fill(edit, "Name", "A|nn");
    press("Save");
    assertTrue(dismissAlert().contains("cannot contain"));
    fill(edit, "Name", "Annie");
    choose(edit, "Vibrate when my Peers check", 0);
    press("Save");
    waitFor(SettingsForm.class);
    assertTrue(text(), text().contains("Name: \nAnnie") && text().contains("calendar: \nOff"));
    // With check vibration Off, answering a peer's schedule check must not add a vibration.
    countVibrations();
    int before = vibrations;
    ScheduleTest.answer("+15550002");
    assertEquals(before, vibrations);
    PeersTest.invite("+15550004", "Dan");
    // The next invitation ends with the new name, showing that the saved settings reached the
    // running app.
    assertTrue(sentTo("+15550004", 1).get(0).endsWith("--Annie, MsgId#:19602"));
  }
}
