package com.landaTro;

import static com.landaTro.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.landaTro.screen.HomeMenu;
import com.landaTro.ui.setup.NameEntryForm;

public class StartTest {
  @BeforeClass
  public static void start() throws Exception {
    boot("+15550001");
  }

  @Test
  public void firstStartChecksNameAndNumberThenShowsHome() throws Exception {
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
    assertEquals("+15550001", app().phoneNumber.toString());
  }
}
