package star.vis.scenegraph;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.HardcopyProperties;
import star.common.Vector3;
import star.vis.Bounds3D;
import star.vis.CameraStateInput;
import star.vis.CurrentView;
import star.vis.EdtUtils;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.SceneInterface;
import star.vis.StarCanvas;
import star.vis.ViewMorpher;

/**
 * Renderer for one SceneInterface that converts between world, normalized view and screen-pixel
 * coordinates with the scene camera. Every projection method returns null while there is no render
 * canvas.
 */
public class DrawableScene extends ViewObjectRenderer
{
    private GenericInteractor _genericInteractor = null;
    
    public ViewMorpher getViewMorpher()
    {
        return _viewMorpher;
    }
    
    public GenericInteractor getGenericInteractor()
    {
        return _genericInteractor;
    }

    public void setGenericInteractor(GenericInteractor gen)
    {
        _genericInteractor = gen;
    }
    
    private final ViewMorpher _viewMorpher;
    private final SceneInterface _sceneInterface;
    
    public SceneInterface getSceneInterface()
    {
        return _sceneInterface;
    }
    
    public Scene getScene()
    {
        return (_sceneInterface instanceof Scene) ? (Scene)_sceneInterface : null;
    }
    
    private SelectTool _selectTool = null;
    /**
     * Created on the first call and reused afterwards.
     */
    public SelectTool getSelectTool()
    {
        if ( _selectTool == null )
        {
            _selectTool = new SelectTool( this );
        }

        return _selectTool;
    }
    
    public Bounds3D computeBoundsForParts(Collection<NamedObject> parts)
    {
        return _sceneInterface.computeBoundsForParts(parts);
    }

    public DrawableScene(StarCanvas canvas, SceneInterface sceneInterface)
    {
        super(sceneInterface.getSceneSsgName(), canvas, sceneInterface.getRootObject());
        // _sceneInterface is still null while the ViewMorpher constructor runs.
        _viewMorpher = new ViewMorpher(this);
        _sceneInterface = sceneInterface;
    }

    public double getWindowAspectRatio()
    {
        Rectangle2D.Double modelViewport = getSceneInterface().getModelViewport();
        
        // The viewport ratio is scaled by the canvas ratio: a 1 by 1 viewport on an 800 by 400
        // canvas gives 2.0. With no canvas, or a canvas of zero height, only the viewport ratio is
        // used, which avoids dividing by a zero height.
        double viewportAspect = modelViewport.width/modelViewport.height;
        
        if (getRenderCanvas() != null && getRenderCanvas().getHeight() > 0)
        {
            return viewportAspect*getRenderCanvas().getWidth()/getRenderCanvas().getHeight();
        }
        else
        {
            return viewportAspect;
        }
    }
    
    public CameraStateInput getCamera()
    {
        return _sceneInterface.getCamera();
    }
    
    @Override
    protected void starCanvasPaint(Graphics g)
    {
        // The camera is reset only once the scene is initialized and only while no projection is
        // set, and this happens before the canvas paints.
        if (getScene() != null && getScene().isInitialized())
        {
            // If no camera state exists yet, reset the camera view
            if (getCamera().isProjectionUnset())
            {
                getScene().resetCamera(false, 1);
            }
        }
        super.starCanvasPaint(g);
    }

    @Override
    protected void starCanvasResized(int x, int y, int width, int height)
    {
        Scene scene = getScene();

        if (scene != null)
        {
            // If either size is 5 pixels or less, the hardcopy resolution is left unchanged and no
            // Width or Height change is fired.
            if (width > 5 && height > 5)
            {
                HardcopyProperties hp = scene.getSceneUpdate().getHardcopyProperties();
                hp.setCurrentResolution(width, height);
                scene.fireChange("Width");
                scene.fireChange("Height");
            }
        }
    }
    
    /**
     * Convert a world coordinate point to a screen pixel
     * @param worldPt point in world coordinates
     * @return screen-pixel coordinates associated with world coordinates and current view
     */
    @Internal
    public Vector3 projectWorldPtToScreenPixel(Vector3 worldPt)
    {
        if (getRenderCanvas() == null) return null;
        double [] cr = getModelCameraClipRange();
        return projectWorldPtToScreenPixel(worldPt, cr);
    }
   
