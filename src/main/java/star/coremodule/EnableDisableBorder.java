package star.coremodule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A one-pixel line border drawn in one colour while its component is enabled and in another while
 * it is disabled.
 */
public class EnableDisableBorder extends AbstractBorder {

  private final Color enabledColor;
  private final Color disabledColor;

  public EnableDisableBorder(Color enabledColor, Color disabledColor) {
    this.enabledColor = enabledColor;
    this.disabledColor = disabledColor;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Color old = g.getColor();
    g.setColor(c.isEnabled() ? enabledColor : disabledColor);
    g.drawRect(x, y, width - 1, height - 1);
    g.setColor(old);
  }

  @Override
  public Insets getBorderInsets(Component c) {
    return new Insets(1, 1, 1, 1);
  }

  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    insets.set(1, 1, 1, 1);
    return insets;
  }
}
