package star.vis.scenegraph;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.RootObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.EdtUtils;
import star.vis.PostUpdateMediator;

/**
 * The SsgProcessor class manages the processing thread on which all scene graph actions are performed.
 */
public class SsgProcessor
{
    /**
     * volatile so that the unlocked first read in getSingleton sees a fully built instance.
     */
    private static volatile SsgProcessor _singleton = null;

    @StarField(value = "Installation error: can not load client native libraries: %s")
    private final static String NO_NATIVE_LIBRARIES = Localizer.getField("NO_NATIVE_LIBRARIES");
    private boolean _isNativeLibLoaded = false;

    /**
     * Creates the processor and starts its thread on first use. After finish() clears the
     * singleton, the next call builds a new processor and thread.
     */
    public static SsgProcessor getSingleton()
    {
        SsgProcessor result = _singleton;

        // First check without locking
        if (result == null)
        {
            // Lock and check again - double-checked locking (as SsgProcessor class implements
            // the singleton pattern).
            synchronized (SsgProcessor.class)
            {
                result = _singleton;
                if (result == null)
                {
                    _singleton = new SsgProcessor();
                    // Only the call that creates the instance starts the thread, so the thread is
                    // started exactly once.
                    _singleton._processorThread.start();

                    result = _singleton;
                }
            }
        }

        // Return the singleton instance.
        return result;
    }

    /**
     * A failed native load does not throw. The error is reported as a UserException and
     * isVisEnabled() returns false. Throwable is caught because a missing library raises an Error,
     * not an Exception.
     */
    protected SsgProcessor()
    {
        try
        {
            System.loadLibrary("StarSceneGraphJava");

            _isNativeLibLoaded = true;
        }
        catch(Throwable e)
        {
            _isNativeLibLoaded = false;

            UserException ue = new UserException(String.format(NO_NATIVE_LIBRARIES, e), e);
            try
            {
                NeoErrorManager.getSingleton().notify(ue);
            }
            catch (RuntimeException reported)
            {
                // The batch error manager prints the report and rethrows it; vis stays off.
            }
        }
    }

    public boolean isVisEnabled()
    {
        return _isNativeLibLoaded;
    }

    /**
     * True for a native scene graph call made while the native library is absent. That absence was
     * reported once when loading failed; such calls then do nothing, as there is nothing to render.
     */
    private static boolean isCallWithoutNativeLibrary(Throwable ex)
    {
        return ex instanceof UnsatisfiedLinkError && !getSingleton()._isNativeLibLoaded;
    }

    /**
     * The Processor class implements the processing loop running on the SSG thread.
     */
    private class Processor implements Runnable
    {
        private volatile boolean _abort = false;
        private Processor()
        {
            // Nothing specific to initialize
        }

        /**
         * _abort alone cannot end a thread blocked in take() on an empty queue. The no-op task
         * wakes it so the loop sees the flag.
         */
        private void stop()
        {
            _abort = true;

            // Do nothing on the ssg thread, but let it run to make sure no tasks are in execution
            _taskQueue.add(new Runnable()
            {
                @Override
                public void run()
                {
                    // Nothing
                }
            });
        }

        @Override
        public void run()
        {
            while (!_abort)
            {
                // A throwing task is reported on the EDT and the loop goes on, so one failure
                // never stops the SSG thread.
                try
                {
                    // Block until the next runnable is queued
                    Runnable runnableToRun = _taskQueue.take();
                    runnableToRun.run();
                }
                catch (final Throwable ex)
                {
                    if (isCallWithoutNativeLibrary(ex))
                    {
                        continue;
                    }
                    EdtUtils.invoke(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            NeoErrorManager.getSingleton().notify(ex);
                        }
                    });
                }
            }

