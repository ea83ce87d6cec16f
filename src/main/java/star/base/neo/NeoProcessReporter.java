package star.base.neo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

/**
 * The NeoProcessReporter manages the output of processes.
 * <p>
 * It's main function is to prevent a process from hanging
 * by emptying the buffers.
 * </p>
 */
public class NeoProcessReporter
{
    private Process _process;
    private String _outputName;
    private ReporterThread _coutThread;
    private ReporterThread _cerrThread;

    /**
     * A callback function wrapper for process output messages
     */
    public interface ProcessOutputObserver
    {
        /**
         * A callback function wrapper for process output messages
         * @param output A line of output from the process
         */
        public void notify(String output);
    }

    /**
     * Constructor
     * @param aProcess The process to report
     * @param outputName The name of the neo output channel
     */
    public NeoProcessReporter(Process aProcess, String outputName)
    {
        _process = aProcess;
        _outputName = outputName;
        // Both streams are drained on their own threads, so the process never stalls on a full
        // pipe. Only stderr keeps a log.
        _coutThread = new ReporterThread("Process Output Listener", _process.getInputStream(), false);
        _cerrThread = new ReporterThread("Process Error Listener", _process.getErrorStream(), true);
    }

    /**
     * Retrieves the process under observation
     * @return The process under observation
     */
    public Process getProcess()
    {
        return _process;
    }

    /**
     * Sets an observer to listen for incoming output from the process
     * @param outputPattern Observer on output lines of the process starting with this prefix
     * @param cb The callback function associated with the observer
     */
    public void setOutputObserver(String outputPattern, ProcessOutputObserver cb)
    {
        // Observers see stdout lines only.
        _coutThread.setObserver(outputPattern, cb);
    }

    /**
     * Stops the process reporter.
     * <p>
     * Stopping can be done quietly or synchronously.
     * </p>
     * @param join Waits for the reporter to shutdown before returning if true
     */
    public void stopReporting(boolean join)
    {
        // Threads are flagged and interrupted. With join true, this waits for the process and may
        // throw NeoException. The process is cleared afterwards, so a later join does nothing.
        _coutThread.stopReporting();
        _cerrThread.stopReporting();
        if(join)
        {
            join();
        }
        _process = null;
    }

    /**
     * Starts the reporter.
     * <p>
     * The reporter will run until the process reporting on exits.
     * </p>
     */
    public void start()
    {
        // Call once. A thread cannot be restarted, and join clears both threads.
        _coutThread.start();
        _cerrThread.start();
    }

    /**
     * Retrieves the process error output
     * @return The captured output of the process's error messages
     */
    public String getErrorLog()
    {
        // Valid only until join completes, since join clears the error thread.
        return _cerrThread.getLog();
    }

    /**
     * Waits for the process to complete
     */
    public void join()
    {
        if(_process != null)
        {
            try
            {
                // Both readers are joined after the process exits, so the error log is complete
                // before the exit value is read.
                _process.waitFor();
                _coutThread.join();
                _cerrThread.join();

                _coutThread = null;

                // A nonzero exit throws only when stderr has non-blank text; a silent failure
                // returns normally.
                if(0 != _process.exitValue())
                {
                    String msg = _cerrThread.getLog();
                    _cerrThread = null;
                    if(!msg.trim().isEmpty())
                    {
                        throw new NeoException(msg);
                    }
                }
                _cerrThread = null;
            }
            catch (InterruptedException e1)
            {
                // Keep the interrupt visible to the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    private class ReporterThread extends Thread
    {
        private StringBuffer _log = null;
        private InputStream _inputStream;
        private String _pattern = null;
        private HashSet<String> _filters = new HashSet<String>();
        private ProcessOutputObserver _cb = null;
        private volatile boolean _kill = false;

        public ReporterThread(String name, InputStream anInputStream, boolean keepLog)
        {
            super(name);
            _inputStream = anInputStream;
            if(keepLog)
            {
                _log = new StringBuffer("");
            }
        }

        public synchronized void setObserver(String pattern, ProcessOutputObserver cb)
        {
            this._pattern = pattern;
            this._cb = cb;
        }

        /**
         * Patterns are regexes that must match the whole line.
         */
        public void addFilter(String pattern)
        {
            _filters.add(pattern);
        }

        /**
         * Only a thread built with keepLog has a log; otherwise this throws NullPointerException.
         */
        public String getLog()
        {
            return _log.toString();
        }

        public void stopReporting()
        {
            _kill = true;
            interrupt();
        }

        @Override
        public void run()
        {
            String line = null;
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new InputStreamReader(_inputStream));

                // _kill is tested after the read, so the line read when stopping is dropped.
                while(null != (line = reader.readLine()) && !_kill)
                {
                    boolean filtered = false;
                    for(String filterPattern : _filters)
                    {
                        // A line that matches a filter is neither printed nor logged. It still
                        // reaches the callback.
                        if(line.matches(filterPattern))
                        {
                            filtered = true;
                            break;
                        }
                    }

                    if(!filtered)
                    {
                        // Printed only when the NeoSystemOut singleton exists and an output name
                        // was given.
                        if(null != NeoSystemOut.getSingleton() && null != _outputName && !_kill)
                        {
                            NeoSystemOut.println(_outputName, line);
                        }

                        if(null != _log)
                        {
                            _log.append(line).append("\n");
                        }
                    }

                    // A null pattern passes every line; otherwise matching is by prefix.
                    if(null != _cb && (null == _pattern || line.startsWith(_pattern)))
                    {
                        _cb.notify(line);
                    }

                    Thread.yield();
                }
            }
            catch(IOException e) { /* No Op */ }
            catch(NullPointerException e) { /* No Op */ }

            // Closing the reader also closes the process stream.
            if(reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e) { /* No Op */ }
            }
        }
    }
}
