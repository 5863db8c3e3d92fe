/*
 * Forwards the owning InputDialog's closing, activation and first-open window events to onClosing,
 * onActivated and onOpened. Each event is passed on only when its source is the dialog itself. The
 * other WindowAdapter callbacks stay empty.
 */
package com.bravirel.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputDialogWindowListener extends WindowAdapter {

private final InputDialog owner;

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

InputDialogWindowListener(final InputDialog owner) {
    super();
    this.owner = owner;
    }
}
