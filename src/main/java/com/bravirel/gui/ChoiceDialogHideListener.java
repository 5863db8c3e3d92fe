/*
 * Hides the owning ChoiceDialog on every action event this listener receives, whatever its source,
 * by calling setVisible(false).
 */
package com.bravirel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceDialogHideListener implements ActionListener {

private final ChoiceDialog owner;

public void actionPerformed(ActionEvent event) {
    owner.setVisible(false);
    }

ChoiceDialogHideListener(final ChoiceDialog owner) {
    super();
    this.owner = owner;
    }
}
