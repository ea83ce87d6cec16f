/*
 * Receives server notifications over a dedicated notify socket on its own reader thread and hands
 * each one to the observers registered for its "command" name. run() reads one property at a time,
 * answers "ack" requests with an empty property, and passes everything else to execute().
 * Non-recoverable errors are handled at once on the reader thread, commands flagged queue=false go
 * to the immediate runner, and all others are queued. While the started/finished server-call
 * observers count a call in progress, queued commands wait; the finished observer then drains them
 * on the task runner. connect() starts the reader, and finish() detaches everything and stops it.
 */
package star.base.neo;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import star.vis.EdtUtils;

public class ClientNotifyHandler implements Runnable
{

    private static final Logger logger = Logger.getLogger(ClientNotifyHandler.class.getName());

    /**
     * Maps a command name to the observable that notifies its observers; finish() sets it to null,
     * which executeCommand and removeObserver check for.
     */
    private Hashtable<String, NeoObservable> _observables = new Hashtable<String, NeoObservable>();
    /**
     * Queued batches run here; unqueued commands go to _immediateRunner, so they are not held
     * behind queued batches. finish() interrupts both runners and sets them to null.
     */
    private FJTaskRunnerGroup _taskRunner = new FJTaskRunnerGroup(1);
    private FJTaskRunnerGroup _immediateRunner = new FJTaskRunnerGroup(1);
    private Queue<NeoProperty> _commandQueue = new CommandQueue();
    /**
     * Number of server calls in progress, read and changed only under _inServerCallLock; while it
     * is above zero, execute() leaves queued commands for FinishedServerCallObserver.
     */
    private Integer _inServerCall = new Integer(0);
    private final Object _inServerCallLock = new Object();
    private Observer _startedServerCallObserver = new StartedServerCallObserver();
    private Observer _finishedServerCallObserver = new FinishedServerCallObserver();
    private EventListenerList _listeners = new EventListenerList();

    private Socket _notifySocket;
    /**
     * A non-null value means a reader is active; run() refuses to start while it is set, and
     * clears it when reading ends.
     */
    private BufferedReader _input = null;
    private ServerConnection _serverConnection;
    private Thread _handlerThread = null;

    public ClientNotifyHandler(ServerConnection serverConnection)
    {
        _serverConnection = serverConnection;
        _serverConnection.getServerProxy().addStartedServerCallObserver(_startedServerCallObserver);
        _serverConnection.getServerProxy().addFinishedServerCallObserver(_finishedServerCallObserver);
        // Console messages sent by the server are shown in the connection's console.
        addObserver("ConsoleMessage", new ConsoleMessageObserver(_serverConnection));
        // The reader thread is already running when the constructor returns, so observers added
        // after construction can miss early notifications.
        connect();
    }

    public final synchronized void connect()
    {
        if (_serverConnection != null)
        {
            // Stops any earlier reader and closes its socket before a new socket is fetched, so
            // two readers never share the handler's fields.
            finishThread();

            _notifySocket = _serverConnection.getServerProxy().getNotifySocket();
            _handlerThread = new Thread(this, "Notify Handler");
            _handlerThread.start();
        }
    }

    public synchronized void finish()
    {
        if (null != _serverConnection)
        {
            if (null != _serverConnection.getServerProxy())
            {
                _serverConnection.getServerProxy().removeStartedServerCallObserver(_startedServerCallObserver);
                _serverConnection.getServerProxy().removeFinishedServerCallObserver(_finishedServerCallObserver);
            }
            // With the connection set to null, the run() loop condition fails, reportError and
            // ConsoleMessageObserver do nothing, and connectionFailed() is not called; with the
            // queue set to null, execute() ignores later notifications.
            _serverConnection = null;
            _observables = null;
            _commandQueue = null;
            _taskRunner.interruptAll();
            _immediateRunner.interruptAll();
            _taskRunner = null;
            _immediateRunner = null;
            finishThread();
        }
    }

