/*
 * Stand-in for the host editor's file finder.
 */
package ro.sync.basic.io;

import java.io.File;

/**
 * Finds files.
 */
public class FileSystemUtil {

  /**
   * @param root The folder to look from.
   * @param path A path relative to it.
   * @param filter Unused here.
   * @return The file, or null when it does not exist.
   */
  public static File findFile(File root, String path, Object filter) {
    File file = new File(root, path);
    return file.isFile() ? file : null;
  }
}
