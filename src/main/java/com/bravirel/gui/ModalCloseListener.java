/*
 * On an action event, hides the owning ControlPanel when XmlLoader.mode is 0 and the panel is
 * modal. In every other case it passes the panel to ControlPanel.release.
 */
package com.bravirel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModalCloseListener implements ActionListener {

private final ControlPanel owner;

public void actionPerformed(ActionEvent actionevent) {
    int mode = XmlLoader.mode;
    if (mode == 0) {
        if (owner.isModal()) {
            owner.setVisible(false);
            return;
            }
        }
    ControlPanel.release(owner);
    }

ModalCloseListener(final ControlPanel owner) {
    super();
    this.owner = owner;
    }
}
