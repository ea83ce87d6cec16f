/*
 * Rubber-band interactor whose completed box makes a selection: it supplies the selection messages
 * and registers a receiver that passes the box corners and modifier keys to the scene's generic
 * interactor.
 */
package star.vis;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableScene;

public class RubberBandSelectionInteractor extends RubberBandInteractor {
    
    @StarField("<html><b>Rubberband Selection:</b> Click mb1 to define first corner, ESC to cancel.</html>")
    private static final String CLICK1 = Localizer.getField("CLICK1");
    @StarField("<html><b>Rubberband Selection:</b> Click mb1 to define second corner, ESC to cancel.</html>")
    private static final String CLICK2 = Localizer.getField("CLICK2");
    @StarField("Selection Box")
    private static final String ANNOTATION = Localizer.getField("ANNOTATION");

    public RubberBandSelectionInteractor(RenderWindowInteractor interactor) {
        super(interactor);
        // Registered in the constructor, so every completed drag of this instance reaches the
        // handler; the finished notice falls to the receiver's empty default.
        interactorObservable.addObserver(new RubberBandSelectHandler());
    }
    
    protected String getClick1Message() { return CLICK1; }
    protected String getClick2Message() { return CLICK2; }
    protected String getAnnotationMessage() { return ANNOTATION; }
    
    private class RubberBandSelectHandler extends RubberBandNotifier.RubberBandNotifyReceiver {
         protected void actionComplete(DrawableScene ds,double xmin, double xmax, double ymin, double ymax,int modifier) 
         {
             ds.getGenericInteractor().rubberBoxSelected(xmin,xmax,ymin,ymax,modifier);   
         }
    }

}
