package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.lcdui.Form;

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
    assertTrue(invitation, invitation.startsWith("Bob,") && invitation.endsWith("--Ann, MsgId#:19602"));
    // Bob's phone accepts
    receiveRecord("+15550002", "9802^43^11^" + System.currentTimeMillis() + "^Bob^12345^~1^");
    for (int i = 0; i < 100 && app().pendingItems.isEmpty(); i++) Thread.sleep(50);
    assertEquals("+15550002", ((PeerEntry) app().pendingItems.elementAt(0)).slots);
    waitForText("Bob\n");
  }

  @Test
  public void incomingInvitationAddsConfirmedPeerAndAnswers9802() throws Exception {
    open(0);
    receive("+15550003", "Ann, We can share our mobile phone calendar using See-Fi. --Cid, MsgId#:19602");
    String answer = record(sentTo("+15550003", 1).get(0));
    assertTrue(answer, answer.startsWith("9802^43^11^"));
    waitForText("Cid\n");
  }
}
