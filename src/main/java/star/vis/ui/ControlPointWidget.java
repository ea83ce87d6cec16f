/*
 * Draws a strip of control point handles along a color bar and turns mouse input on it into edits
 * of those points. A position from 0 to 1 maps to an x pixel across the width less one 12-pixel
 * handle. Clicking empty space asks the subclass to add a point, pressing on a handle selects it
 * and starts a drag, dragging moves the handle and re-sorts the list, and a double-click opens the
 * point's dialog. Three observables report what happened: "changing" during drags and dialogs,
 * "changed" after an add, a dialog, a release that ends a drag, or a delete, and "control point
 * changed" when the selection changes. The selection highlight is read from the parent widget's
 * current point, while the strip keeps its own current and drag handles.
 */
package star.vis.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;

/**
 * This is the abstract class that is responsible for drawing and interacting with control points along the ColorBarWidget
 *
 * @param <T> This class must be of type ControlPoint
 * 
 */
public abstract class ControlPointWidget<T extends ControlPoint> extends JComponent implements
        MouseInputListener
{
    /**
     * Sets which side the stem and the selection arrow are drawn on: UP puts the stem at the top
     * edge with the circle below it, and DOWN puts the circle at the top with the stem below.
     */
    public enum ArrowDirection
    {
        DOWN, UP;
    }

    /**
     * sort() is called after each drag. List order matters in three places: getValueArray
     * concatenates in this order, paintComponent stacks handles by it, and pickHandle returns the
     * first hit.
     */
    protected LinkedList<T> _controlPoints;

    /**
     * Last point selected by a press or added by a click; it is null after a press on empty space,
     * after deleting it, or after disabling.
     */
    private T _currentHandle = null;
    /**
     * Non-null only between a left press that landed on a handle and the matching release.
     */
    private T _dragHandle;
    /**
     * -1 means no hover preview is drawn; otherwise it is the 0 to 1 position of the dummy handle
     * under the mouse.
     */
    private double _hoverPosition = -1;
    /**
     * Set by each drag step and reset on each press, so a release posts "changed" only when a
     * handle actually moved.
     */
    private boolean _colormapChanged = false;
    protected NeoObservable _changedObservable;
    protected NeoObservable _changingObservable;
    protected NeoObservable _controlPointChangedObservable;

    public ArrowDirection _arrowDirection;

    protected ColorBarWidget _parentWidget;

    /**
     * Constructor
     * @param parentWidget: ColorBarWIdget
     * @param firstPoint: the first ControlPoint
     * @param secondPoint the second ControlPoint
     * @param arrowDirection: Enumerated type representing the direction of the cursor 
     */
    public ControlPointWidget(ColorBarWidget parentWidget, T firstPoint, T secondPoint,
            ArrowDirection arrowDirection)
    {
        _parentWidget = parentWidget;
        _controlPoints = new LinkedList<>();
        _controlPoints.add(firstPoint);
        _controlPoints.add(secondPoint);
        _arrowDirection = arrowDirection;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        _changedObservable = new NeoObservable();
        _changingObservable = new NeoObservable();
        _controlPointChangedObservable = new NeoObservable();
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Returns the width of the widget, accounting for the width of the thumb
     * @return number of pixels that ControlPoints have to populate from 0.0 to 1.0 value ranges
     */
    public int getRangeWidth()
    {
        // The 12 pixels are one handle diameter, half at each end, so position 0 is centered at
        // x=6. Example: a width of 512 gives a range of 500, and position 0.5 is centered at 6 +
        // 250 = 256.
        return this.getWidth() - 12;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(20, 18);
    }

    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(Short.MAX_VALUE, 18);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(500, 18);
    }

    /**
     * Sort the ControlPoints based on the position value. 
     */
    public void sort()
    {
        Collections.sort(_controlPoints, ControlPoint.<ControlPoint> getComparator());
    }

    /**
     * Return the control point collection. 
     * @return
     */
    public Collection<T> getControlPoints()
    {
        return _controlPoints;
    }

    /**
     * Returns an array of values for this controlPoint. 
     * @return
     */
    public DoubleVector getValueArray()
    {
        // Values are concatenated in list order, so they follow position order whenever the list
        // is sorted.
        DoubleVector values = new DoubleVector();

        for (T point : _controlPoints)
        {
            values.addAll(point.getValueArray());
        }

        return values;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        if (g instanceof Graphics2D)
        {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }

        // Drawing in reverse makes the earliest points in the list paint last and sit on top, so
        // the handle seen on top is the one pickHandle returns where handles overlap.
        for (Iterator<T> it = _controlPoints.descendingIterator(); it.hasNext();)
        {
            T curHandle = it.next();
            // An identity check against the parent's current point; a disabled strip draws no
            // selection.
            if (curHandle == _parentWidget.getCurrentControlPoint() && isEnabled())
            {
                drawSelectedHandle(g, curHandle);
            } else
            {
                drawHandle(g, curHandle);
            }
        }
        if (_hoverPosition >= 0 && isEnabled())
        {
            drawDummyHandle(g);
        }
    }

    /**
     * Default method to draw the control point cursor that does not indicate that the point is selected.  
     * @param g
     * @param controlPoint
     */
    protected void drawHandle(Graphics g, T controlPoint)
    {
        int handleSize = 12;
        // xPos is the handle's center: the half-handle margin plus the scaled position, rounded to
        // a pixel.
        int xPos = (handleSize / 2)
                + (int) Math.round(getRangeWidth() * controlPoint.getPosition());
        int yOffset = 0;

        // A disabled strip draws its outlines gray.
        g.setColor(isEnabled() ? Color.BLACK : Color.GRAY);

        if (_arrowDirection == ArrowDirection.UP)
        {
            yOffset = handleSize / 2;
            g.fillRect(xPos - 1, 0, 2, handleSize / 2);
        } else
        {
            g.fillRect(xPos - 1, handleSize, 2, handleSize / 2);
        }

        g.fillOval(xPos - handleSize / 2, yOffset, handleSize, handleSize);
        g.setColor(controlPoint.getHandleColor());
        // The inner oval, 1 pixel inside the black one, is filled with the point's own color,
        // which leaves a 1-pixel outline.
        g.fillOval(xPos - handleSize / 2 + 1, yOffset + 1, handleSize - 2, handleSize - 2);
    }

    /**
     * Draw the ControlPoint cursor when it is in the 'selected' state
     * @param g
     * @param controlPoint
     */
    protected void drawSelectedHandle(Graphics g, T controlPoint)
    {
        int handleSize = 12;
        int xPos = (handleSize / 2)
                + (int) Math.round(getRangeWidth() * controlPoint.getPosition());
        // Half-width of the arrow base: sqrt(3)/2 * 6 = 5.196, and adding 0.5 before truncating
        // rounds it to 5; arrowYOffset is 3.
        int arrowXOffset = (int) (Math.sqrt(3) / 2 * (handleSize / 2) + 0.5);
        int arrowYOffset = handleSize / 4;
        int yOffset = 0;
        Polygon polygon = new Polygon();
        g.setColor(Color.BLACK);
        if (_arrowDirection == ArrowDirection.UP)
        {
            yOffset = handleSize / 2;
            // UP: the apex sits at y=0 and the base at y=9, partly hidden by the circle drawn from
            // y=6 to 18.
            polygon.addPoint(xPos - arrowXOffset, handleSize - arrowYOffset);
            polygon.addPoint(xPos, 0);
            polygon.addPoint(xPos + arrowXOffset, handleSize - arrowYOffset);
        } else
        {
            // DOWN: the base is at y=9 inside the circle (y 0 to 12) and the apex is at y=18, the
            // bottom edge.
            polygon.addPoint(xPos - arrowXOffset, handleSize / 2 + arrowYOffset);
            polygon.addPoint(xPos, handleSize / 2 + handleSize);
            polygon.addPoint(xPos + arrowXOffset, handleSize / 2 + arrowYOffset);
        }

        g.fillPolygon(polygon);
        g.fillOval(xPos - handleSize / 2, yOffset, handleSize, handleSize);
        g.setColor(controlPoint.getHandleColor());
        g.fillOval(xPos - handleSize / 2 + 1, yOffset + 1, handleSize - 2, handleSize - 2);
    }

    /**
     * The ControlPoint cursor that follows the mouse
     * @param g
     */
    protected void drawDummyHandle(Graphics g)
    {
        int handleSize = 12;
        int xPos = (handleSize / 2)
                + (int) Math.round(getRangeWidth() * _hoverPosition);
        int yOffset = 0;
        g.setColor(Color.BLACK);
        if (_arrowDirection == ArrowDirection.UP)
        {
            yOffset = handleSize / 2;
            g.fillRect(xPos - 1, 0, 2, handleSize / 2);
            // A plus sign inside an outlined circle marks where a click would add a point. For UP,
            // the bars span y 9 to 15 and x±3 around y=12, the circle's center.
            g.fillRect(xPos - 1, 3 * handleSize / 4, 2, handleSize / 2);
            g.fillRect(xPos - (handleSize / 4), handleSize - 1, handleSize / 2, 2);
        } else
        {
            g.fillRect(xPos - 1, handleSize, 2, handleSize / 2);
            g.fillRect(xPos - 1, handleSize / 4, 2, handleSize / 2);
            g.fillRect(xPos - (handleSize / 4), (handleSize / 2) - 1, handleSize / 2, 2);
        }
        // The outline is drawn one pixel smaller because drawOval covers width+1 pixels, which
        // keeps it the same size as the filled handles.
        g.drawOval(xPos - handleSize / 2, yOffset, handleSize - 1, handleSize - 1);
    }

    /**
     * Returns the position that has been "picked" for the point
     */
    protected double pickPosition(MouseEvent e)
    {
        // The inverse of the drawing map: subtract the 6-pixel half handle, divide by the range
        // width, and clamp to [0, 1]. Example: width 512, x=131 gives 125/500 = 0.25; x=2 clamps
        // to 0.
        return Math.min(1.0,
                Math.max(0.0, ((double) (e.getX() - 6)
                        / getRangeWidth())));
    }

    /**
     * Returns the handle that intersects the mouse pixel
     */
    protected T pickHandle(MouseEvent e)
    {
        if (isEnabled() == false)
        {
            return null;
        }

        for (Iterator<T> it = _controlPoints.iterator(); it.hasNext();)
        {
            T handle = it.next();
            // The hit span runs from range*position, which is the handle's left edge, to 12 pixels
            // further, both ends inclusive. Example: position 0.5 on a 500 range hits x 250 to
            // 262, around the center at 256.
            int handleStart = (int) Math.round(getRangeWidth() * handle.getPosition());
            int handleEnd = handleStart + 12;
            if (handleStart <= e.getX() && handleEnd >= e.getX())
            {
                return handle;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.MouseInputListener#mouseClicked(java.awt.event.MouseEvent
     * )
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (isEnabled() == false)
        {
            return;
        }

        T handle = pickHandle(e);
        // A left click on empty strip adds a point at the clicked position. The hover preview is
        // cleared so the dummy is not drawn over the new point.
        if (handle == null && e.getButton() == MouseEvent.BUTTON1)
        {
            _currentHandle = addControlPoint(pickPosition(e));
            _hoverPosition = -1;
            _controlPointChangedObservable.notifyObservers();
            // Update the color bar after the new point is added.
            _changedObservable.notifyObservers();
        }
        // A single click on a handle does nothing here; selecting happens in mousePressed.
        if (handle != null && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
        {
            // edit the control point
            handle.showUserDialog(this, _changingObservable);

            // Update the color bar after the new color is picked.
            _changedObservable.notifyObservers();
        }

        this.repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.MouseInputListener#mousePressed(java.awt.event.MouseEvent
     * )
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            _dragHandle = pickHandle(e);
            // Compared with the parent's current point before anything is updated, so a press on
            // empty space while a point is selected also notifies, as a deselection.
            boolean currentHandleChanged = _parentWidget.getCurrentControlPoint() != _dragHandle;
            _currentHandle = _dragHandle;
            // Focus goes to the parent widget, and the whole bar is repainted so the selection
            // highlight moves.
            _parentWidget.requestFocus();
            _parentWidget.repaintColorBar();

            if (currentHandleChanged)
            {
                _controlPointChangedObservable.notifyObservers();
            }

            // Reset so a press and release without a drag posts no "changed".
            _colormapChanged = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.MouseInputListener#mouseReleased(java.awt.event.
     * MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            // Clearing the drag handle ends the drag, so later motion with the button still held
            // moves nothing.
            _dragHandle = null;
            repaint();

            if (_colormapChanged)
            {
                // A drag posts one "changed" on release after its stream of "changing"
                // notifications.
                _changedObservable.notifyObservers();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.MouseInputListener#mouseEntered(java.awt.event.MouseEvent
     * )
     */
    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.MouseInputListener#mouseExited(java.awt.event.MouseEvent
     * )
     */
    @Override
    public void mouseExited(MouseEvent e)
    {
        // Repaints only if a preview was drawn, so leaving the strip costs nothing otherwise.
        if (_hoverPosition >= 0)
        {
            _hoverPosition = -1;
            repaint();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.MouseInputListener#mouseDragged(java.awt.event.MouseEvent
     * )
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (_dragHandle != null)
        {
            // The new position comes from the same clamped mapping, and sort() keeps the list in
            // position order, which can move the dragged handle to a new index.
            _dragHandle.setPosition(pickPosition(e));
            sort();
            repaint();
            _changingObservable.notifyObservers();
            _colormapChanged = true;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.MouseInputListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent e)
    {
        // pickHandle returns null when the strip is disabled, so the preview position still
        // follows the mouse, but paintComponent does not draw it.
        if (pickHandle(e) != null)
        {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            if (_hoverPosition >= 0)
            {
                _hoverPosition = -1;
                repaint();
            }
        } else
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            _hoverPosition = pickPosition(e);
            repaint();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        T handle = pickHandle(e);

        if (handle != null)
        {
            return handle.getToolTipText();
        }

        // Outside any handle an empty string is returned.
        return "";
    }

    public NeoObservable getChangedObservable()
    {
        return _changedObservable;
    }

    public NeoObservable getChangingObservable()
    {
        return _changingObservable;
    }

    public NeoObservable getControlPointChangedObservable()
    {
        return _controlPointChangedObservable;
    }

    public abstract T addControlPoint(double pos);

    public T getCurrentHandle()
    {
        return _currentHandle;
    }

    public void deleteControlPoint(T controlPoint)
    {
        _controlPoints.remove(controlPoint);
        
        // A selection notification is sent only when the deleted point was this strip's current
        // handle, while "changed" is posted on every call.
        if (controlPoint == _currentHandle)
        {
            _currentHandle = null;
            _controlPointChangedObservable.notifyObservers();
        }
        repaint();
        _changedObservable.notifyObservers();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean aFlag)
    {
        super.setEnabled(aFlag);
        // Disabling drops the drag and the selection without notifying observers; enabling
        // restores neither.
        if (aFlag == false)
        {
            _dragHandle = null;
            _currentHandle = null;
        }
    }
}
