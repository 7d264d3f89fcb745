/*
 * Stand-in for the host editor's URLUtil: the URL helpers the add-ons call, done with java.net.
 */
package ro.sync.basic.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * URL helpers.
 */
public class URLUtil {

  /**
   * @param file A file.
   * @return The "file:" URL of the file.
   * @throws MalformedURLException When the file has no URL form.
   */
  public static URL correct(File file) throws MalformedURLException {
    return file.toURI().toURL();
  }

  /**
   * @param pathOrURL A URL, or a file path.
   * @return The URL.
   * @throws MalformedURLException When it is neither.
   */
  public static URL convertToURL(String pathOrURL) throws MalformedURLException {
    return pathOrURL.matches("[A-Za-z][A-Za-z0-9+.-]+:/.*") ? new URL(pathOrURL) : correct(new File(pathOrURL));
  }

  /**
   * @param url A "file:" URL.
   * @return Its canonical file.
   */
  public static File getCanonicalFileFromFileUrl(URL url) {
    try {
      return new File(url.toURI()).getCanonicalFile();
    } catch (URISyntaxException | IOException e) {
      return new File(url.getPath());
    }
  }

  /**
   * Makes a URL relative to a base URL.
   *
   * @param base The base, a file or folder URL.
   * @param url The URL to make relative.
   * @return The relative form, or the URL itself when the two share no root.
   */
  public static String makeRelative(URL base, URL url) {
    try {
      URI baseUri = base.toURI();
      URI target = url.toURI();
      if (!baseUri.getScheme().equals(target.getScheme())
          || baseUri.getAuthority() != null && !baseUri.getAuthority().equals(target.getAuthority())) {
        return url.toExternalForm();
      }
      String[] from = baseUri.getPath().split("/", -1);
      String[] to = target.getPath().split("/", -1);
      int common = 0;
      // The last segment of the base is its file name, not a folder.
      while (common < from.length - 1 && common < to.length - 1 && from[common].equals(to[common])) {
        common++;
      }
      StringBuilder relative = new StringBuilder();
      for (int i = common; i < from.length - 1; i++) {
        relative.append("../");
      }
      for (int i = common; i < to.length; i++) {
        relative.append(to[i]).append(i < to.length - 1 ? "/" : "");
      }
      if (target.getRawFragment() != null) {
        relative.append('#').append(target.getRawFragment());
      }
      return relative.toString();
    } catch (URISyntaxException e) {
      return url.toExternalForm();
    }
  }
}
