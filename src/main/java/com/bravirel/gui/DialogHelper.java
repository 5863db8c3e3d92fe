package com.bravirel.gui;

import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class DialogHelper {

public static final int CLOSED_OPTION = -1;

public static final int RETRY_OPTION = 3;

public static final int YES_OPTION = 1;

public static final int NO_OPTION = 2;

public static final int OK_OPTION = 0;

private static final String strings[] = { decode(""), decode(""), decode("") };

// Decodes a string by XOR with a repeating five-value key.
private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 64;
                break;
            case 1:
                key = 41;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 92;
                break;
            default:
                key = 114;
                break;
            }
        chars[i] = (char) (chars[i] ^ key);
        }
    return new String(chars).intern();
    }

/**
 * Constructs an instance of {@code DialogHelper}.
 */
public DialogHelper() {
    }

/**
 * This method displays a choice dialog with a number of choices determined by
 * a given array and returns the index value of the selection made by the user
 * if she agreed with any of the given choices. If no option is selected and the
 * user closes the dialog through its close button or by pressing on the ESCAPE
 * key, then a value of -1 is returned.
 * <p>
 * If {@link XmlLoader#canShowDialog()} returns false, the dialog is not displayed and
 * its message is sent to the standard output. A value of 0 is then returned.
 *
 * @param title the title of dialog
 * @param message the message of dialog
 * @param messageType integer indicating the message type of dialog
 * @param options the options of dialog
 * @return the index value of user choice
 */
public int showChoiceDialog(String title, String message, int messageType, String options[]) {

    int mode = XmlLoader.mode;
    int optionSelected = XmlLoader.canShowDialog() ? 1 : 0;
     	
    if (mode == 0) {
        if (optionSelected != 0) {
            ImageIcon icon = null;

    	    try {
                icon = new ImageIcon(getClass().getResource(strings[0]));
                } catch (Exception e) { ;
                }
            Toolkit.getDefaultToolkit().beep();
            Frame frame = null;
            Frame[] all = Frame.getFrames();
            for (int i = 0; i < all.length; i++) {
                if (mode != 0) {
                    break;
                    }
                else if (all[i].isVisible()) {
                    frame = all[i];
                    break;
                    }
                }
            optionSelected = JOptionPane.showOptionDialog(
                frame, message, title, JOptionPane.CLOSED_OPTION, messageType, icon, options, options[0]);
            }
        else {
            System.out.println(strings[1] + title + strings[2] + message + "\n");
            optionSelected = 0;
            }
        }
    return optionSelected;
    }

/**
 * This method displays a choice dialog with a number of choices determined by
 * a given array and returns the index value of the selection made by the user
 * if she agreed with any of the given choices. If no option is selected and the
 * user closes the dialog through its close button or by pressing on the ESCAPE
 * key, then a value of -1 is returned.
 * <p>
 * If {@link XmlLoader#canShowDialog()} returns false, the dialog is not displayed and
 * its message is sent to the standard output. A value of 0 is then returned.

 * @param title the title of dialog
 * @param message the message of dialog
 * @param messageType the message type of dialog
 * @param options the options of dialog
 */
public static int showChoice(String title, String message, int messageType, String options[]) {

    return new DialogHelper().showChoiceDialog(title, message, messageType, options);
    }
}
