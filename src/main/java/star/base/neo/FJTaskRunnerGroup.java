package star.base.neo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A fixed group of worker threads ({@link FJTaskRunner}) that run tasks in the order they were
 * handed in. With a group of one, tasks run one at a time.
 */
public class FJTaskRunnerGroup {

    private final LinkedBlockingQueue<Runnable> _tasks = new LinkedBlockingQueue<>();
    private final FJTaskRunner[] _runners;

    /**
     * Starts groupSize worker threads. They are daemon threads, so they do not keep the JVM alive.
     */
    public FJTaskRunnerGroup(int groupSize) {
        _runners = new FJTaskRunner[groupSize];
        for (int i = 0; i < groupSize; i++) {
            _runners[i] = new FJTaskRunner(_tasks);
            _runners[i].start();
        }
    }

    /**
     * Hands the task to the group and returns at once.
     */
    public void execute(Runnable r) throws InterruptedException {
        _tasks.put(r);
    }

    /**
     * Hands the task to the group and waits until it has run. Must not be called from a worker of
     * this group, which would wait for itself.
     */
    public void invoke(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        _tasks.put(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }

    /**
     * Interrupts every worker; each one stops once its current task has returned.
     */
    public void interruptAll() {
        for (FJTaskRunner runner : _runners) {
            runner.interrupt();
        }
    }
}
