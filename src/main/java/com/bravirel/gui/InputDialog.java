package com.bravirel.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A modal prompt for one line of text: the first button (or Enter) takes it, the second button,
 * Escape or closing the window give null.
 */
public class InputDialog extends JDialog {
    JButton firstButton;
    JButton secondButton;
    JTextField firstField;
    private String value;

    public InputDialog(String title, String message, String text, String first, String second) {
        super((Frame) null, title, true);
        firstButton = new JButton(first);
        secondButton = new JButton(second);
        firstField = new JTextField(text, 24);
        ActionListener buttons = new InputDialogButtonListener(this);
        firstButton.addActionListener(buttons);
        secondButton.addActionListener(buttons);
        firstField.addFocusListener(new InputDialogFocusListener(this));
        getRootPane().registerKeyboardAction(new InputDialogHideListener(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new InputDialogWindowListener(this));
        JPanel center = new JPanel();
        center.add(new JLabel(message));
        center.add(firstField);
        JPanel south = new JPanel();
        south.add(firstButton);
        south.add(secondButton);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** Show the dialog and wait for the text entered, or null. */
    public String ask() {
        value = null;
        setVisible(true);
        return value;
    }

    void onFirstButton(ActionEvent event) {
        value = firstField.getText();
        setVisible(false);
    }

    void onSecondButton(ActionEvent event) {
        value = null;
        setVisible(false);
    }

    void onFocusGained(FocusEvent event) {
        firstField.selectAll();
    }

    void onClosing(WindowEvent event) {
        value = null;
    }

    void onActivated(WindowEvent event) {
        firstField.requestFocusInWindow();
    }

    void onOpened(WindowEvent event) {
        getRootPane().setDefaultButton(firstButton);
    }
}
