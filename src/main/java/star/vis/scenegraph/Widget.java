package star.vis.scenegraph;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.EventListener;

import star.base.neo.NeoProperty;

/**
 * @exclude
 *
 */
public class Widget extends ClientSideSceneObject
{
    /** Defines the snap to behavior of the scaling axes in the parent drawable object the widget attaches to */
    public enum BoundsSnapBehavior
    {
        /**
         * This enum value indicates that when events that cause the scaling axes to snap fires, the bounds of
         * the drawable should be entirely recentered on the widget.
         */
        RecenterAlways,
        /**
         * Widget will recenter on the bounds unless it is the attachment container of the 
         * <code>Drawable</code>. 
         */
        RecenterAsNeeded,
        /**
         * This enum value indicates that when events that cause the scaling axes to snap fires, the widget should
         * not recenter the bounds on itself.
         */
        RecenterNever,
    }
    
    /** Property that marks whether we are in the middle of interacting with the Widget, or not.*/
    private final String _interactingTag = "Interacting";

    /** Property key que for when the Widget is highlighted */
    private final String _highlightTag = "Highlight";
    
    /** Property key que for when the Widget is marked as a background drawing */
    private final String _backgroundTag = "Background";

    /** Update attachments */
    static private native void UpdateAttachments(long drawableSessionHandle, long handle);

    /** Get a widget handle given a mouse coordinate */
    static private native long GetInterceptingWidgetHandle(long drawableSessionHandle, long handle, int x, int y);

    /** Set if the widget should be highlighted */
    static private native void SetHighlight(long drawableSessionHandle, long handle, boolean active);

    /**
     * Update attachments on SSG thread.
     */
    void updateAttachments()
    {
        // Native calls run on the SSG thread. From any other thread this returns before the
        // attachments are updated.
        SsgProcessor.invoke(new Runnable()
        {
            @Override
            public void run()
            {
                UpdateAttachments(_drawableSessionHandle, _handle);
            }
        });
    }

    /** @return widget is in the middle of interacting. */
    public boolean isInteracting()
    {
        return isInteracting(getReadOnlyProperties());
    }

    /** @return widget is in the middle of interacting. */
    public boolean isInteracting(NeoProperty props)
    {
        // A missing Interacting key counts as not interacting.
        if ( props.containsKey(_interactingTag) )
        {
            return props.getBoolean(_interactingTag);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Protected constructor. Do not call directly.
     * @param viewObjectRenderer
     */
    protected Widget(ViewObjectRenderer viewObjectRenderer)
    {
        super(viewObjectRenderer);
    }

    // Event management
    ArrayList<EventListener> _listeners = new ArrayList<EventListener>();

    /**
     * Adds an event listener to receive mouse or keyboard events.
     */
    public final void addEventListener(EventListener listener)
    {
        // Duplicates are kept, so a listener added twice gets every event twice. Do not add or
        // remove listeners from inside a callback, since forwarding iterates this list.
        _listeners.add(listener);
    }

    /**
     * Removes an event listener to receive mouse or keyboard events.
     */
    public final void removeEventListener(EventListener listener)
    {
        _listeners.remove(listener);
    }

    /**
     * Listeners get events in registration order. One listener may implement several interfaces
     * and receives each matching callback. IDs outside the handled cases are ignored.
     */
    void forwardMouseEvent(MouseEvent e)
    {
        for (EventListener listener : _listeners)
        {
            if (listener instanceof MouseListener)
            {
                MouseListener ml = (MouseListener)listener;

                switch (e.getID())
                {
                    case MouseEvent.MOUSE_CLICKED: ml.mouseClicked(e);  break;
                    case MouseEvent.MOUSE_PRESSED: ml.mousePressed(e); break;
                    case MouseEvent.MOUSE_RELEASED: ml.mouseReleased(e); break;
                    case MouseEvent.MOUSE_ENTERED: ml.mouseEntered(e); break;
                    case MouseEvent.MOUSE_EXITED: ml.mouseExited(e); break;
                    default: break;
                }
            }

            if (listener instanceof MouseMotionListener)
            {
                MouseMotionListener mml = (MouseMotionListener)listener;

                switch(e.getID())
                {
                    case MouseEvent.MOUSE_MOVED: mml.mouseMoved(e); break;
                    case MouseEvent.MOUSE_DRAGGED: mml.mouseDragged(e); break;
                    default: break;
                }
            }

            if (listener instanceof MouseWheelListener)
            {
                // Wheel events reach only MouseWheelListener; the MouseListener switch has no case
                // for them.
                if (e instanceof MouseWheelEvent)
                {
                    ((MouseWheelListener)listener).mouseWheelMoved((MouseWheelEvent)e);
                }
            }
        }
    }

    void forwardKeyEvent(KeyEvent e)
    {
        for (EventListener listener : _listeners)
        {
            if (listener instanceof KeyListener)
            {
                KeyListener kl = (KeyListener)listener;

                switch (e.getID())
                {
                    case KeyEvent.KEY_TYPED: kl.keyTyped(e);  break;
                    case KeyEvent.KEY_PRESSED: kl.keyPressed(e); break;
                    case KeyEvent.KEY_RELEASED: kl.keyReleased(e); break;
                    default: break;
                }
            }
        }
    }

    /**
     * Retrieve internal widget by handle
     * @param handle
     * @return
     */
    public Widget getWidget(long handle)
    {
        // Only this widget's own handle matches; any other handle yields null.
        return this.getHandle() == handle ? this : null;
    }

    private long getInterceptingWidgetHandle(final int x, final int y)
    {
        // Blocks until the SSG thread returns the native result; on the SSG thread it runs inline.
        // The boxed Long is unboxed on return.
        return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>(){
            @Override
            public void runSpecific()
            {
                setReturnValue(GetInterceptingWidgetHandle(_drawableSessionHandle, _handle, x, y));
            }
        });
    }

    /**
     * Returns the widget which intercepts events occurring at screen coordinates (x,y).
     * This will return this widget if it intercepts the event coordinates.
     * This will return null if neither this nor any child widget captures the event coordinates.
     * <p>
     * @param x -- the screen x position where the intersection occured
     * @param y -- the screen y position where the intersection occured
     */
    public Widget getInterceptingWidget(int x, int y)
    {
        // Null when the intercepting handle is not this widget's.
        return this.getWidget(getInterceptingWidgetHandle(x,y));
    }

    /**
     * Sets the widget to be highlighted on screen.
     */
    public void highlight()
    {
        NeoProperty props = getProperties();
        // unHighlight writes false rather than removing the key, so the property is always
        // explicit after either call.
        props.put(_highlightTag, true);
        setProperties(props);
    }

    /**
     * Sets the highlight/selection off for this widget.
     */
    public void unHighlight()
    {
        NeoProperty props = getProperties();
        props.put(_highlightTag, false);
        setProperties(props);
    }
    
    /**
     * Setting a widget with 'true' will cause the widget to be drawn as a background item.
     * Background items are other (opaque) geometries that will occlude the widget, but will
     * not occlude other foreground items of the drawable parent, while objects in the drawable
     * parent will still occlude the widget, that was set as a background widget. 
     * A background item will also capture events, this is to say event-capture logic will 
     * treat the drawable parent of the widget and any other background item that belongs to the same
     * drawable until a foreground drawable is hit.
     * 
     * @param background
     */
    public void setBackground(boolean background)
    {
        NeoProperty props = getProperties();
        // Stored like Highlight: read the properties, set one key, write them back.
        props.put(_backgroundTag, background);
        setProperties(props);
    }

}
