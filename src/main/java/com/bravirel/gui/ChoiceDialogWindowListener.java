/*
 * Forwards the owning ChoiceDialog's activation and first-open window events to onActivated and
 * onOpened. Events from any other window are ignored, so each instance serves one dialog.
 */
package com.bravirel.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChoiceDialogWindowListener extends WindowAdapter {

private final ChoiceDialog owner;

public void windowActivated(WindowEvent event) {
    if (event.getSource() == owner) {
        owner.onActivated(event);
        }
    }

public void windowOpened(WindowEvent event) {
    if (event.getSource() == owner) {
        owner.onOpened(event);
        }
    }

ChoiceDialogWindowListener(final ChoiceDialog owner) {
    super();
    this.owner = owner;
    }
}
