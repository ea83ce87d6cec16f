/*
 * Runs work on the Swing event dispatch thread and runs background suppliers on a shared thread
 * pool. Work can block until it finishes or be queued. Each entry point runs the work inline when
 * the caller is already on the event thread. The invoke paths record the thread that ran the work
 * in a shared static field, which getEdtReference exposes. Errors go to the NeoErrorManager
 * singleton unless the caller supplies its own handler.
 */
package star.vis;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import star.base.neo.NeoErrorManager;

public class EdtUtils {

  private static final Executor ASYNC_EXECUTOR = Executors.newScheduledThreadPool(
      Runtime.getRuntime().availableProcessors());

  public static void invokeAndWait(final Runnable runnable) {
    invokeAndWait(runnable,
        (e) -> NeoErrorManager.getSingleton().notify(e));
  }

  public static void invokeAndWait(final Runnable runnable,
      final Consumer<Throwable> errHandler) {
    // Running inline here is required, because SwingUtilities.invokeAndWait throws an Error when
    // it is called from the event thread.
    if (isEDT()) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InterruptedException | InvocationTargetException ex) {
        errHandler.accept(ex);
      }
    }
  }

  /**
   * Carries a result out of a runnable. run must call setReturnValue, even when null is the
   * intended result, or getReturnValue throws an Error.
   */
  public static abstract class ResultRunnable<T> implements Runnable {

    public ResultRunnable() {
      super();
    }

    private boolean _returnValueValid = false;
    private T _returnValue;

    public T getReturnValue() {
      if (_returnValueValid) {
        return _returnValue;
      } else {
        throw new Error("resultRunnable did not set the return value!");
      }
    }

    public void setReturnValue(T returnValue) {
      _returnValueValid = true;
      _returnValue = returnValue;
    }

  }

  public static <T> T invokeAndWait(final ResultRunnable<T> resultRunnable) {

    if (isEDT()) {
      resultRunnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(resultRunnable);
      } catch (InterruptedException | InvocationTargetException ex) {
        NeoErrorManager.getSingleton().notify(ex);
      }
    }
    // If the wait failed before run set a value, this throws an Error after the failure has
    // already been notified.
    return resultRunnable.getReturnValue();

  }
  
  public static <T> T invokeAndWait(final Callable<T> callable) {
    final FutureTask<T> task = new FutureTask<T>(callable);
    invoke(task);
    try {
        // Blocks until the task has run. An interruption, or any exception from the callable,
        // yields null instead of propagating.
        return task.get();
    } catch (InterruptedException | ExecutionException e) {
        return null;
    }
}

  /**
   * Unlike invokeLater, this runs synchronously when already on the event thread, so only in that
   * case has the work finished on return.
   */
  public static void invoke(final Runnable runnable) {
    if (isEDT()) {
      // direct execution - surround with reference to the initiating thread.
      _edtReference = Thread.currentThread();
      runnable.run();
    } else {
      SwingUtilities.invokeLater(() -> {
          // indirect execution - surround with reference to the EDT.
          _edtReference = Thread.currentThread();
          runnable.run();
      });
    }
  }
  
  public static void invokeLater(final Runnable runnable) {
    SwingUtilities.invokeLater(() -> {
        _edtReference = Thread.currentThread();
        runnable.run();
    });
  }

  private static Thread _edtReference = null;

  public static <T> void supplyAsync(final Supplier<T> backgroundSupplier,
      final Consumer<T> edtConsumer) {
    supplyAsyncImpl(backgroundSupplier, edtConsumer);
  }
  
  private static <T> void supplyAsyncImpl(final Supplier<T> backgroundSupplier,
      final Consumer<T> edtConsumer) {
    CompletableFuture
        .supplyAsync(backgroundSupplier, ASYNC_EXECUTOR)
        .whenComplete((r, e) -> handleResult(edtConsumer, r, e));
  }

  public static void runAsync(final Runnable runnable) {
    supplyAsyncImpl(() -> {
      runnable.run();
      return null;
    }, null);
  }

  private static <T> void handleResult(final Consumer<T> edtConsumer,
      final T result, final Throwable e) {
    // On success the result reaches the consumer on the event thread. With no consumer, as from
    // runAsync, success is dropped.
    if (e == null && edtConsumer != null) {
      invoke(() -> edtConsumer.accept(result));
    } else if (e != null) {
      // prefer the error that was thrown in the background thread
      final Throwable cause = e instanceof CompletionException ? e.getCause() : e;
      NeoErrorManager.getSingleton().notify(cause);
    }
  }

  public static Thread getEdtReference() {
    return _edtReference;
  }

  /**
   * Off the event thread, this blocks until every event queued before the call has been processed,
   * because the empty runnable is queued behind them.
   */
  public static void flush() {
    invokeAndWait(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  public static boolean isEDT() {
    return SwingUtilities.isEventDispatchThread();
  }

}
