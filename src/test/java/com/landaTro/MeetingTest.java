/*
 * Tests sending and receiving meeting invites: what a sent invite writes to the user's own
 * calendar, to the SMS and to the log; which inputs Send refuses; and how an incoming invite from
 * a confirmed peer differs from one sent by an unknown number. Shared helpers fill the meeting
 * form for a fixed future time, poll the calendar file, and build incoming invite records.
 */
package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

import com.landaTro.records.RecordUtils;
import com.landaTro.screen.HomeMenu;
import com.landaTro.screen.LogDetailsForm;
import com.landaTro.screen.ResultsForm;
import com.landaTro.screen.ScheduleMeetingForm;

public class MeetingTest {
  /**
   * One day after ScheduleTest.tomorrow plus 14 hours, so the meeting time lies in the future and
   * Send accepts it.
   */
  static final long at2pm = ScheduleTest.tomorrow + 86400000L + 14 * 3600000L;

  @BeforeClass
  public static void start() throws Exception {
    bootToHome("+15550001", "Ann");
    ScheduleTest.becomePeer("+15550002", "Bob");
  }

  static String calendarText() throws Exception {
    // A calendar file that does not exist yet counts as empty text.
    return calendar.exists() ? new String(Files.readAllBytes(calendar.toPath()), "UTF-8") : "";
  }

  static String waitForEvent(String part) throws Exception {
    // Polls up to 100 times at 50 ms, then asserts, so a calendar that is slow to update fails
    // with the file's text in the message.
    for (int i = 0; i < 100 && !calendarText().contains(part); i++) Thread.sleep(50);
    assertTrue(calendarText(), calendarText().contains(part));
    return calendarText();
  }

  /**
   * Opens the meeting screen (home item 2) and fills it; peers are indexes into the attendee list,
   * and passing none leaves no attendee selected.
   */
  static ScheduleMeetingForm meetingForm(String subject, String duration, int... peers) throws Exception {
    open(2);
    ScheduleMeetingForm f = waitFor(ScheduleMeetingForm.class);
    setDate(f, at2pm);
    fill(f, "Subject", subject);
    fill(f, "Duration", duration);
    fill(f, "Location", "Room 1");
    for (int p : peers)
      f.attendees.setSelectedIndex(p, true);
    return f;
  }

  @Test
  public void sentInviteGoesIntoOwnCalendarToEachAttendeeAndTheLog() throws Exception {
    meetingForm("Plan", "45", 0);
    press("Send");
    waitFor(Alert.class);
    press("OK");
    waitFor(HomeMenu.class);
    // The event line holds start, end, subject, location and attendees; substring(0, 11) keeps the
    // date and its trailing space, so a 45 minute meeting starting at 14:00 must end at 14:45.
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at2pm));
    assertTrue(waitForEvent("|Plan|").contains(time + "|" + time.substring(0, 11) + "14:45|Plan|Room 1|+15550002,"));
    String invite = record(sentTo("+15550002", 1).get(0));
    assertTrue(invite, invite.startsWith("18005^43^11^") && invite.contains("^Plan^"));
    open(3);
    select("Meeting Invite \nPlan");
    press("Open");
    waitFor(ResultsForm.class);
    String details = text();
    assertTrue(details, details.contains("Plan") && details.contains("45") && details.contains("+15550002"));
  }

  @Test
  public void sendRefusesPastTimeNoSubjectNoDurationNoAttendeeAndMoreThanTen() throws Exception {
    ScheduleMeetingForm f = meetingForm("Plan", "30", 0);
    // A time one day in the past must be refused.
    setDate(f, System.currentTimeMillis() - 86400000L);
    press("Send");
    assertTrue(dismissAlert().contains("future time"));
    meetingForm("", "30", 0);
    press("Send");
    assertTrue(dismissAlert().contains("'Subject' cannot be empty"));
    meetingForm("Plan", "", 0);
    press("Send");
    assertTrue(dismissAlert().contains("'Duration' cannot be empty"));
    meetingForm("Plan", "0", 0);
    press("Send");
    assertTrue(dismissAlert().contains("'Duration' must be more than zero"));
    meetingForm("Plan", "30");
    press("Send");
    assertTrue(dismissAlert().contains("not selected any 'Attendees'"));
    // Peers are added until 11 are confirmed, one more than the 10 attendees a meeting can have.
    for (int i = 0; app().confirmedPeers.size() < 11; i++)
      ScheduleTest.becomePeer("+1555020" + i, "Peer" + i);
    meetingForm("Plan", "30", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
    press("Send");
    assertTrue(dismissAlert().contains("more than 10"));
  }

  static void invited(String from, String subject) throws Exception {
    // The record carries the sender's number without its '+', the current time, the organizer's
    // name, the subject, and the meeting as UTC start|duration in ms|location, so 1800000 ms makes
    // a 30 minute meeting.
    receiveRecord(from, "18005^43^11^5" + from.substring(1) + "^" + System.currentTimeMillis() + "^9^Bob^~^" + subject
        + "^" + RecordUtils.toUtc(at2pm) + "|1800000|Cafe^");
  }

  @Test
  public void inviteFromConfirmedPeerIsAddedToCalendarAndLoggedOthersAreNot() throws Exception {
    countVibrations();
    int before = vibrations;
    invited("+15550002", "Lunch");
    // 1800000 ms after 14:00 gives the 14:30 end that the calendar line must show, and the invite
    // must also vibrate the phone.
    assertTrue(waitForEvent("|Lunch|").contains("14:30|Lunch|Cafe|Organized By: Bob +15550002|"));
    assertTrue(vibrations > before);
    openLog("Bob \n Meeting Invite");
    select("Bob \n Meeting Invite");
    press("Open");
    waitFor(LogDetailsForm.class);
    assertTrue(text(), text().contains("Meeting Scheduled") && text().contains("Lunch"));
    // An invite from a number that is not in the peer list is logged as not being in the See-Fi
    // Peer List and is never written to the calendar.
    invited("+15550009", "Golf");
    openLog("Bob \n Meeting Invite\n\nBob \n Meeting Invite");
    select("Bob \n Meeting Invite");
    press("Open");
    waitFor(LogDetailsForm.class);
    assertTrue(text(), text().contains("not in See-Fi Peer List") && text().contains("Golf"));
    assertFalse(calendarText().contains("Golf"));
    // a later check of 12 Noon to 3 PM that day sees the meeting's half hour busy
    receiveRecord("+15550002", "18001^43^11^4^" + System.currentTimeMillis() + "^9^Bob^12 Noon to 3 PM^"
        + RecordUtils.toUtc(at2pm - 2 * 3600000L + 1000) + "^3^");
    // The check starts one second after noon and covers six half hours, of which only the fifth, 2
    // PM to 2:30, overlaps the meeting, so the ninth field of the answer must be 111101.
    assertEquals("111101", record(sentTo("+15550002", 1).get(0)).split("\\^")[8]);
  }
}
