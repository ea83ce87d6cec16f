/*
 * Paints each line pattern choice as a sample stroke across the editor cell, or the NONE name as
 * text, and sizes the editor so that the name fits. The font metrics saved during painting feed
 * getPreferredWidth, and getAsText maps an integer value to its tag.
 */
package star.common;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.UIManager;

import star.coremodule.beaninfo.EnumeratedOptionInplaceEditorSupport;

public class LinePatternOptionEditor extends
                                    EnumeratedOptionInplaceEditorSupport {

  private int noneWidth = -1;
  FontMetrics fm = null;

  @Override
  protected void paintEnum(Object val, Graphics g, Rectangle r) {
    //** get right index to paint
    int itemIdx = 0;

    // The index comes from the selected option of an EnumeratedOptionInput or from a bare Integer;
    // any other value paints index 0.
    if (val instanceof EnumeratedOptionInput) {
      enumeratedOption =
          ((EnumeratedOptionInput) val).getEnumeratedOption();

      itemIdx = enumeratedOption.getSelected();
    } else if (val instanceof Integer) {
      integerOption = (Integer) val;
      itemIdx = integerOption.intValue();
    }

    fm = g.getFontMetrics(UIManager.getFont("List.font"));

    Graphics2D g2d = (Graphics2D) g;
    switch (itemIdx) {
      case LinePatternOption.SOLID:
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER));
        break;
      // Dash arrays alternate drawn and gap lengths in pixels, so {10, 10} gives 10-pixel dashes
      // with 10-pixel gaps, and {2, 10} gives short dots.
      case LinePatternOption.DASH:
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10f, new float[] {
                10.0f, 10.0f }, 0f));
        break;
      case LinePatternOption.DOT:
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10f, new float[] {
                2.0f, 10.0f }, 0f));
        break;
      case LinePatternOption.DASH_DOT:
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10f, new float[] {
                10.0f, 10.0f, 2f, 10f }, 0f));
        break;
      case LinePatternOption.DASH_DOT_DOT:
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10f, new float[] {
                10.0f, 10.0f, 10.0f, 10f, 2f, 10f }, 0f));
        break;
      // Any index matching no pattern draws the NONE name instead. The baseline centres the text,
      // so a 20-pixel cell with a 14-pixel font of ascent 11 draws at y = 3 + 11 = 14.
      default: // LinePatternOption.Type.NONE:
        g.drawString(LinePatternOption.Type.NONE.getPresentationName(), 3,
            (r.height - fm.getHeight()) / 2 + fm.getAscent());
        return;
    }

    // draw the pattern as a horizontal line through the middle of the cell.
    g.drawLine(3, r.y + 1 + (r.height / 2), r.width - 3, r.y + 1
        + (r.height / 2));
  }

  @Override
  protected int getPreferredWidth() {
    editorWidth = super.getPreferredWidth();
    // Measured once, after a paint has set fm; the extra 6 pixels give the 3-pixel margin used
    // when drawing on each side.
    if (fm != null && noneWidth == -1) {
      noneWidth =
          fm.stringWidth(LinePatternOption.Type.NONE.getPresentationName()) + 6;
    }

    return noneWidth > editorWidth ? noneWidth : editorWidth;
  }

  @Override
  public String getAsText() {
    // Tags and symbols are filled from the LinePatternOption.Type elements on first use, while the
    // tag array is still empty.
    if (tags.length == 0) {
      List<LinePatternOption.Type> elements =
          EnumeratedOption.getElements(LinePatternOption.Type.class);
      tags = EnumeratedOption.getTags(elements);
      symbols = EnumeratedOption.getSymbols(elements);
    }

    Object value = getValue();
    if (value instanceof Integer) {
      Integer number = (Integer) getValue();
      int val = number.intValue();
      // Out-of-range integers are overwritten with 0 and shown as the NONE name, so a stored -1
      // becomes 0.
      if (val >= 0 && val < tags.length)
        return tags[val];
      else {
        val = 0; // reset to None
        setValue(Integer.valueOf(val));
        return LinePatternOption.Type.NONE.getPresentationName();
      }
    } else
      return super.getAsText();
  }
}
