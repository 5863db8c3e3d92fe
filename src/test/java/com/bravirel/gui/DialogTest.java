/*
 * Drives ChoiceDialog, InputDialog, ControlPanel and the licence entry from LicenseCheck on a real
 * display. Each blocking call runs on a pool thread through CompletableFuture, while the test
 * finds the shown window, acts on it on the event thread and reads the result from the future. The
 * helpers poll in 20 ms steps for at most 250 rounds, so each wait is bounded at about five
 * seconds. If no dialog can be shown, all tests are skipped.
 */
package com.bravirel.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Assumptions;

/** Runs on the display .ci/run starts (Xvfb). */
@Timeout(20)
class DialogTest {

  @BeforeAll
  static void display() {
    // Without a display every test here is skipped rather than failed.
    Assumptions.assumeTrue(XmlLoader.canShowDialog(), "no display");
  }

  /**
   * Scans all windows until one of the given type is showing; it gives up after 250 rounds of 20
   * ms, about five seconds.
   */
  static Window showing(Class type) throws Exception {
    for (int i = 0; i < 250; i++) {
      Window[] all = Window.getWindows();
      for (int j = 0; j < all.length; j++)
        if (type.isInstance(all[j]) && all[j].isShowing())
          return all[j];
      Thread.sleep(20);
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  static void edt(Runnable r) throws Exception {
    // invokeAndWait also waits for events queued before it, which is why edt(() -> {}) is used
    // below to let focus and selection settle.
    SwingUtilities.invokeAndWait(r);
  }

  static void key(Component c, int code) throws Exception {
    // The KEY_PRESSED event is dispatched straight to the component on the event thread, so it
    // does not depend on which component has focus.
    edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  /**
   * Depth-first search for a button by its text; returns null if no button matches.
   */
  static JButton button(Container c, String text) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof JButton && text.equals(((JButton) child).getText()))
        return (JButton) child;
      if (child instanceof Container) {
        JButton b = button((Container) child, text);
        if (b != null)
          return b;
      }
    }
    return null;
  }

  static void until(java.util.function.BooleanSupplier test) throws Exception {
    for (int i = 0; i < 250 && !test.getAsBoolean(); i++)
      Thread.sleep(20);
    assertTrue(test.getAsBoolean());
  }

  /**
   * Bounds each wait for a dialog's answer at five seconds.
   */
  static Object answer(CompletableFuture f) throws Exception {
    return f.get(5, TimeUnit.SECONDS);
  }

  @Test
  void choiceDialogAnswersItsButtonsAndEscape() throws Exception {
    ChoiceDialog d = new ChoiceDialog("t", "Go on?", "Yes", "No");
    // ask blocks until the dialog closes, so it runs on a pool thread while the test clicks.
    CompletableFuture f = CompletableFuture.supplyAsync(d::ask);
    showing(ChoiceDialog.class);
    // The default button is set only once the dialog is shown, so the test waits up to two seconds
    // for it.
    for (int i = 0; i < 100 && d.getRootPane().getDefaultButton() == null; i++)
      Thread.sleep(20);
    assertSame(d.firstButton, d.getRootPane().getDefaultButton());
    edt(() -> d.firstButton.doClick());
    // The first button answers 0, the second answers 1, and Escape answers -1; the same dialog is
    // asked three times.
    assertEquals(0, answer(f));
    f = CompletableFuture.supplyAsync(d::ask);
    showing(ChoiceDialog.class);
    edt(() -> d.secondButton.doClick());
    assertEquals(1, answer(f));
    f = CompletableFuture.supplyAsync(d::ask);
    showing(ChoiceDialog.class);
    key(d.secondButton, KeyEvent.VK_ESCAPE);
    assertEquals(-1, answer(f));
    d.dispose();
  }

