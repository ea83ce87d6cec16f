package star.base.neo;

import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A worker thread of a {@link FJTaskRunnerGroup}: takes the group's tasks one by one and runs them
 * until it is interrupted.
 */
public class FJTaskRunner extends Thread {

    private static final Logger logger = Logger.getLogger(FJTaskRunner.class.getName());

    private final BlockingQueue<Runnable> _tasks;

    FJTaskRunner(BlockingQueue<Runnable> tasks) {
        super("FJTaskRunner");
        _tasks = tasks;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            Runnable task;
            try {
                task = _tasks.take();
            } catch (InterruptedException e) {
                return;
            }
            // A failing task is logged, so the worker stays alive for the tasks after it.
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "Task failed", e);
            }
        }
    }
}
