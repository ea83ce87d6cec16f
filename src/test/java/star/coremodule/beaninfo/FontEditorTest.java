/*
 * Paints an editor with no value into a rectangle 8 pixels high on a 10-pixel image and expects no
 * exception; the graphics context is disposed either way.
 */
package star.coremodule.beaninfo;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FontEditorTest {

  @Test
  void anUnsetFontPaintsInARowShorterThanTheText() {
    FontEditor editor = new FontEditor();
    BufferedImage image = new BufferedImage(200, 10, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    try {
      assertDoesNotThrow(() -> editor.paintValue(g, new Rectangle(0, 0, 200, 8)));
    } finally {
      g.dispose();
    }
  }
}
