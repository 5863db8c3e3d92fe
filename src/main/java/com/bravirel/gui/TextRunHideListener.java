/*
 * Hides the owning TextRun on every action event it receives, whatever the source, by calling
 * setVisible(false).
 */
package com.bravirel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextRunHideListener implements ActionListener {

private final TextRun owner;

public void actionPerformed(ActionEvent actionevent) {
    owner.setVisible(false);
    }

TextRunHideListener(final TextRun owner) {
    super();
    this.owner = owner;
    }
}
