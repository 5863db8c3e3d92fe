package com.bravirel.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A modal question with two answers; Enter gives the first, Escape closes it.
 */
public class ChoiceDialog extends JDialog {
    JButton firstButton;
    JButton secondButton;
    private int choice = -1;

    public ChoiceDialog(String title, String message, String first, String second) {
        super((Frame) null, title, true);
        firstButton = new JButton(first);
        secondButton = new JButton(second);
        ActionListener buttons = new ChoiceDialogButtonListener(this);
        firstButton.addActionListener(buttons);
        secondButton.addActionListener(buttons);
        getRootPane().registerKeyboardAction(new ChoiceDialogHideListener(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new ChoiceDialogWindowListener(this));
        JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel south = new JPanel();
        south.add(firstButton);
        south.add(secondButton);
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** Show the dialog and wait: 0 for the first button, 1 for the second, -1 when closed. */
    public int ask() {
        choice = -1;
        setVisible(true);
        return choice;
    }

    void onFirstButton(ActionEvent event) {
        choice = 0;
        setVisible(false);
    }

    void onSecondButton(ActionEvent event) {
        choice = 1;
        setVisible(false);
    }

    void onActivated(WindowEvent event) {
        firstButton.requestFocusInWindow();
    }

    void onOpened(WindowEvent event) {
        getRootPane().setDefaultButton(firstButton);
    }
}