    /**
     * Convert a world coordinate point to a screen pixel.  
     * NOTE: clipNearFar is an IN PARAMETER
     * @param worldPt  point in world coordinates
     * @param clipNearFar input parameter near far pair (used for z-clipping)
     * @return screen-pixel coordinates associated with world coordinates and current view
     */
    @Internal
    public Vector3 projectWorldPtToScreenPixel(Vector3 worldPt,  double [] clipNearFar)
    {
        if (getRenderCanvas() == null) return null;
        double aspect = getWindowAspectRatio();
        int w = getRenderCanvas().getWidth();
        int h = getRenderCanvas().getHeight();
        return _sceneInterface.getCamera().projectWorldToDisplay(worldPt, aspect, 0, 1, clipNearFar[0], clipNearFar[1], w, h, _sceneInterface.getModelViewport());
    }
    
    /**
     * Convert a world coordinate point to normalized screen coordinates
     * @param worldPt point in world coordinates
     * @return normalized screen coordinates associated with world coordinates and current view
     */
    @Internal
    public Vector3 projectWorldPtToNormalizedScreenCoords(Vector3 worldPt)
    {
        if (getRenderCanvas() == null) return null;
        double aspect = getWindowAspectRatio();
        
        double [] cr = getModelCameraClipRange();

        return _sceneInterface.getCamera().projectWorldToView(worldPt, aspect, 0, 1, cr[0], cr[1]);

    }
    /**
     * Convert a point in screen pixel coordinates to normalized screen coordinates
     * Note: the z-coordinate of the pixelPt must lie in the range [0,1]
     * @param pixelPt  point in screen coordinates with z-coordinate containing the screen depth [0,1]
     * @return normalized screen coordinates associated with the input screen pixel
     */
    @Internal
    public Vector3 projectScreenPixelToNormalizedScreenCoords(Vector3 pixelPt)
    {
        if (getRenderCanvas() == null) return null;
        return _sceneInterface.getCamera().projectDisplayToView(pixelPt, getRenderCanvas().getWidth(), getRenderCanvas().getHeight(), _sceneInterface.getModelViewport());
    }
    
    /**
     * Convert a point in normalized screen coordinates to a screen pixel coordinates
     * Note: the z-coordinate of the normalizedPt must lie in the range [0,1]
     * @param normalizedPt  point in normalized coordinates with z-coordinate containing the screen depth [0,1]
     * @return screen-pixel coordinates associated with the input normalized point
     */
    @Internal
    public Vector3 projectNormalizedScreenCoordsToScreenPixel(Vector3 normalizedPt)
    {
        if (getRenderCanvas() == null) return null;
        return _sceneInterface.getCamera().projectViewToDisplay(normalizedPt, getRenderCanvas().getWidth(), getRenderCanvas().getHeight(), _sceneInterface.getModelViewport());     
    }
    
    /**
     * Convert a point in normalized screen coordinates to world space coordinates
     * Note: the z-coordinate of the normalizedPt must lie in the range [0,1]
     * @param normalizedPt  point in normalized coordinates with z-coordinate containing the screen depth [0,1]
     * @return world coordinates on the line of site through the normalizedPt
     */
    @Internal
    public Vector3 projectNormalizedScreenCoordsToWorldPt (Vector3 normalizedPt)
    {
        if (getRenderCanvas() == null) return null;
        double aspect = getWindowAspectRatio();
        double [] cr = getModelCameraClipRange();
        return _sceneInterface.getCamera().projectViewtoWorld(normalizedPt, aspect, 0, 1, cr[0], cr[1]);
    }
    
    /**
     * Convert a screen pixel (from the current render window) to a world coordinates 
     * Note: If the screen depth at the x,y location comes from an empty region in the Z-Buffer,
     * the depth of the camera focal point, clamped to the visible bounds, is used
     * @param pixelX X-pixel location on screen from the current render canvas
     * @param pixelY Y-pixel location on screen from current render canvas
     * @return world coordinates at the x,y screen pixel
     */
    @Internal
    public Vector3 projectScreenPixelToWorldPt (int pixelX, int pixelY)
    {
        if (getRenderCanvas() == null) return null;
        int x = pixelX;
        // Flips the row so that it counts from the bottom. On a canvas 600 high, pixelY 0 becomes
        // 599 and pixelY 599 becomes 0.
        int y = getRenderCanvas().getHeight()-1-pixelY;
        
        double [] clipNearFar = new double[2];
        // The same clipNearFar array passed here is used for both projections below, so the depth
        // and the unprojection share one clip range.
        double z = getZBufferDataAtPoint(x, y, clipNearFar);
        // A depth at or below 0, or at or above 0.999999, is treated as an empty z-buffer region.
        // In that case the focal point is clamped to the visible bounds on each axis and projected
        // to get a depth.
        if (z >= 0.999999 || z <= 0 )
        {
            Vector3 pt = getCamera().getFocalPointAsVec(); 
            Bounds3D bounds = computeVisibleBounds();
            if (pt.x < bounds.getLower(0))
                pt.x = bounds.getLower(0);
            if (pt.x > bounds.getUpper(0))
                pt.x = bounds.getUpper(0);
            if (pt.y < bounds.getLower(1))
                pt.y = bounds.getLower(1);
            if (pt.y > bounds.getUpper(1))
                pt.y = bounds.getUpper(1);
            if (pt.z < bounds.getLower(2))
                pt.z = bounds.getLower(2);
            if (pt.z > bounds.getUpper(2))
                pt.z = bounds.getUpper(2);
            z = projectWorldPtToScreenPixel(pt, clipNearFar).z;

        }
        return projectScreenPixelToWorldPt(new Vector3(x,y,z), clipNearFar);
    }
    
