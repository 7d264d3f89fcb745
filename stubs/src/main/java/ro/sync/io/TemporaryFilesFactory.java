/*
 * Stand-in for the host editor's temporary files factory.
 */
package ro.sync.io;

import java.io.File;
import java.io.IOException;

/**
 * Creates temporary files, deleted when the program ends.
 */
public class TemporaryFilesFactory {

  public static File createTempFile(String prefix, String suffix) throws IOException {
    File file = File.createTempFile(prefix, suffix);
    file.deleteOnExit();
    return file;
  }
}
