/*
 * Shows a warning choice dialog titled with XmlLoader.appTitle(), with the given option as its
 * single button and the message as its text. The index the user picks is discarded.
 */
package com.bravirel.gui;

import javax.swing.JOptionPane;

class ErrorDialogTask implements Runnable {

private final String option;

private final String message;

public void run() {
	String[] options = {option};
    DialogHelper.showChoice(XmlLoader.appTitle(), message, JOptionPane.WARNING_MESSAGE, options);
    }

ErrorDialogTask(String option, String message) {
    this.option = option;
    this.message = message;
    }
}
