/*
 * Splits focus events on a TextRun's two text fields into four handlers, one per field and event
 * kind. When XmlLoader.mode is 0, a focus gained or lost on firstField goes to the first-field
 * handler, and on secondField to the second-field handler. Fields are matched by identity, and
 * focus on any other component is ignored.
 */
package com.bravirel.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class TextRunFocusListener extends FocusAdapter {

private final TextRun owner;

public void focusLost(FocusEvent e) {
    int mode = XmlLoader.mode;
    Object o = e.getSource();
    JTextField field = owner.firstField;
    if (mode == 0) {
        if (o == field) {
            // The early return keeps a firstField event from also being compared with secondField.
            owner.onFirstFieldFocusLost(e);
            return;
            }
        field = owner.secondField;
        }
    if (o == field) {
        owner.onSecondFieldFocusLost(e);
        }
    }

public void focusGained(FocusEvent e) {
    int mode = XmlLoader.mode;
    Object o = e.getSource();
    JTextField field = owner.firstField;
    if (mode == 0) {
        if (o == field) {
            owner.onFirstFieldFocusGained(e);
            return;
            }
        field = owner.secondField;
        }
    if (o == field) {
        owner.onSecondFieldFocusGained(e);
        }
    }

TextRunFocusListener(final TextRun owner) {
    super();
    this.owner = owner;
    }
}
