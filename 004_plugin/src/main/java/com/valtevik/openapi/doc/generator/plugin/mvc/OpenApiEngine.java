package com.valtevik.openapi.doc.generator.plugin.mvc;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.FormatJsonToHtmlOpenApi;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiOptions;
import com.valtevik.openapi.doc.generator.plugin.translator.Translator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.io.ProgressTrackerInterface;

/**
 * Singleton class that creates the documentation files using thread
 * only when Generate is pressed.
 * 
 */
public class OpenApiEngine {

  /**
   * Singleton instance.
   */
  private static OpenApiEngine instance;

  /**
   * WS for messages, and to open files.
   */
  private final StandalonePluginWorkspace pluginWS = (StandalonePluginWorkspace) PluginWorkspaceProvider
      .getPluginWorkspace();

  /**
   * Main view of the plugin.
   */
  private OpenApiView view;
  /**
   * User given options.
   */
  private OpenApiOptions options;
  /**
   * Component responsible for dialog progression.
   */
  private OpenApiProgressDialog progressTracker;

  /**
   * Private constructor for singleton.
   * 
   * @param options options initialized.
   * @param view    view to get user options.
   */
  private OpenApiEngine(OpenApiOptions options, OpenApiView view) {
    this.options = options;
    this.view = view;
    if (pluginWS != null) {
      // progressTracker stays null when there is no workspace.
      progressTracker = new OpenApiProgressDialog((JFrame) pluginWS.getParentFrame());
    }
  }

  /**
   * Getter for engine.
   * 
   * @param options options initialized.
   * @param view    view to get user options.
   * @return object instance.
   */
  public static OpenApiEngine getInstance(OpenApiOptions options, OpenApiView view) {

    // Only the first call's options and view are kept; there is no locking around this check.
    if (instance == null) {
      instance = new OpenApiEngine(options, view);
    }

    return instance;
  }

  /**
   * Create new thread for progress dialog.
   */
  public void callEngine() {

    Thread threadEngine = new Thread("Engine thread") {
      /**
       * Executes the treatment.
       */
      @Override
      public void run() {

            // The dialog is shown on the Swing event thread, while generation continues on this
            // thread without waiting for the dialog to appear.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                if (progressTracker != null) {
                  progressTracker.setVisible(true);
                }
              }
            });
        createEngine(progressTracker);
      }
    };
    // As a daemon, this thread does not keep the JVM alive, and its low priority keeps the
    // interface responsive while generation runs.
    threadEngine.setPriority(Thread.MIN_PRIORITY);
    threadEngine.setDaemon(true);
    threadEngine.start();

  }

  /**
   * Create the documentation files from user options.
   * 
   * @param progressTracker dialog that show the progress of doc generation.
   */
  private void createEngine(ProgressTrackerInterface progressTracker) {

    try {
      OpenApiExtractReferencesFile.deleteWarnings();
      FormatJsonToHtmlOpenApi formatJsonToHtmlOpenApi = new FormatJsonToHtmlOpenApi(options, progressTracker);
      formatJsonToHtmlOpenApi.parseFile();

      // A parsed file that is not OpenAPI shows an error and keeps the main view open, so the user
      // can choose another input.
      if (options.isOpenAPI()) {
        formatJsonToHtmlOpenApi.editJsonSchemaDocumentation();
        formatJsonToHtmlOpenApi.generateHTMLFiles();

        /* Open in browser if requested */
        if (options.isOpenInBrowser()) {
          formatJsonToHtmlOpenApi.openFileAfterRender();
        }

        progressTracker.done();
        // The main view is hidden only after a successful OpenAPI generation.
        view.setVisible(false);
      } else {
        PluginWorkspaceProvider.getPluginWorkspace().showErrorMessage(Translator.getInstance()
            .getTranslation("the_selected_file_is_not_an_openapi_document"));
        progressTracker.done();
      }

    } catch (OpenApiGenerationException e) {
      progressTracker.done();
      Throwable findErrorException = e.getCause();
      String cause = "";
      if (findErrorException != null && findErrorException.getMessage() != null) {
        cause = findErrorException.getMessage();
        // References in the cause message are rewritten, for example #/definitions/Pet becomes
        // #/components/Pet. This happens only when a cause with a message exists; otherwise
        // nothing is appended after the newline.
        cause = cause.replace("#/definitions", "#/components");
      }
      pluginWS.showErrorMessage(e.getMessage() + "\n" + cause);
    } catch (OpenApiCloseException e) {
      // A close request ends the run silently, with no error message.
      progressTracker.done();
      // do nothing, just close the dialog.
    }

  }
}
