/*
 * Stand-in for the host editor's toolbar button.
 */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A toolbar button.
 */
public class ToolbarButton extends JButton {

  private static final long serialVersionUID = 1L;

  /**
   * @param action The action, or null.
   * @param showText True to show the action's text.
   */
  public ToolbarButton(Action action, boolean showText) {
    super(action);
    if (!showText) {
      setText(null);
    }
  }
}
