package star.base.neo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * User interface for split pane, with custom appearance and behavior.
 * 
 */
public class NeoSplitPaneUI extends BasicSplitPaneUI {

  private static final String SPLIT_PANE_DIVIDER_SIZE_KEY = "SplitPane.dividerSize";
  private static final String SPLIT_PANE_BORDER_KEY = "SplitPane.border";

  /**
   * Creates a UI for the specified component.
   * 
   * @param c
   *          component for which the UI is being created
   * @return a NeoSplitPaneUI object
   */
  public static NeoSplitPaneUI createUI(JComponent c) {
    // A new instance per component, since BasicSplitPaneUI keeps state for one split pane.
    return new NeoSplitPaneUI();
  }

  /**
   * Installs the divider size and border defaults.
   * 
   */
  @Override
  protected void installDefaults() {
    // Written into the shared UIManager defaults before super reads them; every later split pane
    // reading these keys sees the same values.
    UIManager.put(SPLIT_PANE_DIVIDER_SIZE_KEY, 5);
    UIManager.put(SPLIT_PANE_BORDER_KEY, new EmptyBorder(0, 0, 0, 0));
    super.installDefaults();
  }

  /**
   * Returns a divider.
   * 
   */
  @Override
  public BasicSplitPaneDivider createDefaultDivider() {
    return new BasicSplitPaneDivider(this) {
      /**
       * Paints the divider.
       * 
       * @param g
       *          Graphics object used in painting
       */
      @Override
      public void paint(Graphics g) {
        // Five 2x2 grip dots 5 px apart, centred by starting at -11: offsets -11, -6, -1, 4, 9.
        // Each gray dot has a white one 1 px down-right for a raised look.
        int offset = -11;
        int x = (getWidth() / 2) + 1;
        int y = (getHeight() / 2) - 1;
        if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
          for (int i = 0; i < 5; i++) {
            g.setColor(Color.WHITE);
            g.fillRect(x + offset + 1, y + 1, 2, 2);
            g.setColor(Color.GRAY);
            g.fillRect(x + offset, y, 2, 2);
            offset += 5;
          }
        } else {
          for (int i = 0; i < 5; i++) {
            g.setColor(Color.WHITE);
            g.fillRect(x - 1, y + offset + 1, 2, 2);
            g.setColor(Color.GRAY);
            g.fillRect(x - 2, y + offset, 2, 2);
            offset += 5;
          }
        }
      }

      /**
       * Ignores the given border so the divider stays borderless.
       * 
       * @param b
       *          border object
       */
      @Override
      public void setBorder(Border b) {
      }
    };
  }
}
