/*
 * Range slider whose custom UI replaces tick painting with two lines at the values range/4 and
 * (range/4)*3, where range is maximum minus minimum; vertical sliders draw no ticks.
 */
package star.common.ui;

import java.awt.Graphics;

import javax.swing.UIManager;

import star.base.neo.ScalarRange;

public class OpenRangeSlider extends RangeSlider
{
  public OpenRangeSlider(int orientation, ScalarRange range, ScalarRange values, boolean paintLabels)
  {
    super(orientation, range, values, paintLabels);
  }

  @Override
  public void updateUI()
  {
    final int TICK_DIVIDER = 4;
    setUI(new RangeSliderUI(this)
    {
      public void paintTicks(Graphics g)
      {
        g.setColor(UIManager.getColor("InternalFrame.borderShadow"));
        if (slider.getOrientation() == HORIZONTAL) {
          // The lines start at the track's vertical centre and run to the slider's bottom edge.
          int cy = (trackRect.y + (trackRect.height / 2));
          int range = slider.getMaximum() - slider.getMinimum();
          // Integer division: a range of 100 gives ticks at values 25 and 75, while a range of 10
          // gives 2 and 6, because 10/4 truncates to 2.
          int xPos = xPositionForValue(range / TICK_DIVIDER);
          g.drawLine(xPos, cy, xPos, slider.getHeight());

          xPos = xPositionForValue((range / TICK_DIVIDER) * (TICK_DIVIDER - 1));
          g.drawLine(xPos, cy, xPos, slider.getHeight());
        }
      }

    });
    // Refreshes the label components after the UI is replaced, so they match the current look and
    // feel.
    updateLabelUIs();
  }
}
