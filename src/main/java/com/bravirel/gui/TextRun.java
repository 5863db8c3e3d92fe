package com.bravirel.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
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
 * The licence entry dialog: the licensee and the serial number. Enter in the first field goes
 * to the second, Enter in the second is the first button; Escape cancels.
 */
public class TextRun extends JDialog {
    JButton firstButton;
    JButton secondButton;
    JTextField firstField;
    JTextField secondField;
    private boolean accepted;

    public TextRun(String title, String first, String second) {
        super((Frame) null, title, true);
        firstButton = new JButton("OK");
        secondButton = new JButton("Cancel");
        firstField = new JTextField(first, 24);
        secondField = new JTextField(second, 24);
        ActionListener buttons = new TextRunButtonListener(this);
        firstButton.addActionListener(buttons);
        secondButton.addActionListener(buttons);
        TextRunFocusListener focus = new TextRunFocusListener(this);
        TextRunKeyListener keys = new TextRunKeyListener(this);
        firstField.addFocusListener(focus);
        secondField.addFocusListener(focus);
        firstField.addKeyListener(keys);
        secondField.addKeyListener(keys);
        getRootPane().registerKeyboardAction(new TextRunHideListener(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new TextRunWindowListener(this));
        JPanel center = new JPanel(new GridLayout(2, 2, 5, 5));
        center.add(new JLabel("Licensee"));
        center.add(firstField);
        center.add(new JLabel("Serial number"));
        center.add(secondField);
        JPanel south = new JPanel();
        south.add(firstButton);
        south.add(secondButton);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** Show the dialog and wait: true when the entry was confirmed. */
    public boolean ask() {
        accepted = false;
        setVisible(true);
        return accepted;
    }

    public String getFirstValue() {
        return firstField.getText().trim();
    }

    public String getSecondValue() {
        return secondField.getText().trim();
    }

    void onFirstButton(ActionEvent event) {
        accepted = true;
        setVisible(false);
    }

    void onSecondButton(ActionEvent event) {
        accepted = false;
        setVisible(false);
    }

    void onFirstFieldFocusGained(FocusEvent event) {
        firstField.selectAll();
    }

    void onSecondFieldFocusGained(FocusEvent event) {
        secondField.selectAll();
    }

    void onFirstFieldFocusLost(FocusEvent event) {
        firstField.setText(getFirstValue());
    }

    void onSecondFieldFocusLost(FocusEvent event) {
        secondField.setText(getSecondValue());
    }

    void onFirstFieldKeyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            secondField.requestFocusInWindow();
        }
    }

    void onSecondFieldKeyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            onFirstButton(null);
        }
    }

    void onActivated(WindowEvent event) {
        firstField.requestFocusInWindow();
    }

    void onOpened(WindowEvent event) {
        firstField.requestFocusInWindow();
    }
}
