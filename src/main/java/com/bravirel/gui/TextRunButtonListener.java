/*
 * Routes button clicks on a TextRun to its handlers. When XmlLoader.mode is 0, a click on
 * firstButton calls onFirstButton and a click on secondButton calls onSecondButton. The event
 * source is matched by identity.
 */
package com.bravirel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class TextRunButtonListener implements ActionListener {

private final TextRun owner;

public void actionPerformed(ActionEvent actionevent) {
    int mode = XmlLoader.mode;
    Object o = actionevent.getSource();
    JButton button = owner.firstButton;
    if (mode == 0) {
        if (o == button) {
            // Returning here stops a firstButton click from also being tested against
            // secondButton.
            owner.onFirstButton(actionevent);
            return;
            }
        button = owner.secondButton;
        }
    if (o == button) {
        owner.onSecondButton(actionevent);
        }
    }

TextRunButtonListener(final TextRun owner) {
    super();
    this.owner = owner;
    }
}
