/*
 * Lets the user draw a closed selection polygon in the render window with mouse and keys, then
 * hands it to the observers of interactorObservable. Each press adds a vertex, after a point-added
 * notifier checks it. Drags move the last vertex, and 'r' and 'd' reset or trim the line. A
 * release queues notifyFinished, which converts the vertices to normalized screen coordinates and
 * attaches the camera's transposed projection-view matrix. In toolbar mode a cross cursor follows
 * the mouse, and the cross and loop actors go on the "WidgetForeground" renderer until finish or
 * cleanUp.
 */
package star.vis;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import star.common.Matrix4;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SelectionLoopInteractor extends MouseInteractor
{
    /**
     * Returned by getInstructions; the text is fetched from Localizer under the key CLICK1.
     */
    @StarField("<html><b>Zone Select:</b> Click mb1 to define points, mb2 to finish polygon " +
            "'d' to remove last point, 'r' to reset line and ESC to cancel.</html>")
    private static final String CLICK1 = Localizer.getField("CLICK1");
    private SelectionLoopActor loopActor = null;
    private CursorCrossActor cross = null;
    private int Preprocess = 1; // Because first mouse coord is from the last
    // pick during left click
    private int[] size = {0,0};
    /**
     * Camera captured at each press and read by notifyFinished, so a selection has to begin with a
     * press; kill clears it.
     */
    private CameraStateInput cam;
    /**
     * Guards addLoopRenderer and removeRenderers so the actors and backing store are attached and
     * detached once per session; cleanUp also reads it to decide whether to send the finished
     * notice.
     */
    private boolean _loopRendererAdded = false;
    /**
     * True until the first vertex of a loop is placed; pressing 'r' and cleanUp set it back so the
     * next press starts a new polygon.
     */
    private boolean _firstPoint = true;
    /**
     * Set on the first toolbar-mode mouseEntered so the renderers are added only once; cleanUp
     * clears it.
     */
    private boolean _toolbarInit = false;

    // mouse coords of the first point of the polygon
    private int _firstPointX;
    /**
     * Stored in flipped, bottom-origin pixel coordinates so it compares directly with later
     * presses.
     */
    private int _firstPointY;

    public SelectionLoopInteractor(RenderWindowInteractor interactor)
    {
        super(interactor);
        cross = new CursorCrossActor(interactor.getDrawableScene());
        loopActor = new SelectionLoopActor(interactor.getDrawableScene());

        // Practically unlimited number of clicks in this mode
        maxClicks = 2000;
    }

    @Override
    public String getInstructions()
    {
        return CLICK1;
    }

    /**
     * Place the cursor at the mouse location in the current view
     * by simulating a mouse entering the render canvas.
     */
    public void turnOnCross()
    {
        // The pointer position is in screen coordinates and is converted in place to the render
        // canvas before the event is built.
        Point p = MouseInfo.getPointerInfo().getLocation();

        SwingUtilities.convertPointFromScreen(p, getInteractor().getDrawableScene().getRenderCanvas());

        // A synthetic MOUSE_MOVED event at that canvas position, passed to mouseEntered so the
        // first-entry setup and cross placement run without a real mouse entry.
        MouseEvent e = new MouseEvent(
                getInteractor().getDrawableScene().getRenderCanvas(),
                MouseEvent.MOUSE_MOVED,
                0,0,
                (int)p.getX(), (int)p.getY(),
                0,false);
        this.mouseEntered(e);
    }

    @Override
    public void kill()
    {
        cam = null;
        if(cross != null)
        {
            cross.finish();
            cross = null;
        }
        if(loopActor != null)
        {
            loopActor.finish();
            loopActor = null;
        }
        // Backing store is disabled here whether or not addLoopRenderer enabled it.
        getInteractor().getDrawableScene().disableBackingStore();
        super.kill();
    }

    /**
     * Turn off the cursor.  This is done when switching
     * between view to selection modes so that the cursor
     * doesn't linger while not in toolbar mode.
     */
    public void turnOffCross()
    {
        // Only hides in toolbar mode; otherwise the cross is left as it is.
        if(this.isToolbar())
            cross.setVisible(false);
    }

    /**
     * Runs on the event thread after finishSelect and relies on cam having been set by the last
     * mousePressed.
     */
    private void notifyFinished(int modifiers)
    {
        ArrayList<Vector3> displayPoints = loopActor.getPoints();

        ArrayList<Vector3> worldPoints = new ArrayList<Vector3>();

        int numPoints=displayPoints.size();
        // Converts every display point except the final one; e.g. with 4 stored points, indices 0
        // to 2 are sent. With an empty list the bound is -1 and nothing is converted.
        for (int i= 0; i <numPoints-1; i++)
            worldPoints.add(getInteractor().getDrawableScene().projectScreenPixelToNormalizedScreenCoords(displayPoints.get(i)));

        // Transposed projection-view matrix of the current camera
        double aspect = getInteractor().getDrawableScene().getWindowAspectRatio();
        double[] clipRange = getInteractor().getDrawableScene().getModelCameraClipRange();
        // Built from the current aspect ratio and the model camera's clip range; the transpose
        // before flattening sets the element order of the array that observers receive.
        Matrix4 mat = cam.getCompositeProjectionViewTransformMatrix(aspect,0.0,1.0, clipRange[0], clipRange[1]);

        mat = mat.transpose(null);

        interactorObservable.notifyObservers(
                new SelectionLoopNotifier. SelectionLoopCompleteNotifier(worldPoints,mat.toArray1D(null),modifiers)
        );

    }

    @Override
    public boolean mousePressed(MouseEvent e)
    {
        // Hides the cross in toolbar mode as soon as a press begins.
        turnOffCross();

        // Camera and size are refreshed at every press so later drags and the finish use the view
        // as it is now.
        cam = getInteractor().getSceneInterface().getCamera();
        size = getInteractor().getSceneInterface().getSize();

        /**
         * Right button finishes the selection, middle button is ignored
         */
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
        {
            // Right button raises the click count to maxClicks-1 but still goes on to add this
            // press as a point; middle-button presses return at once and add nothing.
            setNumClicked(maxClicks-1);
        }
        else if((e.getModifiers() & MouseEvent.BUTTON2_MASK) == MouseEvent.BUTTON2_MASK)
            return true;

        int x = e.getX();
        // Since open gl coordinates are based on the lower left, y has to be flipped
        int y = size[1]-e.getY();

        // Marks the next drag event as the first after this press, so mouseDragged skips its extra
        // render once.
        Preprocess = 1;

        /**
         * Reset the line and initialize the first point; clicking
         * near the first point again closes the polygon.
         */
        if(_firstPoint)
        {
            // First press: remember the start vertex, clear any old line and anchor it; the point
            // then still goes through the observer check below and may be appended at the same
            // spot.
            _firstPointX = x;
            _firstPointY = y;

            loopActor.resetLine();

            loopActor.addFirstPoint(x,y);

            _firstPoint = false;
        }
        else if(Math.abs(x-_firstPointX) < 5 && Math.abs(y-_firstPointY) < 5)
        {
            // A later press within 4 pixels of the start on both axes closes the loop without
            // adding a point; e.g. start (100,200), press (103,197) closes, press (105,200) does
            // not, since 5 is not below 5.
            setNumClicked(maxClicks-1);
            return true;
        }


        // The same values as x and y, as doubles, for the observers.
        double picx = (double)e.getX();
        double picy = (double)((size[1]-e.getY()));

        SelectionLoopNotifier.SelectionLoopPointAddedNotifier notifier =
                new SelectionLoopNotifier.SelectionLoopPointAddedNotifier(picx,picy);
        interactorObservable.notifyObservers(notifier);
        // wasPointValid stays false unless some receiver executed the notifier, so with no
        // SelectionLoopNotifyReceiver attached no point is appended.
        if(notifier.wasPointValid())
            loopActor.appendPoint(x,y);

        return true;
    }

    @Override
    public boolean mouseDragged(MouseEvent e)
    {   
        int x = e.getX();
        // Since open gl coordinates are based on the lower left, y has to be flipped
        int y = size[1]-e.getY();

        // The first drag after a press renders once and later drags render twice; each press sets
        // Preprocess back to 1.
        if(Preprocess == 1)
            Preprocess = 0;
        else
            getInteractor().getDrawableScene().render();

        // Before the first vertex there is no last point to move.
        if(!_firstPoint)
            loopActor.modifyLastPoint(x,y);

        getInteractor().getDrawableScene().render();

        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e)
    {
        char keyChar = e.getKeyChar();

        // Reset clears the line and re-arms _firstPoint so the next press begins a new loop.
        if('r'==keyChar || 'R'==keyChar)
        {
            loopActor.resetLine();
            _firstPoint = true;
            getInteractor().getDrawableScene().render();
            interactorObservable.notifyObservers(new SelectionLoopNotifier.SelectionLoopResetNotifier());
        }

        if('d'==keyChar || 'D'==keyChar)
        {
            // _firstPoint stays false here, so even after every point is deleted the next press
            // appends rather than starting a new loop.
            loopActor.deleteLastPoint();
            getInteractor().getDrawableScene().render();
            interactorObservable.notifyObservers(new SelectionLoopNotifier.SelectionLoopLastPointDeletedNotifier());
        }

        // Returns true for every key; Escape, named in CLICK1, is not handled in this method.
        return true;
    }

    @Override
    public void postDrag()
    {
    }

    private void finishSelect(final int modifiers)
    {
        // Detaches the actors at once; observers get the polygon later, queued through
        // EdtUtils.invokeLater, after this call returns.
        removeRenderers();
        EdtUtils.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyFinished(modifiers);
                }
            });
    }


    @Override
    public boolean mouseMoved(MouseEvent e)
    {
        if(isToolbar())
            {
                // Uses the scene's current height rather than the cached size, so the cross is
                // placed correctly even before any press.
                cross.setPosition(e.getX(),
                        (getInteractor().getDrawableScene().getSceneInterface().getSize()[1]-e.getY()));

                getInteractor().getDrawableScene().render();
            }

        return true;
    }
	
    @Override
    public boolean mouseEntered(MouseEvent e)
    {
        if (isToolbar())
        {
            if(!_toolbarInit)
            {
                _toolbarInit = true;

                addLoopRenderer();

                cross.setVisible(true);
            }
            else
                getInteractor().getDrawableScene().render();

            // Same height flip as in mouseMoved.
            cross.setPosition(e.getX(),
                    (getInteractor().getDrawableScene().getSceneInterface().getSize()[1]-e.getY()));
            getInteractor().getDrawableScene().render();
        }

        return true;
    }

    @Override
    public boolean mouseReleased(MouseEvent e)
    {
        // Passes getModifiersEx, the extended masks, unlike mousePressed, which tests
        // getModifiers; observers receive the extended bits.
        finishSelect(e.getModifiersEx());

        return true;
    }

    private void addLoopRenderer()
    {
        if(!_loopRendererAdded)
        {
            loopActor.resetLine();
            // Backing store is on only while the actors are attached; removeRenderers turns it
            // off.
            getInteractor().getDrawableScene().enableBackingStore();
            cross.addToRenderer("WidgetForeground");
            loopActor.addToRenderer("WidgetForeground");
            _loopRendererAdded = true;
        }
    }

    private void removeRenderers()
    {
        if(_loopRendererAdded)
        {
            cross.removeFromRenderers();
            loopActor.removeFromRenderers();
            getInteractor().getDrawableScene().disableBackingStore();
            _loopRendererAdded = false;
        }
    }

    @Override
    public void cleanUp()
    {
        // Read before removeRenderers clears the flag, so the finished notice goes out only if the
        // actors were attached.
        boolean renderersAdded = _loopRendererAdded;

        removeRenderers();

        if(renderersAdded)
            interactorObservable.notifyObservers(new SelectionLoopNotifier.SelectionLoopFinishedNotifier());

        getInteractor().firePropertyChange("LoopFinished");

        /**
         * Reset so toolbar mode will be
         * reinitialized if/when it is used again.
         */
        _toolbarInit = false;
        _firstPoint = true;

        getInteractor().getDrawableScene().render();
    }
}
