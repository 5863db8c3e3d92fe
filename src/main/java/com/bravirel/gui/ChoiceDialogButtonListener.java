/*
 * Routes button clicks on a ChoiceDialog to its handlers. When XmlLoader.mode is 0, a click on
 * firstButton calls onFirstButton and a click on secondButton calls onSecondButton. The event
 * source is matched by identity.
 */
package com.bravirel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ChoiceDialogButtonListener implements ActionListener {

private final ChoiceDialog owner;

public void actionPerformed(ActionEvent event) {
    int mode = XmlLoader.mode;
    Object o = event.getSource();
    JButton button = owner.firstButton;
    if (mode == 0) {
        if (o == button) {
            // Returning here stops a firstButton click from also being tested against
            // secondButton.
            owner.onFirstButton(event);
            return;
            }
        button = owner.secondButton;
        }
    if (o == button) {
        owner.onSecondButton(event);
        }
    }

ChoiceDialogButtonListener(final ChoiceDialog owner) {
    super();
    this.owner = owner;
    }
}
