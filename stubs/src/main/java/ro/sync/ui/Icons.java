/*
 * Stand-in for the host editor's icon registry; its images are blank placeholders.
 */
package ro.sync.ui;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The host's icons.
 */
public class Icons {

  /**
   * @param path The icon's resource path.
   * @return The icon, or null when there is none.
   */
  public static Icon getIcon(String path) {
    URL resource = Icons.class.getResource(path);
    return resource == null ? null : new ImageIcon(resource);
  }
}
