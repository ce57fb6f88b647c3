/*
 * Tests the app's start on a phone booted without setup: the setup form's checks, a restart that
 * loads the saved name and confirmed peers, and a profile record the app cannot read. Both tests
 * share one running emulator, so b_ relies on the profile that a_ saved.
 */
package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.PeerEntry;
import com.landaTro.screen.ErrorForm;
import com.landaTro.screen.HomeMenu;
import com.landaTro.ui.setup.NameEntryForm;

// the first start comes first, the broken profile last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
  @BeforeClass
  public static void start() throws Exception {
    boot("+15550001");
  }

  @Test
  public void a_firstStartChecksNameAndNumberExitEndsAndLaterStartsGoStraightHome() throws Exception {
    NameEntryForm setup = waitFor(NameEntryForm.class);
    press("Save");
    // Saving with both fields empty is refused with an alert.
    assertTrue(dismissAlert().contains("cannot be empty"));
    fill(setup, "Your Name", "Ann");
    fill(setup, "Your Mobile Number", "15550001234");
    press("Save");
    // A number without a leading '+' is refused.
    assertTrue(dismissAlert().contains("'+'"));
    fill(setup, "Your Mobile Number", "+15550001");
    press("Save");
    waitFor(HomeMenu.class);
    assertEquals("Ann", app().userName.toString());
    // Bob's invite makes him a confirmed peer, which is checked after the restart; sentTo takes
    // out the reply.
    receive("+15550002", "Ann, We can share our mobile phone calendar using See-Fi. --Bob, MsgId#:19602");
    sentTo("+15550002", 1);
    Object first = app();
    restart();
    waitFor(HomeMenu.class);
    assertNotSame(first, app());
    assertEquals("Ann", app().userName.toString());
    // the confirmed, unblocked peer is loaded for the attendee lists
    assertEquals("+15550002", ((PeerEntry) app().confirmedPeers.elementAt(0)).slots);
  }

  /** Exit, then start the app again. */
  static void restart() throws Exception {
    // Presses Exit, waits up to 5 seconds for the MIDlet to stop, then has MicroEmulator start a
    // new instance.
    Object running = app();
    press("Exit");
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == running; i++) Thread.sleep(50);
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof landaTroSeeFi);
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
  }

  @Test
  public void b_unreadableProfileShowsErrorFormWithExit() throws Exception {
    waitFor(HomeMenu.class);
    RecordStore rs = RecordStore.openRecordStore("landaTroPGSDB", false);
    byte[] broken = "10^+15550001^Ann^".getBytes();
    // Overwrites record 1 of the profile store, so the next start must fail to read it.
    rs.setRecord(1, broken, 0, broken.length);
    rs.closeRecordStore();
    restart();
    waitFor(ErrorForm.class);
    press("Exit");
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof landaTroSeeFi; i++) Thread.sleep(50);
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof landaTroSeeFi);
  }
}
