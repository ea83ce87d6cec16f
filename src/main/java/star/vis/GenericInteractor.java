package star.vis;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Timer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.Instantiator;
import star.base.neo.NeoActionListener;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Vector3;
import star.coremodule.SceneSelectionFilterData;
import star.coremodule.services.VisSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.DrawableSession;
import star.vis.scenegraph.InputEventListener;
import star.vis.scenegraph.RenderingAttributes;

/**
 * An interactor common to all data types
 */
public class GenericInteractor extends RenderWindowInteractor implements PropertyChangeListener
{
    @StarField("Scene Transparency")
    public static final String SCENE_TRANSPARENCY =
            Localizer.getField("SCENE_TRANSPARENCY");
    @StarField("Scene Mesh On")
    public static final String SCENE_MESH_ON = Localizer.getField("SCENE_MESH_ON");
    @StarField("Scene Mesh Off")
    public static final String SCENE_MESH_OFF = Localizer.getField("SCENE_MESH_OFF");
    @StarField("Dolly")
    private static final String DOLLY = Localizer.getField("DOLLY");
    @StarField("KEY Typed: ")
    private static final String KEY_TYPED = Localizer.getField("KEY_TYPED");
    @StarField("KEY Released: ")
    private static final String KEY_REL = Localizer.getField("KEY_REL");
    @StarField("key character = (an unprintable control character)")
    private static final String CTRL_CHAR = Localizer.getField("CTRL_CHAR");
    @StarField("key character = '%1$c'")
    private static final String KEY_CHAR = Localizer.getField("KEY_CHAR");
    @StarField("key code = %1$c (%2$s)")
    private static final String KEY_CODE = Localizer.getField("KEY_CODE");
    @StarField("modifiers = %1$x")
    private static final String MODS_EQUAL = Localizer.getField("MODS_EQUAL");
    @StarField(" (%1$s)")
    private static final String MODS_STR = Localizer.getField("MODS_STR");
    @StarField("no modifiers")
    private static final String NO_MODS = Localizer.getField("NO_MODS");

    @StarField("Undo")
    private static final String UNDO = Localizer.getField("UNDO");
    @StarField("Redo")
    private static final String REDO = Localizer.getField("REDO");

    protected Interactor currentInteractor = null;
    protected Interactor previousInteractor = null;

    protected int ctrlPressed = 0;
    protected int shiftPressed = 0;
    protected boolean altPressed = false;

    private boolean rightMouseButtonPressed;

    private Vector<Interactor> toolbarInteractors = new Vector<>();

    private boolean editingPart = false;
    private boolean toolbarActive = false;
    private int lastMousePosX = 0;
    private int lastMousePosY = 0;
    private boolean _shouldAnnotate = false;
    private boolean _undoEnabled = false;
    private boolean _redoEnabled = false;
    private boolean _isTransparent = false;
    private boolean _isMeshOn = false;
    private boolean _isMeshOff = false;
    private boolean _hotkeyPressed = false;

    private final boolean DEBUG = false;
    private int is2D = -1;

    /**
     * The repaint timer copies this delay in the constructor, so changing the field afterwards
     * does not change the timer.
     */
    public int REFRESH_DELAY = 300;
    private Timer _repaintTimer = null;
    private final int MOUSE_WHEEL_DELAY = 300;
    private final Timer _mouseWheelTimer;
    private boolean _mouseWheelPaused = false;

    private final int KEY_DELAY = 30;
    private Timer _keyTimer = null;

    private final ArrayList<CameraStateInput> views = new ArrayList<>();
    private int activeViewId = 0;
    private final int MAX_VIEWS = 30;

    private RepaintRefreshListener _repaintRefreshListener
        = new RepaintRefreshListener();
    private KeyPoller _keyListener = new KeyPoller();

    private Robot robot;
    private Point lastMouseCenter = null;
    private Vector<AuxiliarySelectHandler> _auxiliarySelectHandlers
        = new Vector<>();
    private Vector<AuxiliaryKeyHandler> _auxiliaryKeyHandlers
        = new Vector<>();

    private double _edgePickTolerance = 0.005f;
    private double _surfacePickTolerance = 0.0001f;

    private SetOrientationAction _orientationAction =
        new SetOrientationAction();

    private DefaultSelectHandler _dsh = null;

    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    private final NeoSubject _interactionStartedObservable = new NeoSubject();
    private final NeoSubject _interactionEndedObservable = new NeoSubject();

    private final NeoObserver _interactionEndedObserver = new NeoObserver()
    {
        @Override
        public void update(final NeoSubject subject, final Object arg)
        {
            resetOrientationAction();
        }
    };

    /**
     * Constructor that takes in the drawable scene to interact with.
     *
     * @param ds The drawable scene to interact with.
     */
    public GenericInteractor(DrawableScene ds)
    {
        super(ds);
        Objects.requireNonNull(
            ds.getSceneInterface(),
            "Generic Interactor needs to be used with a DrawableScene containing a "
            + "valid Scene!");
        ds.setGenericInteractor(this);
        is2D = is2D();
        // Creates and caches the rubber-band zoom interactor up front, so getInteractor finds it
        // without creating one.
        getInteractor(RubberBandZoomInteractor.class, true);
        _mouseWheelTimer =
            new Timer(MOUSE_WHEEL_DELAY, evt -> mouseWheelInteractionFinished());
        _mouseWheelTimer.setRepeats(false);
        // Non-repeating: the timer fires once REFRESH_DELAY ms after the last restartTimer() call.
        _repaintTimer = new Timer(REFRESH_DELAY,_repaintRefreshListener );
        _repaintTimer.setRepeats(false);
        _keyTimer = new Timer(KEY_DELAY, _keyListener);
        _keyTimer.setRepeats(false);
        // Started once here and only restarted or stopped later. With no stored key event,
        // KeyPoller returns at once.
        _keyTimer.start(); // We don't want to have to worry about starting/stoping the
        // timer
        _shouldAnnotate = VisSettings.getDefault().getAnnotate();
        // The defaults set at the field declarations are replaced by the stored settings here, and
        // later by propertyChange.
        _edgePickTolerance = VisSettings.getDefault().getEdgePickTolerance();
        _surfacePickTolerance = VisSettings.getDefault().getSurfacePickTolerance();
        VisSettings.getDefault().addPropertyChangeListener(this);

        _interactionEndedObservable.addObserver(_interactionEndedObserver);

        _dsh = new DefaultSelectHandler(
            this,
            ds.getSceneInterface());

        try
        {
            // Robot may stay null when the platform refuses low-level input control.
            // resetMouseCursor checks for this before moving the pointer.
            robot = new Robot();
        }
        catch (AWTException e1)
        {
            NeoErrorManager.getSingleton().notify(e1, Level.WARNING);
        }
    }

    /**
     * Called when this interactor is no longer active and should be removed and deleted.
     */
    @Override
    public void finish()
    {
        // Timers and listeners are nulled below, so restartTimer, keyPressed and keyReleased must
        // not be called after finish().
        VisSettings.getDefault().removePropertyChangeListener(this);
        unregisterWithWindow();
        _dsh = null;
        for (Iterator<Interactor> it = toolbarInteractors.iterator(); it.hasNext();)
        {
            Interactor mi = it.next();
            mi.kill();
        }
        toolbarInteractors.clear();
        currentInteractor = null;
        previousInteractor = null;
        views.clear();
        _repaintTimer.stop();
        _keyTimer.stop();
        _mouseWheelTimer.stop();
        _repaintTimer = null;
        _keyTimer = null;
        _repaintRefreshListener = null;
        _keyListener = null;
        super.finish();
    }

