package com.valtevik.openapi.doc.generator.plugin.example;

import com.valtevik.openapi.doc.generator.plugin.OpenApiDocumentationAction;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Does the host's part for the OpenAPI documentation add-on: sets the workspace stand-in and calls
 * the add-on's start, which shows the dialog. The program ends when the dialog closes.
 */
public class OpenApiDialogExample {

  public static void main(String[] args) {
    // The action runs only after the provider holds a workspace.
    PluginWorkspaceProvider.setPluginWorkspace(new StandalonePluginWorkspace());
    // There is no event, so null is passed.
    new OpenApiDocumentationAction().actionPerformed(null);
    // Ends the program even while Swing threads are still alive.
    System.exit(0);
  }
}
