package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

import javax.microedition.lcdui.ChoiceGroup;

public final class PeerChoiceGroup extends ChoiceGroup {
  private landaTroSeeFi controller;

  public PeerChoiceGroup(landaTroSeeFi controller) {
    // Type 2 is ChoiceGroup.MULTIPLE.
    super("Select See-Fi Peers:", 2);
    this.controller = controller;
    // With no peers the group stays empty and only its label changes.
    if (controller.confirmedPeers.size() == 0) {
      setLabel("No confirmed See-Fi Peers");
      return;
    }
    for (int i = 0; i < controller.confirmedPeers.size(); i++)
      super.append(((PeerEntry) controller.confirmedPeers.elementAt(i)).name, null);

  }

  /**
   * Item i maps to confirmedPeers element i, so confirmedPeers must not change while shown. Each value
   * ends with ',' so CommaList can read the last field.
   */
  public final StringBuffer selectedAddresses() {
    StringBuffer stringbuffer = new StringBuffer(100);
    for (int i = 0; i < size(); i++)
      if (isSelected(i))
        stringbuffer.append(((PeerEntry) controller.confirmedPeers.elementAt(i)).slots).append(',');

    return stringbuffer;
  }

  public final StringBuffer selectedNames() {
    StringBuffer stringbuffer = new StringBuffer(100);
    for (int i = 0; i < size(); i++)
      if (isSelected(i))
        stringbuffer.append(((PeerEntry) controller.confirmedPeers.elementAt(i)).name).append(',');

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