    /**
     * Convert a point in screen pixel coordinates to world space coordinates
     * Note: the z-coordinate of the pixelPt must lie in the range [0,1]
     * @param pixelPt  point in screen coordinates with z-coordinate containing the screen depth [0,1]
     * @return world space coordinates associated with the input screen pixel
     */
    @Internal
    public Vector3 projectScreenPixelToWorldPt (Vector3 pixelPt)
    {
        if (getRenderCanvas() == null) return null;
        double [] cr = getModelCameraClipRange ();
        return projectScreenPixelToWorldPt(pixelPt, cr);
    }
    
    /**
     * Convert a point in screen pixel coordinates to world space coordinates
     * Note: the z-coordinate of the pixelPt must lie in the range [0,1]
     * @param pixelPt  point in screen pixel coordinates with z-coordinate containing the screen depth [0,1]
     * @param clipNearFar permits overriding of the z-clip range (occasionally wanted)
     * @return world space coordinates associated with the input screen pixel
     */
    @Internal
    public Vector3 projectScreenPixelToWorldPt (Vector3 pixelPt, double [] clipNearFar)
    {
        if (getRenderCanvas() == null) return null;
        double aspect = getWindowAspectRatio();
        int w = getRenderCanvas().getWidth();
        int h = getRenderCanvas().getHeight();
        Rectangle2D.Double modelViewport = _sceneInterface.getModelViewport();
        return _sceneInterface.getCamera().projectDisplayToWorld(pixelPt, aspect, 0, 1, 
                clipNearFar[0], clipNearFar[1], w, h, modelViewport);
    }
    
    @Override
    @Internal
    public double getEstimatedRenderTime(int dimX, int dimY, boolean isAntiAliasHarcopy)
    {
        Scene scene = getScene();
        
        if (scene != null && scene.getAdvancedRenderingEnabled())
        {
            // The scene is initialized and refreshed before estimating so that the estimate
            // reflects its current state.
            getScene().initializeAndWait();
            getScene().refreshScene();
            
            double time = super.getEstimatedRenderTime(dimX, dimY, isAntiAliasHarcopy);
            
            // A negative estimate triggers one printToBuffer call and is then read again. If it is
            // still negative, it is returned as is.
            if (time < 0)
            {
                printToBuffer(1, dimX, dimY, false, true, true);
                time = super.getEstimatedRenderTime(dimX, dimY, isAntiAliasHarcopy);
            }
            
            return time;
        }
        else
        {
            // Without a Scene or with advanced rendering off, -1 means no estimate.
            return -1;
        }
    }
    
    @Internal
    public void interactionStart()
    {
        // Runs later on the event dispatch thread, and setGenericInteractor must have been called
        // by then.
        EdtUtils.invoke(() -> 
        {
            getGenericInteractor().getInteractionStartedObservable().notifyObservers();
        });
    }
    
    @Internal
    public void interactionEnd()
    {
        EdtUtils.invoke(() -> 
        {
            getGenericInteractor().getInteractionEndedObservable().notifyObservers();
        });
    }
    
    @Internal
    public void updateClientCamera(NeoProperty props)
    {        
        // The props are read when the task runs on the event dispatch thread. The keys FocalPoint,
        // Position, ViewUp, ParallelScale, ProjectionMode and ViewAngle must be present.
        EdtUtils.invoke(() -> 
        {
            CameraStateInput cam = new CameraStateInput(props.getDoubleVector("FocalPoint"),
                    props.getDoubleVector("Position"), props.getDoubleVector("ViewUp"),
                    props.getDouble("ParallelScale"), props.getInt("ProjectionMode"),
                    props.getDouble("ViewAngle"));

            getSceneInterface().getCurrentView().updateJavaCamera(cam);
            // Notified after the Java camera is updated, so view observers see the new camera.
            getSceneInterface().getViewChangeObservable().notifyObservers(CurrentView.CHANGE_EVENT_UPDATE);
        });
    }
}
