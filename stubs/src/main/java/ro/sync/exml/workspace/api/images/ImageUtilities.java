/*
 * Stand-in for the host editor's image utilities.
 */
package ro.sync.exml.workspace.api.images;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads images.
 */
public class ImageUtilities {

  /**
   * @param url An image URL.
   * @return The icon.
   */
  public Object loadIcon(URL url) {
    return new ImageIcon(url);
  }
}
