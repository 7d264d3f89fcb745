/*
 * Stand-in for the host editor's access to an open editor.
 */
package ro.sync.exml.workspace.api.editor;

/**
 * An open editor.
 */
public interface WSEditor {

  /**
   * @return True when the editor has unsaved changes.
   */
  boolean isModified();

  /**
   * Saves the editor's content.
   */
  void save();
}