    /**
     * Get the tolerance that specifies when the edge of a mesh should be considered
     * picked. Distances above this will not be considered a hit for picking.
     *
     * @return The edge pick tolerance of the GenericInteractor.
     */
    public double getEdgePickTolerance()
    {
        return _edgePickTolerance;
    }

    /**
     * Get the tolerance that specifies when the surface of a mesh should be considered
     * picked. Distances above this will not be considered a hit for picking.
     *
     * @return The surface pick tolerance of the GenericInteractor.
     */
    public double getSurfacePickTolerance()
    {
        return _surfacePickTolerance;
    }

    /**
     * @deprecated The software and hardware picking modes have been unified. Use {@link
     * #getSurfacePickTolerance()} to get the correct tolerance for both hardware and
     * software picks.
     */
    @Deprecated
    public double getSoftwarePickTolerance()
    {
        return getSurfacePickTolerance();
    }

    /**
     * @deprecated The software and hardware picking modes have been unified; this always
     * returns true.
     */
    @Deprecated
    public boolean getUseHardwarePick()
    {
        return true;
    }

    /**
     * Method to add a PropertyChangeListener used to fire events. Used to pass values to
     * - for example - the SCENE_TRANSPARENCY Toggle button.
     *
     * @param l The listener used to listen to fired events to update the UI.
     */
    public void addPropertyChangeListener(final PropertyChangeListener l)
    {
        changes.addPropertyChangeListener(l);
    }

    /**
     * Method to remove a PropertyChangeListener.
     *
     * @param l The listener to remove.
     */
    public void removePropertyChangeListener(final PropertyChangeListener l)
    {
        changes.removePropertyChangeListener(l);
    }

    /**
     * Set the AuxiliarySelectHandler to the given one.
     *
     * @param handler The AuxiliarySelectHandler to set.
     */
    public void setAuxiliarySelectHandler(final AuxiliarySelectHandler handler)
    {
        // Replaces all handlers with the given one. Null just clears the list.
        _auxiliarySelectHandlers.clear();
        if (handler != null)
        {
            _auxiliarySelectHandlers.add(handler);
        }
        VisRegistry.getDefault().update();
    }

    /**
     * Adds an AuxiliarySelectHandler to the list of AuxiliarySelectHandlers that will
     * handle "other" picking.
     *
     * @param handler The AuxiliarySelectHandler to add.
     */
    public void addAuxiliarySelectHandler(final AuxiliarySelectHandler handler)
    {
        _auxiliarySelectHandlers.add(handler);
        // Sort then reverse leaves handlers in descending natural order, so the handler comparing
        // highest is asked first by every dispatch loop.
        Collections.sort(_auxiliarySelectHandlers);
        Collections.reverse(_auxiliarySelectHandlers);
        VisRegistry.getDefault().update();
    }

    /**
     * Removes an AuxiliarySelectHandler from the list of AuxiliarySelectHandlers that will
     * handle "other" picking.
     *
     * @param handler The AuxiliarySelectHandler to remove.
     */
    public void removeAuxiliarySelectHandler(final AuxiliarySelectHandler handler)
    {
        _auxiliarySelectHandlers.remove(handler);
        VisRegistry.getDefault().update();
    }

