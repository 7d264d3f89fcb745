/*
 * Stand-in for the host editor's colour value: an RGB triple decoded from "r,g,b".
 */
package ro.sync.exml.view.graphics;

/**
 * An RGB colour.
 */
public class Color {

  private final int red;
  private final int green;
  private final int blue;

  private Color(int red, int green, int blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  /**
   * @param value A colour written as "r,g,b".
   * @return The colour.
   */
  public static Color decodeColor(String value) {
    String[] parts = value.split(",");
    return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
        Integer.parseInt(parts[2].trim()));
  }

  public int getRed() {
    return red;
  }

  public int getGreen() {
    return green;
  }

  public int getBlue() {
    return blue;
  }
}
