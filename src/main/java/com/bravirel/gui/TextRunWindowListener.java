/*
 * Forwards the owning TextRun's activation and first-open window events to onActivated and
 * onOpened. Events whose source is any other window are ignored, so each instance serves a single
 * TextRun.
 */
package com.bravirel.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextRunWindowListener extends WindowAdapter {

private final TextRun owner;

public void windowActivated(WindowEvent windowevent) {
    if (windowevent.getSource() == owner) {
        owner.onActivated(windowevent);
        }
    }

public void windowOpened(WindowEvent windowevent) {
    if (windowevent.getSource() == owner) {
        owner.onOpened(windowevent);
        }
    }

TextRunWindowListener(final TextRun owner) {
    super();
    this.owner = owner;
    }
}
