/*
 * Drives the camera of the active scene from space-mouse input. A background event loop first
 * refreshes the active scene on the Swing dispatch thread, attaching this mouse listener and a
 * device monitor to the scene's render window. It then waits for motion packets, which the monitor
 * delivers through motionDataReceived. Packets add up in a shared buffer until the loop takes
 * them. Each batch becomes one camera move, run on the dispatch thread, which renders the scene
 * and restarts a short timer that refreshes the pipeline once motion pauses. A mouse release sets
 * the pivot for later moves.
 */
package star.vis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.swingx.util.OS;

import star.base.neo.ClientServerObject;
import star.common.Matrix4;
import star.coremodule.services.VisSettings;

public class SpaceMouseController implements MouseListener, SpaceMouseListener
{
    private static SpaceMouseController _singleton = null;

    //
    // Data members
    //

    private SpaceMouseMonitor _monitor = null;
    /**
     * Set by updateActiveRenderWindow, which the loop runs on the dispatch thread, and tested by
     * the loop thread to decide whether to wait for motion.
     */
    private SceneInterface _activeSi = null;
    /**
     * Pivot for camera moves in world coordinates. It stays null until the first move takes the
     * focal point or a mouse release sets it.
     */
    private double[] _center = null;
    private final EventLoop _eventLoop = new EventLoop();
    private Thread _eventThread = null;
    private Timer _redrawTimer = null;

    //
    // Methods
    //


    public static SpaceMouseController getSingleton() 
    {
        if (_singleton == null)
            _singleton = new SpaceMouseController();

        return _singleton;
    }
    /**
     * Milliseconds the loop sleeps between attempts to find a scene with a render window.
     */
    private final int DETECTION_DELAY = 2000;
    private final int REDRAW_DELAY = 400;

