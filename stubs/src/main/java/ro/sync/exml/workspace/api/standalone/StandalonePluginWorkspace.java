/*
 * Stand-in for the host editor's workspace: plain Swing dialogs, a results manager that prints
 * what it is given, no open editors, and a browser that is only named.
 */
package ro.sync.exml.workspace.api.standalone;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.images.ImageUtilities;
import ro.sync.exml.workspace.api.results.ResultsManager;

/**
 * The workspace.
 */
public class StandalonePluginWorkspace {

  private final ResultsManager resultsManager = new ResultsManager();

  private final ImageUtilities imageUtilities = new ImageUtilities();

  private JFrame parentFrame;

  /**
   * Lets the user choose a file to open.
   *
   * @return The file's URL, or null when the user cancels.
   */
  public URL chooseURL(String title, String[] extensions, String filterDescription) {
    File file = chooseFile(title, extensions, filterDescription, false);
    try {
      return file == null ? null : file.toURI().toURL();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * Lets the user choose a file.
   *
   * @return The file, or null when the user cancels.
   */
  public File chooseFile(String title, String[] extensions, String filterDescription, boolean save) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);
    chooser.setFileFilter(new FileNameExtensionFilter(filterDescription, extensions));
    int result = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
    return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }

  /**
   * Shows an error message.
   */
  public void showErrorMessage(String message) {
    JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Asks the user to choose one of the buttons.
   *
   * @return The id of the button chosen, or -1 when the dialog is closed.
   */
  public int showConfirmDialog(String title, String message, String[] buttonNames, int[] buttonIds) {
    int index = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, buttonNames, buttonNames[0]);
    return index < 0 ? -1 : buttonIds[index];
  }

  /**
   * @return The open editor of the URL; none is open here.
   */
  public WSEditor getEditorAccess(URL location, int editingArea) {
    return null;
  }

  public ResultsManager getResultsManager() {
    return resultsManager;
  }

  /**
   * Opens a URL in its application; here the URL is printed.
   */
  public void openInExternalApplication(URL url, boolean isDirectory) {
    System.out.println("Open in browser: " + url);
  }

  /**
   * @return The main window.
   */
  public Object getParentFrame() {
    if (parentFrame == null) {
      parentFrame = new JFrame();
    }
    return parentFrame;
  }

  public ImageUtilities getImageUtilities() {
    return imageUtilities;
  }
}
