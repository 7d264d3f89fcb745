/*
 * Stand-in for the host editor's file system helpers, through commons-io.
 */
package ro.sync.basic.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * File system helpers.
 */
public class FileSystemUtilBasic {

  /**
   * @param path A path or URL.
   * @return The extension of its file name, without the dot.
   */
  public static String getExtension(String path) {
    return FilenameUtils.getExtension(path);
  }

  /**
   * Copies a stream.
   *
   * @param close True to close both streams afterwards.
   */
  public static void copyInputStreamToOutputStream(InputStream in, OutputStream out, boolean close) throws IOException {
    try {
      IOUtils.copy(in, out);
    } finally {
      if (close) {
        in.close();
        out.close();
      }
    }
  }
}
