/*
 * A non-modal dialog that shows the generation's current step and lets the user cancel it, as the
 * ProgressTrackerInterface the generation polls. The Cancel button sets a volatile flag that
 * isCanceled reports, and making the dialog visible clears that flag, so each showing starts
 * uncanceled. changeDetailsMessage and done pass their UI work to SwingUtilities.invokeLater, so
 * any thread can call them.
 */
package com.valtevik.openapi.doc.generator.plugin.mvc;

import com.valtevik.openapi.doc.generator.plugin.translator.Translator;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ro.sync.io.ProgressTrackerInterface;

/**
 * Shows the step the generation is at; its Cancel button cancels the generation.
 */
public class OpenApiProgressDialog extends JDialog implements ProgressTrackerInterface {

  private static final long serialVersionUID = 1L;

  /**
   * The current step.
   */
  private final JLabel messageLabel = new JLabel(" ");

  /**
   * True once the user pressed Cancel.
   */
  private volatile boolean canceled;

  /**
   * @param parent The parent window.
   */
  public OpenApiProgressDialog(JFrame parent) {
    // The false makes the dialog non-modal, so showing it does not block the caller while the
    // generation runs.
    super(parent, "OpenAPI", false);
    JButton cancelButton = new JButton(Translator.getInstance().getTranslation("Cancel"));
    // The listener writes the flag on the event thread while the generation reads it, which is why
    // the field is volatile.
    cancelButton.addActionListener(e -> canceled = true);
    messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    add(messageLabel, BorderLayout.CENTER);
    add(cancelButton, BorderLayout.SOUTH);
    setSize(400, 110);
    setLocationRelativeTo(parent);
  }

  @Override
  public void setVisible(boolean visible) {
    // Each run starts uncanceled.
    if (visible) {
      canceled = false;
    }
    super.setVisible(visible);
  }

  @Override
  public void changeDetailsMessage(String message) {
    SwingUtilities.invokeLater(() -> messageLabel.setText(message));
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  @Override
  public void done() {
    // Hiding goes through the overridden setVisible; with false it leaves the flag as it is.
    SwingUtilities.invokeLater(() -> setVisible(false));
  }
}
