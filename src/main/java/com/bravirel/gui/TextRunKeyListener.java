/*
 * Sends key presses in a TextRun's text fields to the matching handler. When XmlLoader.mode is 0,
 * keys pressed in firstField go to onFirstFieldKeyPressed and keys pressed in secondField go to
 * onSecondFieldKeyPressed. The field is matched by identity.
 */
package com.bravirel.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

class TextRunKeyListener extends KeyAdapter {

private final TextRun owner;

public void keyPressed(KeyEvent event) {
    int mode = XmlLoader.mode;
    Object o = event.getSource();
    JTextField field = owner.firstField;
    if (mode == 0) {
        if (o == field) {
            owner.onFirstFieldKeyPressed(event);
            return;
            }
        field = owner.secondField;
        }
    if (o == field) {
        owner.onSecondFieldKeyPressed(event);
        }
    }

TextRunKeyListener(final TextRun owner) {
    super();
    this.owner = owner;
    }
}
