/*
 * Stand-in for the host editor's access point to its workspace.
 */
package ro.sync.exml.workspace.api;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Holds the workspace.
 */
public class PluginWorkspaceProvider {

  private static StandalonePluginWorkspace pluginWorkspace;

  /**
   * @return The workspace, or null outside the host.
   */
  public static StandalonePluginWorkspace getPluginWorkspace() {
    return pluginWorkspace;
  }

  /**
   * Set by the host when it starts, here by the examples.
   *
   * @param workspace The workspace.
   */
  public static void setPluginWorkspace(StandalonePluginWorkspace workspace) {
    pluginWorkspace = workspace;
  }
}
