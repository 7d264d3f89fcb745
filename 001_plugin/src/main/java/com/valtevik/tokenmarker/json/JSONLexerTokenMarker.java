package com.valtevik.tokenmarker.json;

import java.util.ArrayList;
import java.util.List;

import ro.sync.syntaxhighlight.marker.LineInfoTokens;

/**
 * Splits the lines of a JSON text into tokens: keys, string values, numbers, the literals true,
 * false and null, punctuation, and the plain text between them.
 */
public class JSONLexerTokenMarker {

  /**
   * The marker name, the middle part of the "color.JSON.id" colour options.
   */
  public static final String NAME = "JSON";

  /**
   * White space and any text that is no other token.
   */
  public static final byte TEXT = 0;

  /**
   * A string used as an object key.
   */
  public static final byte KEY = 1;

  /**
   * A string value.
   */
  public static final byte STRING = 2;

  /**
   * A number.
   */
  public static final byte NUMBER = 3;

  /**
   * One of true, false and null.
   */
  public static final byte LITERAL = 4;

  /**
   * One of { } [ ] , and :.
   */
  public static final byte PUNCTUATION = 5;

  /**
   * The tokens of each line, by line index.
   */
  private final List<LineInfoTokens> lines = new ArrayList<>();

  /**
   * Makes room for new lines.
   *
   * @param index The index of the first new line.
   * @param count The number of lines.
   */
  public void insertLines(int index, int count) {
    for (int i = 0; i < count; i++) {
      // Each insert at the same index shifts the later lines down. index must be between 0 and the
      // current line count.
      lines.add(index, new LineInfoTokens());
    }
  }

  /**
   * Tokenizes one line.
   *
   * @param line The line text.
   * @param index The line index.
   */
  public void markTokensSync(String line, int index) {
    LineInfoTokens tokens = new LineInfoTokens();
    int i = 0;
    while (i < line.length()) {
      char c = line.charAt(i);
      int end = i + 1;
      byte id = TEXT;
      if (Character.isWhitespace(c)) {
        while (end < line.length() && Character.isWhitespace(line.charAt(end))) {
          end++;
        }
      } else if (c == '"') {
        while (end < line.length() && line.charAt(end) != '"') {
          // A backslash skips the character after it, so an escaped quote does not end the string.
          // On a line ending in a backslash, end can pass the length by one.
          end += line.charAt(end) == '\\' ? 2 : 1;
        }
        // Includes the closing quote; an unterminated string runs to the end of the line. For "a\
        // of length 3, end reaches 4, and min(5, 3) clamps it to 3.
        end = Math.min(end + 1, line.length());
        // A string is a KEY only when the next non-blank text on the same line is ":". A key whose
        // colon is on the next line is marked STRING.
        id = line.substring(end).trim().startsWith(":") ? KEY : STRING;
      } else if (c == '-' || Character.isDigit(c)) {
        // Digits, signs, dots and exponents are taken loosely, so "1-2" is one NUMBER and a lone
        // "-" is a NUMBER too.
        while (end < line.length() && "0123456789.eE+-".indexOf(line.charAt(end)) >= 0) {
          end++;
        }
        id = NUMBER;
      } else if (Character.isLetter(c)) {
        while (end < line.length() && Character.isLetter(line.charAt(end))) {
          end++;
        }
        String word = line.substring(i, end);
        // Only the lower-case words are literals; "True" or "nil" stays TEXT.
        id = "true".equals(word) || "false".equals(word) || "null".equals(word) ? LITERAL : TEXT;
      } else if ("{}[],:".indexOf(c) >= 0) {
        id = PUNCTUATION;
      }
      // Every character falls in exactly one token, so the tokens cover the line without gaps.
      tokens.addToken(id, i, end - i);
      i = end;
    }
    // The line must already exist, made by insertLines, or set throws IndexOutOfBoundsException.
    lines.set(index, tokens);
  }

  /**
   * @param index The line index.
   * @return The tokens of the line.
   */
  public LineInfoTokens getFirstLevelLineTokens(int index) {
    return lines.get(index);
  }

  /**
   * @return The marker name.
   */
  public String getName() {
    return NAME;
  }
}
