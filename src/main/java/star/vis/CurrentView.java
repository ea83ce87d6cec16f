package star.vis;

import java.util.concurrent.atomic.AtomicInteger;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.RootObject;
import star.common.Vector3;
import star.common.screenplay.StarAnimatedBean;
import star.common.screenplay.StarBeanAnimationProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This instance always reports the current view.
 * You can query it to retrieve the current viewing parameters,
 * which include: FocalPoint, ViewUp, Position, ParallelScale,
 *  and ProjectionMode.
 **/
@StarBean(display = "View", hint = "The scene's current view", visualId = "CameraNodeIcon")
@StarAnimatedBean(operation = "star.screenplay.operations.vis.SceneViewKeyframeSequence")
public class CurrentView extends VisView
{
    /**
     * Codes passed to the view change observers: CSChanged sends 0, and updateServerCurrentView
     * sends 1.
     */
    public static final Integer CHANGE_EVENT_CSCHANGED = 0;
    public static final Integer CHANGE_EVENT_UPDATE = 1;

    /**
     * Used by the overloads that take no view angle.
     */
    private final static double defaultViewAngle = 30;

    public CurrentView(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Get the Scene object.
     *
     * @deprecated Use {@link #getViewable} instead.
     */
    @Deprecated
    public Scene getScene()
    {
        return (Scene) getViewable();
    }

    /**
     * Get the object that has this view.
     */
    public NamedObject getViewable()
    {
        return (NamedObject) getClientServerObject("Viewable");
    }

    /**
     * Get object that implements SceneInterface (either a scene or derived view)
     */
    public SceneInterface getSceneInterface()
    {
        return (SceneInterface) getViewable();
    }

    /**
     * Internal makeCurrent for copying camera state.
     */
    private void executeMakeCurrent(CameraStateInput cs,
                                    boolean doJournal, boolean updateServer)
    {
        // Send the camera state to the server and possibly to the local visualization
        updateServerCurrentView(cs, doJournal, updateServer);
    }

    /**
     * Internal make current implementation.
     */
    public void makeCurrent(CameraStateInput cs)
    {
        makeCurrent(cs, true, true);
    }

    /**
     * Internal make current implementation.
     */
    public void makeCurrent(CameraStateInput cs, boolean doJournal, boolean updateServer)
    {
        // Does nothing without a scene interface or a connected root object, so nothing is
        // journaled, cached or sent. setInput does not make this check.
        if (getSceneInterface() != null && getSceneInterface().getRootObject().isConnected())
        {
            executeMakeCurrent(cs, doJournal, updateServer);
        }
    }

    @Override
    public void setProjectionMode(VisProjectionMode v)
    {
        // Edits a copy, so the cached camera changes only when setInput stores the full adjusted
        // state.
        CameraStateInput cs = getCameraInternal().copy();
        cs.setProjectionMode(v.getValue());
        cs = matchCameraViewOnProjectionChange(cs);
        setInput(cs);
    }

    @Override
    public void setParallelScale(double m)
    {
        CameraStateInput cs = getCameraInternal().copy();
        cs.setParallelScale(m);
        setInput(cs);
    }

    @Override
    public void setViewUp(DoubleVector v)
    {
        // Vectors with any size other than 3 are ignored without error.
        if (v.size() == 3)
        {
            CameraStateInput cs = getCameraInternal().copy();
            cs.setViewUp(v.toDoubleArray());
            setInput(cs);
        }
    }

    @Override
    public void setPosition(DoubleVector v)
    {
        if (v.size() == 3)
        {
            CameraStateInput cs = getCameraInternal().copy();
            cs.setPosition(v.toDoubleArray());
            setInput(cs);
        }
    }

    @Override
    public void setFocalPoint(DoubleVector v)
    {
        if (v.size() == 3)
        {
            CameraStateInput cs = getCameraInternal().copy();
            cs.setFocalPoint(v.toDoubleArray());
            setInput(cs);
        }
    }

    @Override
    @StarBeanProperty(display = "Focal Point", hint = "The point you are looking at",
                      editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(operation = "star.screenplay.operations.vis.SceneViewKeyframeSequence")
    public CoordinateInput getFocalPointInput()
    {
        return super.getFocalPointInput();
    }

    @Override
    @StarBeanProperty(display = "Position", hint = "The position of the observer",
                      editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(operation = "star.screenplay.operations.vis.SceneViewKeyframeSequence")
    public CoordinateInput getPositionInput()
    {
        return super.getPositionInput();
    }

    @Override
    @StarBeanProperty(display = "View Up", hint = "The up vector",
                      editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(operation = "star.screenplay.operations.vis.SceneViewKeyframeSequence")
    public CoordinateInput getViewUpInput()
    {
        return super.getViewUpInput();
    }

    @Internal
    public void updateJavaCamera(CameraStateInput cameraStateInput)
    {
        // Updates only the cached camera. The server, the journal, the local render camera and the
        // observers are not touched.
        getCameraInternal().copyFrom(cameraStateInput);           // the internal saved cache
    }

    /**
     * Counts server updates that are queued but not yet run. Only the run that brings it back to
     * zero sends, so a burst of updates (for example while spinning) results in one server call.
     */
    private AtomicInteger numQueuedViewUpdates = new AtomicInteger(0);

    private void updateServerCurrentView(CameraStateInput cameraStateInput,
                                         boolean doJournal,
                                         boolean updateServer)
    {
        try
        {
            // For a parallel projection, a camera placed too close to (or inside) the visible bounds
            // is moved back along the view direction to a usable distance.
            CameraStateInput cs = new CameraStateInput(cameraStateInput);
            if (cs.isParallelProjection())
            {
                Bounds3D bounds1 = getSceneInterface().getDrawableScene().computeVisibleBounds();
                // Without initialized bounds the back-off is skipped and the camera is used as
                // given.
                if (bounds1.verifyInitialized())
                {
                    // make the 8 corner points of the bounding box.
                    Vector3[] cornerPoints = new Vector3[8];
                    cornerPoints[0] = new Vector3(bounds1.getLower(0), bounds1.getLower(1), bounds1.getLower(2));
                    cornerPoints[1] = new Vector3(bounds1.getUpper(0), bounds1.getLower(1), bounds1.getLower(2));
                    cornerPoints[2] = new Vector3(bounds1.getLower(0), bounds1.getUpper(1), bounds1.getLower(2));
                    cornerPoints[3] = new Vector3(bounds1.getUpper(0), bounds1.getUpper(1), bounds1.getLower(2));
                    cornerPoints[4] = new Vector3(bounds1.getLower(0), bounds1.getLower(1), bounds1.getUpper(2));
                    cornerPoints[5] = new Vector3(bounds1.getUpper(0), bounds1.getLower(1), bounds1.getUpper(2));
                    cornerPoints[6] = new Vector3(bounds1.getLower(0), bounds1.getUpper(1), bounds1.getUpper(2));
                    cornerPoints[7] = new Vector3(bounds1.getUpper(0), bounds1.getUpper(1), bounds1.getUpper(2));

                    Vector3 diagonalVec = new Vector3(); // get the diagonal
                    // The box diagonal, from the lower corner to the upper corner. For example,
                    // lower (0,0,0) and upper (2,3,6) give sqrt(4+9+36) = 7.
                    cornerPoints[0].sub(cornerPoints[7], diagonalVec);
                    double diagonal = diagonalVec.length();

                    // find the closest point - do that by looping over all points and find the smallest distance to any point
                    double minPointToCamDistance = Double.MAX_VALUE;
                    double maxPointToCamDistance = -Double.MAX_VALUE;
                    Vector3 camPos = cs.getPositionAsVec();
                    Vector3 camDir = cs.getViewDir(true);
                    for (int i = 0; i < 8; ++i) // convert them 8 points to be relative to the camera position
                    {
                        cornerPoints[i].subLocal(camPos);
                    }
                    for (int i = 0; i < 8; ++i) // now loop over all points
                    {
                        // Projection of the camera-relative corner onto the view direction.
                        // Corners behind the camera come out negative.
                        double currentDist = cornerPoints[i].dot(camDir);
                        minPointToCamDistance = Math.min(currentDist, minPointToCamDistance);
                        maxPointToCamDistance = Math.max(currentDist, maxPointToCamDistance);
                    }
                    // Triggers when the nearest corner lies less than one diagonal ahead of the
                    // camera. The camera then moves back along the view direction by the
                    // shortfall. With a diagonal of 7, a nearest corner at 2 gives a back-off of
                    // 5, and one at -3 gives a back-off of 10. Only the position changes; the
                    // focal point stays where it is. In a parallel projection the distance does
                    // not change the image scale.
                    if (minPointToCamDistance < diagonal)
                    {
                        // ok, it is so close it is unusable.
                        // BringUpBoundingBox - backoff into a good viewing range.
                        double backOffDistance = diagonal - minPointToCamDistance;
                        Vector3 newCamPos = new Vector3();
                        newCamPos.set(camPos);
                        Vector3 backOffVec = new Vector3();
                        backOffVec.set(camDir);
                        backOffVec.scaleLocal(-backOffDistance);
                        newCamPos.addLocal(backOffVec);
                        cs.setPosition(newCamPos);
                    }
                }
            }
            // The cache receives the adjusted state before any other step, whether or not the
            // server is told.
            getCameraInternal().copyFrom(cs);           // the internal camera saved cache

            // The internal java3d client side camera,  skip it if there are any singular values.
            if (cs.getViewUpAsVec().lengthSqr() > 0.0 &&
                    cs.getParallelScale() != 0.0 &&
                    cs.getFocalPointAsVec().sub(cs.getPositionAsVec(),null).lengthSqr() > 0.0 &&
                    getSceneInterface().isInitialized() &&  ! RootObject.isHeadless())
            {
                // Reached only with a nonzero view up, a nonzero parallel scale, a focal point
                // distinct from the position, an initialized scene, and a non-headless session.
                // Otherwise the local camera keeps its old state, while the cache and the server
                // still get the new one.
                getSceneInterface().getDrawableScene().updateClientCameraLocally(cs);   // set the local java3d camera
            }

            // copy to other containers so we have friendly objects we can play with
            DoubleVector fp = new DoubleVector(cs.getFocalPointAsVec().toArray());
            DoubleVector pos = new DoubleVector(cs.getPositionAsVec().toArray());
            DoubleVector vu = new DoubleVector(cs.getViewUpAsVec().toArray());
            int pm = cs.getProjectionMode();
            double ps = cs.getParallelScale();
            double va = cs.getViewAngle();

            // tell the server UNLESS the call is from something that is already on the server
            if (updateServer)
            {
                // now tell the server (many times may have been added if user was spinning for example)
                // use a final object for the delayed execution.
                final NeoProperty args = new NeoProperty();
                args.put("FocalPoint", fp);
                args.put("Position", pos);
                args.put("ViewUp", vu);
                args.put("ProjectionMode", pm);
                args.put("ParallelScale", ps);
                args.put("ViewAngle", va);
                // The count is raised before queuing. For example, with three updates queued the
                // count reaches 3; the first two runs drop it to 2 and then 1 and skip, and the
                // third reaches 0 and sends its own arguments.
                numQueuedViewUpdates.incrementAndGet();
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // We only accept the very last update that was queued, drop all previous ones.
                        if (numQueuedViewUpdates.decrementAndGet() == 0)
                        {
                            // The busy record is always executed immediately before the view
                            // update it belongs to.
                            execute("RecordServerBusyViewUpdate");
                            execute("UpdateCurrentView", args);
                        }
                    }
                };
                invokeOnClientExecutorService(runnable);
            }

            // fill the journal if allowed
            if (doJournal)
            {
                // The argument order fp, pos, vu, ps, pm, va matches the six-argument setInput
                // overload, which replay calls. It differs from the order of the server arguments
                // above.
                NeoJournableArgument argsArray[] = new NeoJournableArgument[] {
                    new DoubleVectorArg(fp),
                    new DoubleVectorArg(pos),
                    new DoubleVectorArg(vu),
                    new NeoDoubleArg(ps),
                    new NeoIntArg(pm),
                    new NeoDoubleArg(va)
                };
                methodToJournal("setInput", argsArray);
                // The interactor's stored view is updated only when journaling.
                storeCamera(cs);
            }

            // the star session changed is done by the stored view change observable of the scene interface
            getSceneInterface().getViewChangeObservable().notifyObservers(CHANGE_EVENT_UPDATE);
        }
        catch (NullPointerException e)
        {
            // Any NullPointerException from the steps above is dropped when there is no connection
            // or it is closing, and rethrown otherwise.
            ServerConnection connection = getServer();
            if (connection != null && !connection.isClosing())
                throw e;
        }
    }

    /***
     * this does the actual saving of the camera in the scene's interactor
     * @param cs
     */
    @Override
    protected void storeCamera(CameraStateInput cs)
    {
        // Without an interactor nothing is stored.
        if (getSceneInterface().getDrawableScene().getGenericInteractor() != null)
            getSceneInterface().getDrawableScene().getGenericInteractor().storeView(cs);
    }

    /**
     * setInput sets the scene view
     */
    @Override
    public void setInput(CameraStateInput cs)
    {
        // Always journals and updates the server.
        executeMakeCurrent(cs, true, true);
    }

    /**
     * setInput sets the scene view
     * @param fp : focal point
     * @param pos : camera position
     * @param vu : camera view up vector
     * @param ps : parallel scale
     * @param pm : projection mode 0 = orthographic, 1 = perspective
     * @deprecated
     */
    @Deprecated
    public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu, double ps, int pm)
    {
        setInput(fp, pos, vu, ps, pm, 15, defaultViewAngle);
    }

    public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu,
                         double ps, int pm, double va)
    {
        setInput(fp, pos, vu, ps, pm, 15, va);
    }

    /**
     * setInput sets the scene view
     * @param fp : focal point
     * @param pos : camera position
     * @param vu : camera view up vector
     * @param ps : parallel scale
     * @param pm : projection mode 0 = orthographic, 1 = perspective
     * @deprecated
     */
    @Deprecated
    public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu, ParallelScale ps, int pm)
    {
        setInput(fp, pos, vu, ps.getValue(), pm);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu,
                         double ps, int pm, int flyframes)
    {
        // call the new fn
        CameraStateInput csi = new CameraStateInput(fp, pos, vu, ps, pm, defaultViewAngle);
        setInput(csi);
    }

