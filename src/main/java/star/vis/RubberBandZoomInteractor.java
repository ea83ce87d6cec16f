/*
 * Box-zoom interactor: supplies the zoom messages shown at each click and during the drag, and
 * registers a RubberBandZoomHandler so that every completed box moves the camera.
 */
package star.vis;

import star.locale.Localizer;
import star.locale.annotation.StarField;

///////////////////////////////////////////////////////////////////////
//                                                                   //
// The rubber band zoom interactor                                   //
//                                                                   //
///////////////////////////////////////////////////////////////////////
   
public class RubberBandZoomInteractor extends RubberBandInteractor {

    @StarField("<html><b>Box Zoom:</b> Click mb1 to define first corner, ESC to cancel.</html>")
    private static final String CLICK1 = Localizer.getField("CLICK1");
    @StarField("<html><b>Box Zoom:</b> Click mb1 to define second corner, ESC to cancel.</html>")
    private static final String CLICK2 = Localizer.getField("CLICK2");
    @StarField("Zoom Box")
    private static final String ANNOTATION = Localizer.getField("ANNOTATION");

    public RubberBandZoomInteractor(RenderWindowInteractor interactor) {
        super(interactor);
        // The handler is attached once per instance, in the constructor; the base class sends it
        // the box corners on release after a drag.
        interactorObservable.addObserver(new RubberBandZoomHandler());
    }
    
    protected String getClick1Message() { return CLICK1; }
    protected String getClick2Message() { return CLICK2; }
    protected String getAnnotationMessage() { return ANNOTATION; }
}
