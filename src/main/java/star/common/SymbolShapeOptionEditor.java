/*
 * Paints an in-place editor cell for symbol shape options: a shape icon drawn by
 * SymbolShapeOption, then the option's tag text. paintEnum stores the option and the list font
 * metrics, and getPreferredWidth needs both before it can measure tags. The preferred width
 * therefore grows only after at least one paint.
 */
package star.common;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.UIManager;

import star.coremodule.beaninfo.EnumeratedOptionInplaceEditorSupport;

/**
 * Property editor for symbol shapes of EnumeratedOption type
 */
public class SymbolShapeOptionEditor extends EnumeratedOptionInplaceEditorSupport {

  /**
   * -1 means the tags have not been measured; once measured, the width is kept and not measured
   * again.
   */
  private int shapeWidth = -1;
  FontMetrics fm = null;

  @Override
  protected void paintEnum(Object o, Graphics g, Rectangle rectangle) {

    int selected = 0;
    if (o instanceof EnumeratedOptionInput) {
      enumeratedOption = ((EnumeratedOptionInput) o).getEnumeratedOption();
      selected = enumeratedOption.getSelected();
    } else if (o instanceof Integer) {
      integerOption = (Integer) o;
      selected = integerOption.intValue();
    }
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

    int buffer = 3;
    // Example: a 20-pixel row gives a 14-pixel icon with 3 pixels of margin above and below.
    int iconSize = rectangle.height - 2 * buffer;

    SymbolShapeOption.drawImage(g2d, selected, buffer, iconSize);

    fm = g.getFontMetrics(UIManager.getFont("List.font"));

    // Selection 0 puts text at the buffer; any other selection starts it after the row height plus
    // two buffers, e.g. 20 + 6 = 26 pixels.
    int stringOffset = selected != 0 ? rectangle.height + buffer * 2 : buffer;
    // The baseline is set so the font height is centred in the row. A plain Integer input draws
    // the icon only, because it sets no option to take a tag from.
    if (enumeratedOption != null) {
      g.drawString(enumeratedOption.getTag(selected), stringOffset,
          rectangle.y + (rectangle.height - fm.getHeight()) / 2 + fm.getAscent());
    }
  }

  @Override
  protected int getPreferredWidth() {
    editorWidth = super.getPreferredWidth();

    if ((enumeratedOption != null) && (fm != null) && (shapeWidth == -1)) {
      for (String tag : enumeratedOption.getTags()) {
        if (fm.stringWidth(tag) > shapeWidth) {
          shapeWidth = fm.stringWidth(tag);
        }
      }
      // room for the symbol icon next to the text
      shapeWidth += 25;
    }
    // Returns the wider of the measured tag width and the superclass width.
    return (shapeWidth > editorWidth) ? shapeWidth : editorWidth;
  }

}
