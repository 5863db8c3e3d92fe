/*
 * Passes focus-gained events to InputDialog.onFocusGained only when the component gaining focus is
 * the dialog's firstField. Other components are ignored.
 */
package com.bravirel.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class InputDialogFocusListener extends FocusAdapter {

private final InputDialog owner;

public void focusGained(FocusEvent e) {
    if (e.getSource() == owner.firstField) {
        owner.onFocusGained(e);
        }
    }

InputDialogFocusListener(final InputDialog owner) {
    super();
    this.owner = owner;
    }
}
