/*
 * Turns a completed rubber-band box into a camera move that centers the view on the box and scales
 * it by the box's larger side.
 */
package star.vis;

import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

///////////////////////////////////////////////////////////////////////
//                                                                   //
// The rubber band zoom handler                                      //
//                                                                   //
///////////////////////////////////////////////////////////////////////

public class RubberBandZoomHandler extends RubberBandNotifier.RubberBandNotifyReceiver {

    protected void actionComplete(DrawableScene ds, double xmin, double xmax, double ymin, double ymax, int modifiers) {  
       
        CameraStateInput cam = ds.getCamera();
        double width = Math.abs(xmin-xmax);
        double height = Math.abs(ymin-ymax);
        // A box under 5 pixels in either direction, such as a click with slight jitter, leaves the
        // camera untouched.
        if (width<5.0 || height<5.0) {
            return;
        }
        int[] size = new int[]{ds.getRenderCanvas().getWidth(), ds.getRenderCanvas().getHeight()};
        double[] min = new double[]{Math.min(xmin,xmax),Math.min(ymin,ymax)};
        double[] center = new double[]{min[0]+0.5*width,size[1]-(min[1]+0.5*height)};
        Vector3 wPt = ds.projectScreenPixelToWorldPt( (int) center[0], (int) center[1]);
        // The camera keeps its view direction: the focal point moves to the picked world point,
        // and the position moves to one view-direction vector behind it.
        cam.setPosition(wPt.sub(cam.getViewDir(false),null));
        cam.setFocalPoint(wPt);
        // Example: on an 800 x 600 canvas, a 200 x 100 box gives 800 / 200 = 4; a perspective
        // camera dollies by this factor, and any other camera zooms.
        double factor = width > height ? size[0] / width : size[1] / height;
        if (cam.isPerspectiveProjection()) cam.dolly(factor);
        else cam.zoom(factor);
        ds.getViewMorpher().setAndRenderCameraState(cam,true,true);
    }

}
