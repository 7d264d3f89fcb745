/*
 * Stand-in for the host editor's token description, filled by LineInfoTokens.getTokenInfo.
 */
package ro.sync.syntaxhighlight.marker;

/**
 * One token of a line.
 */
public class TokenInfo {
  /** The token id. */
  public byte id;
  /** The token length. */
  public int length;
  /** The token offset in its line. */
  public int offsetInLine;
  /** The id in an embedded marker, or -1. */
  public byte sId = -1;
  /** The name of an embedded marker, or null. */
  public String sTokenMarkerName;
}
