package star.vis.scenegraph.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.PointNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Abstract base for shape widgets. The user drags an internal PointWidget, PointObserver passes
 * each move to the subclass through updatePosition, and then every ChangeListener is notified.
 */
public abstract class ShapeWidget extends SceneWidget
{
    /*
     * Property key for Visible Boolean; used by derived classes.
     */
    protected final static String PROPKEY_VISIBLE = "Visible";

    /*
     * Property key for the UseBounds Boolean; used by derived classes.
     */
    protected final static String PROPKEY_USE_BOUNDS = "UseBounds";

    /*
     * List of ChangeListeners on the state of the ShapeWidget.
     */
    private ArrayList<ChangeListener> _lstChngLstnrs;

    /*
     * Observable object for the PointWidget.
     */
    private Observable _pointObservable;

    /*
     * The PointWidget (WOW: an actual point!).
     */
    protected PointWidget _wdgtPoint;

    /*
     * The PointObserver.
     */
    private PointObserver _pointObserver;

    /*
     * The flag to indicate the state of the internal pointWidget.
     */
    private boolean _inWdgtUpdate;

    /*
     * Default Constructor
     */
    ShapeWidget(DrawableScene scene)
    {
        super(scene);

        _lstChngLstnrs = new ArrayList<ChangeListener>();

        // Create the Observable for the pointWidget.
        _pointObservable = new NeoObservable();

        _wdgtPoint = new PointWidget(scene);
        _wdgtPoint.setSnapBehavior(Widget.BoundsSnapBehavior.RecenterAsNeeded);

        // Now the PointObserver on the pointWidget.
        _pointObserver = new PointObserver();

        // The point widget is registered with the scene interactor here, and finish() removes it
        // again, so these two calls must stay paired.
        scene.getInteractor().addFirst(_wdgtPoint);
    }

    /**
     * Add a ChangeListener on the state of the ShapeWidget.
     *
     * @param lstnr  the ChangeListener to add.
     */
    public final void addChangeListener(ChangeListener lstnr)
    {
        // Duplicates are ignored, so a listener is called once per change however often it is
        // added.
        if (!_lstChngLstnrs.contains(lstnr))
            _lstChngLstnrs.add(lstnr);
    }

    /**
     * Remove a ChangeListener on the state of the ShapeWidget.
     *
     * @param lstnr  the ChangeListener to remove.
     */
    public final void removeChangeListener(ChangeListener lstnr)
    {
        if (_lstChngLstnrs.contains(lstnr))
            _lstChngLstnrs.remove(lstnr);
    }

    /**
     * This method fires the state changed event on the ShapeWidget.
     */
    protected final void fireStateChanged()
    {
        ChangeEvent evt = new ChangeEvent(this);
        // This iterates the live list, so a listener must not add or remove listeners from inside
        // stateChanged. The ArrayList iterator would throw ConcurrentModificationException.
        for (ChangeListener lstnr : _lstChngLstnrs) {
            lstnr.stateChanged(evt);
        }
    }

    @Override
    public void finish()
    {
        // The point widget is detached from the interactor before it is finished. Observers are
        // dropped before the base class is finished.
        _scene.getInteractor().removeWidget(_wdgtPoint);
        _wdgtPoint.finish();
        
        _pointObservable.deleteObservers();

        super.finish();
    }

    /**
     * Lock one or more of the axes in the pointWidget.
     *
     * @param locks  true for a locked axis.
     */
    public final void lockAxes(boolean[] locks)
    {
        // While _inWdgtUpdate is true, PointObserver ignores any position the point widget
        // reports, so changes driven from here do not loop back or fire listeners.
        _inWdgtUpdate = true;
        _wdgtPoint.lockAxes(locks);
        _inWdgtUpdate = false;
    }

