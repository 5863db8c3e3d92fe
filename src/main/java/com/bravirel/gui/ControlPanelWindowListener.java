/*
 * Forwards the owning ControlPanel's closing, activation and first-open window events to
 * onClosing, onActivated and onOpened. Each event is passed on only when its source is the panel
 * itself. The other WindowAdapter callbacks keep their empty defaults.
 */
package com.bravirel.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ControlPanelWindowListener extends WindowAdapter {

private final ControlPanel owner;

public void windowClosing(WindowEvent event) {
    if (event.getSource() == owner) {
        owner.onClosing(event);
        }
    }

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

ControlPanelWindowListener(final ControlPanel owner) {
    super();
    this.owner = owner;
    }
}
