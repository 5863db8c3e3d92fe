/*
 * Hides the owning InputDialog on every action event this listener receives, whatever its source,
 * by calling setVisible(false).
 */
package com.bravirel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialogHideListener implements ActionListener {

private final InputDialog owner;

public void actionPerformed(ActionEvent event) {
    owner.setVisible(false);
    }

InputDialogHideListener(final InputDialog owner) {
    super();
    this.owner = owner;
    }
}
