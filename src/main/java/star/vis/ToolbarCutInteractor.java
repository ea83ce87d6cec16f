/*
 * Lets the user define a section plane by dragging a line across the render window. A press
 * records the start pixel and its world point and shows the status prompt for the second point.
 * Drags draw the line through a SliceActor from the start pixel to the cursor. A release projects
 * the end pixel to world space, builds the plane normal from the camera's view-plane normal and
 * the drawn direction, and passes the start point and normal to the callback on the event thread.
 * cleanUp and kill take the line off the renderers and disable the backing store.
 */
package star.vis;

import java.awt.event.MouseEvent;
import java.util.function.BiConsumer;

import org.openide.awt.StatusDisplayer;

import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ToolbarCutInteractor extends MouseInteractor
{
    private SliceActor sliceActor = null;
    private Vector3 point1 = null;
    private Vector3 point2 = null;
    private double[] clickPoint1 = { 0, 0, 0 };
    private double[] zVector = { 0, 0, 25 };
    private Vector3 screenVector = new Vector3();
    private Vector3 normalVector = new Vector3();
    private Vector3 sliceVector = new Vector3();
    private double magnitude = 0;
    /**
     * Equals 1 from a press until the first drag, which uses it to do one-time setup.
     */
    private int Preprocess = 1;
    private int[] size = { 0, 0 };
    private CameraStateInput cam;
    /**
     * Ensures the actor is removed from the renderers only once, whether mouseReleased or cleanUp
     * runs first.
     */
    private boolean _lineRendererAdded = false;
    private BiConsumer<Vector3,Vector3> _callback = null;

    @StarField("<html><b>Plane Section:</b> Click mb1 to define P1, ESC to cancel.</html>")
    private static final String CLICK1 =
        Localizer.getField("CLICK1");
        
    @StarField("<html><b>Plane Section:</b> Click mb1 to define P2, ESC to cancel.</html>")
    private static final String CLICK2 =
        Localizer.getField("CLICK2");
    
    public ToolbarCutInteractor(RenderWindowInteractor interactor)
    {
        super(interactor);
        sliceActor = new SliceActor(interactor.getDrawableScene());
    }
    
    /**
     * The callback receives the world start point and the plane normal; with no callback set, a
     * release only hides the line.
     */
    public void setCallback(BiConsumer<Vector3,Vector3> callback)
    { _callback = callback; }

    @Override
    public String getInstructions()
    {
        return CLICK1;
    }
    
    @Override
    public void kill()
    {
        // Guarded because kill may run more than once or before any drag; the actor is released
        // for good.
        if (sliceActor != null) {
            sliceActor.finish();
            sliceActor = null;
        }
        getInteractor().getDrawableScene().disableBackingStore();
        cam = null;
        super.kill();
    }

    @Override
    public boolean mousePressed(MouseEvent e)
    {
        getInteractor().getDrawableScene().enableBackingStore();
        // Camera and window size are captured here and reused by mouseDragged and mouseReleased,
        // so a press must come before them.
        cam = getInteractor().getDrawableScene().getCamera();
        size = getInteractor().getSceneInterface().getSize();
        int x = e.getX();
        // Flips y from a top-left to a bottom-left origin; with a window 600 pixels high, a click
        // at y = 100 becomes 500.
        int y = size[1] - e.getY();

        Preprocess = 1;
        clickPoint1[0] = x;
        clickPoint1[1] = y;

        // Projection takes the raw event coordinates, not the flipped y.
        point1 = getInteractor().getDrawableScene().projectScreenPixelToWorldPt(
                e.getX(), e.getY());
        // Starts as a zero-length, hidden line so nothing is drawn until the mouse moves.
        sliceActor.setPoints(x, y, x, y);
        sliceActor.setVisible(false);
        _lineRendererAdded = true;
        StatusDisplayer.getDefault().setStatusText(CLICK2);
        return true;
    }

    @Override
    public boolean mouseDragged(MouseEvent e)
    {
        int x = e.getX();
        int y = size[1] - e.getY();

        // On the first drag, stores the squared camera-to-focal-point distance and makes the line
        // visible.
        if (Preprocess == 1) {
            magnitude = cam.getPositionAsVec().getL2DistanceSqr(
                    cam.getFocalPointAsVec());
            zVector[2] = magnitude;
            sliceActor.setVisible(true);
            Preprocess = 0;
        }
        else
            getInteractor().getDrawableScene().render();

        // Redraws the line from the stored press pixel to the current cursor.
        sliceActor.setPoints((int)clickPoint1[0], (int)clickPoint1[1], x, y);
        getInteractor().getDrawableScene().render();
        return true;
    }

    @Override
    public void postDrag()
    {
        // Do nothing
    }

    @Override
    public boolean mouseReleased(MouseEvent e)
    {
        removeRenderers();

        point2 = getInteractor().getDrawableScene()
                .projectScreenPixelToWorldPt(e.getX(), e.getY());

        screenVector.set(cam.getViewPlaneNormal());

        sliceVector.set(point2);
        sliceVector.subLocal(point1);
        sliceVector.normalizeLocal();

        // normalVector gets the cross product, which is perpendicular to both the view direction
        // and the drawn line, so the plane contains the line and the viewing direction.
        screenVector.cross(sliceVector, normalVector);

        // Deferred to the event thread; the callback gets the point1 and normalVector field
        // objects themselves.
        EdtUtils.invokeLater(new Runnable() {
            public void run()
            {
                sliceActor.setVisible(false);
                if(_callback != null)
                    _callback.accept(point1, normalVector);
            }
        });

        return true;
    }

    private void removeRenderers()
    {
        if (_lineRendererAdded) {
            sliceActor.removeFromRenderers();
            getInteractor().getDrawableScene().disableBackingStore();
            _lineRendererAdded = false;
        }
    }

    @Override
    public void cleanUp()
    {
        removeRenderers();
        // Tells listeners on the interactor that the section interaction has ended.
        getInteractor().firePropertyChange("SectionFinished");
    }
}
