/*
 * Tests the peer list end to end: inviting a new peer and confirming it with an answering record,
 * joining from an incoming invitation, the checks on number and name, viewing, editing, blocking,
 * re-inviting and deleting, and removal when the other phone deletes this user. Each test uses
 * numbers of its own, so no two tests share a peer.
 */
package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;


import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

import com.landaTro.peers.NewPeerForm;
import com.landaTro.peers.PeerEditForm;
import com.landaTro.peers.PeerList;
import com.landaTro.peers.PeerViewForm;
import com.landaTro.records.PeerEntry;

public class PeersTest {
  @BeforeClass
  public static void start() throws Exception {
    bootToHome("+15550001", "Ann");
  }

  /**
   * Opens the peer list, starts New, fills in the number and name and presses Invite; the caller
   * checks what follows, either an alert or the updated list.
   */
  static void invite(String number, String name) throws Exception {
    open(0);
    waitFor(PeerList.class);
    press("New");
    NewPeerForm f = waitFor(NewPeerForm.class);
    fill(f, "Enter Mobile", number);
    fill(f, "Name", name);
    press("Invite");
  }

  @Test
  public void newPeerIsSavedInvitedAndConfirmedByTheAnswer() throws Exception {
    invite("+15550002", "Bob");
    waitFor(PeerList.class);
    waitForText("Bob (Not Confirmed)");
    String invitation = sentTo("+15550002", 1).get(0);
    // The invitation is plain text: the peer's name and a comma, the message, then the sender's
    // name and MsgId#:19602 at the end.
    assertTrue(invitation, invitation.startsWith("Bob,") && invitation.endsWith("--Ann, MsgId#:19602"));
    // Bob's phone accepts
    receiveRecord("+15550002", "9802^43^11^" + System.currentTimeMillis() + "^Bob^12345^~1^");
    // Confirmation completes in the background, so the test waits for the peer to appear in
    // confirmedPeers, where slots holds the number.
    for (int i = 0; i < 100 && app().confirmedPeers.isEmpty(); i++) Thread.sleep(50);
    assertEquals("+15550002", ((PeerEntry) app().confirmedPeers.elementAt(0)).slots);
    waitForText("Bob\n");
    openLog("See-Fi Join \nBob");
  }

  @Test
  public void incomingInvitationAddsConfirmedPeerAndAnswers9802() throws Exception {
    open(0);
    // A plain text invitation from an unknown number must add a confirmed peer and be answered
    // with a record starting 9802.
    receive("+15550003", "Ann, We can share our mobile phone calendar using See-Fi. --Cid, MsgId#:19602");
    String answer = record(sentTo("+15550003", 1).get(0));
    assertTrue(answer, answer.startsWith("9802^43^11^"));
    waitForText("Cid\n");
    openLog("Cid\nSee-Fi Join");
  }

  @Test
  public void newPeerRefusesBadNumberNameAndDuplicate() throws Exception {
    // Bad inputs are refused in turn on the same form: an empty number, no leading '+', a number
    // too short for international format, an empty name and a name containing '^'; then the valid
    // peer is saved, and a second invite to the same number is refused as a duplicate.
    invite("", "Dan");
    assertTrue(dismissAlert().contains("cannot be empty"));
    NewPeerForm f = waitFor(NewPeerForm.class);
    fill(f, "Enter Mobile", "15550004");
    press("Invite");
    assertTrue(dismissAlert().contains("'+'"));
    fill(f, "Enter Mobile", "+1555");
    press("Invite");
    assertTrue(dismissAlert().contains("international format"));
    fill(f, "Enter Mobile", "+15550004");
    fill(f, "Name", "");
    press("Invite");
    assertTrue(dismissAlert().contains("cannot be empty"));
    fill(f, "Name", "Dan^");
    press("Invite");
    assertTrue(dismissAlert().contains("cannot contain"));
    fill(f, "Name", "Dan");
    press("Invite");
    waitForText("Dan (Not Confirmed)");
    sentTo("+15550004", 1);
    invite("+15550004", "Dan again");
    assertTrue(dismissAlert().contains("already exists"));
  }

