package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

import javax.microedition.lcdui.ChoiceGroup;

public final class PeerChoiceGroup extends ChoiceGroup {
  private landaTroSeeFi controller;

  public PeerChoiceGroup(landaTroSeeFi mSeerseefi) {
    // Type 2 is ChoiceGroup.MULTIPLE.
    super("Select See-Fi Peers:", 2);
    controller = mSeerseefi;
    // With no peers the group stays empty and only its label changes.
    if (controller.pendingItems.size() == 0) {
      setLabel("No confirmed See-Fi Peers");
      return;
    }
    for (int i = 0; i < controller.pendingItems.size(); i++)
      super.append(((PeerEntry) controller.pendingItems.elementAt(i)).name, null);

  }

  /**
   * Item i maps to pendingItems element i, so pendingItems must not change while shown. Each value
   * ends with ',' so CommaList can read the last field.
   */
  public final StringBuffer selectedAddresses() {
    StringBuffer stringbuffer = new StringBuffer(100);
    for (int i = 0; i < size(); i++)
      if (isSelected(i))
        stringbuffer.append(((PeerEntry) controller.pendingItems.elementAt(i)).slots).append(',');

    return stringbuffer;
  }

  public final StringBuffer selectedNames() {
    StringBuffer stringbuffer = new StringBuffer(100);
    for (int i = 0; i < size(); i++)
      if (isSelected(i))
        stringbuffer.append(((PeerEntry) controller.pendingItems.elementAt(i)).name).append(',');

    return stringbuffer;
  }

  public final int selectedCount() {
    int i = 0;
    for (int j = 0; j < size(); j++)
      if (isSelected(j))
        i++;

    return i;
  }
}
