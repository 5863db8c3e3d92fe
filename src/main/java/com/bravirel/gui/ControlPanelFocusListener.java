/*
 * Passes focus-gained events to ControlPanel.onFocusGained only when the component gaining focus
 * is the panel's firstField. Focus changes on other components are ignored.
 */
package com.bravirel.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ControlPanelFocusListener extends FocusAdapter {

private final ControlPanel owner;

public void focusGained(FocusEvent e) {
    if (e.getSource() == owner.firstField) {
        owner.onFocusGained(e);
        }
    }

ControlPanelFocusListener(final ControlPanel owner) {
    super();
    this.owner = owner;
    }
}