    /**
     * Unlock all of the axes in the pointWidget.
     */
    public final void unlockAllAxes()
    {
        // There is one entry per axis. All false unlocks x, y and z.
        boolean[] locks = {false, false, false};
        lockAxes(locks);
    }

    /**
     * @return  whether the widget is visible or not.
     */
    public final boolean isVisible()
    {
        NeoProperty props = getProperties();
        return props.getBoolean(PROPKEY_VISIBLE);
    }

    /**
     * Show the ShapeWidget in the current scene.
     */
    public final void show()
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_VISIBLE, true);
        setProperties(props);
        // Unlike hide(), this is not guarded by _inWdgtUpdate. Any position the point widget
        // reports while being shown reaches updatePosition and the listeners.
        _wdgtPoint.show(_pointObserver);
    }

    /**
     * Hide the ShapeWidget from the current scene.
     */
    public final void hide()
    {
        _inWdgtUpdate = true;
        _wdgtPoint.hide(_pointObserver);
        _inWdgtUpdate = false;

        NeoProperty props = getProperties();
        props.put(PROPKEY_VISIBLE, false);
        setProperties(props);
    }

    /**
     * Gets the UseBounds value of the shape widget.
     *
     * @return  the UseBounds value of the shape widget.
     */
    public final boolean getUseBounds()
    {
        return getProperties().getBoolean(PROPKEY_USE_BOUNDS);
    }

    /**
     * This method sets the UseBounds property of the shape.
     *
     * @param useBounds
     */
    public final void setUseBounds(boolean useBounds)
    {
        _inWdgtUpdate = true;
        _wdgtPoint.setUseBounds(useBounds);
        _inWdgtUpdate = false;

        NeoProperty props = getProperties();
        props.put(PROPKEY_USE_BOUNDS, useBounds);
        setProperties(props);
    }

    /**
     * Configure the bounds for the ShapeWidget based on the list of parts.
     *
     * @param lstParts  list of parts to base the bounds on.
     */
    public void configureBounds(Collection<NamedObject> lstParts)
    {
        _inWdgtUpdate = true;
        _wdgtPoint.configureBounds(lstParts);
        _inWdgtUpdate = false;
        // Events were suppressed during the bounds change, but the point may have been recentred
        // to fit the new bounds. Its position is therefore copied in explicitly, and no
        // ChangeListener is fired.
        updatePosition(_wdgtPoint.getPosition());
    }   

    /**
     * Reset the bounds of the ShapeWidget to the default.
     */
    public void resetBounds()
    {
        _inWdgtUpdate = true;
        _wdgtPoint.resetBounds();
        _inWdgtUpdate = false;
        updatePosition(_wdgtPoint.getPosition());
    }

    /**
     * Get the position of the ShapeWidget.
     */
    public abstract DoubleVector getPosition();

    /**
     * Force the position of the ShapeWidget.
     * 
     * @param vctPostn the position of the widget.
     */
    public final void setPosition(DoubleVector vctPostn)
    {
        _inWdgtUpdate = true;
        _wdgtPoint.setPosition(vctPostn);
        _inWdgtUpdate = false;
        // A forced position is stored directly and does not fire ChangeListeners; only user-driven
        // moves do.
        updatePosition(vctPostn);
    }

    /**
     * Internal mechanism to update the position property of the widget.
     *
     * @param vctPostn  the new position property.
     */
    protected abstract void updatePosition(DoubleVector vctPostn);

    //////////////////////////////////////////////////////////////////////////////
    // * PointObserver * //
    ///////////////////////
    class PointObserver extends PointNotifier.PointNotifyReceiver
    {
        /**
         * The flag is false only for moves the point widget makes on its own, i.e. interactive
         * drags.
         */
        @Override
        protected void changedEvent(double[] postn)
        {
            // Only update the property values if we are listening.
            if (_inWdgtUpdate)
                return;

            // Update the rest of the widget properties.
            updatePosition(new DoubleVector(postn));

            fireStateChanged();
        }
    }
}