    public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu,
                         double ps, int pm, int flyframes, double va)
    {

        // call the new fn
        CameraStateInput csi = new CameraStateInput(fp, pos, vu, ps, pm, va);
        setInput(csi);
    }

    /**
     * @param fp : focal point
     * @param pos : camera position
     * @param vu : camera view up vector
     * @param ps : parallel scale
     * @param pm : projection mode 0 = orthographic, 1 = perspective
     * @param flyframes - Number of animation frames to perform the view transition.
     * @deprecated
     */
    @Deprecated
    public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu, ParallelScale ps, int pm, int flyframes)
    {
        setInput(fp, pos, vu, ps.getValue(), pm, flyframes);
    }

    @Override
    public String asJournal()
    {
        return getViewable().asJournalSymbol() + ".getCurrentView()";
    }

    /**
     * set the current view to the given view
     * @param visView
     */
    public void setView(VisView visView)
    {
        // Neither path below journals setInput. Instead, setView journals itself at the end, so a
        // replay calls setView with the source view.
        CameraStateInput cs = new CameraStateInput(visView);
        CoordinateSystem csys = visView.getCoordinateSystem();

        // Update the view in this scene
        if (getSceneInterface().getRenderWindow() != null)
            getSceneInterface().getDrawableScene().getViewMorpher().morphToCameraStateAndRender(cs, 15, false, true);
        else
            updateServerCurrentView(cs, false, true);

        // The coordinate system is taken from the source view and applied after the camera update.
        setCoordinateSystemSilently(csys);

        // store it in the interactor
        storeCamera(cs);

        NeoJournableArgument argsArray[] = new NeoJournableArgument[] {
            visView,
        };
        methodToJournal("setView", argsArray);
    }

    @Override
    public void CSChanged(NeoProperty args)
    {
        // Fills the cache from values the server already holds. There is no server call back, no
        // journal entry and no local camera update. Observers receive the CSCHANGED code to tell
        // this apart from a client update.
        getCameraInternal().setFocalPoint(args.getDoubleVector("FocalPoint").toDoubleArray());
        getCameraInternal().setPosition(args.getDoubleVector("Position").toDoubleArray());
        getCameraInternal().setViewUp(args.getDoubleVector("ViewUp").toDoubleArray());
        getCameraInternal().setParallelScale(args.getDouble("ParallelScale"));
        getCameraInternal().setProjectionMode(args.getInt("ProjectionMode"));
        getCameraInternal().setViewAngle(args.getDouble("ViewAngle"));
        storeCamera(getCameraInternal());
        // the star session changed is done by the stored view change observable of the scene interface
        getSceneInterface().getViewChangeObservable().notifyObservers(CHANGE_EVENT_CSCHANGED);
    }
}