    public SpaceMouseController() {

        _redrawTimer = new Timer(REDRAW_DELAY, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) 
            {
                if (_activeSi != null)
                    _activeSi.updatePipeline();
            }
        });

        // Non-repeating, and each camera move restarts it, so a burst of moves yields one pipeline
        // update about 400 ms after the last one.
        _redrawTimer.setRepeats(false);
    }

    private void updateActiveRenderWindow() 
    {
        SceneInterface si = VisRegistry.getDefault().getActiveSceneInterface();
        if (si != _activeSi) {

            // The listener is removed from the old canvas only while that object is still
            // connected.
            if (_activeSi != null && _activeSi instanceof ClientServerObject) {
                ClientServerObject cso = (ClientServerObject)_activeSi;
                if (cso != null && cso.isConnected()) {
                    StarCanvas canvas = _activeSi.getRenderWindow();
                    if (canvas != null)
                        canvas.removeMouseListener(this);
                }
            }

            // Cleared first, so a new scene without a render window leaves no active scene and the
            // loop sleeps and retries.
            _activeSi = null;

            if (si != null) {
                StarCanvas canvas = si.getRenderWindow();
                if (canvas != null) {

                    canvas.addMouseListener(this);
                    _activeSi = si;

                    // The device monitor is created and started on the first usable canvas; later
                    // scene changes only point it at the new canvas.
                    if (_monitor == null) {

                        _monitor = new SpaceMouseMonitor(canvas);
                        _monitor.addListener(this);
                        _monitor.start();

                    } else {

                        _monitor.setCanvas(canvas);
                    }
                }
            }
        }
    }

    /**
     * Removes the mouse listener, stops and drops the monitor, and resets the pivot and buffered
     * motion so a later attach starts fresh.
     */
    public void detachSpaceMouse() 
    {
        if (_activeSi != null) {

            if (_activeSi instanceof ClientServerObject) {
                ClientServerObject cso = (ClientServerObject)_activeSi;
                if (cso != null && cso.isConnected()) {
                    StarCanvas canvas = _activeSi.getRenderWindow();
                    if (canvas != null)
                        canvas.removeMouseListener(this);
                }
            }

            _activeSi = null;
        }

        if (_monitor != null) {

            _monitor.stop();
            _monitor.removeListener(this);
            _monitor = null;
        }

        _center = null;
        _eventLoop.clearMotionData();
    }

    private void moveCamera(long values[], boolean updateServer) 
    {
        if (_activeSi == null || _activeSi.getRenderWindow() == null) 
            return;

        CameraStateInput camera = _activeSi.getCamera();

        Matrix4 testViewTransMat = camera.getViewTransformMatrix();
        // The native routines work on the transposed matrix; the result is transposed back below.
        Matrix4 transposedViewTransMat = testViewTransMat.transpose(null);

        if (_center == null)
            _center = camera.getFocalPointAsVec().toArray();

        final double[] clipRange = _activeSi.getDrawableScene().getModelCameraClipRange();


        //Compute new view transformation matrix
        double[] outputArray = null;

        // The view angle is converted from degrees to radians, so 30 degrees becomes about 0.5236.
        if (camera.isPerspectiveProjection())
            outputArray = _monitor.ComputePerspectiveCameraMotion(
                             transposedViewTransMat.toArray1D(null), clipRange, camera.getDistanceFromPosToFocalPt(), 
                             _center, camera.getViewAngle() * Math.PI / 180.0, VisSettings.getDefault().getSpaceballSensitivity(), 
                             values);

        else {
            // The orthographic result carries the new parallel scale at index 16, after the
            // sixteen matrix entries.
            outputArray = _monitor.ComputeOrthoCameraMotion(transposedViewTransMat.toArray1D(null), 
                             clipRange, camera.getDistanceFromPosToFocalPt(), _center,  
                             camera.getParallelScale(), VisSettings.getDefault().getSpaceballSensitivity(), values);

            //and update with the ParallelScale Result
            camera.setParallelScale(outputArray[16]);
        }

        //Apply the new transformation to the camera
        Matrix4 mat = new Matrix4(outputArray);
        // The native output is a motion transform. Multiplying it with the original view matrix
        // gives the new camera matrix.
        mat = mat.transpose(null);
        mat = mat.multiply(testViewTransMat,null);

        camera.applyMatrix(mat, false);

        // The server receives the camera state only when the batch ended with the device at rest;
        // otherwise only the local view changes.
        _activeSi.getDrawableScene().getViewMorpher().setAndRenderCameraState(camera, false, updateServer);
        _activeSi.getDrawableScene().setDesiredUpdateRateToMoving();
        _activeSi.getDrawableScene().renderAndWait();
        _activeSi.getDrawableScene().setDesiredUpdateRateToStill();

        _redrawTimer.restart();
    }

    private class MoveCameraTask implements Runnable 
    {


        //
        // Data members
        //

        private final long[] _motionData;
        private final boolean _updateServer;

        //
        // Constructor
        //

        public MoveCameraTask(long motionData[], boolean updateServer)
        {
            _motionData = motionData;
            _updateServer = updateServer;
        }

        //
        // Runnable interface
        //

        @Override
        public void run() 
        {
            moveCamera(_motionData, _updateServer);
        }
    }

    /**
     * The buffer and the flag are guarded by this object's lock and handed between the device
     * thread and the loop through wait and notify.
     */
    private class EventLoop implements Runnable 
    {


        //
        // Data members
        //

        long _motionData[] = new long[6];
        boolean _updateServer = false; // True if space mouse has not moved

        //
        // Helper methods
        //

        private void executeAndWait(Runnable task) throws InterruptedException 
        {
            EdtUtils.invokeAndWait(task);
        }

        //
        // Methods
        //

        public synchronized void clearMotionData() 
        {
            // A new array rather than zeroing, so an array already handed to a MoveCameraTask
            // stays intact.
            _motionData = new long[6];
            notify();
        }

        public synchronized void addMotionData(long[] values) 
        {
            // Reflects only the newest packet. The all-zero packet the monitor sends once motion
            // stops marks the device as at rest.
            _updateServer =  Arrays.stream(values).allMatch(a-> a == 0L);
            // Values add up per axis until taken: [2,0,0,0,0,1] then [3,0,0,0,0,1] give
            // [5,0,0,0,0,2].
            int i =0;
            for (long x : values)
                _motionData[i++] += x;

            notify();
        }

        //
        // Runnable interface
        //

        @Override
        public void run() 
        {
            try {

                while (!Thread.currentThread().isInterrupted()) {

                    Runnable task = null; 
                    
                    while(true) {
                        
                        // First execute pending runnables in EDT
                        // to update the activeSi, return until we found a valid si
                        executeAndWait(new Runnable() {
                            @Override
                            public void run() 
                            {
                                updateActiveRenderWindow();
                            }
                        });
                        
                        if (_activeSi != null) {
                            
                            //Get waiting motion data
                            synchronized (this) {
                                // Blocks until a packet arrives or the buffer is cleared; an
                                // interrupt here ends the loop through the catch below.
                                wait();
                                task = new MoveCameraTask(_motionData, _updateServer);
                                clearMotionData();
                            }

                           // Run outside the lock, so packets arriving during the move collect in
                           // the fresh buffer.
                           executeAndWait(task);
                           break;
                        
                        } else {
                            // We haven't found a valid scene yet, wait some before (again) trying
                            Thread.currentThread().sleep(DETECTION_DELAY);
                        }
                    }
                }
                
            } catch (InterruptedException e) {
                // Do nothing
            } finally {
                // However the loop ends, the device is detached on the event dispatch thread,
                // after any camera move that is still running there.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() 
                    {
                        detachSpaceMouse();
                    }
                });
            }
        }
    }

    public void startListening()
    {
        // Starts at most one loop thread, and only on Windows, where the native library is loaded.
        if (OS.isWindows() && _eventThread == null) {
            _eventThread = new Thread(_eventLoop, "SpaceMouseController");
            _eventThread.start();
        }
    }

    public void stopListening()
    {
        // The interrupt ends the loop, whose finally block then detaches the device.
        if (_eventThread != null) {
            _eventThread.interrupt();
            _eventThread = null;
        }
    }

    //
    // MouseListener interface
    //

    @Override
    public void mouseClicked(MouseEvent e) 
    {
        // no-op
    }

    @Override
    public void mousePressed(MouseEvent e) 
    {
        // no-op
    }

    @Override
    public void mouseReleased(MouseEvent e) 
    {
        if (_activeSi != null && _activeSi.getRenderWindow() != null) {
            // Moves the pivot to the world point projected from the released pixel.
            _center = _activeSi.getDrawableScene().
                      projectScreenPixelToWorldPt(e.getX(), e.getY()).
                      toArray();
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) 
    {
        // no-op
    }

    @Override
    public void mouseExited(MouseEvent e) 
    {
        // no-op
    }

    //
    // SpaceMouseListener interface
    //

    @Override
    public void motionDataReceived(long[] motionData) 
    {
        // Called on the monitor's poll thread; the data is only buffered here and applied later on
        // the dispatch thread.
        _eventLoop.addMotionData(motionData);
    }

    @Override
    public void panelButtonPressed() 
    {
    }

    @Override
    public void fitButtonPressed() 
    {
        try {
            // The camera reset runs on the dispatch thread and this call waits for it; an
            // interrupt while waiting is ignored.
            _eventLoop.executeAndWait(new Runnable() {

                @Override
                public void run() 
                {
                    // Fit camera to current view
                    if (_activeSi != null)
                        _activeSi.resetCamera();
                }
            });
        } catch (InterruptedException e) {}
    }
}
