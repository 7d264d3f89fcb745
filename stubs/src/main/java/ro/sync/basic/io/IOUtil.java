/*
 * Stand-in for the host editor's IOUtil: reading and writing text, through commons-io.
 */
package ro.sync.basic.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Text input and output.
 */
public class IOUtil {

  /**
   * @param reader A reader, read to its end.
   * @return What it holds.
   * @throws IOException When reading fails.
   */
  public static StringBuilder read(Reader reader) throws IOException {
    return new StringBuilder(IOUtils.toString(reader));
  }

  /**
   * @param url A URL.
   * @param encoding Its encoding.
   * @return Its content.
   * @throws IOException When reading fails.
   */
  public static String readURL(URL url, String encoding) throws IOException {
    return IOUtils.toString(url, encoding);
  }

  /**
   * @param keepOpen False to close the stream once read.
   * @param in The stream.
   * @param encoding Its encoding.
   * @return Its content.
   * @throws IOException When reading fails.
   */
  public static String readFromStream(boolean keepOpen, InputStream in, String encoding) throws IOException {
    try {
      return IOUtils.toString(in, encoding);
    } finally {
      if (!keepOpen) {
        in.close();
      }
    }
  }
}
