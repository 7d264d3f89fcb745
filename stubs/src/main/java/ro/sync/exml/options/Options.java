/*
 * Stand-in for the host editor's global options: string properties read from
 * default-options.properties beside this class (the syntax colours of the JSON lexer).
 */
package ro.sync.exml.options;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The global options.
 */
public class Options {

  private static final Options INSTANCE = new Options();

  private final Properties properties = new Properties();

  private Options() {
    try (InputStream in = Options.class.getResourceAsStream("default-options.properties")) {
      properties.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * @return The options.
   */
  public static Options getInstance() {
    return INSTANCE;
  }

  /**
   * @param key The option key.
   * @return Its value, or null when it is not set.
   */
  public String getStringProperty(String key) {
    return properties.getProperty(key);
  }
}
