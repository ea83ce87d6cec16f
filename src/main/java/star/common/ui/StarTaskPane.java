/*
 * Task pane whose content area takes its background from the UIManager color key, and whose UI
 * delegate is always replaced by one of four subclasses that make the title at least as tall as
 * the pane font's line height. setUI maps each known delegate family to its matching subclass and
 * falls back to the glossy one for anything else. Each subclass calls the shared static
 * getTitleHeight helper, passing its parent's title height as the minimum.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.UIManager;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.TaskPaneUI;
import org.jdesktop.swingx.plaf.metal.MetalTaskPaneUI;
import org.jdesktop.swingx.plaf.misc.GlossyTaskPaneUI;
import org.jdesktop.swingx.plaf.windows.WindowsClassicTaskPaneUI;
import org.jdesktop.swingx.plaf.windows.WindowsTaskPaneUI;

/**
 * A task pane with a StarCCM+ look-and-feel.
 *
 */
public class StarTaskPane extends JXTaskPane {
  /**
   * Constructor.
   *
   */
  public StarTaskPane() {
    // UIManager.getColor returns null when the current look-and-feel does not define this key.
    getContentPane().
        setBackground(UIManager.getColor("JPanel.backgroundColor"));
  }

  /**
   * {@inheritDoc}
   *
   * Substitutes a StarCCM+ look-and-feel UI class for the one that is
   * specified.
   */
  @Override
  public void setUI(TaskPaneUI ui) {
    // Replace each known task pane UI with a variant that sizes the title
    // to fit its font.
    if (GlossyTaskPaneUI.class.isInstance(ui)) {
      super.setUI(new GlossyStarTaskPaneUI());
    }
    else if (MetalTaskPaneUI.class.isInstance(ui)) {
      super.setUI(new MetalStarTaskPaneUI());
    }
    else if (WindowsTaskPaneUI.class.isInstance(ui)) {
      super.setUI(new WindowsStarTaskPaneUI());
    }
    else if (WindowsClassicTaskPaneUI.class.isInstance(ui)) {
      super.setUI(new WindowsClassicStarTaskPaneUI());
    }
    else {
      // Fall back to the glossy design for any other UI.
      super.setUI(new GlossyStarTaskPaneUI());
    }
  }

  /**
   * Returns the larger of the font's line height and the delegate's default, and returns the
   * default unchanged for a component that is not a JXTaskPane or has no font. Example: a font
   * line height of 22 against a default of 18 gives 22.
   */
  private static int getTitleHeight(Component c, int defaultHeight) {
    if (c instanceof JXTaskPane) {
      Font font = c.getFont();
      if (font != null) {
        return Math.max(c.getFontMetrics(font).getHeight(), defaultHeight);
      }
    }
    return defaultHeight;
  }

  private static class WindowsStarTaskPaneUI extends WindowsTaskPaneUI {
    @Override
    protected int getTitleHeight(Component c) {
      return StarTaskPane.getTitleHeight(c, super.getTitleHeight(c));
    }
  }

  private static class GlossyStarTaskPaneUI extends GlossyTaskPaneUI {
    @Override
    protected int getTitleHeight(Component c) {
      return StarTaskPane.getTitleHeight(c, super.getTitleHeight(c));
    }
  }

  private static class MetalStarTaskPaneUI extends MetalTaskPaneUI {
    @Override
    protected int getTitleHeight(Component c) {
      return StarTaskPane.getTitleHeight(c, super.getTitleHeight(c));
    }
  }

  private static class WindowsClassicStarTaskPaneUI extends WindowsClassicTaskPaneUI {
    @Override
    protected int getTitleHeight(Component c) {
      return StarTaskPane.getTitleHeight(c, super.getTitleHeight(c));
    }
  }
}