    /**
     * Checks to see if there is an AuxiliarySelectHandler of the given classname.
     *
     * @param classname The classname to check for, compared against the handler's
     * Class.toString().
     *
     * @return True if an AuxiliarySelectHandler of given classname exists, false
     * otherwise.
     */
    public boolean hasAuxiliarySelectHandlerOfType(final String classname)
    {
        for (Iterator<AuxiliarySelectHandler> handlerIt
             = _auxiliarySelectHandlers.iterator();
             handlerIt.hasNext();)
        {
            // Class.toString() includes the "class " prefix, so the argument must be like "class
            // star.vis.SomeHandler", not the bare name.
            final String curClassName = handlerIt.next().getClass().toString();
            if (curClassName.equals(classname))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an AuxiliaryKeyHandler to the list of AuxiliaryKeyHandlers that will handle
     * key presses in the GenericInteractor.
     * @param handler The AuxiliaryKeyHandler to add.
     */
    public void addAuxiliaryKeyHandler(final AuxiliaryKeyHandler handler)
    {
        _auxiliaryKeyHandlers.add(handler);
        // Same descending order as the select handlers: the highest-comparing key handler is asked
        // first.
        Collections.sort(_auxiliaryKeyHandlers);
        Collections.reverse(_auxiliaryKeyHandlers);
    }

    /**
     * Removes an AuxiliaryKeyHandler from the list of AuxiliaryKeyHandlers that will handle
     * key presses in the GenericInteractor.
     * @param handler The AuxiliaryKeyHandler to remove.
     */
    public void removeAuxiliaryKeyHandler(final AuxiliaryKeyHandler handler)
    {
        _auxiliaryKeyHandlers.remove(handler);
    }

    private InputEventListener _inputEventListener = null;

    public InputEventListener getInputEventListener()
    {
        return _inputEventListener;
    }

    public void setInputEventListener(InputEventListener listener)
    {
        _inputEventListener = listener;
    }

    /**
     * Calling this resets the flag that tracks whether the scene is 2D or 3D. This is
     * used when a new depiction is added to a DrawableScene/Scene.
     * We track on the interactor level to prevent the cost of checking every time
     * a repaint occurs.
     */
    public void reset2D()
    {
        is2D = -1;
    }

    /**
     * Queries the generic interactor to find whether the contents of the scene are 2D
     * or not. We store the result of the query on the interactor level to prevent the
     * cost of checking on every repaint.
     *
     * We reset this value if a new depiction is added/removed from the scene.
     *
     * @return A value corresponding to TRUE, FALSE, and INDETERMINATE such as
     *      SceneInterface.AREA_CONTENTS_2D
     */
    public int is2D()
    {
        // -1 marks the cached value as unknown and forces a query of the scene. stepRotate and the
        // X/Y/Z hotkeys treat 1 as 2D contents.
        if (is2D == -1)
        {
            is2D = drawableScene.getSceneInterface().areContents2D();
        }
        return is2D;
    }

    /**
     * Resets the Camera to Selected - if something in the scene is selected - otherwise
     * resets to contents. Also stores the resulting view in the views list.
     */
    public void resetCamera()
    {
        pauseToolbarInteractor();

        double[] bounds = null;
        // The first handler in sorted order with valid bounds wins. Bounds must hold 6 values as
        // min/max pairs per axis, and anything else is treated as null.
        for (AuxiliarySelectHandler h : _auxiliarySelectHandlers)
        {
            bounds = h.getSelectedBounds();
            if (bounds != null && bounds.length == 6)
            {
                // It is possible for bounds to be invalid.
                // A bounds is invalid if min > max, e.g. min[0] = 2, max[0] = 1
                // Here we are doing a top level check to make sure all bounds are valid
                // and also modifying bounds to null in case it is invalid since
                // downstream we only accept null/valid bounds
                if (bounds[0] > bounds[1] || bounds[2] > bounds[3] || bounds[4] > bounds[5])
                {
                    bounds = null;
                }
            }
            else
            {
                bounds = null;
            }

            if (bounds != null)
            {
                break;
            }
        }
        if (bounds != null)
        {
            this.drawableScene.getSceneInterface().centerViewOn(bounds, 1, true);
        }
        else if (drawableScene.getSceneInterface() != null)
        {
            drawableScene.getSceneInterface().resetCameraOnSelected();
        }

        // Ending the interaction resets the orientation toggle, and the resulting camera becomes a
        // new undo step.
        endInteraction();
        restartTimer();
        resumeToolbarInteractor();
        storeCurrentView();
        reset2D();
    }

    /**
     * Sets the orientation of the camera.
     *
     * @param lookDown The view "look down" axis to set in the camera.
     * @param viewUp The view "up" axis to set in the camera.
     */
    public void setOrientation(final double[] lookDown, final double[] viewUp)
    {
        pauseToolbarInteractor();
        drawableScene.getSceneInterface().setViewOrientation(
            new DoubleVector(lookDown),
            new DoubleVector(viewUp));
        resumeToolbarInteractor();
    }

    /**
     * Resets the instance of the SetOrientationAction class.
     */
    public void resetOrientationAction()
    {
        _orientationAction.reset();
    }

    private Optional<RenderingAttributes> getRenderingAttributes()
    {
        DrawableSession session =
            getDrawableScene().getSceneInterface().getRootObject().getDrawableSession();
        if (session != null)
        {
            return Optional.of(session.getRenderingAttributes());
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Sets the interactor style to STAR.
     */
    public void setInteractorStyleToStar()
    {
        // STAR style clears the cache so 2D is re-queried. The trackball, joystick and
        // first-person styles below force 0 instead.
        is2D = -1;
        getRenderingAttributes().ifPresent(
            ra -> ra.setInteractorStyle(VisSettings.INTERACTOR_STYLE_STAR));
    }

    /**
     * Sets the interactor style to Pro/E (the same as STAR)
     */
    public void setInteractorStyleToProE()
    {
        setInteractorStyleToStar();
    }

    /**
     * Sets the interactor style to SOLIDWORKS (the same as STAR)
     */
    public void setInteractorStyleToSolidworks()
    {
        setInteractorStyleToStar();
    }

    /**
     * Sets the interactor style to TRACKBALL.
     */
    public void setInteractorStyleToTrackball()
    {
        is2D = 0;
        getRenderingAttributes().ifPresent(
            ra -> ra.setInteractorStyle(VisSettings.INTERACTOR_STYLE_TRACKBALL));
    }

    /**
     * Sets the interactor style to JOYSTICK mode
     */
    public void setInteractorStyleToJoystick()
    {
        is2D = 0;
        getRenderingAttributes().ifPresent(
            ra -> ra.setInteractorStyle(VisSettings.INTERACTOR_STYLE_JOYSTICK));
    }

    /**
     * Sets the interactor style to FIRST_PERSON mode
     */
    public void setInteractorStyleToFirstPerson()
    {
        is2D = 0;
        getRenderingAttributes().ifPresent(
            ra -> ra.setInteractorStyle(VisSettings.INTERACTOR_STYLE_FIRST_PERSON));
    }

    /**
     * Sets the generic interactor style based on the String passed in.
     *
     * @param style One of STAR, PROE, SOLIDWORKS, TRACKBALL, JOYSTICK, or FIRST PERSON.
     */
    public void setInteractorStyle(final java.lang.String style)
    {
        // An unknown style is ignored. A null style throws NullPointerException.
        if (style.equals(VisSettings.INTERACTOR_STYLE_STAR))
        {
            setInteractorStyleToStar();
        }
        else if (style.equals(VisSettings.INTERACTOR_STYLE_PROE))
        {
            setInteractorStyleToProE();
        }
        else if (style.equals(VisSettings.INTERACTOR_STYLE_SOLIDWORKS))
        {
            setInteractorStyleToSolidworks();
        }
        else if (style.equals(VisSettings.INTERACTOR_STYLE_TRACKBALL))
        {
            setInteractorStyleToTrackball();
        }
        else if (style.equals(VisSettings.INTERACTOR_STYLE_JOYSTICK))
        {
            setInteractorStyleToJoystick();
        }
        else if (style.equals(VisSettings.INTERACTOR_STYLE_FIRST_PERSON))
        {
            setInteractorStyleToFirstPerson();
        }
    }

    public void setEditingPart(final boolean v)
    {
        editingPart = v;
    }

    /**
     * Returns whether we are editing the "part".
     *
     * @return True if we're editing the part, false otherwise.
     */
    public boolean getEditingPart()
    {
        return editingPart;
    }

    /**
     * Determines whether the interactor is in "toolbar mode" - see if the user selected a
     * toolbar mode from the VisualizationToolbar.
     *
     * @return True if in toolbar mode, false otherwise.
     */
    public boolean isToolbarActive()
    {
        return toolbarActive;
    }

    /**
     * Returns whether we should allow animation now. Only an active toolbar interactor
     * can disallow it.
     *
     * @return True if animation should be allowed, false otherwise.
     */
    public boolean allowsAnimation()
    {
        // Only toolbar modes can turn off animation
        if (isToolbarActive() && currentInteractor != null)
        {
            return currentInteractor.allowsAnimation();
        }
        return true;
    }

    /**
     * Deactivate a scene. Unless the active toolbar interactor handles it, toolbar mode
     * is turned off.
     */
    public void sceneDeactivated()
    {
        // An active interactor that handles deactivation keeps toolbar mode. In every other case
        // toolbar mode is turned off.
        if (toolbarActive && currentInteractor != null
            && currentInteractor.sceneDeactivated())
        {
            // Do nothing
        }
        else
        {
            setToolbarMode(false);
        }
    }

    /**
     * Set whether the VisualizationToolbar is "active" or not. If false, a retained
     * current interactor stays active; otherwise it is cleaned up and a retained
     * previous interactor, if any, becomes current. The status text is then cleared.
     * When active, the render canvas requests focus.
     *
     * @param ison True to turn on the visualizationToolbar, false to kill it.
     */
    @Override
    public void setToolbarMode(final boolean ison)
    {
        // Turning the toolbar off can leave it on. A retained current interactor keeps toolbar
        // mode, and a retained previous interactor is promoted to current once a non-retained
        // current one is cleaned up.
        toolbarActive = ison;
        if (!toolbarActive)
        {
            if (currentInteractor != null)
            {
                if (currentInteractor.isRetained())
                {
                    toolbarActive = true;
                }
                else
                {
                    currentInteractor.cleanUp();
                    currentInteractor = null;
                    if (previousInteractor != null && previousInteractor.isRetained())
                    {
                        currentInteractor = previousInteractor;
                        toolbarActive = true;
                    }
                    // previousInteractor is cleared whenever a non-retained current interactor is
                    // dropped, whether or not it was promoted.
                    previousInteractor = null;
                }
            }
            // Status text is cleared only on the off path. This also runs when a retained
            // interactor keeps toolbar mode on.
            StatusDisplayer.getDefault().setStatusText("");
            postText("");
        }

        if (toolbarActive)
        {
            StarCanvas c = drawableScene.getRenderCanvas();
            if (c != null)
            {
                c.requestFocus();
            }
        }

        VisRegistry.getDefault().update();
    }

    /**
     * Causes the interactor to fire a JavaBeans property changed event with the specified
     * tag.
     *
     * @param tag A String that is the tag for the PropertyChangedEvent.
     */
    @Override
    public void firePropertyChange(String tag)
    {
        // Both values are null, so PropertyChangeSupport always fires this event, unlike the
        // value-based setters.
        changes.firePropertyChange(tag, null, null);
    }

    /**
     * Used to update the GenericInteractor if the VisSettings change.
     *
     * @param evt The PropertyChangeEvent.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        String pn = evt.getPropertyName();
        if (pn == null)
        {
            return;
        }
        else if (pn.equals("Annotate"))
        {
            // Values must be a Boolean for Annotate and a Float for the tolerances, otherwise the
            // cast throws ClassCastException. Other property names are ignored.
            _shouldAnnotate = ((Boolean) evt.getNewValue()).booleanValue();
        }
        else if (pn.equals("EdgePickTolerance"))
        {
            _edgePickTolerance = ((Float) evt.getNewValue()).doubleValue();
        }
        else if (pn.equals("SurfacePickTolerance"))
        {
            _surfacePickTolerance = ((Float) evt.getNewValue()).doubleValue();
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e)
    {
        // A toolbar interactor that returns true stops the event. Otherwise the input listener
        // decides, and only unconsumed clicks reach the auxiliary handlers and then the default
        // handler.
        if (toolbarActive && currentInteractor != null
            && currentInteractor.mouseClicked(e))
        {
            // Do nothing
        }
        else if (_inputEventListener != null)
        {
            _inputEventListener.mouseClicked(e, eventConsumed ->
            {
                if (!eventConsumed)
                {
                    for (AuxiliarySelectHandler h : _auxiliarySelectHandlers)
                    {
                        if (h.handleClick(e, getDrawableScene()))
                        {
                            return;
                        }
                    }

                    if (_dsh != null)
                    {
                        _dsh.handleClick(e, getDrawableScene());
                    }
                }
            });
        }
    }

    /**
     * Returns whether the "first" view (CameraStateInput) is set.
     * {@link CameraStateInput}.
     *
     * @return True if at least one view is in "views".
     */
    protected boolean isInitialViewStored()
    {
        return views.size() > 0;
    }

    /**
     * Store the given CameraStateInput (updated View) in the views Vector so we can
     * easily navigate between undo/redo views. Also, we check to see if the added camera
     * state is equal to the previous one.
     *
     * @param cam The view (specified as a CameraStateInput) to store in views.
     */
    public synchronized void storeView(final CameraStateInput cam)
    {
        // First check if we have changed the view
        if (activeViewId >= 0 && activeViewId < views.size())
        {
            CameraStateInput prev = views.get(activeViewId);
            // A camera state equal to the active view is not stored again. Repeated calls with an
            // unchanged camera therefore leave the history and the undo/redo flags untouched.
            if (prev.isEqual(cam))
            {
                return;
            }
        }

        // If we're not at the end of the vector, elements on the right of us
        // are now invalid
        if (activeViewId < views.size() - 1)
        {
            // Everything to the right of the active view is a redo branch and is dropped once a
            // new view is stored. With 5 views and activeViewId 2, views 3 and 4 are discarded,
            // the new view becomes index 3 and redo turns off.
            views.subList(activeViewId + 1, views.size()).clear();
        }
        // If we got to max size, remove the head of queue
        if (views.size() >= MAX_VIEWS)
        {
            // The history is capped at MAX_VIEWS (30) by dropping the oldest entry. With 30 views
            // and activeViewId 29, view 0 is removed, the new view is appended, and activeViewId
            // stays 29.
            views.remove(0);
        }
        // Store this new view
        views.add(new CameraStateInput(cam));
        // Make sure we're at the end of the vector
        activeViewId = views.size() - 1;
        enableUndoRedo();
    }

    /**
     * Stores the current view of the camera in the views Vector.
     */
    public void storeCurrentView()
    {
        storeView(drawableScene.getCamera());
    }

    /**
     * Returns whether the UNDO Action is available or not.
     *
     * @return True if undo is available, false otherwise.
     */
    public boolean undoEnabled()
    {
        return _undoEnabled;
    }

    /**
     * Returns whether the REDO Action is available or not.
     * @return True if redo is available, false otherwise.
     */
    public boolean redoEnabled()
    {
        return _redoEnabled;
    }

    /**
     * Used to redo a user's view action. Calls {@link #doUndoRedoViewAction}.
     */
    public void redoViewAction()
    {
        doUndoRedoViewAction(false);
    }

    /**
     * Used to undo a user's view action. Calls {@link #doUndoRedoViewAction}.
     */
    public void undoViewAction()
    {
        doUndoRedoViewAction(true);
    }

    /**
     * Used by the camera UNDO/REDO operations. We change the activeViewId in the views
     * Vector and then we get the camera state from that value from the Vector and
     * apply it to the camera. If we're in the process of doing a toolbar operation, we
     * pause the current interactor and restart it once the undo/redo action is finished.
     * An activeViewId that falls outside the views Vector is clamped back into range.
     *
     * @param isUndo True if an undo action is being executed, false otherwise.
     */
    private void doUndoRedoViewAction(final boolean isUndo)
    {
        pauseToolbarInteractor();

        // The index moves first and is clamped afterwards. An undo at index 0 goes to -1, is
        // clamped back to 0 and renders nothing, so the ends of the history are no-ops.
        activeViewId += isUndo ? -1 : 1;

        if (activeViewId >= 0 && activeViewId < views.size())
        {
            // Only an index inside the list is morphed to. If the list is empty, both branches
            // below leave activeViewId at -1 or 0 and no camera change occurs.
            drawableScene.getViewMorpher()
                         .morphToCameraStateAndRender(
                             views.get(activeViewId),
                             15,
                             true,
                             true);
        }
        else if (activeViewId < 0)
        {
            activeViewId = 0;
        }
        else
        {
            activeViewId = views.size() - 1;
        }
        enableUndoRedo();

        resumeToolbarInteractor();
    }

    /**
     * Simple method that determines if it is possible to perform either a redo or undo
     * view operation and sets flags of _redoEnabled or _undoEnabled to reflect the
     * availability to either undo or redo a user's view actions.
     */
    private void enableUndoRedo()
    {
        boolean enableUndo = activeViewId > 0;
        // The event is fired before the field changes, so listeners see the old and new state.
        // PropertyChangeSupport does not fire when the boxed old and new values are equal, so an
        // unchanged flag sends nothing.
        changes.firePropertyChange(UNDO, _undoEnabled, enableUndo);
        _undoEnabled = enableUndo;

        // Redo is available only while the active view is not the last one. With 4 views and
        // activeViewId 1, redo is on and undo is on.
        boolean enableRedo = activeViewId < views.size() - 1;
        changes.firePropertyChange(REDO, _redoEnabled, enableRedo);
        _redoEnabled = enableRedo;
    }

    /**
     * Simple method that informs any NeoObservers that the user interaction has
     * ended.
     */
    private void endInteraction()
    {
        getInteractionEndedObservable().notifyObservers();
    }

    private void mouseWheelInteractionFinished()
    {
        // Sends an empty wheel event to the listener once the wheel has been idle
        final MouseWheelEvent e = new MouseWheelEvent(
            getDrawableScene().getRenderCanvas(),
            1,
            System.currentTimeMillis(),
            0,
            0,
            0,
            0,
            false,
            0,
            0,
            0);
        if (_inputEventListener != null)
        {
            // Passing null means no consumed-callback is expected for this event.
            _inputEventListener.mouseWheelMoved(e, null);
        }
    }

    private void breakMouseWheelHandling()
    {
        // Synchronized on the same timer as mouseWheelMoved, so a stop cannot interleave with a
        // restart from a wheel event.
        synchronized (_mouseWheelTimer)
        {
            _mouseWheelTimer.stop();
            // Ensure that the camera is not out of sync
            getDrawableScene().getSceneInterface()
                              .getCurrentView()
                              .updateJavaCamera(getDrawableScene()
                                                    .getClientCameraStateInput());
        }
    }

    /**
     * Called when a mouse-button interaction starts: a pending end-of-wheel event is dropped and
     * wheel events are ignored until resumeMouseWheelHandling.
     */
    public void pauseMouseWheelHandling()
    {
        synchronized (_mouseWheelTimer)
        {
            _mouseWheelPaused = true;
            _mouseWheelTimer.stop();
        }
    }

    public void resumeMouseWheelHandling()
    {
        synchronized (_mouseWheelTimer)
        {
            _mouseWheelPaused = false;
        }
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e)
    {
        synchronized (_mouseWheelTimer)
        {
            if (_mouseWheelPaused)
            {
                return;
            }
            if (toolbarActive && currentInteractor != null
                && currentInteractor.mouseWheelMoved(e))
            {
                // Do nothing
            }
            else if (_inputEventListener != null)
            {
                _inputEventListener.mouseWheelMoved(e, null);

                // If the timer already has a pending task we want to
                // cancel it.
                _mouseWheelTimer.restart();

                // Switching to the moving rate is paired with restartTimer(), so
                // RepaintRefreshListener sets the still rate once events stop for REFRESH_DELAY.
                if (getDrawableScene() != null && !toolbarActive)
                {
                    getDrawableScene().setDesiredUpdateRateToMoving();
                    restartTimer(); // make sure we render later
                }
            }
        }
    }

    @Override
    public void mousePressed(final MouseEvent e)
    {
        // The center is recorded for every press, before any interactor sees the event.
        updateMouseCenter(e);
        if (e.getButton() == MouseEvent.BUTTON3)
        {
            rightMouseButtonPressed = true;
        }

        if (toolbarActive && currentInteractor != null
            && currentInteractor.mousePressed(e))
        {
            // Do nothing
        }
        else if (_inputEventListener != null)
        {
            _inputEventListener.mousePressed(e, eventConsumed ->
            {
                if (!eventConsumed)
                {
                    // Modifier flags are only refreshed from events the input listener did not
                    // consume.
                    ctrlPressed = ((e.getModifiers() & MouseEvent.CTRL_MASK)
                                   == MouseEvent.CTRL_MASK) ? 1 : 0;
                    shiftPressed = ((e.getModifiers() & MouseEvent.SHIFT_MASK)
                                    == MouseEvent.SHIFT_MASK) ? 1 : 0;
                }
            });
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON3)
        {
            rightMouseButtonPressed = false;
        }
        if (toolbarActive && currentInteractor != null
            && currentInteractor.mouseReleased(e))
        {
            // Do nothing
        }
        else if (_inputEventListener != null)
        {
            _inputEventListener.mouseReleased(e, eventConsumed ->
            {
                if (!eventConsumed)
                {
                    ctrlPressed = ((e.getModifiers() & MouseEvent.CTRL_MASK)
                                   == MouseEvent.CTRL_MASK) ? 1 : 0;
                    shiftPressed = ((e.getModifiers() & MouseEvent.SHIFT_MASK)
                                    == MouseEvent.SHIFT_MASK) ? 1 : 0;
                }
            });
        }
    }

    @Override
    public void mouseEntered(final MouseEvent e)
    {
        // Entry and exit reach both the toolbar interactor and the input listener. Neither can
        // stop the other.
        if (toolbarActive && currentInteractor != null)
        {
            currentInteractor.mouseEntered(e);
        }
        if (_inputEventListener != null)
        {
            _inputEventListener.mouseEntered(e, null);
        }
    }

    public boolean containsPoint(final double x, final double y)
    {
        if (drawableScene.getRenderCanvas() != null)
        {
            Rectangle rect = drawableScene.getRenderCanvas().getBounds();
            double x0 = rect.getX();
            double y0 = rect.getY();
            double tol = 3;

            // A 3-pixel margin is excluded on every side. A canvas at (0,0) sized 100x80 accepts x
            // in [3,97) and y in [3,77).
            return x >= x0 + tol && x < x0 + rect.getWidth() - tol && y >= y0 + tol
                   && y < y0 + rect.getHeight() - tol;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void mouseExited(final MouseEvent e)
    {
        if (toolbarActive && currentInteractor != null)
        {
            currentInteractor.mouseExited(e);
        }
        if (_inputEventListener != null)
        {
            _inputEventListener.mouseExited(e, null);
        }
    }

    @Override
    public void mouseMoved(final MouseEvent e)
    {
        // The last pointer position is used by the fly-to hotkey.
        lastMousePosX = e.getX();
        lastMousePosY = e.getY();
        if (toolbarActive && currentInteractor != null && currentInteractor.mouseMoved(e))
        {
            // Do nothing
        }
        else if (_inputEventListener != null)
        {
            _inputEventListener.mouseMoved(e, eventConsumed ->
            {
                if (!eventConsumed)
                {
                    ctrlPressed = ((e.getModifiers() & MouseEvent.CTRL_MASK)
                                   == MouseEvent.CTRL_MASK) ? 1 : 0;
                    shiftPressed = ((e.getModifiers() & MouseEvent.SHIFT_MASK)
                                    == MouseEvent.SHIFT_MASK) ? 1 : 0;
                }
            });
        }
    }

    @Override
    public void mouseDragged(final MouseEvent e)
    {
        if (toolbarActive && currentInteractor != null && currentInteractor.mouseDragged(
            e))
        {
            // Do nothing
        }
        else if (_inputEventListener != null)
        {
            _inputEventListener.mouseDragged(e, eventConsumed ->
            {
                // A consumed drag is a camera move: the moving rate is set, and the repaint timer
                // later restores the still rate.
                if (eventConsumed)
                {
                    if (getDrawableScene() != null && !toolbarActive)
                    {
                        getDrawableScene().setDesiredUpdateRateToMoving();
                        restartTimer(); // make sure we render later
                    }
                }
                else
                {
                    ctrlPressed = ((e.getModifiers() & MouseEvent.CTRL_MASK)
                                   == MouseEvent.CTRL_MASK) ? 1 : 0;
                    shiftPressed = ((e.getModifiers() & MouseEvent.SHIFT_MASK)
                                    == MouseEvent.SHIFT_MASK) ? 1 : 0;
                }
            });

            // Called for every non-toolbar drag, but it only moves the pointer under the
            // conditions checked in resetMouseCursor.
            resetMouseCursor();
        }
    }

    @Override
    public void keyTyped(final KeyEvent e)
    {
    }

    public void restartTimer()
    {
        _repaintTimer.restart();
    }

    /**
     * Keys handled as movement keys in first-person style while the right button is held.
     */
    static final int[] firstPersonKeys = { KeyEvent.VK_Q, KeyEvent.VK_W, KeyEvent.VK_E,
        KeyEvent.VK_A, KeyEvent.VK_S, KeyEvent.VK_D, KeyEvent.VK_CONTROL,
        KeyEvent.VK_SPACE };

    @Override
    public void keyPressed(final KeyEvent e)
    {
        if (_inputEventListener != null)
        {
            _inputEventListener.keyDown(e, null);
            RenderingAttributes.InteractorStyleId styleId =
                getRenderingAttributes().map(ra -> ra.getInteractorStyle())
                                        .orElse(RenderingAttributes.InteractorStyleId
                                                    .INTERACTOR_STYLE_STAR);
            // In first-person style with the right button held, the movement keys switch the scene
            // to the moving update rate and are consumed. keyReleased switches it back to still
            // for the same keys.
            if (styleId == RenderingAttributes.InteractorStyleId
                               .INTERACTOR_STYLE_FIRST_PERSON
                && rightMouseButtonPressed)
            {
                int keyCode = e.getKeyCode();
                if (Arrays.stream(firstPersonKeys).anyMatch(k -> k == keyCode))
                {
                    getDrawableScene().setDesiredUpdateRateToMoving();
                    e.consume();
                }
            }
        }

        // While the right button is held, keys go only to the input listener and the first-person
        // handling above, never to the hotkeys.
        if (!rightMouseButtonPressed)
        {
            final int keyCode = e.getKeyCode();
            // Modifier keys on their own never schedule a hotkey dispatch. Their state is read
            // from the modifiers of the next real key event instead.
            if (keyCode == KeyEvent.VK_CONTROL || keyCode == KeyEvent.VK_SHIFT
                || keyCode == KeyEvent.VK_ALT)
            {
                return;
            }
            _keyListener.setKeyEvent(e);
            // The press is not handled now. The KeyPoller runs after KEY_DELAY (30 ms) and
            // restart() pushes that back, so in a burst of presses only the last stored event is
            // dispatched.
            _keyTimer.restart();
        }
    }

    @Override
    public void keyReleased(final KeyEvent e)
    {
        if (_inputEventListener != null)
        {
            _inputEventListener.keyUp(e, null);
        }

        // Stopping the key timer means a key released within KEY_DELAY of its press never reaches
        // the KeyPoller's hotkey handling.
        _keyTimer.stop();
        RenderingAttributes.InteractorStyleId styleId =
            getRenderingAttributes().map(ra -> ra.getInteractorStyle()).orElse(
                RenderingAttributes.InteractorStyleId.INTERACTOR_STYLE_STAR);
        if (styleId == RenderingAttributes.InteractorStyleId.INTERACTOR_STYLE_FIRST_PERSON
            && rightMouseButtonPressed)
        {
            int keyCode = e.getKeyCode();
            if (Arrays.stream(firstPersonKeys).anyMatch(k -> k == keyCode))
            {
                getDrawableScene().setDesiredUpdateRateToStill();
            }
        }
    }

    public void selectHiddenObject(
        final MouseEvent e,
        final SelectHiddenObjectInteractor interactor)
    {
        // Auxiliary select handler exists means that we handle select hidden object
        // differently since we're handling "other" type picking - point plots, one d
        // plots, etc.
        if (toolbarActive && currentInteractor != null)
        {
            if (currentInteractor.selectHiddenObject(e, interactor))
            {
                return;
            }
            else if (previousInteractor != null
                && previousInteractor.selectHiddenObject(e, interactor))
            {
                return;
            }
        }

        for (AuxiliarySelectHandler h : _auxiliarySelectHandlers)
        {
            if (h.handleSelectHiddenObject(e, drawableScene, interactor))
            {
                return;
            }
        }

        if (_dsh != null)
        {
            _dsh.handleSelectHiddenObject(e, drawableScene, interactor);
        }

    }

    public SceneSelectionFilterData getSceneSelectionFilterData()
    {
        // Returns the first non-null data in handler order, or null if no handler supplies any.
        for (AuxiliarySelectHandler h : _auxiliarySelectHandlers)
        {
            SceneSelectionFilterData data = h.getSceneSelectionFilterData();
            if (data != null)
            {
                return data;
            }
        }

        return null;
    }

    public void rubberBoxSelected(
        final double xmin,
        final double xmax,
        final double ymin,
        final double ymax,
        final int modifiers)
    {
        if (toolbarActive && currentInteractor != null)
        {
            // Same dispatch chain as selectHiddenObject. rubberZoneSelected follows it too.
            if (currentInteractor.rubberBoxSelected(xmin, xmax, ymin, ymax, modifiers))
            {
                return;
            }
            else if (previousInteractor != null
                && previousInteractor.rubberBoxSelected(xmin, xmax, ymin, ymax,
                modifiers))
            {
                return;
            }
        }

        for (AuxiliarySelectHandler h : _auxiliarySelectHandlers)
        {
            if (h.handleRubberBoxSelect(xmin, xmax, ymin, ymax, modifiers, drawableScene))
            {
                return;
            }
        }

        if (_dsh != null)
        {
            _dsh.handleRubberBoxSelect(xmin, xmax, ymin, ymax, modifiers, drawableScene);
        }
    }

    public void rubberZoneSelected(final DoubleVector points, final int modifiers)
    {
        if (toolbarActive && currentInteractor != null)
        {
            if (currentInteractor.rubberZoneSelected(points, modifiers))
            {
                return;
            }
            else if (previousInteractor != null
                && previousInteractor.rubberZoneSelected(points, modifiers))
            {
                return;
            }
        }

        for (AuxiliarySelectHandler h : _auxiliarySelectHandlers)
        {
            if (h.handleRubberZoneSelect(points, modifiers, drawableScene))
            {
                return;
            }
        }

        if (_dsh != null)
        {
            _dsh.handleRubberZoneSelect(points, modifiers, drawableScene);
        }
    }

    protected void displayInfo(final KeyEvent e, final String s)
    {
        char c = e.getKeyChar();
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiers();

        String charString;
        String keyCodeString, modString, tmpString;

        if (Character.isISOControl(c))
        {
            charString = CTRL_CHAR;
        }
        else
        {
            charString = String.format(KEY_CHAR, c);
        }

        keyCodeString = String.format(KEY_CODE, keyCode, KeyEvent.getKeyText(keyCode));

        tmpString = KeyEvent.getKeyModifiersText(modifiers);
        if (tmpString.length() > 0)
        {
            modString = String.format(MODS_STR, tmpString);
        }
        else
        {
            modString = String.format(MODS_STR, NO_MODS);
        }
        // Writes to standard output, and DEBUG does not guard it.
        System.out.println(s + "    " + charString + "    " + keyCodeString + "    "
                           + modString);
    }

    public ArrayList<CameraStateInput> getViews()
    {
        // This is the live history list, so changes made by callers affect undo and redo directly.
        return views;
    }

    /**
     * Rotates the camera in the given direction by the given angle step.
     *
     * @param az Direction to rotate. 0 for vertical, any other value for horizontal
     * rotation.
     * @param deg A scalar double specifying the angle to rotate by.
     */
    public void stepRotate(int az, double deg)
    {
        // No rotation for 2D contents
        if (is2D() == 1)
        {
            return;
        }

        pauseToolbarInteractor();

        if (az == 0)
        {
            // Vertical steps use the negated angle, horizontal steps use it as given.
            drawableScene.getSceneInterface().rotateCameraVertical(-deg);
        }
        else
        {
            drawableScene.getSceneInterface().rotateCameraHorizontal(deg);
        }

        endInteraction();
        resumeToolbarInteractor();
    }

    /**
     * Translates the camera in the given direction.
     *
     * @param x The x value to translate in.
     * @param y The y value to translate in.
     */
    public void stepPan(final double x, final double y)
    {
        pauseToolbarInteractor();

        // Get the focal depth of the camera to transform pixels to world coord
        Vector3 focalPoint = drawableScene.getCamera().getFocalPointAsVec();
        // The z of the projected focal point is the screen depth, so both pixels below are
        // unprojected onto the focal plane.
        double focalDepth = drawableScene.projectWorldPtToScreenPixel(focalPoint).z;

        // Calculate the center of the image the camera represents
        int[] size =
            new int[] { drawableScene.getRenderCanvas().getWidth(),
                        drawableScene.getRenderCanvas().getHeight() };
        double xcenter = size[0] / 2.0;
        double ycenter = size[1] / 2.0;

        // Project the center and the offset position to world coordinates to get the
        // delta position
        Vector3 pt1 = new Vector3(xcenter, ycenter, focalDepth);
        Vector3 oldPickPoint = drawableScene.projectScreenPixelToWorldPt(pt1);
        Vector3 pt2 = new Vector3(xcenter + x, ycenter + y, focalDepth);
        Vector3 newPickPoint = drawableScene.projectScreenPixelToWorldPt(pt2);

        // Translate the camera in the opposite direction of the offset
        Vector3 t = oldPickPoint.sub(newPickPoint, null);
        drawableScene.getSceneInterface().translateCamera(t);

        endInteraction();
        resumeToolbarInteractor();
    }

    /**
     * This class resets the camera - the corresponding method is {@link
     * GenericInteractor#resetCamera}.
     */
    private class ResetCameraAction extends NeoActionListener
    {
        @Override
        public void executeSpecific(final java.awt.event.ActionEvent evt)
        {
            resetCamera();
        }
    }

    /**
     * This class sets the view "look down" and "view up" axes of the camera - the
     * corresponding method is {@link GenericInteractor#setOrientation}. Repeating the
     * same orientation flips the look down axis. Nothing is done for 2D contents.
     */
    private class SetOrientationAction extends NeoActionListener
    {
        /**
         * Start values, replaced by the first orientation that differs from them.
         */
        public double[] _viewUp = { 0.0f, 0.0f, 1.0f };
        public double[] _lookDown = { 1.0f, 0.0f, 0.0f };
        private double[] _rld = { 0.0f, 0.0f, 0.0f };
        /**
         * flip starts true, but the first setOrientation with the initial vectors unchanged
         * toggles it to false. A different orientation also sets it to false, so the first press
         * is never flipped.
         */
        private boolean flip = true;
        private boolean wasReset = false;

        public SetOrientationAction()
        {
        }

        public void setOrientation(final double[] lookdown, final double[] viewup)
        {
            boolean changed = false;
            for (int i = 0; i < 3; i++)
            {
                if (lookdown[i] != _lookDown[i])
                {
                    changed = true;
                }
                if (viewup[i] != _viewUp[i])
                {
                    changed = true;
                }
            }
            if (!changed && !wasReset)
            {
                // Repeating the same orientation with no ended interaction in between toggles the
                // flip. Pressing T twice looks down {0,0,1} and then {0,0,-1}.
                flip = !flip;
            }
            else
            {
                // A new orientation, or any orientation after reset(), starts unflipped. The given
                // arrays are kept by reference, so callers must pass fresh arrays.
                flip = false;
                wasReset = false;
                _lookDown = lookdown;
                _viewUp = viewup;
            }
        }

        @Override
        public void executeSpecific(final ActionEvent evt)
        {
            // No reorientation for 2D contents
            if (is2D() == 1)
            {
                return;
            }

            for (int i = 0; i < 3; i++)
            {
                // _rld is reused on every call and passed straight to setOrientation, which wraps
                // it in a DoubleVector.
                _rld[i] = flip ? -_lookDown[i] : _lookDown[i];
            }
            GenericInteractor.this.setOrientation(_rld, _viewUp);
        }

        public void reset()
        {
            // Called through the interaction-ended observer, so once the camera has been moved by
            // resetCamera, stepRotate, stepPan or fly-to, the next orientation hotkey is applied
            // unflipped.
            wasReset = true;
        }
    }

    /**
     * This class flies the camera to the focal point in the renderable scene under the
     * last known mouse location.
     */
    private class FlyToFocalPointAction extends NeoActionListener
    {
        @Override
        public void executeSpecific(final ActionEvent evt)
        {
            Vector3 worldPos =
                drawableScene.projectScreenPixelToWorldPt(lastMousePosX, lastMousePosY);
            pauseToolbarInteractor();
            drawableScene.getViewMorpher()
                         .flyToFocalPoint(
                             worldPos,
                             15,
                             true,
                             true);
            resumeToolbarInteractor();
            endInteraction();
        }
    }

    public void setTransparent(final boolean v)
    {
        // Fired before the field changes and skipped by PropertyChangeSupport when the value is
        // unchanged. The mesh setters below behave the same.
        changes.firePropertyChange(SCENE_TRANSPARENCY, _isTransparent, v);
        _isTransparent = v;
    }

    public boolean isTransparent()
    {
        return _isTransparent;
    }

    public void setMeshOn(final boolean v)
    {
        changes.firePropertyChange(SCENE_MESH_ON, _isMeshOn, v);
        _isMeshOn = v;
    }

    public boolean isMeshOn()
    {
        return _isMeshOn;
    }

    public void setMeshOff(final boolean v)
    {
        changes.firePropertyChange(SCENE_MESH_OFF, _isMeshOff, v);
        _isMeshOff = v;
    }

    public boolean isMeshOff()
    {
        return _isMeshOff;
    }

    public NeoObservable getInteractorObservable(final Class<?> cls)
    {
        // Never creates an interactor. If the cached interactor for cls is not a MouseInteractor,
        // the cast throws ClassCastException.
        MouseInteractor mi = (MouseInteractor) getInteractor(cls, false);
        if (mi != null)
        {
            return mi.getInteractorObservable();
        }
        return null;
    }

    public Interactor getInteractor(final Class<?> cls, final boolean create)
    {
        Interactor interactor = null;
        for (Interactor ni : toolbarInteractors)
        {
            // Matching is on the exact class, so a subclass instance is not returned for its
            // superclass.
            if (ni.getClass().equals(cls))
            {
                interactor = ni;
                break;
            }
        }

        if (create && interactor == null)
        {
            // create it
            Object object =
                Instantiator.createObject(cls.getName(),
                                          new Class[] { RenderWindowInteractor.class },
                                          new Object[] { this });
            interactor = (Interactor) object;
            toolbarInteractors.add(interactor);
        }
        return interactor;
    }

    public Interactor toolbarAction(final Class<?> cls, final boolean isToolbar)
    {
        Interactor interactor = getInteractor(cls, true);
        Interactor original = interactor;

        if (interactor != null && isToolbar)
        {
            MouseInteractor mi = (MouseInteractor) interactor;
            mi.initialize();
            // In toolbar use the interactor made current is the one from getToolbarInteractor().
            // The method still returns the cached interactor from getInteractor.
            interactor = mi.getToolbarInteractor();
        }

        if (interactor != null)
        {
            // Choosing the interactor that is already current toggles toolbar mode off. Otherwise
            // the old one is shut down first, and whatever setToolbarMode(false) leaves in
            // currentInteractor becomes previousInteractor.
            if (currentInteractor != interactor)
            {
                setToolbarMode(false);
                previousInteractor = currentInteractor;
                currentInteractor = interactor;
                setToolbarMode(true);
            }
            else
            {
                setToolbarMode(false);
            }
            StatusDisplayer.getDefault().setStatusText(interactor.getInstructions());
        }
        // The status instructions are set after the mode change, so they are not wiped by the
        // clearing in setToolbarMode(false).
        return original;
    }

    @Override
    public void postText(final String text)
    {
        // Text is shown only while the Annotate setting is on.
        if (_shouldAnnotate)
        {
            getDrawableScene().postSceneInteractionText(text);
        }
    }

    private class RepaintRefreshListener extends NeoActionListener
    {
        @Override
        protected void executeSpecific(final java.awt.event.ActionEvent evt)
        {
            // While a toolbar interactor is active the update rate is left alone.
            if (!toolbarActive)
            {
                drawableScene.setDesiredUpdateRateToStill();
            }
        }
    }

    public boolean wasHotkeyPressed()
    {
        return _hotkeyPressed;
    }

    public void setHotkeyPressed(final boolean val)
    {
        _hotkeyPressed = val;
    }

    /**
     * This class handles the set of keys we poll for "hotkeys". Key presses are acted on
     * after a short timer delay rather than immediately.
     *
     * The hotkeys are: R (reset camera), T/S/F (set orientation), X/Y/Z (rotate about
     * an axis), C (flip camera horizontally) and H (fly to focal point). Escape leaves
     * toolbar mode.
     */
    private class KeyPoller extends NeoActionListener
    {
        /**
         * Used to store the last event we know about.
         */
        private KeyEvent e = null;

        /**
         * <p>
         * Sets the last event we know about via keyPressed() - still awaiting polling
         * by the key timer.
         * </p>
         * @param evt A KeyEvent object.
         */
        public void setKeyEvent(final KeyEvent evt)
        {
            e = evt;
        }

        @Override
        protected void executeSpecific(final java.awt.event.ActionEvent evt)
        {
            if (e == null)
            {
                return;
            }

            // Modifier state is taken from the deferred event, not the live keyboard. It reflects
            // the modifiers at the last press scheduled before the timer fired.
            ctrlPressed = ((e.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK)
                ? 1 : 0;
            shiftPressed = ((e.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK)
                ? 1 : 0;
            altPressed = (e.getModifiers() & KeyEvent.ALT_MASK) == KeyEvent.ALT_MASK;

            if (_inputEventListener != null)
            {
                _inputEventListener.keyPressed(e, eventConsumed ->
                {
                    if (eventConsumed)
                    {
                        return;
                    }

                    // Auxiliary key handlers are asked in their sorted order, and the first one
                    // returning true ends handling before Escape and the hotkeys.
                    for (AuxiliaryKeyHandler h : _auxiliaryKeyHandlers)
                    {
                        if (h.handleKeyPress(e))
                        {
                            return;
                        }
                    }

                    int keyCode = e.getKeyCode();
                    if (keyCode == KeyEvent.VK_ESCAPE)
                    {
                        // Escape ends toolbar mode and then falls through. A retained interactor
                        // that kept toolbar mode on still gets the event via keyPressed below.
                        _hotkeyPressed = false;
                        setToolbarMode(false);
                        VisRegistry.getDefault().notifyEscape();
                    }

                    if (toolbarActive && currentInteractor != null && currentInteractor.keyPressed(
                        e))
                    {
                        return;
                    }

                    char keyChar = e.getKeyChar();
                    final char lowerKey = Character.toLowerCase(keyChar);

                    if (keyCode == KeyEvent.VK_DELETE)
                    {
                        keyChar = '/';
                    }

                    // Any hotkey functionality should not happen if alt-key pressed
                    if (altPressed)
                    {
                        return;
                    }

                    // IF [EVENT] is one of the hotkeys we use
                    if ('r' == lowerKey)
                    {
                        // Each camera hotkey first stops the wheel timer and resyncs the camera,
                        // so a pending empty wheel event cannot follow the jump.
                        breakMouseWheelHandling();
                        ResetCameraAction rca = new ResetCameraAction();
                        rca.executeSpecific(
                            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                        // Kick the main refresh timer so we get a redraw
                        restartTimer();
                    }
                    else if ('t' == lowerKey || 's' == lowerKey || 'f' == lowerKey)
                    {
                        breakMouseWheelHandling();
                        if ('t' == lowerKey)
                        {
                            _orientationAction.setOrientation(new double[] { 0.0f, 0.0f,
                                                                             1.0f },
                                                              new double[] { 0.0f, 1.0f,
                                                                             0.0f });
                        }
                        else if ('s' == lowerKey)
                        {
                            _orientationAction.setOrientation(new double[] { 0.0f, -1.0f,
                                                                             0.0f },
                                                              new double[] { 0.0f, 0.0f,
                                                                             1.0f });
                        }
                        else
                        {
                            _orientationAction.setOrientation(new double[] { -1.0f, 0.0f,
                                                                             0.0f },
                                                              new double[] { 0.0f, 0.0f,
                                                                             1.0f });
                        }
                        _orientationAction.executeSpecific(
                            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                    }
                    else if (('x' == lowerKey || 'y' == lowerKey || 'z' == lowerKey)
                        && is2D() != 1)
                    {
                        double angle = VisSettings.getDefault().getRotateStepSize();
                        // With Shift or Ctrl held the step is negated. A step size of 15 then
                        // rotates by -15 about the chosen axis.
                        double mult = (shiftPressed == 1 || ctrlPressed == 1) ? -angle
                                                                              : angle;

                        pauseToolbarInteractor();
                        breakMouseWheelHandling();
                        Vector3 rotAxis = new Vector3(0f, 0f, 0f);

                        if ('x' == lowerKey)
                        {
                            rotAxis.x = 1f;
                        }
                        else if ('y' == lowerKey)
                        {
                            rotAxis.y = 1f;
                        }
                        else
                        {
                            rotAxis.z = 1f;
                        }

                        drawableScene.getSceneInterface()
                                     .rotateCamera(
                                         rotAxis,
                                         mult,
                                         1);
                        resumeToolbarInteractor();
                    }
                    else if ('c' == lowerKey)
                    {
                        pauseToolbarInteractor();
                        breakMouseWheelHandling();
                        drawableScene.getSceneInterface()
                                     .flipCameraHorizontally(
                                         15);
                        resumeToolbarInteractor();
                    }
                    else if ('h' == lowerKey)
                    {
                        breakMouseWheelHandling();
                        FlyToFocalPointAction ffa = new FlyToFocalPointAction();
                        ffa.executeSpecific(
                            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                        // Kick the main refresh timer so we get a redraw
                        restartTimer();
                    }
                });
            }
        }
    }

    /**
     * Pauses the current toolbar interactor if toolbar mode is active and the current
     * interactor is an InterruptibleToolbarInteractor. Otherwise toolbar mode is
     * deactivated.
     *
     */
    public void pauseToolbarInteractor()
    {
        if (toolbarActive && currentInteractor != null)
        {
            // A non-interruptible interactor ends toolbar mode instead of pausing. The matching
            // resumeToolbarInteractor then has nothing to resume.
            if (currentInteractor instanceof InterruptibleToolbarInteractor)
            {
                InterruptibleToolbarInteractor tbi =
                    (InterruptibleToolbarInteractor) currentInteractor;
                tbi.pause();
            }
            else
            {
                setToolbarMode(false);
            }
        }
    }

    /**
     * Resumes toolbar interaction if toolbar mode is active and the current interactor is
     * an InterruptibleToolbarInteractor.
     */
    public void resumeToolbarInteractor()
    {
        if (toolbarActive && currentInteractor != null)
        {
            if (currentInteractor instanceof InterruptibleToolbarInteractor)
            {
                InterruptibleToolbarInteractor tbi =
                    (InterruptibleToolbarInteractor) currentInteractor;
                tbi.resume();
            }
        }
    }

    public NeoSubject getInteractionStartedObservable()
    {
        return _interactionStartedObservable;
    }

    public NeoSubject getInteractionEndedObservable()
    {
        return _interactionEndedObservable;
    }

    /**
     * Records the screen position of the center of the scene each time a mouse button is
     * pressed, so that {@link #resetMouseCursor} can move the mouse cursor back there.
     */
    void updateMouseCenter(MouseEvent e)
    {
        int[] size = getSceneInterface().getSize();
        // getXOnScreen() - getX() is the component's screen origin. A component at screen x 200
        // and a scene width of 800 give a center x of 600.
        int x = (e.getXOnScreen() - e.getX()) + size[0] / 2;
        int y = (e.getYOnScreen() - e.getY()) + size[1] / 2;
        lastMouseCenter = new Point(x, y);
    }

    public void resetMouseCursor()
    {
        boolean needsMouseReset = getRenderingAttributes().map(
            ra -> ra.isMouseResetRequired()).orElse(false);

        // The pointer is moved back only while the right button is held and the rendering
        // attributes ask for it. A missing session counts as not required.
        if (needsMouseReset && lastMouseCenter != null && robot != null
            && rightMouseButtonPressed)
        {
            robot.mouseMove(lastMouseCenter.x, lastMouseCenter.y);
        }
    }
}