            // finish remaining updates
            while (!_taskQueue.isEmpty())
            {
                // Tasks queued before stop() was seen still run here, so callers waiting on them
                // are released.
                try
                {
                    Runnable runnableToRun = _taskQueue.remove();
                    runnableToRun.run();
                }
                catch (final Throwable ex)
                {
                    if (isCallWithoutNativeLibrary(ex))
                    {
                        continue;
                    }
                    EdtUtils.invoke(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            NeoErrorManager.getSingleton().notify(ex);
                        }
                    });
                }

            }

            // Before ending the thread lets unpause all current update cycle
            EdtUtils.invoke(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the EDT after the loop ends, so no simulation stays paused once the
                    // SSG thread is gone.
                    resumeAllSimulations();
                }
            });
        }
    }

    /**
     * Locks the same class monitor as getSingleton, so no new instance can be made while this one
     * shuts down. An interrupt during join ends the wait, and the singleton is cleared anyway.
     */
    public static synchronized void finish()
    {
        if (_singleton != null)
        {
            _singleton._processor.stop();
            try
            {
                _singleton._processorThread.join();
            }
            catch (InterruptedException e)
            {
                // Not much to do
            }
            _singleton = null;
        }
    }

    /** The processing loop run by the SSG thread */
    private final Processor _processor = new Processor();

    private static final String _ssgThreadName = "SSG Processor";
    private final Thread _processorThread = new Thread(_processor, _ssgThreadName);

    /** The tasks waiting to be run on the SSG thread */
    private final LinkedBlockingQueue<Runnable> _taskQueue = new LinkedBlockingQueue<Runnable>();

    /** This is used for keeping track of the relevant mediators when handling pauseOnScreenUpdate */
    private final Map<RootObject, PostUpdateMediator> _postMediatorMap = new HashMap<RootObject, PostUpdateMediator>();
    /**
     * Null objects and objects without a PostUpdateMediator are ignored. Only registered objects
     * can later be paused.
     */
    public synchronized  void register(RootObject rootObject)
    {
        if (rootObject != null && rootObject.has(PostUpdateMediator.class) != null)
        {
            _postMediatorMap.put(rootObject, rootObject.has(PostUpdateMediator.class));
        }
    }

    /**
     * Resumes before removing the mediator, because resumeSimulation needs the mediator to send
     * the resume. In the other order a paused object would stay paused.
     */
    public synchronized void unregister(RootObject rootObject)
    {
        // Check if simulation is current paused
        resumeSimulation(rootObject);

        if (rootObject != null)
        {
            _postMediatorMap.remove(rootObject);
        }
    }

    /** This keeps track of which simulations are pause (waiting for rendering thread to finish updates) */
    private final Set<RootObject> _pausedServers = new HashSet<RootObject>();
    /**
     * Idempotent: an object already paused gets no second pause command. It is marked paused only
     * if a mediator was found.
     */
    private synchronized void pauseSimulation(RootObject rootObject)
    {
        if (!_pausedServers.contains(rootObject)) //  Not already paused
        {
            PostUpdateMediator postMediator = _postMediatorMap.get(rootObject);
            if (postMediator != null)
            {
                postMediator.execute("PauseSimulationIteration");
                _pausedServers.add(rootObject);
            }
        }
    }

    private synchronized void resumeSimulation(RootObject rootObject)
    {

        if (_pausedServers.contains(rootObject)) //  Is paused
        {
            PostUpdateMediator postMediator = _postMediatorMap.get(rootObject);
            if (postMediator != null)
            {
                postMediator.execute("ResumeSimulationIteration");
                _pausedServers.remove(rootObject);
            }
        }
    }

    private synchronized void resumeAllSimulations()
    {
        // resumeSimulation changes only _pausedServers, never this map, so iterating its keys here
        // is allowed.
        for (RootObject rootObject : _postMediatorMap.keySet())
        {
            resumeSimulation(rootObject);
        }
    }


    /** And this keeps track of what updates have been queued. What rootobjects (key of first map) what ssg-updates have been queued (key of second map)
     * and for each ssg-update how many interpretations of that update have been queued (numbers of different interpretations) */
    private final Map<RootObject, Map<Integer, Integer>> _queuedUpdates = new HashMap<RootObject, Map<Integer, Integer>>();
    /**
     * Counts distinct iterations with pending updates, not single updates. Example: updates
     * pending for iterations 10 to 14 make 5 entries and pause the simulation. When iteration 10
     * drains, 4 remain and it resumes.
     */
    private static final int MaxIterationsBuffered = 5;

    /** This method is called on the SSG thread for every update about to be posted */
    void pauseSimulationIfNecessary(RootObject rootObject, int iteration)
    {
        // Lock order is _queuedUpdates, then this monitor (taken in pauseSimulation). Other paths
        // that take both must follow the same order.
        synchronized (_queuedUpdates)
        {
            if (!_queuedUpdates.containsKey(rootObject))
            {
                _queuedUpdates.put(rootObject, new HashMap<Integer, Integer>());
            }

            Map<Integer, Integer> updateCounters = _queuedUpdates.get(rootObject);
            if (!updateCounters.containsKey(iteration))
            {
                updateCounters.put(iteration, 0);
            }

            // One count per posted update of this iteration. Each call to
            // resumeSimulationIfPossible removes one.
            updateCounters.put(iteration, updateCounters.get(iteration) + 1);

            if(updateCounters.size() >= MaxIterationsBuffered)
            {
                pauseSimulation(rootObject);
            }

        }
    }

    /** This method is called on the rendering thread whenever all pending updates for a given iteration have been processed */
    void resumeSimulationIfPossible(RootObject rootObject, int iteration)
    {
        synchronized (_queuedUpdates)
        {
            // We can only see iteration updates being finished that we have seen posted first!!

            Map<Integer, Integer> updateCounters = _queuedUpdates.get(rootObject);
            // Calls must pair one-to-one with pauseSimulationIfNecessary for the same object and
            // iteration, because the map entry and counter must already exist.
            updateCounters.put(iteration, updateCounters.get(iteration) - 1);

            // Remove if zero queued updates for iteration
            if(updateCounters.get(iteration) == 0)
            {
                updateCounters.remove(iteration);
            }

            // Safe to call when not paused, since resumeSimulation does nothing unless the object
            // is in _pausedServers.
            if(updateCounters.size() < MaxIterationsBuffered)
            {
                resumeSimulation(rootObject);
            }
        }
    }

    /**
     * run() catches everything before setting _finished, so waitForCompletion is always released
     * even when runSpecific throws. An instance completes once; _finished is never reset.
     */
    public abstract static class CompletableRunnable implements Runnable
    {
        private volatile boolean _finished = false;
        protected abstract void runSpecific();
        
        @Override
        public void run()
        {
            try
            {
                runSpecific();
            }
            catch (final Throwable ex)
            {
                // Typically client side user code
                if (!isCallWithoutNativeLibrary(ex))
                {
                    EdtUtils.invoke(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            NeoErrorManager.getSingleton().notify(ex);
                        }
                    });
                }
            }

            synchronized (this)
            {
                _finished = true;
                this.notify();
            }
        }

        public void waitForCompletion()
        {
            try
            {
                synchronized (this)
                {
                    while (!_finished)
                    {
                        // The loop guards against spurious wake-ups. An interrupt ends the wait
                        // early, possibly before the task has finished.
                        this.wait();
                    }
                }
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * runSpecific must call setReturnValue. If it throws or never sets a value, getReturnValue
     * throws an Error instead of returning null.
     */
    public abstract static class ResultRunnable<T> extends CompletableRunnable
    {
        public T getReturnValue()
        {
            waitForCompletion();

            if (_returnValueValid)
            {
                return _returnValue;
            }
            // A native call without the native library gives no value: the zero of the result
            // type declared by the subclass (0, false, an empty array or vector), else null; bounds
            // (made in a method giving a Bounds3D) are the empty box, which reads as not initialized.
            if (!getSingleton()._isNativeLibLoaded)
            {
                return zeroOfResultType();
            }
            throw new Error("resultRunnable did not set the return value!");
        }

        @SuppressWarnings("unchecked")
        private T zeroOfResultType()
        {
            Method madeIn = getClass().getEnclosingMethod();
            if (madeIn != null && madeIn.getReturnType() == Bounds3D.class)
            {
                return (T) new Bounds3D().toArray();
            }
            Type type = getClass().getGenericSuperclass();
            type = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
            if (type instanceof GenericArrayType || type instanceof Class && ((Class<?>) type).isArray())
            {
                Type component = type instanceof GenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType() : ((Class<?>) type).getComponentType();
                return (T) Array.newInstance(component instanceof Class ? (Class<?>) component : Object.class, 0);
            }
            Object zero = type == Long.class ? Long.valueOf(0) : type == Integer.class ? Integer.valueOf(0)
                : type == Double.class ? Double.valueOf(0) : type == Float.class ? Float.valueOf(0)
                : type == Boolean.class ? Boolean.FALSE
                : type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Vector.class ? new Vector<>() : null;
            return (T) zero;
        }

        protected void setReturnValue(T returnValue)
        {
            _returnValueValid = true;
            _returnValue = returnValue;
        }

        private boolean _returnValueValid = false;
        private T _returnValue;
    }

    public static void invokeAndWait(final Runnable task)
    {
        // On the SSG thread the task runs inline. Queuing it and waiting would block forever,
        // because this thread is the one that must run it.
        if(isSsgThread())
        {
            // Inline, a plain Runnable's exception reaches the caller instead of being reported
            // through NeoErrorManager.
            task.run();
        }
        else
        {
            CompletableRunnable completableRunnable = new CompletableRunnable()
            {
                @Override
                protected void runSpecific()
                {
                    task.run();
                }
            };
            addWaitedTask(completableRunnable);

            completableRunnable.waitForCompletion();
        }
    }

    /**
     * A stopping processor may already have drained its queue. A task it did not take goes to the
     * next processor, made once finish() is done, so its waiting caller is released.
     */
    private static void addWaitedTask(final CompletableRunnable task)
    {
        SsgProcessor processor = getSingleton();
        processor._taskQueue.add(task);
        if (processor._processor._abort && processor._taskQueue.remove(task))
        {
            synchronized (SsgProcessor.class)
            {
                getSingleton()._taskQueue.add(task);
            }
        }
    }

    public static <T> T invokeAndWait(final ResultRunnable<T> task)
    {
        if (isSsgThread())
        {
            task.run();
        }
        else
        {
            // Already a CompletableRunnable, so it is queued as is and getReturnValue does the
            // waiting.
            addWaitedTask(task);
        }

        return task.getReturnValue();
    }

    /**
     * Synchronous on the SSG thread, otherwise asynchronous. Use invokeLater to always defer
     * behind the current task.
     */
    public static void invoke(final Runnable task)
    {
        if (isSsgThread())
        {
            task.run();
        }
        else
        {
            getSingleton()._taskQueue.add(task);
        }
    }

    public static void invokeLater(final Runnable task)
    {
        getSingleton()._taskQueue.add(task);
    }

    /**
     * The queue is FIFO with one consumer, so once this no-op finishes, every task queued before
     * it has run. On the SSG thread it returns at once.
     */
    public static void flush()
    {
        invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                // Empty so only used for flushing
            }
        });
    }

    /** Returns true, if and only if called on SSG thread! */
    public static boolean isSsgThread()
    {
        // Goes through getSingleton, so it creates and starts the processor if none exists, even
        // after finish().
        return (Thread.currentThread().getId() == getSingleton()._processorThread.getId());
    }
}
