/*
 * Drives the running app through the Phone test helpers, starting from a home screen reached once
 * for the whole class. Each home item must open its own screen, and each screen's Help alert must
 * return to that same screen. It also checks that the About text shows the suite's name, version
 * and vendor.
 */
package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.landaTro.peers.NewPeerForm;
import com.landaTro.peers.PeerList;
import com.landaTro.peers.SettingsForm;
import com.landaTro.screen.AboutForm;
import com.landaTro.screen.ActivityLogList;
import com.landaTro.screen.HomeMenu;
import com.landaTro.screen.ScheduleCheckForm;
import com.landaTro.screen.ScheduleMeetingForm;

public class HomeTest {
  @BeforeClass
  public static void start() throws Exception {
    bootToHome("+15550001", "Ann");
  }

  /**
   * Help must raise an Alert titled Help, and once it is dismissed the very same Displayable must
   * be current again, not a new one.
   */
  static void helpReturns(Displayable screen) throws Exception {
    press("Help");
    assertTrue(((Alert) waitFor(Alert.class)).getTitle().equals("Help"));
    dismissAlert();
    assertSame(screen, current());
  }

  @Test
  public void homeOpensEachScreenWithItsHelp() throws Exception {
    Class<?>[] screens = { PeerList.class, ScheduleCheckForm.class, ScheduleMeetingForm.class, ActivityLogList.class,
        SettingsForm.class };
    for (int i = 0; i < screens.length; i++) {
      // open(i) picks the i-th home item, so the order of the screens array has to match the menu
      // order.
      open(i);
      Displayable screen = (Displayable) waitFor(screens[i]);
      // an empty activity log offers Back alone
      if (i != 3)
        helpReturns(screen);
    }
    // The peer list is opened again to reach NewPeerForm, and Back is used to return to the home
    // menu, so the Help of both is checked as well.
    open(0);
    press("New");
    helpReturns(waitFor(NewPeerForm.class));
    open(0);
    press("Back");
    helpReturns(waitFor(HomeMenu.class));
  }

  @Test
  public void aboutShowsTheSuitesNameVersionAndVendor() throws Exception {
    open(0);
    // Back from the peer list returns to the home menu before About is pressed.
    press("Back");
    waitFor(HomeMenu.class);
    press("About");
    waitFor(AboutForm.class);
    String about = text();
    assertTrue(about, about.contains("Application Name:\nSee-Fi") && about.contains("Version:\n1.0.0")
        && about.contains("Vendor Name:\nExample Mobile, Inc."));
    press("OK");
    waitFor(HomeMenu.class);
  }
}
