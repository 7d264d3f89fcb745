/*
 * Stand-in for the host editor's list of the tokens of one line.
 */
package ro.sync.syntaxhighlight.marker;

import java.util.ArrayList;
import java.util.List;

/**
 * The tokens of one line, in order.
 */
public class LineInfoTokens {

  private final List<int[]> tokens = new ArrayList<>();

  /**
   * Adds a token.
   *
   * @param id The token id.
   * @param offsetInLine Its offset in the line.
   * @param length Its length.
   */
  public void addToken(byte id, int offsetInLine, int length) {
    tokens.add(new int[] {id, offsetInLine, length});
  }

  /**
   * @return The number of tokens.
   */
  public int getSize() {
    return tokens.size();
  }

  /**
   * Fills a token description.
   *
   * @param index The token index.
   * @param info The description to fill.
   */
  public void getTokenInfo(int index, TokenInfo info) {
    int[] token = tokens.get(index);
    info.id = (byte) token[0];
    info.offsetInLine = token[1];
    info.length = token[2];
  }
}
