/*
 * Shows a StarPlot view object by placing the base view's aspect-ratio panel in a non-focusable
 * layered pane at the center of the border layout.
 */
package star.common.ui;

import java.awt.BorderLayout;

import javax.swing.JLayeredPane;

import star.common.StarPlot;

public class ChartView extends ViewObjectView
{
  public ChartView(StarPlot plot)
  {
    super(plot);

    JLayeredPane lp = new JLayeredPane();
    lp.setFocusable(false);
    lp.add(getAspectRatioPanel(), JLayeredPane.DEFAULT_LAYER);

    add(lp,BorderLayout.CENTER);
  }

  public final StarPlot getPlot()
  {
    return (StarPlot)getViewObject();
  }

  // Deprecated methods
  @Deprecated
  public void setPlot(StarPlot plot)
  {
    // Intentionally does nothing
  }
}
