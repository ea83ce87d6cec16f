package star.common;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBatch;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoMessageOutFile;
import star.base.neo.NeoMessageOutFileAndScreen;
import star.base.neo.NeoMessageOutScreen;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoScript;
import star.base.neo.NeoSubject;
import star.base.neo.NeoSystemOut;
import star.base.neo.NeoTestErrorManager;
import star.base.neo.ServerConnection;
import star.base.neo.ServerProcess;
import star.base.neo.TryRunCatchErrorHandler;
import star.base.neo.UserInterruptException;
import star.common.ui.BatchProgressPresenter;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The root frame work for running batch in ${Branding.STAR_CCM_PRODUCT_NAME}.
 */
public abstract class StarRootBatch<T extends RootObject> extends NeoBatch {
    @StarField("Playing macro: ")
    protected static final String PLAYING_MACRO = Localizer.getField("PLAYING_MACRO");

    @StarField("Failed to open temporary file. System output cannot be logged.")
    private static final String FAILED_LOG = Localizer.getField("FAILED_LOG");
    @StarField("Writing output file")
    private static final String OUTPUT_FILE = Localizer.getField("OUTPUT_FILE");
    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} is unable to create a new file %1$s.\nThe file already exists.")
    private static final String FILE_EXISTS_ERROR = Localizer.getField("FILE_EXISTS_ERROR");
    @StarField("The completed batch ${Branding.STAR_CCM_PRODUCT_NAME} is waiting for interactive clients to disconnect.")
    private static final String BATCH_WAIT = Localizer.getField("BATCH_WAIT");
    @StarField("Total time waiting for clients to disconnect : %ds.")
    private static final String BLOCKED_TIME = Localizer.getField("BLOCKED_TIME");
    @StarField("Warning: Exiting without closing the server.")
    private static final String PERSIST_SERVER_WARNING = Localizer.getField("PERSIST_SERVER_WARNING");

    public static final String STAR_ROOT_BATCH_TAG = "StarBatch";
    
    private T aRootObject = null;
    private StartupAndFinish _startAndFinish;
    /**
     * The temporary output file for log.
     */
    protected File _tmpOutputFile;
    private NeoMessageOutFileAndScreen _tmpOutputFileStream;
    private final ExitCode _exitCode;
    private ServerProcess _serverProcess;

    /**
     * By default the run step calls runCommands(); setTest replaces it, and a subclass override of
     * runCommands() is then no longer called.
     */
    private StarRootRun<T> runFunction = starRootBatch -> StarRootBatch.this.runCommands();

    private boolean testMode = false;
    private boolean interrupted = false;
    private Task task = null;
    private boolean macroNotify = true;

    /**
     * Every instance registers its own shutdown hook, so a server this batch started is dealt with
     * even when the JVM ends without postRun().
     */
    public StarRootBatch() {
        _exitCode = new ExitCode();

        //
        // Adds a shutdown hook to make sure the server is dead
        //
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                shutdownHook();
            }
        });
    }

    protected abstract T newRoot(final String hostname,
                                 final int port);

    protected abstract T newRoot(final ClientServerObjectKey key);

    /**
     * The main user function.
     */
    protected void runCommands() {
    }

    /**
     * Called before the journal is opened.
     */
    protected void preJournal() {
    }

    /**
     * Called after the task has been stopped and the journal has been closed.
     */
    protected void postJournal() {
    }

    /**
     * Called after the server process has been created, before it is started.
     */
    protected void onServerProcessCreated(ServerProcess process) {
    }

    protected void setRootObject(final T root) {
        aRootObject = root;
    }

    /**
     * If this variable is true, macro notification through the GUI is enabled.
     * If it is False, notification through the GUI is disabled.
     *
     * @param notify
     */
    protected void setMacroNotify(boolean notify) {
        this.macroNotify = notify;
    }

    public T getRootObject() {
        return aRootObject;
    }

    /**
     * Creates our root object.
     * This function is called at the beginning of run().
     */
    private void ensureRootObject() {
        //
        //	When provided a port number, we'll use that instead of invoking the server.
        //
        if (this.isPortSupplied()) {
            // With a supplied port the batch attaches to a running server and creates no
            // ServerProcess. _serverProcess stays null, so postRun skips waiting for clients,
            // shutdown reads no server exit code, and the shutdown hook does nothing.
            this.aRootObject = this.newRoot(this.hostName,
                                            this.neoPort);
        } else {
            //
            // Load the configuration from the settings file.
            //
            ServerConfiguration config = null;
            if (this.configLoad != null) {
                // The saved configuration's command is applied before the ServerProcess is
                // constructed, so it is in effect when the process is built.
                config = StarSettings.getSingleton().loadServerConfiguration(this.configLoad);
                final StarCommandParser scp = new StarCommandParser(config.getCommand());
                scp.apply();
            }

            this._serverProcess = new ServerProcess(this.fileName);
            // The hook runs before start(), so a subclass can still adjust the process.
            this.onServerProcessCreated(this._serverProcess);

            final String outputName = ServerConnection.createOutputName();
            // The output name is handed to subclasses before the server starts.
            this.createOutputStream(outputName);

            this._serverProcess.start(outputName);

            ServerConnection server = new ServerConnection(this._serverProcess, outputName);
            server.getServerProxy().setMacroPlaying(true);

            // The root object key can only be asked for once the server has started and the
            // connection exists.
            final NeoProperty response = server.getServerProxy().execute("GetTheRootObject");
            final ClientServerObjectKey key = response.getObjectKey("RootObject", server.getObjectRegistry());
            this.aRootObject = this.newRoot(key);
            this.aRootObject.loadState(this.fileName);

            // Saved only after the server is up, and only when a save name was given.
            if (this.configSave != null) {
                config = new ServerConfiguration(new StarCommandParser().getServerCommand());
                StarSettings.getSingleton().saveServerConfiguration(this.configSave, config);
            }
        }
    }

    /**
     * This is called from ensureRootObject with the name of the server output,
     * before the server process is started.
     */
    protected void createOutputStream(String outputName) {
    }

    /**
     * Opens the journal file facility, if needed, and returns the journal object.
     */
    private NeoJournal openJournal() {
        NeoJournal journal = null;
        // Without journalWrite no journal is opened and null is returned; closeJournal then falls
        // back to the root object's journal.
        if (this.journalWrite) {
            journal = NeoJournal.getJournal(this.aRootObject);
            journal.createMacroJournalFile(new File(this.journalWriteFileName));
        }
        return journal;
    }

    /**
     * Does necessary work to close the journal object.
     * This is called from run.
     */
    private void closeJournal(NeoJournal journal) {
        if (journal != null) {
            journal.finishMacroJournalFile();
            journal.finishDefaultJournalFile();
        } else if (aRootObject != null) {
            // in this case the journal didn't exist at the time of openJournal,
            // but may have since been created by journal replay (macro playing)
            NeoJournal rootJournal = NeoJournal.getJournal(this.aRootObject);
            if (rootJournal != null) {
                rootJournal.finishDefaultJournalFile();
            }
        }
    }

    /**
     * Pre-run functionality. First calls the base class pre-run to 
     * parse the command line arguments, and then sets up an environment
     * for testing if test mode is engaged.
     *
     * @param argv Command line arguments.
     */
    @Override
    protected void preRun(String[] argv) {
        // Arguments are parsed first. Test mode must already be on (see setTest) for the test
        // environment to be set up here.
        super.preRun(argv);
        if (isTestMode()) {
            setupTestEnvironment();
        }
    }
    
    /**
     * In test mode the System.exit call is disabled and the test
     * startup and finish is used.
     */
    private void setupTestEnvironment() {
        // Disable call to System.exit when shutting down.
        setSystemExit(false);
        
        // Use the test startup and finish.
        _startAndFinish = new TestStartupAndFinish();
    }

    @Override
    public void run() {
        NeoJournal journal = null;
        try {
            // Naming the thread is best effort; a failure is ignored.
            Thread.currentThread().setName(STAR_ROOT_BATCH_TAG);
        } catch (Exception e) {
        }

        // Output is redirected before startup, so startup messages already go to the chosen
        // destination.
        this.setSystemOutput();

        this.getStartupAndFinish().start(STAR_ROOT_BATCH_TAG);

        try {
            // protect against accidental clobbering of an already-existing file
            // with an empty one
            final StarCommandParser cmdArgs = new StarCommandParser();
            if (cmdArgs.hasOption("-new") && NeoFileUtils.nonEmptyFileExists(fileName)) {
                NeoSystemOut.println(String.format(FILE_EXISTS_ERROR, fileName));
                // Returning here still runs the finally block. With no task, journal or root
                // object, endTask and closeJournal do nothing, and the exit code is left
                // unchanged.
                return;
            }

            // Order matters: the journal and the task both need the root object, and preJournal()
            // must see the root before the journal opens.
            this.ensureRootObject();

            this.preJournal();

            journal = this.openJournal();

            this.beginTask();

            this.runFunction.run(this.getRootObject());
        }
        catch (final Exception e) {
            // Under the test error manager the exception is handed to it and the exit code is not
            // changed. Otherwise it is printed and the exit code becomes GENERIC_ERROR.
            if (NeoErrorManager.getSingleton() instanceof NeoTestErrorManager) {
                NeoErrorManager.getSingleton().notify(e);
            }
            else {
                NeoSystemOut.println(e);
                this.getExitCode().setExitCode(ClientExitCode.GENERIC_ERROR);
            }
        }
        finally {

            this.endTask();

            // Each cleanup step has its own catch so one failure does not skip the rest.
            // postJournal() therefore runs after the task is stopped and the journal is closed.
            try {
                this.closeJournal(journal);
            }
            catch (Exception e) {
            }
            
            try {
                this.postJournal();
            }
            catch (Exception e) {
            }

            try {
                this.resetSystemOutput();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Notify the server and all connected clients that the batch job is complete.
     */
    private void notifyComplete() {
        this.aRootObject.getServer().getServerProxy().execute("NotifyBatchComplete");
    }

    /**
     * Return a vector of client names connected to the server.
     */
    private Vector<String> getConnectedClients() {
        return this.aRootObject.getServer().getServerProxy().getObservers().getVector("clients");
    }

    /**
     * Wait for clients to disconnect before shutdown.
     */
    protected void waitForClientsToDisconnect() {
        final int SLEEP_DELAY_MILLISEC = 1000;

        try {
            if (this.aRootObject != null) {
                // A count of 1 is taken as this batch's own connection alone. The loop polls once
                // a second until the count is back to 1, and any exception ends the wait silently.
                int clientCount = this.getConnectedClients().size();
                if (clientCount != 1) {
                    // Other clients are told the batch is complete only when some are connected.
                    this.aRootObject.println(BATCH_WAIT);
                    this.notifyComplete();
                }
                long startTime = System.currentTimeMillis();
                while (clientCount != 1) {
                    Thread.sleep(SLEEP_DELAY_MILLISEC);
                    clientCount = this.getConnectedClients().size();
                }
                long endTime = System.currentTimeMillis();
                // Whole seconds, truncated: 12,800 ms gives 12 and is reported; anything up to 10
                // s is not.
                long elapsedTime = (endTime - startTime) / 1000;
                if (elapsedTime > 10) {
                    this.aRootObject.println(String.format(BLOCKED_TIME, elapsedTime));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shut down/exit the application.  If any errors occur during shutdown,
     * we capture them in an error message, and in the case of a test, this
     * information is then passed to the error manager. 
     */
    protected void shutdown() {

        // The handler records failures so every later shutdown step still runs.
        final TryRunCatchErrorHandler errorHandler = new TryRunCatchErrorHandler();

        if (exitMode) {
            // The root object is closed here only when the application manager no longer holds it.
            if (this.aRootObject != null && !ApplicationManager.getSingleton().hasRootObject(this.aRootObject)) {
                errorHandler.run(() -> this.aRootObject.close());
            }
            errorHandler.run(() -> ApplicationManager.getSingleton().exit(!this.testMode));
            if (this._serverProcess != null) {
                // The server's own exit code is recorded only when this batch started the server.
                errorHandler.run(() -> this.getExitCode().setExitCode(new ServerExitCode(this._serverProcess.getProcess().getExitCode())));
            }
        } else {
            errorHandler.run(() -> ApplicationManager.getSingleton().closeAll());
        }


        try {
            // Collected errors are reported only in test mode; otherwise they are dropped.
            if (testMode) {
                if (errorHandler.hasError()) {
                    NeoErrorManager.getSingleton().notify(new RuntimeException(errorHandler.getErrorMessage()), NeoErrorManager.SEVERE);
                }
            }
        }
        finally {
            // finish() always runs, even when reporting the errors throws.
            this._startAndFinish.finish();
        }
    }

    /**
     * Functionality is run as a post step from superclass. Waits for clients,
     * shuts down and exits the JVM if system exit is enabled.
     */
    @Override
    public void postRun() {
        // Waiting applies only to a server this batch started.
        if (this._serverProcess != null) {
            this.waitForClientsToDisconnect();
        }

        this.shutdown();

        // Test mode turns system exit off, so the test harness keeps running.
        if (isSystemExit()) {
            System.exit(this.getExitCode().get());
        } 
    }

    /**
     * The exit code returned by this process when exitting.
     *
     * @return <code>ExitCode</code> for this program.
     */
    protected ExitCode getExitCode() {
        return this._exitCode;
    }

    /**
     * The Startup and finish functionality for the batch.
     *
     * @return <code>StartupAndFinish</code> for this batch.
     */
    protected StartupAndFinish getStartupAndFinish() {
        // Created lazily. In test mode setupTestEnvironment() has already set the test variant, so
        // that variant is kept.
        if (this._startAndFinish == null) {
            this._startAndFinish = this.createStartupAndFinish();
        }
        return this._startAndFinish;
    }

    /**
     * Constructs the StartupAndFinish object for use with this batch. See StartupAndFinish for
     * more information.
     *
     * @return <code>StartupAndFinish</code> object appropriate for this batch.
     */
    protected StartupAndFinish createStartupAndFinish() {
        return new BatchStartupAndFinish();
    }

    /**
     * The Method is to set the System output to File System or console screen.
     */
    protected void setSystemOutput() {
        // journalOutput takes precedence over serverReport; the output object created here is not
        // stored.
        if (this.journalOutput) {
            System.out.println(OUTPUT_FILE + " '" + this.journalOutputFileName + "'");
            new NeoMessageOutFile(new File(this.journalOutputFileName));
        } else if (this.serverReport) {
            try {
                this._tmpOutputFile = File.createTempFile("server-report", ".txt");
                // The temporary report file is removed when the JVM exits. If it cannot be
                // created, output falls back to the screen only.
                this._tmpOutputFile.deleteOnExit();
                this._tmpOutputFileStream = new NeoMessageOutFileAndScreen(this._tmpOutputFile);
            } catch (final IOException ioException) {
                new NeoMessageOutScreen();
                NeoSystemOut.println(FAILED_LOG);
            }
        } else {
            new NeoMessageOutScreen();
        }
    }

    /**
     * The Method is to reset System output to console screen
     */
    protected void resetSystemOutput() {
        if (this.serverReport) {
            this._tmpOutputFileStream.close(null);
        }
    }

    /**
     * Plays a macro file that has been recorded previously.
     */
    protected void playMacro(RootObject aRootObject, String fileName) {
        File tmpJournalReadFile = new File(fileName);
        aRootObject.println(PLAYING_MACRO + tmpJournalReadFile.getAbsolutePath());
        // The user class path is set before the script is created, so the macro can load classes
        // from it.
        if(this.journalClassPath != null) {
            NeoScript.setUserClassPath(this.journalClassPath);
        }
        final StarScript script = new StarScript(aRootObject, tmpJournalReadFile, this.getClass().getClassLoader());

        //
        // Monitor the progress of macro execution.
        //
        MacroProgressObserver progressNotifier = new MacroProgressObserver();
        // The observer is attached only while the macro plays; finish() stops its progress task
        // afterwards.
        NeoJournalObject.addJournalProgressObserver(progressNotifier);
        script.play();
        NeoJournalObject.removeJournalProgressObserver(progressNotifier);
        progressNotifier.finish();
        progressNotifier = null;

        // Macro errors are caught inside play() and only flagged, so the exit code is set here. A
        // user interrupt does not set the flag.
        if (script.getInterruptedByException()) {
            this.getExitCode().setExitCode(ClientExitCode.GENERIC_ERROR);
        }
    }

    /**
     * Make sure that the server is not left around if we were killed.
     */
    private void shutdownHook() {
        // Runs at JVM exit. In exit mode a still-running server is destroyed; otherwise it is left
        // running with a warning.
        if (this._serverProcess != null && !this._serverProcess.getProcess().getProcessCompleted()) {
            if (this.exitMode) {
                this._serverProcess.getProcess().destroy();
            } else {
                System.out.println(PERSIST_SERVER_WARNING);
            }
        }
    }

    /**
     * This would allow for the StarBatch or client override this run function.
     * @param starRootTest
     */
    public void setTest(StarRootRun<T> starRootTest) {
        // Also turns on test mode, so it must be called before preRun() for the test environment
        // and disabled system exit to apply.
        this.runFunction = starRootTest;
        this.setTestMode(true);
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean state) {
        this.testMode = state;
    }

    /**
     * Runs a function passed to the class, passing it the root object
     * of this batch.
     * @param starRootRun
     */
    public void run(StarRootRun<T> starRootRun) {
        starRootRun.run(this.getRootObject());
    }

    /**
     * This function will inject the active root object into a recorded
     * macro instance, replacing its root object with the client one from
     * this instance. It will then execute the macro.
     * @param macro
     */
    public void play(RootMacro macro) {
        macro.setActiveRootObject(this.getRootObject());
        macro.execute();
    }

    /**
     * Whether an interrupt has been requested.
     */
    protected boolean interrupted() {
        return interrupted;
    }

    /**
     *  Called when an interrupt has been requested. Does nothing by default;
     *  subclasses can override it to interrupt the work.
     */
    protected void doInterrupt(){
    }

    /**
     * Starts the task for the batch run.
     */
    private void beginTask() {
        final TaskManager tm = this.getRootObject().getTaskManager();
        tm.setProgressPresenter(new BatchProgressPresenter());
        // The progress presenter is set before the task starts, so the task reports through it.
        this.task = tm.startTask(getOperationContext(STAR_ROOT_BATCH_TAG));
        //
        // When anything joins, mark as interrupted
        //
        InterruptByJoinedClientObserver interruptObserver = new InterruptByJoinedClientObserver();
        // Any interrupt request marks the batch interrupted; a macro being played then stops at
        // its next progress update.
        task.getInterruptObservable().addObserver(interruptObserver);
    }

    /**
     * Terminate the task and any registered Observable objects.
     */
    private void endTask() {
        // The task is stopped only while the root object is connected; otherwise the reference is
        // kept.
        if (this.task != null && this.getRootObject() != null && this.getRootObject().isConnected()) {
            this.task.getInterruptObservable().deleteObservers();
            final TaskManager tm = this.getRootObject().getTaskManager();
            if (tm != null) {
                tm.stopTask(this.task);
            }
            this.task = null;
        }
    }

    /**
     * Describe the task in a TaskInfo object.
     * @return the described task
     */
    private TaskInfo getOperationContext(String commandName) {
        TaskContext context = new TaskContext(commandName);
        return new TaskInfo("Batch Running", context, 0, true, 1, true);
    }

    /**
     * An observer interested in interrupt events.
     */
    private class InterruptByJoinedClientObserver extends NeoObserver {

        /**
         * Indicate that an interrupt has been requested and stop the useful work.
         * @param anObservableObject
         * @param arg
         */
        @Override
        public void update(NeoSubject anObservableObject, Object arg) {
            // The flag is set before doInterrupt(), so an override already sees interrupted() as
            // true.
            interrupted  = true;
            task.setActions(0);
            doInterrupt();
        }
    }

    /**
     * An observer to get Macro progress.
     */
    private class MacroProgressObserver implements Observer {

        private Task macroTask;
        private TaskManager mgr;

        public MacroProgressObserver() {
            // With macroNotify off no progress task is started; update() still checks for
            // interrupts.
            if (macroNotify) {
                this.mgr = getRootObject().getTaskManager();
                this.macroTask = this.mgr.startTask(getProgressNotifierContext());
            }
        }

        @Override
        public void update(Observable o, Object arg) {
            if (interrupted()) {
                // Thrown out of the script's play(); StarScript.play() swallows this exception
                // without flagging an error.
                throw new UserInterruptException("Macro execution interrupted by user");
            }
            // Messages are forwarded only while the root object is connected.
            if (this.macroTask != null && getRootObject() != null && getRootObject().isConnected()) {
                this.macroTask.setMessage(arg.toString());
            }
        }

        public void finish() {

            if (this.macroTask != null && getRootObject() != null && getRootObject().isConnected()) {
                this.mgr.stopTask(this.macroTask);
                this.macroTask = null;
            }
        }

        private TaskInfo getProgressNotifierContext() {
            final TaskContext context = new TaskContext(MacroProgressObserver.class.getSimpleName());
            return new TaskInfo(
                    PLAYING_MACRO,
                    context,
                    0,
                    false,
                    0,
                    false);
        }
    }
}
