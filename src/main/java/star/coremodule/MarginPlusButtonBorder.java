/*
 * Swing border that puts a fixed gap around a button's own margin. For example, a gap of 4 and a
 * margin of (2, 14, 2, 14) give insets of (6, 18, 6, 18).
 */
package star.coremodule;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.AbstractBorder;

public class MarginPlusButtonBorder extends AbstractBorder {

  private final int gap;

  public MarginPlusButtonBorder(int gap) {
    this.gap = gap;
  }

  @Override
  public Insets getBorderInsets(Component c) {
    Insets margin = null;
    if (c instanceof AbstractButton) {
      margin = ((AbstractButton) c).getMargin();
    }
    // Components that are not buttons, or buttons with no margin, get the gap alone.
    margin = margin == null ? new Insets(0, 0, 0, 0) : margin;
    return new Insets(margin.top + gap, margin.left + gap,
            margin.bottom + gap, margin.right + gap);
  }
}
