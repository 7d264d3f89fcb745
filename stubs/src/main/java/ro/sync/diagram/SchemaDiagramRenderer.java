/*
 * Stand-in for the host editor's schema diagram renderer: it draws a plain placeholder diagram, one
 * box for the component and one linked box per child, and returns the HTML image map of the child
 * boxes.
 */
package ro.sync.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Draws schema diagrams.
 */
public class SchemaDiagramRenderer {

  private static final int BOX_WIDTH = 160;
  private static final int BOX_HEIGHT = 20;
  private static final int ROW = 30;

  /**
   * Draws a component and its children into a PNG file.
   *
   * @param mapName The name of the image map.
   * @param children The label and link of each child, in drawing order.
   * @param imageFile The PNG file to write.
   * @return The HTML image map, one area per child box, its href the child's link.
   * @throws IOException When the image cannot be written.
   */
  public String renderDiagram(String mapName, Map<String, String> children, File imageFile) throws IOException {
    BufferedImage image = new BufferedImage(BOX_WIDTH + 60, ROW * (children.size() + 1) + 10,
        BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(Color.WHITE);
    graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
    graphics.setColor(Color.DARK_GRAY);
    graphics.drawRect(5, 5, BOX_WIDTH, BOX_HEIGHT);
    StringBuilder map = new StringBuilder("<map name='").append(escape(mapName)).append("'>");
    int y = 5;
    for (Map.Entry<String, String> child : children.entrySet()) {
      y += ROW;
      graphics.drawLine(15, y - ROW + BOX_HEIGHT + 5, 15, y + BOX_HEIGHT / 2);
      graphics.drawLine(15, y + BOX_HEIGHT / 2, 50, y + BOX_HEIGHT / 2);
      graphics.drawRect(50, y, BOX_WIDTH, BOX_HEIGHT);
      map.append("<area shape='rect' coords='50,").append(y).append(',').append(50 + BOX_WIDTH).append(',')
          .append(y + BOX_HEIGHT).append("' href='").append(escape(child.getValue())).append("' alt='")
          .append(escape(child.getKey())).append("'/>");
    }
    graphics.dispose();
    ImageIO.write(image, "png", imageFile);
    return map.append("</map>").toString();
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
  }
}
