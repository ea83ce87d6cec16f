package star.common.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * UI of a {@link RangeSlider}: two thumbs, the lower one at the slider value and the upper one at
 * value + extent, with the track between them highlighted. Each thumb is dragged on its own; the
 * slider keeps the lower value at or below the upper one.
 */
public class RangeSliderUI extends BasicSliderUI
{
  private final Rectangle upperThumbRect = new Rectangle();

  /** The thumb last pressed; it is drawn on top and wins when the thumbs overlap. */
  private boolean upperThumbSelected;

  private boolean lowerDragging;
  private boolean upperDragging;

  public RangeSliderUI(RangeSlider slider)
  {
    super(slider);
  }

  private RangeSlider getRangeSlider()
  {
    return (RangeSlider) slider;
  }

  @Override
  protected TrackListener createTrackListener(JSlider s)
  {
    return new RangeTrackListener();
  }

  @Override
  protected ChangeListener createChangeListener(JSlider s)
  {
    return e -> {
      calculateThumbLocation();
      slider.repaint();
    };
  }

  @Override
  protected Dimension getThumbSize()
  {
    return new Dimension(StarSlider.THUMB_IMAGE.getWidth(null), StarSlider.THUMB_IMAGE.getHeight(null));
  }

  @Override
  protected void calculateThumbSize()
  {
    super.calculateThumbSize();
    upperThumbRect.setSize(thumbRect.width, thumbRect.height);
  }

  @Override
  protected void calculateThumbLocation()
  {
    super.calculateThumbLocation();
    int upper = getRangeSlider().getUpperValue();
    if (slider.getOrientation() == JSlider.HORIZONTAL) {
      upperThumbRect.x = xPositionForValue(upper) - upperThumbRect.width / 2;
      upperThumbRect.y = trackRect.y;
    } else {
      upperThumbRect.x = trackRect.x;
      upperThumbRect.y = yPositionForValue(upper) - upperThumbRect.height / 2;
    }
  }

  @Override
  public void paintTrack(Graphics g)
  {
    super.paintTrack(g);
    g.setColor(getHighlightColor());
    if (slider.getOrientation() == JSlider.HORIZONTAL) {
      int lower = thumbRect.x + thumbRect.width / 2;
      int upper = upperThumbRect.x + upperThumbRect.width / 2;
      int cy = trackRect.y + trackRect.height / 2;
      g.fillRect(lower, cy - 1, upper - lower, 3);
    } else {
      int lower = thumbRect.y + thumbRect.height / 2;
      int upper = upperThumbRect.y + upperThumbRect.height / 2;
      int cx = trackRect.x + trackRect.width / 2;
      g.fillRect(cx - 1, upper, 3, lower - upper);
    }
  }

  /**
   * Both thumbs are painted by paint, after the rest.
   */
  @Override
  public void paintThumb(Graphics g)
  {
  }

  @Override
  public void paint(Graphics g, JComponent c)
  {
    super.paint(g, c);
    // the selected thumb last, so it lies on top
    if (upperThumbSelected) {
      paintThumb(g, thumbRect);
      paintThumb(g, upperThumbRect);
    } else {
      paintThumb(g, upperThumbRect);
      paintThumb(g, thumbRect);
    }
  }

  private void paintThumb(Graphics g, Rectangle rect)
  {
    g.drawImage(StarSlider.THUMB_IMAGE, rect.x, rect.y, null);
  }

  /**
   * Drags the thumb that was pressed; presses on the track do nothing.
   */
  private class RangeTrackListener extends TrackListener
  {
    @Override
    public void mousePressed(MouseEvent e)
    {
      if (!slider.isEnabled()) {
        return;
      }
      currentMouseX = e.getX();
      currentMouseY = e.getY();
      if (slider.isRequestFocusEnabled()) {
        slider.requestFocus();
      }

      boolean inLower = thumbRect.contains(currentMouseX, currentMouseY);
      boolean inUpper = upperThumbRect.contains(currentMouseX, currentMouseY);
      boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
      if (inUpper && (upperThumbSelected || !inLower)) {
        offset = horizontal ? currentMouseX - upperThumbRect.x : currentMouseY - upperThumbRect.y;
        upperThumbSelected = true;
        upperDragging = true;
      } else if (inLower) {
        offset = horizontal ? currentMouseX - thumbRect.x : currentMouseY - thumbRect.y;
        upperThumbSelected = false;
        lowerDragging = true;
      } else {
        return;
      }
      slider.setValueIsAdjusting(true);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      lowerDragging = false;
      upperDragging = false;
      slider.setValueIsAdjusting(false);
      slider.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
      if (!slider.isEnabled() || !(lowerDragging || upperDragging)) {
        return;
      }
      currentMouseX = e.getX();
      currentMouseY = e.getY();
      int value;
      if (slider.getOrientation() == JSlider.HORIZONTAL) {
        value = valueForXPosition(currentMouseX - offset + thumbRect.width / 2);
      } else {
        value = valueForYPosition(currentMouseY - offset + thumbRect.height / 2);
      }
      if (lowerDragging) {
        slider.setValue(value);
      } else {
        getRangeSlider().setUpperValue(value);
      }
    }

    @Override
    public boolean shouldScroll(int direction)
    {
      return false;
    }
  }
}
