/*
 * Builds a multiple-choice list of the controller's confirmed peers, one item per confirmedPeers
 * element in vector order. The selection methods walk the items by index and read the PeerEntry at
 * the same index. From the picked entries they build comma-terminated lists of slots or names, or
 * they count them. With no confirmed peers only the label changes, so the methods return an empty
 * buffer or 0.
 */
package com.landaTro.records;

import com.landaTro.controller.landaTroSeeFi;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;

public final class PeerChoiceGroup extends ChoiceGroup {
  private landaTroSeeFi controller;

  public PeerChoiceGroup(landaTroSeeFi controller) {
    super("Select See-Fi Peers:", Choice.MULTIPLE);
    this.controller = controller;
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
    StringBuffer addresses = new StringBuffer(100);
    for (int i = 0; i < size(); i++)
      if (isSelected(i))
        addresses.append(((PeerEntry) controller.confirmedPeers.elementAt(i)).slots).append(',');

    return addresses;
  }

  /**
   * Example: picking items 0 and 2 whose names are "A" and "C" yields "A,C,".
   */
  public final StringBuffer selectedNames() {
    StringBuffer names = new StringBuffer(100);
    for (int i = 0; i < size(); i++)
      if (isSelected(i))
        names.append(((PeerEntry) controller.confirmedPeers.elementAt(i)).name).append(',');

    return names;
  }

  public final int selectedCount() {
    int count = 0;
    for (int i = 0; i < size(); i++)
      if (isSelected(i))
        count++;

    return count;
  }
}
