package com.bravirel.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A panel that shows one line of text to read or copy, with a close button (Escape too).
 * A modal panel is hidden when closed; a non-modal one is released.
 */
public class ControlPanel extends JDialog {
    JTextField firstField;
    JButton closeButton;

    public ControlPanel(String title, String text, String close, boolean modal) {
        super((Frame) null, title, modal);
        firstField = new JTextField(text, 32);
        firstField.setEditable(false);
        closeButton = new JButton(close);
        ModalCloseListener closer = new ModalCloseListener(this);
        closeButton.addActionListener(closer);
        getRootPane().registerKeyboardAction(closer,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        firstField.addFocusListener(new ControlPanelFocusListener(this));
        addWindowListener(new ControlPanelWindowListener(this));
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel south = new JPanel();
        south.add(closeButton);
        getContentPane().add(firstField, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** Close a non-modal panel for good. */
    static void release(ControlPanel panel) {
        panel.setVisible(false);
        panel.dispose();
    }

    void onFocusGained(FocusEvent event) {
        firstField.selectAll();
    }

    void onClosing(WindowEvent event) {
        if (isModal()) {
            setVisible(false);
        } else {
            release(this);
        }
    }

    void onActivated(WindowEvent event) {
        firstField.requestFocusInWindow();
    }

    void onOpened(WindowEvent event) {
        getRootPane().setDefaultButton(closeButton);
    }
}
