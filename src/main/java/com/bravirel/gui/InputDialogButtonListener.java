/*
 * Routes button clicks on an InputDialog to its handlers. When XmlLoader.mode is 0, a click on
 * firstButton calls onFirstButton and a click on secondButton calls onSecondButton. The event
 * source is matched by identity.
 */
package com.bravirel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class InputDialogButtonListener implements ActionListener {

private final InputDialog owner;

public void actionPerformed(ActionEvent event) {
    int mode = XmlLoader.mode;
    Object o = event.getSource();
    JButton button = owner.firstButton;
    if (mode == 0) {
        if (o == button) {
            // Returning after this call keeps a firstButton click from reaching the secondButton
            // test.
            owner.onFirstButton(event);
            return;
            }
        button = owner.secondButton;
        }
    if (o == button) {
        owner.onSecondButton(event);
        }
    }

InputDialogButtonListener(final InputDialog owner) {
    super();
    this.owner = owner;
    }
}