  @Test
  public void viewEditBlockInviteAgainAndDelete() throws Exception {
    receive("+15550005", "Ann, We can share our mobile phone calendar using See-Fi. --Eve, MsgId#:19602");
    sentTo("+15550005", 1);
    open(0);
    waitForText("Eve\n");
    select("Eve");
    press("Open");
    PeerViewForm view = waitFor(PeerViewForm.class);
    String shown = text();
    assertTrue(shown, shown.contains("+15550005") && shown.contains("Confirmed") && shown.contains("Not Blocked")
        && shown.contains("Link Received On: "));
    press("Edit");
    PeerEditForm edit = waitFor(PeerEditForm.class);
    HomeTest.helpReturns(edit);
    fill(edit, "Name", "");
    press("Save");
    assertTrue(dismissAlert().contains("cannot be empty"));
    fill(edit, "Name", "Eva");
    fill(edit, "Comments", "from work");
    // Choosing option 1 of Security Status blocks the peer; the view shows the new name, comment
    // and status, and confirmedPeers must hold the new name.
    choose(edit, "Security Status", 1);
    press("Save");
    assertSame(view, waitFor(PeerViewForm.class));
    assertTrue(text().contains("Eva") && text().contains("from work") && text().contains("Blocked"));
    press("Back");
    waitForText("Eva (Blocked)");
    assertEquals("Eva", ((PeerEntry) app().confirmedPeers.lastElement()).name);
    select("Eva");
    // Blk unblocks the peer again; Invite is then refused because the peer is already confirmed.
    press("Blk");
    waitForText("Eva\n");
    press("Invite");
    assertTrue(dismissAlert().contains("confirmed See-Fi Peer"));
    select("Eva");
    press("Edit");
    edit = waitFor(PeerEditForm.class);
    fill(edit, "Name", "Eve");
    press("Save");
    waitForText("Eve\n");
    // No must keep the peer; Yes removes it from the list and from confirmedPeers and writes a
    // delete entry to landaTroHstryDB.
    press("Delete");
    waitFor(Alert.class);
    press("No");
    waitForText("Eve\n");
    select("Eve");
    press("Delete");
    waitFor(Alert.class);
    press("Yes");
    for (int i = 0; i < 100 && text().contains("Eve"); i++) Thread.sleep(50);
    assertFalse(text().contains("Eve"));
    for (Object o : app().confirmedPeers)
      assertNotEquals("+15550005", ((PeerEntry) o).slots);
    openLog("See-Fi Delete \nEve");
    assertTrue(records("landaTroHstryDB"), records("landaTroHstryDB").contains("12^+15550005^Eve^Ann^"));
  }

  @Test
  public void unconfirmedPeerIsInvitedAgain() throws Exception {
    invite("+15550006", "Fay");
    sentTo("+15550006", 1);
    select("Fay");
    // Invite on an unconfirmed peer sends the plain text invitation again and confirms with an
    // alert.
    press("Invite");
    assertTrue(dismissAlert().contains("Invitation sent"));
    assertTrue(sentTo("+15550006", 1).get(0).endsWith("MsgId#:19602"));
  }

  @Test
  public void peerThatDeletesMeIsRemovedAndUnknownAcceptIsAnswered9803() throws Exception {
    receive("+15550007", "Ann, We can share our mobile phone calendar using See-Fi. --Gus, MsgId#:19602");
    sentTo("+15550007", 1);
    open(0);
    waitForText("Gus\n");
    // A 9803 record from a confirmed peer removes that peer and logs the deletion, while a 9802
    // from a number never invited is answered with 9803.
    receiveRecord("+15550007", "9803^43^11^" + System.currentTimeMillis() + "^Gus^+15550007^~1^");
    for (int i = 0; i < 100 && text().contains("Gus"); i++) Thread.sleep(50);
    assertFalse(text().contains("Gus"));
    openLog("Gus\nSee-Fi Delete");
    assertTrue(records("landaTroHstryDB"), records("landaTroHstryDB").contains("12^+15550007^Gus^Gus^"));
    receiveRecord("+15550008", "9802^43^11^" + System.currentTimeMillis() + "^Hal^12345^~1^");
    assertTrue(record(sentTo("+15550008", 1).get(0)).startsWith("9803^43^11^"));
  }
}
