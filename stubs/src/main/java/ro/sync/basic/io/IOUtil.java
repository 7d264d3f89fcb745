/*
 * Stand-in for the host editor's IOUtil: reading and writing text, through commons-io.
 */
package ro.sync.basic.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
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

  /**
   * @param file A UTF-8 file.
   * @return Its content.
   * @throws IOException When reading fails.
   */
  public static String readFile(File file) throws IOException {
    return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
  }

  /**
   * Writes a text as UTF-8 to a file URL.
   *
   * @throws IOException When writing fails.
   */
  public static void saveInURLWithUTF8(URL url, String content) throws IOException {
    try {
      FileUtils.writeStringToFile(new File(url.toURI()), content, StandardCharsets.UTF_8);
    } catch (URISyntaxException e) {
      throw new IOException(e);
    }
  }
}
