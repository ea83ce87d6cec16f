package star.base.neo;

import java.io.InputStream;
import java.io.OutputStream;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
* ProcessWatchdog maintains a reference to a Process object,
* waits for the process end event, and stores the results.
*/
public class ProcessWatchdog {

  /**
   * this is the monitoring Thread code.  It is instantiated as _monitor and is started in the 'start' method.
   *
   */
  private static class ProcessMonitor extends Thread {

    private final Process _process;
    private Integer _exit;

    private ProcessMonitor(Process p) {
      _process = p; // an external running process
      // Stays 0 until the process ends, so before that, or after an interrupt, getExitCode reports
      // 0 and exitSuccess is true.
      _exit = new Integer(0);
    }

    @Override
    public void run() {
      try {
        // Blocks only this monitor thread until the process ends.
        int exitCode = _process.waitFor();
        setExitCode(exitCode);
      }
      catch (InterruptedException ignore) {
        System.out.println("ProcessWatchdog Interrupted!");
      }
    }

    // Synchronized accessors ensure that the exit code written within the
    // monitor thread will be visible to threads calling getExitCode.

    private synchronized void setExitCode(int value) { _exit = value; }

    public synchronized int getExitCode() { return _exit; }
  }

  private ProcessHandle _process = null;
  private ProcessMonitor _monitor = null;

  public boolean getProcessStarted() { return _process != null; }
  /**
   * Call only after start; the monitor is null until then.
   */
  public boolean getProcessCompleted() { return !_monitor.isAlive(); }

  /**
   * Each call replaces the handle and monitor; an earlier monitor keeps waiting on its own
   * process.
   */
  public void start(ProcessHandle process) {
    _process = process;
    _monitor = new ProcessMonitor( _process.getProcess() );
    _monitor.start();
  }

  public Process getProcess() {
    if (!getProcessStarted()) {
      throw new NeoException(WATCHDOG_NOT_STARTED);
    }

    return _process.getProcess();
  }

  public InputStream getInputStream() { return getProcess().getInputStream(); }

  public OutputStream getOutputStream() { return getProcess().getOutputStream(); }

  public InputStream getErrorStream() { return getProcess().getErrorStream(); }

  public void destroy() {
    if (getProcessStarted()) {
      _process.destroy();
    }
  }

  public void destroyForcibly() {
    if (getProcessStarted()) {
      _process.destroyForcibly();
    }
  }

  public void waitForExit(long millis) {
    if (!getProcessStarted()) {
      return;
    }

    try {
      // Waits at most millis; 0 waits until the monitor ends. Returning does not mean the process
      // ended, so check getProcessCompleted.
      _monitor.join(millis);
    }
    catch (InterruptedException e) {
      // An interrupt of the waiting thread is passed to the monitor, which stops waiting and keeps
      // exit code 0.
      _monitor.interrupt();
    }
  }

  public boolean exitSuccess() {
    return getExitCode() == 0;
  }

  public int getExitCode() {
    if (!getProcessStarted()) {
      throw new NeoException(WATCHDOG_NOT_STARTED);
    }

    return _monitor.getExitCode();
  }

  @StarField("Process watchdog has not been started")
  public static final String WATCHDOG_NOT_STARTED = Localizer.getField("WATCHDOG_NOT_STARTED");

}
