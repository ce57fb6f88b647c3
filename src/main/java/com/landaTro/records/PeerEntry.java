/*
 * Holds public per-peer fields, read directly by PeerChoiceGroup and ScheduleGrid; priority keeps
 * Java's default of 0.
 */
package com.landaTro.records;

public final class PeerEntry {
  public String name;
  public int index;
  public String slots;
  public int pending;
  public long lastSeen;
  public int priority;

  public PeerEntry() {
    name = null;
    index = 0;
    slots = null;
    pending = 0;
    lastSeen = 0L;
  }
}