    private void finishThread()
    {
        if (_handlerThread != null)
        {
            Thread t = _handlerThread;

            // The interrupt flag is what run() checks to tell a deliberate stop from a failure, so
            // it must be set before the socket is closed.
            t.interrupt();
            // Closing the socket ends a read that the interrupt cannot stop.
            try
            {
                if (_notifySocket != null)
                    _notifySocket.close();
            }
            catch (IOException ioe)
            {
                // ignore
            }

            // Wait for the thread to die
            int MAX_TRIES = 10;
            // Waits up to ten one-second joins; run() sets _handlerThread to null as its last
            // cleanup step, which ends the loop early.
            for (int i = 0; (i < MAX_TRIES) && (_handlerThread != null); i++)
            {
                try
                {
                    t.join(1000);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * Add observer
     * @param command command
     * @param anObserver observer
     */
    public void addObserver(String command, Observer anObserver)
    {
        // The observable for a command is created on its first observer; later observers of the
        // same command share it.
        NeoObservable observable = _observables.get(command);
        if (null == observable)
        {
            observable = new NeoObservable();
            _observables.put(command, observable);
        }
        observable.addObserver(anObserver);
    }

    /**
     * Remove observer
     * @param command command
     * @param anObserver observer
     */
    public void removeObserver(String command, Observer anObserver)
    {
        if (null != _observables)
        {
            NeoObservable observable = _observables.get(command);
            if (null != observable)
            {
                observable.deleteObserver(anObserver);
                // An empty observable is dropped, so executeCommand finds none and reports only
                // error notifications for that command.
                if (observable.countObservers() == 0)
                    _observables.remove(command);
            }
        }
    }

    /**
     * Adds a command listener to this notify handler.  Listeners are notified each time a queue of commands has
     * been executed.
     *
     * @param listener listener to add
     */
    void addCommandListener(CommandListener listener)
    {
        _listeners.add(CommandListener.class, listener);
    }

    void removeCommandListener(CommandListener listener)
    {
        _listeners.remove(CommandListener.class, listener);
    }

    /**
     * Trigger command listeners to process a queue of commands had been executed.
     */
    private void notifyQueueProcessed()
    {
        CommandEvent e = new CommandEvent(this);
        // Runs on whichever thread executed the batch, normally the task runner, not the EDT.
        Arrays.stream(_listeners.getListeners(CommandListener.class)).
              forEach(l -> l.queueProcessed(e));
    }

    public void execute(NeoProperty args)
    {
        if (_commandQueue != null)
        {
            if (NeoClient.isVerbose())
                _serverConnection.println("Callback notify (" + Thread.currentThread().getName() + "): " + args);

            // Proxy state is updated for every notification before its routing is decided.
            _serverConnection.getServerProxy().updateProxyServerState(args);

            try
            {
                // Non-recoverable server errors skip the queue and the in-call check and run on
                // the reader thread.
                if (NeoException.isNonRecoverableServerErrorIn(args))
                {
                    executeCommand(args);
                }
                else if (args.containsKey("queue") && (args.getBoolean("queue") == false))
                {
                    // Commands marked as not queued are executed right away on a separate runner.
                    if (_immediateRunner != null)
                        _immediateRunner.execute(new Runnable() { public void run() { executeCommand(args); } });
                }
                else
                {
                    boolean inServer;
                    // Queuing and reading the counter happen under the same lock
                    // FinishedServerCallObserver holds when it checks for an empty queue and
                    // lowers the counter. A queued command is therefore either found by that
                    // observer or processed here once the counter has reached zero.
                    synchronized (_inServerCallLock)
                    {
                        addCommandToQueue(args);
                        inServer = (_inServerCall > 0);
                    }
                    // Example: counter 0 means the reader thread hands the queue to the task
                    // runner without waiting; counter 1 leaves the command queued until the
                    // finished observer drains it.
                    if (!inServer)
                        processCommandQueue(false);
                }

            }
            catch (Exception e)
            {
                reportError(new NeoException(e));
            }
        }
    }

    private void executeCommand(NeoProperty args)
    {
        if (null == _observables)
            return;
        if (NeoClient.isVerbose())
            _serverConnection.println("Callback execute (" + Thread.currentThread().getName() + "): " + args, Level.INFO);

        NeoObservable observable = null;

        if (args.containsKey("command"))
        // a command that is coming from the server
        {
            String cmd = args.getString("command");
            observable = _observables.get(cmd);
        }

        // Without an observer, a notification is reported only if it carries an error; otherwise
        // it is dropped.
        if (null != observable)
        {
            try
            {
                observable.notifyObservers(args);
            }
            catch (Exception e)
            {
                reportError(e);
            }
        }
        else if (NeoException.isErrorIn(args))
        {
            reportError(new NeoException(args));
        }
    }

    private void executeCommands(NeoProperty[] commands)
    {
        for (NeoProperty cmd : commands)
            executeCommand(cmd);
        // Listeners are notified once per batch, after every command in it has run;
        // processCommandQueue never creates an empty batch.
        notifyQueueProcessed();
    }

    /**
     * Uses the same monitor under which processCommandQueue copies and clears the queue, so no
     * command added between the copy and the clear is lost.
     */
    private synchronized void addCommandToQueue(NeoProperty args)
    {
        if (_commandQueue != null)
            _commandQueue.add(args);
    }

    public void processCommandQueue(boolean wait)
    {
        while (true)
        {
            // On a thread named "PlayMacro", pending EDT events are waited for before each batch.
            if (Thread.currentThread().getName().equals("PlayMacro"))
                weakFlush();
            Runnable r;
            synchronized (this)
            {
                if (_commandQueue == null || _commandQueue.isEmpty())
                    break;

                // Each pass copies the whole queue into one batch and empties it; the loop repeats
                // until the queue is empty, picking up commands queued while the previous batch
                // was handed off.
                NeoProperty[] commands = _commandQueue.stream().toArray(NeoProperty[]::new);
                _commandQueue.clear();
                r = new Runnable() { public void run() { executeCommands(commands);} };
            }

            try
            {
                // Blocks until the batch has run only when asked to and when the caller is neither
                // a task runner thread nor the EDT; those callers hand the batch off without
                // waiting.
                if (wait && !(Thread.currentThread() instanceof FJTaskRunner) && !SwingUtilities.isEventDispatchThread())
                {
                    _taskRunner.invoke(r);
                }
                else
                {
                    _taskRunner.execute(r);
                }
            }
            catch (InterruptedException e)
            {
                // ignore
            }
        }
    }

    public class StartedServerCallObserver implements Observer
    {
        public void update(Observable o, Object arg)
        {
            // A Boolean false means the call failed and is not counted; any non-Boolean argument
            // counts as a started call.
            if (arg instanceof Boolean)
            {
                if (!((Boolean) arg).booleanValue())
                    return; // error in server call
            }
            synchronized (_inServerCallLock)
            {
                _inServerCall++;
            }
        }
    }

    public class FinishedServerCallObserver implements Observer
    {
        public void update(Observable o, Object arg)
        {
            if (arg instanceof Boolean)
            {
                if (!((Boolean) arg).booleanValue())
                    return; // error in server call
            }
            // The queue is flushed while the counter is still raised. Commands arriving meanwhile
            // are therefore only queued by the reader thread, and this loop picks them up. The
            // counter is lowered only once the queue is found empty under the lock held while
            // queuing. The counter never drops below zero.
            while (true)
            {
                // Waits for the queued batches to run, unless this runs on a task runner thread or
                // the EDT.
                processCommandQueue(true);
                synchronized (_inServerCallLock)
                {
                    // The locks are taken in the same order as in execute() (counter lock first,
                    // then this), which keeps the two paths from deadlocking.
                    synchronized (ClientNotifyHandler.this)
                    {
                        if (_commandQueue != null && !_commandQueue.isEmpty())
                            continue;
                    }
                    // The check keeps the counter from going negative, for example when a finish
                    // arrives without a counted start.
                    if (_inServerCall > 0)
                        _inServerCall--;
                    break;
                }
            }
        }
    }

    private final class ConsoleMessageObserver extends ServerObserver
    {

        public ConsoleMessageObserver(ServerConnection connection)
        {
            super(connection);
        }

        @Override
        protected void updateSpecific(NeoProperty serverMessage)
        {
            // Messages arriving after finish() are ignored.
            if (_serverConnection != null)
            {
                // Default to INFO.
                Level outputSeverity = Level.INFO;
                Level logSeverity = Level.INFO;

                if (serverMessage.containsKey("severity"))
                {
                    String severityString = serverMessage.getString("severity");
                    serverMessage.remove("severity"); // so not printed in GUI console

                    // Convert the server severity to the closest client-side level.
                    logSeverity = NeoErrorManager.convertServerSeverityToClientLevel(severityString);

                    // Server warnings are shown at the client WARNING level.
                    outputSeverity = severityString.equals("WARNING") ? NeoErrorManager.WARNING : logSeverity;
                }

                // The gate uses the output level, so a server "WARNING" is printed and logged if
                // WARNING is enabled, even though it is logged at the converted level.
                if (logger.isLoggable(outputSeverity))
                {
                    String messageTxt = serverMessage.getString("message");
                    _serverConnection.print(messageTxt, outputSeverity);
                    logger.log(logSeverity, messageTxt);
                }
            }
        }
    }

    @Override
    public void run()
    {
        // A second run() on the same instance while a reader is active fails here.
        if (_input != null)
            throw new NeoException("multiple notify handlers running");
        byte[] ackMsg;

        {
            try
            {
                InputStream is = _notifySocket.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, NeoClient.DEFAULT_ENCODING);
                // The reader's buffer is sized to the socket's receive buffer.
                _input = new BufferedReader(isr, _notifySocket.getReceiveBufferSize());
                ackMsg = null;
            }
            catch (IOException ioe)
            {
                throw new NeoException(ioe);
            }
        }

        // acknowledgement sent back for each "ack" request
        try
        {
            // The acknowledgement is the text of an empty NeoProperty, encoded once and reused for
            // every "ack".
            ackMsg = new NeoProperty().toString().getBytes(NeoClient.DEFAULT_ENCODING);
        }
        catch (UnsupportedEncodingException uee)
        {
            // should never fail
            reportError(uee);
        }

        while ((_input != null) && (_serverConnection != null))
        {
            try
            {
                NeoProperty props = new NeoProperty();
                props.input(_input);
                // An empty property ends the loop and leads to the cleanup and connection-failure
                // check below.
                if (!props.isEmpty())
                {
                    if (props.containsKey("ack"))
                    {
                        {
                            _notifySocket.getOutputStream().write(ackMsg);
                            _notifySocket.getOutputStream().flush();
                        }
                    }
                    else
                        execute(props);
                }
                else
                    break;
            }
            catch (SocketException se)
            {
                // After finishThread() closes the socket, the resulting SocketException is
                // expected and not reported because the thread is interrupted.
                if (!Thread.currentThread().isInterrupted())
                    reportError(se);
                break;
            }
            catch (IOException ioe)
            {
                reportError(ioe);
                break;
            }
            catch (Exception e)
            {
                // Exceptions raised while handling a command are not communication
                // failures; report them and keep reading.
                reportError(e);
            }
        }

        try
        {
            if (_input != null)
                _input.close();
        }
        catch (IOException ioe)
        {
            // ignore
        }
        // Clearing the reader lets a later run(), started by connect(), pass the check at its
        // start.
        _input = null;

        try
        {
            if (_notifySocket != null)
                _notifySocket.close();
        }
        catch (IOException ioe)
        {
            // ignore
        }
        _notifySocket = null;
        // Clearing the thread reference ends the wait loop in finishThread().
        _handlerThread = null;

        // Reached only when the loop stopped without finish() or connect() stopping it, for
        // example at end of stream or on a socket error.
        if (_serverConnection != null && !Thread.currentThread().isInterrupted())
            _serverConnection.connectionFailed();
    }

    /**
     * Reports on a new thread, so the reader or runner that hit the error does not wait for the
     * printing and logging.
     */
    private void reportError(final Exception err)
    {

        new Thread(new Runnable()
        {

            public void run()
            {
                try
                {
                    // Nothing is shown after finish() or while the connection is closing, and any
                    // failure while reporting is swallowed.
                    if (_serverConnection != null && !_serverConnection.isClosing())
                    {
                        _serverConnection.println(err.getMessage(), Level.WARNING);
                        logger.log(NeoErrorManager.SEVERE, "ClientNotifyHandler", err);
                    }
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
        }).start();


    }

    /**
     * Posts a task to the EDT and waits until it has run, but only when events are pending, the
     * caller is not the EDT, and an EDT reference exists. The wait also ends once the EDT is
     * BLOCKED or TERMINATED, so a stuck EDT cannot hang the caller.
     */
    private static void weakFlush()
    {
        // When the event queue has pending events, wait until the EDT has run a
        // posted task, unless the EDT is blocked or terminated.
        boolean edtQueueIsEmpty = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent()==null;

        if (!edtQueueIsEmpty && !EdtUtils.isEDT() && EdtUtils.getEdtReference() != null)
        {
            class Flusher implements Runnable
            {
                /**
                 * Volatile because the waiting thread reads it in its loop condition.
                 */
                private volatile boolean hasExecuted = false;

                public synchronized void run()
                {
                    hasExecuted = true;
                    notifyAll();
                }
            }
            Flusher flusher = new Flusher();
            // The monitor is held before the task is posted, and run() is synchronized, so the
            // flag and notifyAll can only happen after wait() releases the monitor; the wake-up
            // cannot be missed.
            synchronized (flusher)
            {
                EdtUtils.invoke(flusher);
                do
                {
                    try
                    {
                        // The 10 ms timeout lets the loop re-check the EDT state even if no
                        // notification comes.
                        flusher.wait(10);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                while (!flusher.hasExecuted && EdtUtils.getEdtReference().getState() != Thread.State.BLOCKED && EdtUtils.getEdtReference().getState() != Thread.State.TERMINATED);
            }
        }
    }
}
