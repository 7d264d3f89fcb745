/*
 * Tests OpenApiController driving a real OpenApiView, under a StandalonePluginWorkspace whose
 * showConfirmDialog records each title and answers with the second given button id. The tests
 * cover deriving the output path from the input URL, reading the split choice into the options,
 * asking before an existing output is overwritten, and cancelling through OpenApiProgressDialog.
 * The last builds a formatter with an already canceled tracker and checks that parseFile stops
 * before any output is written. The workspace is cleared after each test.
 */
package com.valtevik.openapi.doc.generator.plugin.mvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.FormatJsonToHtmlOpenApi;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiOptions;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * The controller as the dialog drives it, and cancelling through the progress dialog.
 */
public class OpenApiControllerTest {

  @TempDir
  File folder;

  /**
   * The dialogs the controller asked for, answered with Cancel.
   */
  private final List<String> confirmations = new ArrayList<>();

  private OpenApiController createController() {
    PluginWorkspaceProvider.setPluginWorkspace(new StandalonePluginWorkspace() {
      @Override
      public int showConfirmDialog(String title, String message, String[] buttonNames, int[] buttonIds) {
        confirmations.add(title);
        // Answers with the second given button id, which the field comment calls Cancel.
        return buttonIds[1];
      }
    });
    return new OpenApiController(new OpenApiView());
  }

  @AfterEach
  public void removeWorkspace() {
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  @Test
  public void fillsTheOutputFromTheInput() throws Exception {
    OpenApiController controller = createController();
    File input = new File(folder, "json/spec.json");
    // A file URL fills the input with the URL text and the output with the same path, its
    // extension swapped to .html.
    controller.setOutputText(input.toURI().toURL());
    assertEquals(input.toURI().toURL().toString(), controller.getView().getInputTextField().getText());
    assertEquals(new File(folder, "json/spec.html").getAbsolutePath(), controller.getView().getOutputTextField().getText());
    // A URL that is not a file leaves the output as it was.
    controller.setOutputText(new URL("http://example.com/api.yaml"));
    assertEquals(new File(folder, "json/spec.html").getAbsolutePath(), controller.getView().getOutputTextField().getText());
    assertEquals("/a/api.html", controller.changeFileExtensionForOutput("/a/api.yaml"));
  }

  @Test
  public void readsTheSplitChoice() {
    OpenApiController controller = createController();
    OpenApiView view = controller.getView();
    // With nothing selected, the options keep a single output file.
    controller.getSplitOptionsFromDialog();
    assertTrue(controller.getOptions().isCreateOneFile());
    view.getSplitOutputCheckBox().setSelected(true);
    view.getSplitComponent().setSelected(true);
    controller.getSplitOptionsFromDialog();
    assertTrue(controller.getOptions().isSplitByComponent() && !controller.getOptions().isCreateOneFile());
    // Choosing location turns component off, so the options hold one split kind at a time.
    view.getSplitLocation().setSelected(true);
    controller.getSplitOptionsFromDialog();
    assertTrue(controller.getOptions().isSplitByLocation() && !controller.getOptions().isSplitByComponent());
  }

  @Test
  public void asksBeforeOverwritingAnExistingOutput() throws Exception {
    OpenApiController controller = createController();
    controller.addUsabilityCreateButton(false);
    // With empty fields the options get no input path.
    assertNull(controller.getOptions().getInputFilePath());
    File output = new File(folder, "out.html");
    controller.getView().getInputTextField().setText(new File(folder, "api.json").toURI().toString());
    controller.getView().getOutputTextField().setText(output.getPath());
    controller.addUsabilityCreateButton(false);
    // While the output file does not exist, no confirmation is asked.
    assertEquals(List.of(), confirmations);
    assertTrue(output.createNewFile());
    controller.addUsabilityCreateButton(false);
    // Once the output exists, one dialog titled Overwrite is asked.
    assertEquals(List.of("Overwrite"), confirmations);
  }

  @Test
  public void cancelsThroughTheProgressDialog() throws Exception {
    // The dialog is built with no parent and never shown.
    OpenApiProgressDialog progress = new OpenApiProgressDialog(null);
    assertFalse(progress.isCanceled());
    // Since the dialog is never made visible, setVisible does not clear the flag set by this
    // click.
    findButton(progress, "Cancel").doClick();
    assertTrue(progress.isCanceled());
    OpenApiOptions options = new OpenApiOptions();
    options.setInputFilePath(getClass().getResource("/openapi/petstore.yaml").toExternalForm());
    File output = new File(folder, "petstore.html");
    options.setOutputFilePath(output.getPath());
    // With the tracker already canceled, parseFile throws OpenApiCloseException before the output
    // file is created.
    assertThrows(OpenApiCloseException.class, () -> new FormatJsonToHtmlOpenApi(options, progress).parseFile());
    assertFalse(output.exists());
  }

  /**
   * Searches the component tree depth first for a button with the given text, returning null when
   * there is none.
   */
  private static JButton findButton(Container container, String text) {
    for (Component component : container.getComponents()) {
      if (component instanceof JButton && text.equals(((JButton) component).getText())) {
        return (JButton) component;
      } else if (component instanceof Container && findButton((Container) component, text) != null) {
        return findButton((Container) component, text);
      }
    }
    return null;
  }
}
