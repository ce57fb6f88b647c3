package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import com.landaTro.screen.HomeMenu;
import com.landaTro.ui.setup.NameEntryForm;

public class StartTest {
  @BeforeClass
  public static void start() throws Exception {
    boot("+15550001");
  }

  @Test
  public void firstStartChecksNameAndNumberExitEndsAndLaterStartsGoStraightHome() throws Exception {
    NameEntryForm setup = waitFor(NameEntryForm.class);
    press("Save");
    assertTrue(dismissAlert().contains("cannot be empty"));
    fill(setup, "Your Name", "Ann");
    fill(setup, "Your Mobile Number", "15550001234");
    press("Save");
    assertTrue(dismissAlert().contains("'+'"));
    fill(setup, "Your Mobile Number", "+15550001");
    press("Save");
    waitFor(HomeMenu.class);
    assertEquals("Ann", app().userName.toString());
    Object first = app();
    press("Exit");
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == first; i++) Thread.sleep(50);
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    waitFor(HomeMenu.class);
    assertNotSame(first, app());
    assertEquals("Ann", app().userName.toString());
  }
}
