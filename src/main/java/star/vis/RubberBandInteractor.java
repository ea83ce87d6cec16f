/*
 * Base for interactors in which the user drags a box on the render window. A cursor cross and the
 * rubber-band rectangle are created against the interactor's drawable scene. A press records the
 * start point and each drag redraws the box. On release the overlays are removed and, if a drag
 * happened, a completion notice with the box corners goes out through interactorObservable to
 * whatever receivers the subclass registered. Subclasses supply the three messages shown during
 * the gesture.
 */
package star.vis;

import java.awt.event.MouseEvent;

import org.openide.awt.StatusDisplayer;

///////////////////////////////////////////////////////////////////////
//                                                                   //
// A class that draws a rubber band line box interactor              //
//                                                                   //
///////////////////////////////////////////////////////////////////////
   
public abstract class RubberBandInteractor extends MouseInteractor {
    protected int Preprocess =1;
    /**
     * True once a drag has started since the last press; a press and release with no drag between
     * them leaves it false, so nothing is published.
     */
    private boolean rubberZoomPerformed;
    protected int startRubberZoomX, startRubberZoomY;
    protected int endRubberZoomX, endRubberZoomY;
    protected int[] size;
    protected double depth;
    /**
     * Press position in window pixels; it becomes the box start only on the first drag.
     */
    private int pressedX, pressedY;
    
    private RubberBandActor rubberBand = null;
    private boolean _boxRendererAdded = false;
    private CursorCrossActor cross= null;
    private boolean _toolbarInit = false;

    public RubberBandInteractor(RenderWindowInteractor interactor) {
        super(interactor);
        cross = new CursorCrossActor(getInteractor().getDrawableScene());
        rubberBand= new RubberBandActor(getInteractor().getDrawableScene());
    }
    
    public String getInstructions() {
        return getClick1Message();
    }
    
    protected abstract String getClick1Message();
    protected abstract String getClick2Message();
    protected abstract String getAnnotationMessage();
    
    /**
     * After kill both actors are null, and the handlers below use them without checks, so no mouse
     * event may reach this interactor afterwards.
     */
    public void kill() {
        _boxRendererAdded = false;
        if(cross != null) { cross.finish(); cross = null;}
        if(rubberBand != null) { rubberBand.finish(); rubberBand = null;}
        getInteractor().getDrawableScene().disableBackingStore();
        super.kill();
    }   
    
    private void turnOffCross() {
        if (isToolbar()) {
            getInteractor().getDrawableScene().render();
            cross.setVisible(false);
        }
    }
    
    public boolean mousePressed(MouseEvent e) {
        pressedX = e.getX(); 
        pressedY = e.getY();
        turnOffCross(); 
        rubberZoomPerformed = false;
        // The window size is captured at press time, and its height flips y for the rest of the
        // gesture.
        size = getInteractor().getDrawableScene().getSceneInterface().getSize();
        getInteractor().postSceneInteractionText(getAnnotationMessage());
        // The band is taken off the renderers so that a bare click shows no leftover box; the
        // first drag puts it back.
        rubberBand.removeFromRenderers();
        if (!_boxRendererAdded) addBoxRenderer();
        StatusDisplayer.getDefault().setStatusText(getClick2Message());
        return true;
    }
    
    public boolean mouseReleased(MouseEvent e) {
        removeRenderers();
        // Renderers are removed first, and the completion notice goes out only if a drag actually
        // happened.
        if (rubberZoomPerformed) actionComplete(e.getModifiersEx());         
        getInteractor().postSceneInteractionText("");     
        getInteractor().getDrawableScene().render();
        return true;
    }
    
    public boolean mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // On the first drag the band is added and the start corner fixed, with y measured from the
        // bottom edge (height minus y); for example, height 600 and a press at y 100 give 500.
        if (!rubberZoomPerformed) {
            rubberBand.addToRenderer("WidgetForeground");
            startRubberZoomX = pressedX; 
            startRubberZoomY = size[1]-pressedY;
            rubberZoomPerformed = true;
        }
        else {
            getInteractor().getDrawableScene().render(); //this is to clear before drawing new box
        }
        endRubberZoomX = x; endRubberZoomY = size[1]-y;
        rubberBand.setBounds(startRubberZoomX,startRubberZoomY,endRubberZoomX,endRubberZoomY);
        getInteractor().getDrawableScene().render();
        return true;
    }
    
    public void postDrag(){};
   
    public boolean mouseMoved(MouseEvent e) {
        // Only in toolbar mode does the cross follow the pointer, using the same bottom-up y as
        // the box.
        if (isToolbar()) {
            cross.setPosition(e.getX(),getInteractor().getDrawableScene().getSceneInterface().getSize()[1]-e.getY());
            getInteractor().getDrawableScene().render();
        }
        return true;
    }
   
    private void addBoxRenderer() {
        getInteractor().getDrawableScene().enableBackingStore();
        cross.addToRenderer("WidgetForeground");
        rubberBand.addToRenderer("WidgetForeground");
        _boxRendererAdded = true;
    }
    
    public boolean mouseEntered(MouseEvent e) {
        if(isToolbar()) {
            // The first entry in toolbar mode adds the overlays and shows the cross, while later
            // entries only re-render before moving it; cleanUp clears this flag, so the next entry
            // sets everything up again.
            if(!_toolbarInit) {
                _toolbarInit = true;
                if(!_boxRendererAdded) addBoxRenderer();
                cross.setVisible(true);
            }
            else getInteractor().getDrawableScene().render();
            cross.setPosition(e.getX(),getInteractor().getDrawableScene().getSceneInterface().getSize()[1]-e.getY());
            getInteractor().getDrawableScene().render();
        }
        return true;
    }

    protected void actionComplete(int modifiers) {
        // Corners go out as x1, x2, y2, y1 into the xmin, xmax, ymin, ymax slots without sorting.
        // A box dragged from (10, 500) to (200, 350) therefore arrives as 10, 200, 350, 500, so
        // receivers must not assume that a min is the smaller value.
        int[] pts = rubberBand.getBounds();
        interactorObservable.notifyObservers(
                new RubberBandNotifier.RubberBandCompleteNotifier(getInteractor().getDrawableScene(),pts[0],pts[2],pts[3],pts[1],modifiers));
        rubberBand.reset();
    } 
    
    public void removeRenderers()
    {
        // Guarded by the flag, so repeated calls, such as from mouseReleased and then cleanUp, do
        // nothing after the first.
        if(_boxRendererAdded) {
            cross.removeFromRenderers();
            rubberBand.removeFromRenderers();
            getInteractor().getDrawableScene().disableBackingStore();
            _boxRendererAdded = false;
        }
    }
    
    public void cleanUp() 
    { 
        // Ends the mode: the overlays go, the band is zeroed, a ZoomFinished property change
        // fires, and a finished notice reaches the receivers before a last render.
        removeRenderers();
        rubberBand.removeFromRenderers();
        rubberBand.reset();
        getInteractor().firePropertyChange("ZoomFinished");
        _toolbarInit = false;
        interactorObservable.notifyObservers(
                    new RubberBandNotifier.RubberBandFinishedNotifier(getInteractor().getDrawableScene()));
        getInteractor().getDrawableScene().render();
    }
}
