/*
 * Polls a space mouse through native code and forwards its motion to registered listeners. The
 * monitor creates a single poll thread, which start launches. That thread initializes the device
 * and reads a packet for the current canvas about every 20 ms. When interrupted, it tears the
 * device down. The native library is loaded only on Windows, and start does nothing elsewhere. The
 * class also exposes native routines that turn a packet into camera motion for perspective and
 * orthographic views.
 */
package star.vis;

import java.awt.Canvas;
import java.util.ArrayList;

import org.jdesktop.swingx.util.OS;

public class SpaceMouseMonitor
{
    //
    // Data members
    //

    private DeviceMonitor _deviceMonitor = null;
    private Thread _pollThread = null;
    /**
     * Guarded by the monitor's own lock; add, remove and the poll thread's snapshot all
     * synchronize on it.
     */
    private ArrayList<SpaceMouseListener> _listeners = new ArrayList<>();

    static {
        if (OS.isWindows()) {
            System.loadLibrary("spacemousemonitor");
        }
    }

    private class DeviceMonitor implements Runnable 
    {


        //
        // Data members
        //

        private Canvas _canvas;

        //
        // Constructor
        //

        public DeviceMonitor(Canvas canvas) 
        {
            _canvas = canvas;
        }

        //
        // Methods
        //

        public void setCanvas(Canvas canvas) 
        {
            // Takes the same lock the poll loop holds while reading, so a canvas change never
            // lands in the middle of a poll.
            synchronized (this) {
                _canvas = canvas;
            }
        }

        private boolean haveMotion(long[] motionData) 
        {
            for (long x : motionData) {
                if (x != 0)
                    return true;
            }
            return false;
        }

        //
        // Runnable interface
        //

        @Override
        public void run() 
        {
            // If initialization fails, the thread ends at once without polling or uninitializing.
            if (!InitializeDirectInput())
                return;

            try 
            {
                boolean lastMotionValid = false;
                while (!_pollThread.isInterrupted()) 
                {
                    synchronized (this) {
                        long[] motionData = GetMotionData(_canvas);

                        // Suppress first invalid motion received 
                        // (anyhow, motionReceived takes a 
                        // different motionData)
                        boolean currentMotionValid = haveMotion(motionData);
                        // A packet goes out if it or the previous one had motion. For packets
                        // moving, zero, zero, the first two are forwarded and the third is
                        // dropped.
                        if (currentMotionValid || lastMotionValid) {

                            lastMotionValid = currentMotionValid;
                            
                            // Notify all listeners
                            ArrayList<SpaceMouseListener> listeners;
                            synchronized (SpaceMouseMonitor.this) {
                                // Listeners are called on a copy, so adding or removing one during
                                // dispatch does not affect this round.
                                listeners = new ArrayList<>(_listeners);
                            }
                            for (SpaceMouseListener listener : listeners) 
                            {
                                listener.motionDataReceived(motionData);
                            }
                        }
                    }
                    
                    // An interrupt during the sleep exits through the catch; one set between
                    // sleeps ends the loop at its condition.
                    Thread.currentThread().sleep(20); // limit poll rate to 50Hz
                }
            } catch (InterruptedException e) 
            {
                // Exit thread
            } 
            finally 
            { 
                // Runs however the loop ends, releasing the device the thread initialized.
                UninitializeDirectInput();
            }
           

        }

    }



    //
    // Native methods
    //

    private native boolean InitializeDirectInput();

    private native boolean UninitializeDirectInput();

    private native long[] GetMotionData(Canvas canvas);

    public native double[] ComputePerspectiveCameraMotion(double[] transposedViewTransMat, double[] clipRange,
            double distanceFromPosToFocalPt,
            double[] centerArray,
            double angleRad, float sensitivity,
            long[] device);
    public native double[] ComputeOrthoCameraMotion(double[] transposedViewTransMat, double[] clipRange,
            double distanceFromPosToFocalPt,
            double[] centerArray,
            double scale, float sensitivity,
            long[] device);

    //
    // Constructor
    //

    public SpaceMouseMonitor(Canvas canvas) 
    {

        _deviceMonitor = new DeviceMonitor(canvas);
        _pollThread = new Thread(_deviceMonitor, "SpaceMouseMonitor");
    }

    //
    // Methods
    //

    public void setCanvas(Canvas canvas) 
    {
        _deviceMonitor.setCanvas(canvas);
    }

    public void start() 
    {
        // Starts only on Windows and only if the thread is not already running.
        if (OS.isWindows() && !_pollThread.isAlive()) 
            _pollThread.start();
    }

    public void stop() 
    {
        if (_pollThread.isAlive()) 
            _pollThread.interrupt();
    }

    public synchronized void addListener(SpaceMouseListener listener) 
    {
        _listeners.add(listener);
    }

    public synchronized void removeListener(SpaceMouseListener listener) 
    {
        _listeners.remove(listener);
    }

}