  @Test
  void inputDialogTakesTheTextOrNothing() throws Exception {
    InputDialog d = new InputDialog("t", "Name", "bob", "OK", "Cancel");
    CompletableFuture f = CompletableFuture.supplyAsync(d::ask);
    showing(InputDialog.class);
    // After focus arrives and queued events drain, the initial text "bob" is selected.
    until(d.firstField::isFocusOwner);
    edt(() -> {});
    assertEquals("bob", d.firstField.getSelectedText());
    edt(() -> { d.firstField.setText("carol"); d.firstButton.doClick(); });
    assertEquals("carol", answer(f));
    f = CompletableFuture.supplyAsync(d::ask);
    showing(InputDialog.class);
    edt(() -> d.secondButton.doClick());
    // Cancel and a window-closing event both answer null.
    assertNull(answer(f));
    f = CompletableFuture.supplyAsync(d::ask);
    showing(InputDialog.class);
    edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
    assertNull(answer(f));
    d.dispose();
  }

  @Test
  void controlPanelIsHiddenWhenModalAndReleasedOtherwise() throws Exception {
    ControlPanel modal = new ControlPanel("t", "licensee: none", "Close", true);
    // setVisible(true) on a modal panel blocks until it is hidden, so it runs asynchronously.
    CompletableFuture f = CompletableFuture.runAsync(() -> modal.setVisible(true));
    showing(ControlPanel.class);
    key(modal.firstField, KeyEvent.VK_ESCAPE);
    answer(f);
    // Escape only hides the modal panel, which stays displayable, while Close on the non-modal one
    // disposes it, as the final assert shows.
    assertFalse(modal.isShowing());
    assertTrue(modal.isDisplayable());
    modal.dispose();

    ControlPanel panel = new ControlPanel("t", "licensee: none", "Close", false);
    edt(() -> panel.setVisible(true));
    showing(ControlPanel.class);
    until(panel.firstField::isFocusOwner);
    edt(() -> {});
    assertEquals("licensee: none", panel.firstField.getSelectedText());
    edt(() -> panel.closeButton.doClick());
    assertFalse(panel.isDisplayable());
  }

  @Test
  void licenceEntryGoesToTheCheckAndIsRefused() throws Exception {
    // apply blocks while its TextRun entry is shown, with the two fields prefilled as "ACME" and
    // "123".
    CompletableFuture f = CompletableFuture.supplyAsync(() -> LicenseCheck.apply(true, true, 5, "ACME", "123"));
    TextRun entry = (TextRun) showing(TextRun.class);
    assertEquals("ACME", entry.firstField.getText());
    until(entry.firstField::isFocusOwner);
    edt(() -> entry.firstField.setText("  Bob  "));
    // Enter in the first field trims "  Bob  " to "Bob" and moves focus to the second field, whose
    // text is then selected, while the dialog stays open.
    key(entry.firstField, KeyEvent.VK_ENTER);
    until(entry.secondField::isFocusOwner);
    edt(() -> {});
    assertEquals("Bob", entry.firstField.getText());
    assertEquals("123", entry.secondField.getSelectedText());
    assertTrue(entry.isShowing());
    edt(() -> entry.secondField.setText("999"));
    // Enter in the second field submits; the check refuses and shows a message naming "999 of
    // Bob", and after OK apply returns false.
    key(entry.secondField, KeyEvent.VK_ENTER);
    JDialog refusal = (JDialog) showing(JDialog.class);
    JOptionPane pane = (JOptionPane) refusal.getContentPane().getComponent(0);
    assertTrue(pane.getMessage().toString().contains("999 of Bob"));
    edt(() -> button(refusal, "OK").doClick());
    assertEquals(false, answer(f));

    f = CompletableFuture.supplyAsync(() -> LicenseCheck.apply(true, false, 5, "ACME", "123"));
    TextRun again = (TextRun) showing(TextRun.class);
    // With false as the second argument, Escape in the second field ends the entry, and apply
    // again returns false.
    key(again.secondField, KeyEvent.VK_ESCAPE);
    assertEquals(false, answer(f));
  }
}
