/*
 * Stand-in for the host editor's OK/Cancel dialog: OK calls doOK, Cancel closes the dialog.
 */
package ro.sync.ecss.extensions.commons.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog with OK and Cancel buttons below its content.
 */
public class OKCancelDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  private final JButton okButton = new JButton("OK");

  /**
   * @param parent The parent window, or null.
   * @param title The title.
   * @param modal True for a modal dialog.
   */
  public OKCancelDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    JButton cancelButton = new JButton("Cancel");
    okButton.addActionListener(e -> doOK());
    cancelButton.addActionListener(e -> doCancel());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  public void setOkButtonText(String text) {
    okButton.setText(text);
  }

  public JButton getOkButton() {
    return okButton;
  }

  /**
   * Called on OK; closes the dialog.
   */
  protected void doOK() {
    dispose();
  }

  /**
   * Called on Cancel; closes the dialog.
   */
  protected void doCancel() {
    dispose();
  }
}
