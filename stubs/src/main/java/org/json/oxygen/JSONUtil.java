/*
 * Stand-in for the JSONUtil class of the host editor's own org.json build: XML names for JSON keys,
 * and parsing that reports the line and column of a syntax error.
 */
package org.json.oxygen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * JSON helpers.
 */
public class JSONUtil {

  private static final Pattern POSITION = Pattern.compile("\\[character (\\d+) line (\\d+)\\]");

  /**
   * @param key A JSON key.
   * @return A legal XML element name: characters a name cannot hold become "_", and a name that
   *         cannot start as it does gets a leading "_".
   */
  public static String escapeIllegalXMLChars(String key) {
    String name = key.replaceAll("[^\\p{L}\\p{N}_.\\-]", "_");
    if (name.isEmpty() || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
      name = "_" + name;
    }
    return name;
  }

  /**
   * Parses a JSON text.
   *
   * @param text The text.
   * @return The JSONObject, JSONArray or simple value it holds.
   * @throws JSONException For malformed text, with a message that starts "[line: L, column: C]".
   */
  public static Object createJsonInstance(String text) {
    JSONTokener tokener = new JSONTokener(text);
    try {
      Object value = tokener.nextValue();
      if (tokener.nextClean() != 0) {
        throw tokener.syntaxError("Unexpected text after the JSON value");
      }
      return value;
    } catch (JSONException e) {
      Matcher position = POSITION.matcher(e.getMessage());
      if (!position.find()) {
        throw e;
      }
      throw new JSONException("[line: " + position.group(2) + ", column: " + position.group(1) + "] "
          + e.getMessage(), e);
    }
  }
}
