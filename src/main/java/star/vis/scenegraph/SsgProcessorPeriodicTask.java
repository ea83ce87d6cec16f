package star.vis.scenegraph;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import star.base.neo.NeoErrorManager;

/**
 * An entity class to update the screen using a task on the SSG processor thread which also features
 * ways to ensure too many updates do not get queued up on the thread. The task is wrapped as a
 * SsgTaskInjector class and the current task execution state is determined before deciding on the
 * creating a new task execution or to track existing one.
 */
public
abstract
class
SsgProcessorPeriodicTask
{
    /**
     * Number of ssgProcessorRunnable posts not yet run. Only the last of a burst calls runSsgTask.
     */
    private long queuedRunnables = 0;

    private boolean isCancelled = false;

    /**
     * One scheduler thread. The scheduler object is also the lock for all counters and flags here.
     */
    private final ScheduledThreadPoolExecutor taskScheduler = new ScheduledThreadPoolExecutor(1);

    private final SsgTaskInjector taskInjector = new SsgTaskInjector();

    private ScheduledFuture currentFuture;

    /**
     * Absolute System.nanoTime() deadline the pending run must meet; -1 means nothing is pending.
     */
    private long maxFutureExecutionTime = -1;

    private long numScheduledFutures = 0;

    private boolean isShutdown = false;

    /**
     * Runs on the SSG thread. It skips if more posts are queued behind it, a new future is
     * pending, or the task was cancelled. runSsgTask runs outside the lock.
     */
    private final Runnable ssgProcessorRunnable = () ->
    {
        synchronized (taskScheduler)
        {
            --queuedRunnables;
            if (queuedRunnables != 0 || numScheduledFutures != 0 || isCancelled)
            {
                return;
            }
        }
        runSsgTask();
    };

    public
    SsgProcessorPeriodicTask() {
        // Cancelled futures leave the scheduler queue at once rather than waiting for their delay.
        taskScheduler.setRemoveOnCancelPolicy(true);
    }

    abstract
    void runSsgTask();

    public
    void shutdown()
    {
        synchronized (taskScheduler)
        {
            isShutdown = true;
            taskScheduler.shutdown();
            cancelSsgTask();
        }

        // Waits in one-second steps until the scheduler thread ends. Work already posted to the
        // SSG thread is not awaited.
        try
        {
            while (!taskScheduler.awaitTermination(1, TimeUnit.SECONDS));
        }
        catch (final InterruptedException ex)
        {
            logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
                "Interrupted while waiting for ssg task completion after shutdown!", ex);
        }
    }

    public
    void cancelSsgTask()
    {
        synchronized (taskScheduler)
        {
            isCancelled = true;

            if(currentFuture != null)
            {
                // cancel(false) fails if the injector already started. Its counter then stays for
                // SsgTaskInjector to decrement.
                if (currentFuture.cancel(false))
                {
                    currentFuture = null;
                    maxFutureExecutionTime = -1;
                    --numScheduledFutures;
                }
            }
        }
    }

    public
    void triggerSsgTaskAndWait()
    {
        // Zero delays force a run as soon as possible. get() waits only until the injector has
        // posted to the SSG queue, and flush() then waits for that queue.
        ScheduledFuture future = triggerSsgTask(0, 0);

        if (future != null)
        {
            try
            {
                future.get();

                SsgProcessor.flush();
            }
            catch (final InterruptedException ex)
            {
                Thread.currentThread().interrupt();
                logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
                    "Interrupted while waiting for ssg task completion!", ex);
            }
            catch (final ExecutionException ex)
            {
                logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, "Ssg task threw an exception!", ex);
            }
        }
    }

    /**
     * Delays are in nanoseconds. minDelay sets when a new run fires; maxDelay is the latest
     * acceptable run. Example: a run due within 100 ms is kept for (200, 300) but replaced for
     * (10, 50), firing in 10 ms with a 50 ms deadline.
     */
    public
    ScheduledFuture triggerSsgTask(long minDelay, long maxDelay)
    {
        synchronized (taskScheduler)
        {
            if(isShutdown)
            {
                return null;
            }

            long currentTime = System.nanoTime();

            boolean scheduleNewFuture = false;

            if(currentFuture == null)
            {
                scheduleNewFuture = true;
                maxFutureExecutionTime = System.nanoTime() + maxDelay;
            }
            else // Future already set, does it comply with this request?
            {
                if(currentTime + minDelay < maxFutureExecutionTime) // earlier event
                {
                    // Does it comply with the maxDelay parameter?
                    if(currentTime + maxDelay < maxFutureExecutionTime)
                    {
                        maxFutureExecutionTime = currentTime + maxDelay; // Facilitating that long maxDelay >= minDelay
                    }
                    // minDelay/maxDelay dictates this has to be rescheduled - need to cancel existing

                    long newMaxFutureExecutionTime = maxFutureExecutionTime;
                    cancelSsgTask();
                    maxFutureExecutionTime = newMaxFutureExecutionTime;

                    scheduleNewFuture = true;
                }
                // else no need to schedule new. Current schedule is fine.
            }

            // Cleared after the possible cancelSsgTask above, so any trigger re-enables a task
            // cancelled earlier.
            isCancelled = false;

            if(scheduleNewFuture)
            {
                currentFuture = taskScheduler.schedule(taskInjector, minDelay, TimeUnit.NANOSECONDS);
                ++numScheduledFutures;
            }

            return currentFuture;
        }
    }

    /**
     * Runs on the scheduler thread and only moves the work onto the SSG thread.
     */
    private class SsgTaskInjector implements Runnable
    {
        @Override
        public
        void run()
        {
            synchronized (taskScheduler)
            {
                if(numScheduledFutures == 0) // was cancelled in the meantime!
                {
                    return;
                }

                --numScheduledFutures;

                // If an earlier cancel failed, two futures may be counted. Only the last one to
                // run posts, so a replaced schedule does not run the task twice.
                if(numScheduledFutures == 0)
                {
                    currentFuture = null;
                    maxFutureExecutionTime = -1;
                    // Counted under the lock before posting, so ssgProcessorRunnable always finds
                    // a value of at least one to decrement.
                    ++queuedRunnables;
                    SsgProcessor.invoke(ssgProcessorRunnable);
                }
            }
        }
    }

    private static final Logger logger = Logger.getLogger(SsgProcessorPeriodicTask.class.getName());
}
