/*
 * Runs a design batch. The mdxrun batch command names a .mdxin file, and the first line of that
 * file holds a property with the project, study and design names, the output, cache and status
 * locations, and an ordered list of operations. execute reads the file, starts a thread that polls
 * for an abort file, writes a STARTED marker, builds operation objects and runs them in order,
 * recording each one's result and messages. It then writes a .mdxout result file and a COMPLETED,
 * FAILED or DM_ABORTED marker. A separate server-exit observer can also write FAILED when the
 * server ends without either end marker.
 */
package star.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import star.base.neo.CommandTokenizer;
import star.base.neo.LongVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoBatch;
import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ObjectRegistry;
import star.base.neo.ProcessWatchdog;
import star.base.neo.RemoteFileBrowser;
import star.base.neo.ServerProcess;
import star.base.report.Monitor;
import star.base.report.PlotableMonitor;
import star.base.report.Report;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.MeshOperationManagerInterface;
import star.vis.Scene;

/**
 * Adds the mdxrun batch command to the base batch client. The run state below is filled once per
 * mdxrun call and is shared with the inner operation classes, which read the output, status and
 * cache locations through the getters. isInterrupted is shared with the abort watchdog thread.
 */
public class StarBatchMdxRun extends StarBatch
{
    /**
     * Constant fields
     */

    // input/output keys

    private static final String PROJECT_NAME_TAG = "projectName";

    private static final String STUDY_NAME_TAG = "studyName";

    private static final String DESIGN_NAME_TAG = "designName";

    /**
     * Key of the vector of operation properties in the .mdxin input and of the vector of
     * per-operation result entries in the .mdxout output and in status files.
     */
    private static final String OPERATIONS_TAG = "operations";

    private static final String OPERATION_NAME_TAG = "operationName";

    /**
     * Boolean stored in each operation's output property by executeOperations. getOperationsStatus
     * reads it back, and the COMPLETED file also uses it for the overall status.
     */
    private static final String STATUS_TAG = "status";

    private static final String RESULT_TAG = "result";

    /**
     * Groups the errors, warnings and info vectors of one operation. writeResults adds it only
     * when at least one of those vectors is non-empty.
     */
    private static final String MESSAGES_TAG = "messages";

    private static final String ERRORS_TAG = "errors";

    private static final String WARNINGS_TAG = "warnings";

    private static final String INFO_TAG = "info";

    // file constants

    private static final String OUTPUT_FILE_EXT = ".mdxout";

    /**
     * Serves two purposes: processCommand requires the mdxrun argument to contain this text, and
     * the cache copy skips any file whose name ends with it.
     */
    private static final String INPUT_FILE_EXT = ".mdxin";

    /**
     * Names ending in this suffix are left out of the cache copy. The test is a plain endsWith, so
     * a file or directory named "run~" is skipped too.
     */
    private static final String FILE_BACKUP_SUFFIX = "~";

    /**
     * Status files are first written under their final name plus this suffix and then renamed. A
     * reader of the status directory therefore sees the final name only after the content is
     * complete.
     */
    private static final String TEMP_FILE_SUFFIX = ".tmp";

    /**
     * Input key of the output directory. A relative value is resolved against the run directory in
     * execute.
     */
    private static final String OUTPUT_PATH_TAG = "outputPath";

    private static final String CACHE_DIR_NAME_TAG = "cacheDirName";

    private static final String STATUS_DIR_NAME_TAG = "statusDirName";

    /**
     * These marker names are joined to the run directory for writing. ServerExitObserver and the
     * abort watchdog test the bare names, which resolve against the process working directory.
     */
    private static final String STARTED_FILE = "STARTED";
    private static final String FAILED_FILE = "FAILED";
    private static final String COMPLETED_FILE = "COMPLETED";
    /**
     * DM_ABORT is the file an outside party creates to request an abort. DM_ABORTED is the marker
     * this class writes once the abort has been honoured.
     */
    private static final String ABORT_FILE = "DM_ABORT";
    private static final String ABORTED_FILE = "DM_ABORTED";

    /**
     * Server command that creates a directory. checkAndCreateDirectory sends it with the path
     * under the "path" key and then checks the result through the root object.
     */
    private static final String CREATE_DIR_CMD = "MdxCreateDirectory";

    private static final String PATH_TAG = "path";

    private static final String OBJECT_ID_TAG = "objectId";

    private static final String OBJECT_NAME_TAG = "objectName";

    /**
     * When this input flag is true, the object operations find scenes, plots, reports and monitors
     * by case-insensitive name. When it is false, they look them up by object id in the registry.
     */
    private static final String OBJECT_LOOKUP_BY_NAME_TAG = "lookupObjectByName";

    private static final String VALUE_TAG = "value";

    private static final String FILE_TAG = "file";

    private static final String FILENAME_TAG = "fileName";

    private static final String DIR_PATH_TAG = "dirPath";

    /**
     * All marker, input and output files are read and written as UTF-8, whatever the platform
     * default.
     */
    private static final Charset DEFAULT_ENCODING = StandardCharsets.UTF_8;

    /*
     * Constant NeoField
     */

    @StarField("Running Design Star Batch")
    private static final String MDX_STAR_BATCH = Localizer.getField("MDX_STAR_BATCH");

    @StarField("Missing or Invalid input argument to mdxrun option")
    private static final String MDX_INVALID_INPUT = Localizer.getField("MDX_INVALID_INPUT");

    private static final String MDX_RUN_FAILED = "ERROR : StarBatch mdxrun execution failed";

    @StarField("Error : Unable to connect to server. Test failed.")
    private static final String ERR_SERVER_CONN = Localizer.getField("ERR_SERVER_CONN");

    @StarField("Error : Unknown design operation.")
    private static final String ERR_UNKNOWN_OP = Localizer.getField("ERR_UNKNOWN_OP");

    @StarField("Error : Unable to read input file ")
    private static final String ERR_FILE_READ = Localizer.getField("ERR_FILE_READ");

    @StarField("Error : Writing file has failed ")
    private static final String ERR_FILE_WRITE = Localizer.getField("ERR_FILE_WRITE");

    @StarField("Error : Unable to create directory ")
    private static final String ERR_DIR_CREATE = Localizer.getField("ERR_DIR_CREATE");

    @StarField("Error : Unable to play macro. Missing file : ")
    private static final String ERR_FAILED_MACRO_RUN = Localizer.getField("ERR_FAILED_MACRO_RUN");

    // note the newline before fileName
    @StarField("Error : Playing a macro file raised an exception. For more details see design log.\nMacro File : ")
    private static final String ERR_MACRO_RUN_EXCEPTION = Localizer.getField("ERR_MACRO_RUN_EXCEPTION");

    @StarField(" Reason: Object not found in reference simulation.")
    private static final String ERR_OBJECT_NOT_FOUND = Localizer.getField("ERR_OBJECT_NOT_FOUND");

    @StarField(" Reason: Invalid export object type.")
    private static final String INVALID_EXPORT_TYPE = Localizer.getField("INVALID_EXPORT_TYPE");

    @StarField(" Reason: Unable to access location.")
    private static final String ERR_ACCESS_LOCATION = Localizer.getField("ERR_ACCESS_LOCATION");

    @StarField("Error : Unable to copy: %s: %s%n")
    private static final String ERR_COPY_FILE = Localizer.getField("ERR_COPY_FILE");

    @StarField(" Reason: Unable to rename file ")
    private static final String ERR_RENAME_FILE = Localizer.getField("ERR_RENAME_FILE");

    @StarField(" Reason: Unable to write operation status file ")
    private static final String ERR_WRITE_OP_STATUS_FILE = Localizer.getField("ERR_WRITE_OP_STATUS_FILE");

    @StarField("Error: Unable to get AdjointSolver object.")
    private static final String ERR_ADJOINT_SOLVER_OBJECT = Localizer.getField("ERR_ADJOINT_SOLVER_OBJECT");

    @StarField("\n --- Starting Design Execution --- \n")
    private static final String LOG_EXECUTION_START = Localizer.getField("LOG_EXECUTION_START");

    @StarField("\n --- End of Design Execution --- \n")
    private static final String LOG_EXECUTION_END = Localizer.getField("LOG_EXECUTION_END");

    @StarField("\nProject Name : %s " + 
            "\nStudy Name   : %s " + 
            "\nDesign Name  : %s " + 
            "\nCWD          : %s " +
            "\nOutput Dir   : %s \n")
    private static final String LOG_EXECUTION_DETAIL = Localizer.getField("LOG_EXECUTION_DETAIL");

    @StarField("\n---> Executing Design Operation : %s")
    private final String LOG_OP_NAME = Localizer.getField("LOG_OP_NAME");

    @StarField("\n === Detected Request To Abort Design Execution === \n")
    private static final String LOG_EXECUTION_ABORT = Localizer.getField("LOG_EXECUTION_ABORT");

    @StarField(" failed.")
    private static final String FAILED_SUFFIX = Localizer.getField("FAILED_SUFFIX");

    /**
     * private fields
     */

    private String inputFilePath = null;
    /**
     * Filled in input order by populateOperations. executeOperations, writeResultFiles and
     * getOperationsStatus walk it on the main thread, and abortExecution walks it from the
     * watchdog thread.
     */
    private Vector<MdxDesignOperation> operations = new Vector<MdxDesignOperation>();

    private String projectName = null;
    private String studyName = null;
    private String designName = null;
    private String runTimeDirPath = null;
    private String outputDirPath = null;
    private String cacheDirName = null;
    private String statusDirPath = null;

    /**
     * Set by abortExecution on the watchdog thread and read on the main thread between operations
     * and before status files are written. volatile makes the write visible without locking.
     */
    private volatile boolean isInterrupted = false;

    /**
     * Extends base getBatchCommands to incorporate mdxrun.
     * 
     * @return a hash set of strings naming all batch commands recognized
     *         by this class.
     */

    protected HashSet<String> getBatchCommands()
    {
        // Takes the base set of commands and adds mdxrun to it, so the base parser accepts the new
        // command alongside the existing ones.
        HashSet<String> cmds = super.getBatchCommands();
        cmds.add("mdxrun");
        return cmds;
    }

    /**
     * Extends base getNumberOfBatchCommandInputs to incorporate mdxrun.
     * 
     * @param batchCommand the command for which to return the number of
     *                     arguments.
     * @return the number of batch command inputs. mdxrun takes 1 argument.
     * 
     */

    protected int getNumberOfBatchCommandInputs(String batchCommand)
    {
        // mdxrun consumes exactly one following token, the .mdxin path. The base class uses this
        // count when it splits the batch command.
        if (batchCommand.equals("mdxrun"))
        {
            return 1;
        }

        // Default implementation

        return super.getNumberOfBatchCommandInputs(batchCommand);
    }

    /**
     * Extends base processCommand method to incorporate processing of
     * mdxrun.
     * 
     * @param cmds an array containing strings representing the arguments
     *             to the command.
     * @param i    the location in the array at which the current command
     *             begins.
     * @return the index in the array at which processing has stopped.
     */

    protected int processCommand(String cmds[], int i)
    {
        // The command name is compared in lower case, so "MDXRUN" is accepted, but the argument
        // must contain ".mdxin" exactly as written. A missing or non-matching argument throws a
        // NeoException with the invalid-input message.
        if (cmds[i].toLowerCase().equals("mdxrun"))
        {
            // If input file to send by client to server is in cmds after
            // 'mdxrun', then execute. Else throw.
            if (i + 1 < cmds.length && cmds[i + 1].contains(INPUT_FILE_EXT))
            {
                // The pre-increment moves i onto the consumed argument. The returned index
                // therefore points at the .mdxin token, not at the mdxrun token.
                runMdxStarBatch(cmds[++i]);
            }
            else
            {
                throw new NeoException(MDX_INVALID_INPUT);
            }
            return i;
        }

        return super.processCommand(cmds, i);
    }

    /**
     * Overrides base running exit hook to add an observer for abnormal
     * termination.
     */

    protected void onServerProcessCreated(ServerProcess process)
    {
        // Hooks a ServerExitObserver onto each created server process, so that a server exit which
        // leaves no COMPLETED or DM_ABORTED marker produces a FAILED marker.
        process.attachOnServerExitObserver(new ServerExitObserver());
    }

    /**
     * If the command is mdxrun: find the *.mdxin file.
     * If so, add the option: "-dmrunfile",...
     * before processing client command line arguments.
     * 
     * @param String batchCommand: the command to process
     * 
     * @return void: no returned objects.
     */

    private static void addDmRunFileToServerCommand(String batchCommand)
    {
        // Verify is the command is a mdxin command.

        if (batchCommand.contains("mdxrun,"))
        {
            // detected mdxin command, so catch the mdxin file and send
            // this option to server at startup.

            final int indexStart = batchCommand.indexOf("mdxrun,") + 7;
            // Worked example: for "mdxrun,design.mdxin", indexStart is 0+7 = 7, ".mdxin" is found
            // at 13, and indexEnd is 19, so substring(7,19) is "design.mdxin". The start search is
            // case-sensitive, while the end search is made on a lower-cased copy.
            final int indexEnd = batchCommand.toLowerCase().indexOf(".mdxin") + 6;

            // When ".mdxin" is absent, indexOf gives -1 and indexEnd is 5. That is always below
            // indexStart, which is at least 7, so the method returns without touching the server
            // options.
            if (indexEnd < indexStart)
            {
                return;
            }

            String mdxinFile = batchCommand.substring(indexStart, indexEnd);

            StarCommandParser cmdArgs = new StarCommandParser();

            // Queues the -dmrunfile option with the extracted file name. apply then commits it, so
            // the server command line carries the design input file from startup.
            cmdArgs.addOptionAndValue("-dmrunfile", mdxinFile);

            cmdArgs.apply();
        }
    }

    /**
     * Overrides the inherited method to pass the mdxin file of batch
     * commands to the server.
     *
     * @param argv the program's command line arguments
     */

    protected void preRun(String[] argv)
    {
        String batchOption = "-batch";
        String encodedBatchOption = "-encoded-batch";
        String batchCommand;

        // Base pre-run handling runs first. The loop below only adds the -dmrunfile option and
        // leaves the rest of argv untouched.
        super.preRun(argv);

        // Every occurrence of -encoded-batch or -batch is examined, so each batch command found
        // gets its .mdxin file forwarded.
        for (int i = 0; i < argv.length; i++)
        {
            if (argv[i].equals(encodedBatchOption))
            {
                try
                {
                    // A missing value after -encoded-batch makes argv[i + 1] throw
                    // ArrayIndexOutOfBoundsException, which the catch below turns into a
                    // usage-error exit. An empty value exits with the same code here.
                    if (argv[i + 1].isEmpty())
                    {
                        System.out.println("The encoded batch command is empty.");
                        exit(new NeoBatch.ExitCode(NeoBatch.ClientExitCode.USAGE_ERROR));
                    }

                    // Encoded commands are decoded by the inherited helper before the mdxrun
                    // search. An empty decoding is ignored rather than treated as an error.
                    batchCommand = getDecodedBatchCommand(argv[i + 1]);

                    if (!batchCommand.isEmpty())
                    {
                        addDmRunFileToServerCommand(batchCommand);
                    }
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Need an encoded batch command with " +
                            encodedBatchOption + " option.");
                    exit(new NeoBatch.ExitCode(NeoBatch.ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals(batchOption) && argv.length > i + 1)
            {
                // Plain -batch values are searched as given. The length check in the condition
                // above keeps a trailing -batch with no value from indexing past argv.
                if (!argv[i + 1].isEmpty())
                {
                    batchCommand = argv[i + 1];

                    addDmRunFileToServerCommand(batchCommand);
                }
            }
        }
    }

    /**
     * Observer for server abnormal termination. If the server terminates 
     * abnormally, write the exit code to the 'FAILED' control file.
     * Do nothing if the completion file exists.
     */

    private class ServerExitObserver extends NeoObserver
    {
        ServerExitObserver()
        {
        }

        public void update(NeoSubject subject, Object arg)
        {
            // The observer is notified with the process watchdog as its argument, which gives
            // access to both the success flag and the exit code.
            ProcessWatchdog proc = (ProcessWatchdog)arg;

            // A clean exit counts as success only when a COMPLETED or DM_ABORTED file, not a
            // directory, exists in the working directory. A clean exit without either marker is
            // still reported as a runtime failure.
            if (proc.exitSuccess())
            {
                File completedFile = new File(COMPLETED_FILE);

                if (completedFile.exists() && !completedFile.isDirectory())
                {
                    return;
                }

                File abortedFile = new File(ABORTED_FILE);

                if (abortedFile.exists() && !abortedFile.isDirectory())
                {
                    return;
                }
            }

            // Writes the FAILED marker as a formatted property of type RUNTIME with the process
            // exit code and no message. execute later checks for this file so it does not
            // overwrite it.
            writeToFile(FAILED_FILE,
                    new FailedInfo(FailureType.RUNTIME,
                    proc.getExitCode()).toPropertyString());
        }
    }

    /**
     * Tells a failed operation chain apart from a failed runtime in the FAILED marker. The name of
     * the constant is written as the failureType value.
     */
    private enum FailureType
    {

        /*
         * Batch design execution failed, e.g., scene export failed.
         */
        DESIGN_OPERATION,

        /*
         * STAR-CCM+ runtime failed, e.g., server process crashed.
         */
        RUNTIME;

    }

    /**
     * Holds the content of a FAILED marker. getProperty always writes failureType and errorCode
     * and adds errorMessage only when a message was given. The shorter constructors default the
     * message to null and the code to 0.
     */
    private class FailedInfo
    {

        private FailureType failureType;
        String errMsg;
        int errCode;

        private static final String FAILURE_TYPE_TAG = "failureType";
        private static final String ERROR_CODE_TAG = "errorCode";
        private static final String ERROR_MSG_TAG = "errorMessage";

        FailedInfo(FailureType type, String msg, int code)
        {
            this.failureType = type;
            this.errMsg = msg;
            this.errCode = code;
        }

        FailedInfo(FailureType type, int code)
        {
            this(type, null, code);
        }

        FailedInfo(FailureType type, String msg)
        {
            this(type, msg, 0);
        }

        FailedInfo(FailureType type)
        {
            this(type, 0);
        }

        public NeoProperty getProperty()
        {
            NeoProperty prop = new NeoProperty();
            prop.put(FAILURE_TYPE_TAG, failureType.toString());

            // A null message leaves out the errorMessage key rather than writing an empty value,
            // so readers should treat that key as optional.
            if (errMsg != null)
            {
                prop.put(ERROR_MSG_TAG, errMsg);
            }

            prop.put(ERROR_CODE_TAG, errCode);

            return prop;
        }

        public String toPropertyString()
        {
            return getProperty().toFormattedString();
        }
    }

    /******************************************************************************
     * 
     * DesingManager class methods
     * 
     *****************************************************************************/

    private void runMdxStarBatch(String inputFile)
    {
        // Stored in a field because execute reads the input path from there. This method only adds
        // logging and turns any failure into the fixed failure message on standard output.
        inputFilePath = inputFile;

        getRootObject().println(MDX_STAR_BATCH);

        try
        {
            // A false return covers an unreadable input file, a failed server connection and a
            // failed execution. Exceptions that escape execute are printed and reported the same
            // way.
            if (!execute())
            {
                System.out.println(MDX_RUN_FAILED);
            }
        }
        catch (Exception e)
        {
            System.out.println(e);
            System.out.println(MDX_RUN_FAILED);
        }
    }

    /**
     * Runs the desing.
     * 
     * Starts an abort WatchDog that watches for an abort file
     * in current directory.
     * 
     * Writes a "STARTED" status file into the current directory.
     * 
     * @return boolean success or failure.
     */

    private boolean execute()
    {
        // The watchdog starts once the input has been read, so every return path after that has
        // to call finish(); otherwise its polling thread keeps running.
        MdxDesignAbortWatchDog abortWatchDog = new MdxDesignAbortWatchDog(ABORT_FILE);

        // The input is read before the watchdog thread starts. The early return on unreadable
        // input calls finish on a watchdog that was never started, and finish does nothing because
        // its thread is still null.
        NeoProperty input = readPropertyFromFile(inputFilePath);

        if (input == null)
        {
            getRootObject().println(ERR_FILE_READ + inputFilePath);
            abortWatchDog.finish();
            abortWatchDog = null;
            return false;
        }

        projectName = input.getString(PROJECT_NAME_TAG);
        studyName = input.getString(STUDY_NAME_TAG);
        designName = input.getString(DESIGN_NAME_TAG);
        runTimeDirPath = NeoFileUtils.getPwd().getAbsolutePath();

        // Example: an outputPath of "out" with run directory /work/d1 becomes /work/d1/out, while
        // "/data/out" is kept as it is. The status directory below is always passed through
        // getAbsolutePath against the run directory.
        File fOutputDirPath = new File(input.getString(OUTPUT_PATH_TAG));

        if (fOutputDirPath.isAbsolute())
        {
            outputDirPath = fOutputDirPath.getAbsolutePath();
        }
        else
        {
            outputDirPath = NeoFileUtils.getAbsolutePath(
                    new File(runTimeDirPath),
                    fOutputDirPath);
        }

        cacheDirName = input.getString(CACHE_DIR_NAME_TAG);

        statusDirPath = NeoFileUtils.getAbsolutePath(
                new File(runTimeDirPath),
                new File(input.getString(STATUS_DIR_NAME_TAG)));

        // Abort polling starts only after all run-directory fields are set. abortExecution and the
        // later marker paths depend on them.
        abortWatchDog.start();

        // A failed connection test returns false before any marker is written, so no STARTED,
        // COMPLETED or FAILED file is produced by this path.
        if (!getRootObject().getServer().getServerProxy().testConnection())
        {
            System.out.println(ERR_SERVER_CONN);
            abortWatchDog.finish();
            abortWatchDog = null;
            return false;
        }

        // STARTED holds "host:port" of the server, so a watcher of the run directory can tell
        // which server is running the design.
        String info = getRootObject().getServer().getServerHost() + ":"
                + getRootObject().getServer().getServerPort();
        writeToFile(getStartedFlagPath(), info);

        // Automatic batch and mesh saves are switched off for the whole run. Simulation files are
        // then written only by the save and cache operations.
        getRootObject().getSimulationIterator().getAutoSave().setAutoSaveBatch(false);
        getRootObject().getSimulationIterator().getAutoSave().setAutoSaveMesh(false);

        boolean status = false;

        try
        {
            // Any exception escaping the operation chain, including ones that are not
            // NeoExceptions from an operation, is printed and counted as failure, so a marker file
            // is still written below.
            status = performExecution(input);
        }
        catch (Exception e)
        {
            System.out.println(e);
            status = false;
        }

        /*
         * Get the exit status, status and exit codes.
         */

        if (isInterrupted)
        {
            // abort: write the DM_ABORTED file and exit
            writeToFile(getAbortedFlagPath(), (String)null);
        }
        else
        {
            // Detect runtime error or design failure cases.
            if (status)
            {
                writeCompletedFile();
            }
            else
            {
                // The failure is classed as DESIGN_OPERATION only when the server is still
                // connected and at least one operation did not finish with a true status.
                // Otherwise it is RUNTIME, since the server is assumed gone.
                int errCode = 0;
                FailureType type = FailureType.RUNTIME;

                if (getRootObject().isConnected()
                    && !getOperationsStatus(operations))
                {
                    type = FailureType.DESIGN_OPERATION;
                }

                try
                {
                    // Reading the exit code of a server that is still running may throw. The
                    // exception is only printed and the code stays 0.
                    errCode = getRootObject().getServer()
                            .getServerProcessWatchdog()
                            .getExitCode();
                }
                catch (Exception e)
                {
                    System.out.print(e.toString());
                }

                // If the 'FAILED' file already exists, it's been written by an onExit()
                // observer already. Do nothing
                File failedFile = new File(getFailedFlagPath());
                // The ServerExitObserver may already have written FAILED with the real exit code.
                // Its content takes precedence, and this branch writes only when no such file
                // exists.
                if (!failedFile.exists())
                {
                    writeToFile(getFailedFlagPath(),
                            new FailedInfo(type,
                            errCode).toPropertyString());
                }
            }
        }

        // Stops the polling thread on the normal path. The early returns above call finish
        // themselves, so no path leaves the thread running.
        abortWatchDog.finish();
        abortWatchDog = null;

        return status;
    }

    /**
     * Runs the desing.
     * 
     * @param NeoProperty design input
     * 
     * @return boolean success or failure.
     */

    private boolean performExecution(NeoProperty input)
    {
        // recreate operations from input operations
        if (!populateOperations(input))
        {
            // An empty or unrecognised operation list fails the run before anything executes, and
            // nothing is written to the result file.
            return false;
        }
        // After an abort, true is returned so that execute writes DM_ABORTED instead of FAILED.
        // The result file is not written in that case.
        if (isInterrupted)
        {
            return true;
        }

        // execute to get the output results
        if (!executeOperations())
        {
            return false;
        }
        if (isInterrupted)
        {
            return true;
        }

        // write the output result
        if (!writeResultFiles())
        {
            return false;
        }

        return true;
    }

    /**
     * Populate operations vector from input.
     * 
     * @param input NeoProperty
     * @return boolean. False if there are no operations or an operation is unknown
     */

    private boolean populateOperations(NeoProperty input)
    {
        MdxDesignOperation op = null;

        // Each entry must carry an operationName. The name selects the subclass, and the subclass
        // constructor copies the whole entry as the operation's input.
        Vector<NeoProperty> ops = input.getPropertiesVector(OPERATIONS_TAG);

        // An input with an empty operations vector returns false, which performExecution treats as
        // a failed design.
        if (ops.isEmpty())
        {
            return false;
        }

        for (NeoProperty prop : ops)
        {
            String name = prop.getString(OPERATION_NAME_TAG);

            // Names are matched exactly and case-sensitively against the subclass names. Each
            // subclass returns the same name from getName, so result entries echo the requested
            // name.
            if (name.equals("MdxDesignSetParametersOperation"))
            {
                op = new MdxDesignSetParametersOperation(prop);
            }
            else if (name.equals("MdxDesignClearGeneratedMeshesOperation"))
            {
                op = new MdxDesignClearGeneratedMeshesOperation(prop);
            }
            else if (name.equals("MdxDesignUpdateModelOperation"))
            {
                op = new MdxDesignUpdateModelOperation(prop);
            }
            else if (name.equals("MdxDesignRunMacroOperation"))
            {
                op = new MdxDesignRunMacroOperation(prop);
            }
            else if (name.equals("MdxDesignGeometricSensitivityControlOperation"))
            {
                op = new MdxDesignGeometricSensitivityControlOperation(prop);
            }
            else if (name.equals("MdxDesignSurfaceMeshingOperation"))
            {
                op = new MdxDesignSurfaceMeshingOperation(prop);
            }
            else if (name.equals("MdxDesignMeshingOperation"))
            {
                op = new MdxDesignMeshingOperation(prop);
            }
            else if (name.equals("MdxDesignSolverOperation"))
            {
                op = new MdxDesignSolverOperation(prop);
            }
            else if (name.equals("MdxDesignAdjointSolverOperation"))
            {
                op = new MdxDesignAdjointSolverOperation(prop);
            }
            else if (name.equals("MdxDesignGetReportOperation"))
            {
                op = new MdxDesignGetReportOperation(prop);
            }
            else if (name.equals("MdxDesignGetMonitorValuesOperation"))
            {
                op = new MdxDesignGetMonitorValuesOperation(prop);
            }
            else if (name.equals("MdxDesignExportSceneFileOperation"))
            {
                op = new MdxDesignExportSceneFileOperation(prop);
            }
            else if (name.equals("MdxDesignExportHardcopyOperation"))
            {
                op = new MdxDesignExportHardcopyOperation(prop);
            }
            else if (name.equals("MdxDesignSaveSimulationOperation"))
            {
                op = new MdxDesignSaveSimulationOperation(prop);
            }
            else if (name.equals("MdxDesignCacheOperation"))
            {
                op = new MdxDesignCacheOperation(prop);
            }
            else
            {
                // An unknown name stops population at that entry and returns false. Operations
                // already created stay in the vector but are never executed.
                getRootObject().println(ERR_UNKNOWN_OP + name);
                return false;
            }

            operations.add(op);
        }

        return true;
    }

    /**
     * Execute the operations in sequence.
     * After a failed operation that stops on error, only independent
     * operations are still executed.
     * 
     * @return boolean for success or failure.
     */

    private boolean executeOperations()
    {
        boolean status;
        boolean stoppedOnError = false;

        getRootObject().println(LOG_EXECUTION_START);

        getRootObject().println(String.format(LOG_EXECUTION_DETAIL,
                getProjectName(),
                getStudyName(),
                getDesignName(),
                getDesignRunTimeDir(),
                getDesignOutputDir()));

        // Operations run strictly in input order. Later ones may depend on the state left by
        // earlier ones, for example meshing after setting parameters.
        for (MdxDesignOperation op : operations)
        {
            // The abort flag is checked only between operations. The running operation is stopped
            // through its own abortExecution, and no later operation starts or writes a status
            // file.
            if (isInterrupted)
            {
                break;
            }

            // check if the operation chain should be aborted or ignored.
            if (stoppedOnError && !op.isIndependent())
            {
                // Example: [SetParameters fails, Meshing, SaveSimulation]. SetParameters stops on
                // error, so Meshing is skipped and never marked executed, while SaveSimulation is
                // independent and still runs.
                continue;
            }

            status = false;

            getRootObject().println(String.format(LOG_OP_NAME, op.getPresentationName()));

            try
            {
                // Only NeoException is caught here. Other exceptions leave the loop and reach the
                // catch in execute, and no status is recorded for that operation.
                status = op.execute();
            }
            catch (NeoException e)
            {
                System.out.println(e);
                // The generic "<verbose message> failed." error is added only when the operation
                // recorded no error of its own, then the exception text follows. The finally block
                // then finds the list non-empty and adds nothing more.
                if (op.getErrors().isEmpty())
                {
                    op.addError(op.getVerboseMessage() + FAILED_SUFFIX);
                }
                op.addError(e.toString());
                status = false;
            }
            finally
            {
                // Every operation that reaches this point gets a status key, which
                // getOperationsStatus requires in order to count it as successful.
                op.getOutputProperty().put(STATUS_TAG, status);

                if (status == false)
                {
                    if (op.getErrors().isEmpty())
                    {
                        op.addError(op.getVerboseMessage() + FAILED_SUFFIX);
                    }

                    // Only failing operations whose class returns true from stopOnError trip the
                    // flag. Failures in the others, such as the clear-mesh and export operations,
                    // leave later operations running.
                    if (op.stopOnError())
                    {
                        stoppedOnError = true;
                    }
                }
            }

            // Status files are written after each operation rather than at the end, so progress is
            // visible while the design is still running. A failed write is only reported on
            // standard output and does not change the operation's status.
            if (!op.checkAndWriteStatusFile())
            {
                System.out.print(op.getVerboseMessage());
            }
        }

        getRootObject().println(LOG_EXECUTION_END);

        // Operation failures are recorded in each operation's output rather than returned, so the
        // result file is still written after failures.
        return true;
    }

    /**
     * Abort design execution: mark it interrupted and abort the running
     * operations.
     * 
     */

    private synchronized void abortExecution()
    {
        getRootObject().println(LOG_EXECUTION_ABORT);

        // The flag is set before the running operations are told to abort, so when the main loop
        // regains control it stops instead of starting the next operation.
        isInterrupted = true;

        // Only operations whose running flag is set are aborted. Their abortExecution may stop
        // meshing or solver iteration, and the base implementation does nothing.
        for (MdxDesignOperation op : operations)
        {
            if (op.isRunning())
            {
                op.abortExecution();
            }
        }
    }

    /**
     * Write the exuted operations into output file.
     * 
     * @return boolean
     */

    private boolean writeResultFiles()
    {
        // Copies the operations into a new list, which writeResults takes as a List, together with
        // the design's .mdxout path.
        return writeResults(new ArrayList<MdxDesignOperation>(operations),
                getOutputFilePath());
    }

    /**
     * Write the exuted operations into output file.
     * 
     * @param   List of executed operations
     * @param   String file path
     * 
     * @return  boolean
     */
    private boolean writeResults(List<MdxDesignOperation> designOperations,
            String filePath)
    {
        // get the outputs for every executed operation and write it to file
        Vector<NeoProperty> props = new Vector<NeoProperty>(designOperations.size());
        // Skipped operations and those never reached are not marked executed and are left out. The
        // output lists only operations that actually started.
        for (MdxDesignOperation op : designOperations)
        {
            if (op.isExecuted())
            {
                // create an entry for each executed
                // operation [operationName, result, messages]
                NeoProperty prop = new NeoProperty();
                prop.put(OPERATION_NAME_TAG, op.getName());
                prop.put(RESULT_TAG, op.getOutputProperty());

                NeoProperty messages = op.getMessagesProperty();
                if (!messages.isEmpty())
                {
                    prop.put(MESSAGES_TAG, messages);
                }

                props.add(prop);
            }
        }

        // When no operation started, no file is written and false is returned, which makes
        // performExecution fail.
        if (props.isEmpty())
        {
            return false;
        }

        NeoProperty out = new NeoProperty();
        out.put(OPERATIONS_TAG, props);

        return writePropertyToFile(filePath, out);
    }

    /**
     * Return the status of the all the successful previous operation of the
     * operation list
     * 
     * @param   operation before which the operations are checked
     * 
     * @return  boolean (true : if list is empty)
     */
    private boolean getOperationsStatus(MdxDesignOperation beforeTheOperation)
    {
        // Collects the operations that come before the given one, compared by identity. This gives
        // the save operation the status of everything before it in the chain.
        ArrayList<MdxDesignOperation> ops = new ArrayList<MdxDesignOperation>();
        for (MdxDesignOperation op : operations)
        {
            if (op == beforeTheOperation)
            {
                break;
            }

            ops.add(op);
        }

        // With nothing before the operation, the result is true, so a SaveSimulation with
        // saveOnFailed placed first treats the chain as successful and skips saving.
        return (ops.isEmpty() ? true : getOperationsStatus(ops));
    }

    /**
     * Return the status of the all the successful previous operation of the
     * operation list
     * 
     * @param   Collection of operations
     * 
     * @return  boolean
     */
    private boolean getOperationsStatus(final Collection<MdxDesignOperation> operationList)
    {
        // An empty collection gives false here. The single-operation overload above avoids that by
        // returning true itself when nothing precedes the operation.
        boolean status = !operationList.isEmpty();

        for (MdxDesignOperation op : operationList)
        {
            // An operation counts only if it was executed and has a status key. Example: [A true,
            // B skipped] gives false at B, because B never ran.
            status &= (op.isExecuted() 
                        && op.getOutputProperty().containsKey(STATUS_TAG));
            
            if (!status)
            {
                break;
            }

            // Stays false once any status is false. The break above only ends the loop early when
            // an operation was not executed or has no status key.
            status &= op.getOutputProperty().getBoolean(STATUS_TAG);
        }

        return status;
    }

    /**
     * writes the completed file
     * 
     * @return boolean
     */

    private boolean writeCompletedFile()
    {
        NeoProperty prop = new NeoProperty();
        // Example: three operations executed with statuses true, true, false give a COMPLETED file
        // holding status false. COMPLETED therefore means the run finished, not that every
        // operation succeeded.
        prop.put(STATUS_TAG, getOperationsStatus(operations));
        // Uses the compact toString form of the property, while the result and FAILED files use
        // toFormattedString.
        return writeToFile(
                getCompletedFlagPath(),
                prop.toString());
    }

    private ObjectRegistry getObjectRegistry()
    {
        return getRootObject().getServer().getObjectRegistry();
    }

    /**
     * returns the project name
     * 
     * @return String
     */

    private String getProjectName()
    {
        return projectName;
    }

    /**
     * returns the study name
     * 
     * @return String
     */

    private String getStudyName()
    {
        return studyName;
    }

    /**
     * returns the design name
     * 
     * @return String
     */

    private String getDesignName()
    {
        return designName;
    }

    /**
     * returns the file isolation path for the current design
     * 
     * @return String
     */

    private String getDesignRunTimeDir()
    {
        return runTimeDirPath;
    }

    /**
     * returns the output directory for the current design
     * 
     * @return String
     */

    private String getDesignOutputDir()
    {
        return outputDirPath;
    }

    /**
     * Getter for cache dir name
     * 
     * @return String
     */

    private String getCacheDirName()
    {
        return cacheDirName;
    }

    /**
     * Getter for status dir
     * 
     * @return String
     */

    private String getStatusDir()
    {
        return statusDirPath;
    }

    /**
     * returns the STARTED status flag file path
     * 
     * @return String
     */

    private String getStartedFlagPath()
    {
        return getDesignRunTimeDir() + File.separator + STARTED_FILE;
    }

    /**
     * returns the FAILED status flag file path
     * 
     * @return String
     */

    private String getFailedFlagPath()
    {
        return getDesignRunTimeDir() + File.separator + FAILED_FILE;
    }

    /**
     * returns the COMPLETED status flag file path
     * 
     * @return String
     */

    private String getCompletedFlagPath()
    {
        return getDesignRunTimeDir() + File.separator + COMPLETED_FILE;
    }

    /**
     * returns the ABORTED status flag file path
     * 
     * @return String
     */

    private String getAbortedFlagPath()
    {
        return getDesignRunTimeDir() + File.separator + ABORTED_FILE;
    }

    /**
     * returns the OUTPUT status file path
     * 
     * @return String
     */

    private String getOutputFilePath()
    {
        // Example: design "Wing Design 2" in /work/d1 gives /work/d1/Wing_Design_2.mdxout. Each
        // space becomes one underscore, so two spaces become two underscores.
        return getDesignRunTimeDir() + File.separator
                + getDesignName().replaceAll(" ", "_") + OUTPUT_FILE_EXT;
    }

    /**
     * play an macro file
     * 
     * @param String
     * 
     * @return boolean
     */

    private synchronized boolean playMacroFile(String macroFilePath)
    {
        // Synchronized on this batch object while the macro plays through the inherited playMacro.
        playMacro(getRootObject(), macroFilePath);
        // Success is judged by the inherited batch exit code after playback. A nonzero code counts
        // as failure and leads to the macro-exception error message.
        return getExitCode().get() == 0;
    }

    /**
     * Checks if the location exists. If not, creates it
     * 
     * @param path
     * 
     * @return
     */

    private boolean checkAndCreateDirectory(String path)
    {
        // The existence check goes through the root object, and the directory is made with a
        // server command rather than java.io. After the command the path is checked again, and a
        // missing directory is reported and gives false.
        if (!getRootObject().getFileExists(path))
        {
            // create output directory
            NeoProperty args = new NeoProperty();
            args.put(PATH_TAG, path);
            getRootObject().execute(CREATE_DIR_CMD, args);
            if (!getRootObject().getFileExists(path))
            {
                getRootObject().println(ERR_DIR_CREATE + path);
                return false;
            }
        }

        return true;
    }

    /**
     * Read prop from file
     * 
     * @param path
     * 
     * @return NeoProperty
     */

    private NeoProperty readPropertyFromFile(String path)
    {
        String text = readFromFile(path);

        if (text != null)
        {
            // The whole property must fit on the first line of the file, because readFromFile
            // returns only that line.
            return NeoProperty.fromString(text);
        }

        return null;
    }

    /**
     * Write prop to file
     * 
     * @param path
     * 
     * @return boolean
     */

    private boolean writePropertyToFile(String path, NeoProperty props)
    {
        return writeToFile(path, props.toFormattedString());
    }

    /**
     * read file contents
     * 
     * @param path
     * 
     * @return String
     */

    private String readFromFile(String path)
    {
        String text = null;
        BufferedReader fileReader;
        try
        {
            File file = new File(path);
            fileReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), 
                            DEFAULT_ENCODING));
            // Only the first line is read. An empty file gives null, which readPropertyFromFile
            // and execute treat as unreadable input.
            text = fileReader.readLine();
            fileReader.close();
        }
        catch (Exception e)
        {
            // Any failure to open or read, including a missing file, is reported through the root
            // object and leaves the result null.
            getRootObject().println(ERR_FILE_READ + path);
        }
        return text;
    }

    /**
     * writes text to a file
     * 
     * @param path
     * 
     * @return boolean
     */

    private boolean writeToFile(String path, String text)
    {
        BufferedWriter fileWriter;
        try
        {
            File file = new File(path);
                
            fileWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file), 
                            DEFAULT_ENCODING));
            
            // A null text still creates or truncates the file, which is how the empty DM_ABORTED
            // marker is produced. An existing file is always overwritten.
            if(text != null)
                fileWriter.write(text);
            
            fileWriter.flush();
            fileWriter.close();
        }
        catch (Exception e)
        {
            // Write failures are logged and returned as false. Callers such as the STARTED and
            // FAILED writes ignore the return value.
            getRootObject().println(ERR_FILE_WRITE + path);
            return false;
        }
        return true;
    }

    private ReportCostFunction hasReportCostFunction(long reportId)
    {
        AdjointCostFunctionManager costFuncManager =
                getRootObject().get(AdjointCostFunctionManager.class);
        ReportCostFunction reportCostFunc = null;
        // With no cost function manager, or no report cost function for the id, the result is
        // null. The adjoint operation filters those nulls out.
        if (costFuncManager != null)
        {
            for (AdjointCostFunction cost : costFuncManager.getObjects())
            {
                if (cost instanceof ReportCostFunction)
                {
                    // Matches on the report's object id. When several report cost functions refer
                    // to the same report, the last one in the manager's order is returned.
                    if (((ReportCostFunction)cost).getReport().getObjectId() 
                            == reportId)
                    {
                        reportCostFunc = (ReportCostFunction)cost;
                    }
                }
            }
        }
        
        return reportCostFunc;
    }

    /******************************************************************************
     * 
     * MdxDesignOperation class methods
     * 
     *****************************************************************************/

    private abstract class MdxDesignOperation
    {

        /**
         * Id of the operation in the design input. It is copied into the output so each result
         * entry can be matched back to its request.
         */
        private static final String OPERATION_ID_TAG = "operationId";
        /**
         * Optional input key naming this operation's status file inside the status directory.
         * Without it, checkAndWriteStatusFile writes nothing and reports success.
         */
        private static final String FINISHED_STATUS_FILE_TAG = "finishedStatusFileName";

        private final NeoProperty inputProps;
        /**
         * Result values written by executeImpl and the status written by executeOperations. The
         * same object is embedded under "result" in both the .mdxout file and the status file.
         */
        private NeoProperty outputProps = new NeoProperty();

        private Vector<String> errors = new Vector<String>();
        private Vector<String> warnings = new Vector<String>();
        private Vector<String> info = new Vector<String>();

        /**
         * executed is set even when executeImpl throws, so a failed operation still appears in the
         * results. running covers only the time spent inside executeImpl.
         */
        private boolean executed = false;
        private boolean running = false;

        /**
         * MdxDesignOperation constructor
         * 
         * @param props
         */
        public MdxDesignOperation(NeoProperty props)
        {
            // Works on a copy of the input entry, so later changes to the caller's property do not
            // reach this operation.
            inputProps = props.copy();
            outputProps.put(OPERATION_ID_TAG, inputProps.getLong(OPERATION_ID_TAG));
        }

        /**
         * Returns the operation name
         * 
         * @return String
         */

        public abstract String getName();

        /**
         * Returns the operation presentation name
         * 
         * @return String
         */

        public abstract String getPresentationName();

        /**
         * Returns the operation description that may be shown
         * to the user of the class.
         * 
         * @return String
         */

        public abstract String getVerboseMessage();

        /**
         * Execute this operation
         * 
         * Subclasses must implement their behaviour for exection
         * other than handling input errors and updating the messages.
         *
         * @return boolean success or failure
         */

        protected abstract boolean executeImpl();

        /**
         * Execute this operation
         * 
         * Subclasses must implement their behaviour for exection
         * other than handling input errors and updating the messages.
         *
         * @return boolean success or failure
         */

        public boolean execute()
        {
            boolean status = false;

            running = true;

            try
            {
                // executed is set before executeImpl runs, so getOperationsStatus and writeResults
                // see the operation even if executeImpl fails.
                executed = true;
                status = executeImpl();
            }
            catch (NeoException e)
            {
                // running is cleared before the NeoException is rethrown, so abortExecution does
                // not target an operation that has already ended. executeOperations then records
                // the exception.
                running = false;
                throw e;
            }

            running = false;

            return status;
        }

        /**
         * returns true if operation was executed
         * 
         * @return boolean
         */

        public boolean isExecuted()
        {
            return executed;
        }

        /**
         * returns true if operation was being executed
         * 
         * @return boolean
         */

        public synchronized boolean isRunning()
        {
            return running;
        }

        /**
         * interrupts operations.
         */

        public synchronized void abortExecution()
        {

        }

        /**
         * returns input property
         * 
         * @return NeoProperty
         */

        public final NeoProperty getInputProperty()
        {
            return inputProps;
        }

        /**
         * returns output property
         * 
         * @return NeoProperty
         */

        public NeoProperty getOutputProperty()
        {
            return outputProps;
        }

        /**
         * returns messages property
         * 
         * @return NeoProperty
         */

        public NeoProperty getMessagesProperty()
        {
            // Built fresh on each call, so messages added after an earlier call still appear. An
            // operation with no messages gives an empty property, which writeResults leaves out.
            NeoProperty messages = new NeoProperty();

            if (!errors.isEmpty())
            {
                messages.put(ERRORS_TAG, errors);
            }

            if (!warnings.isEmpty())
            {
                messages.put(WARNINGS_TAG, warnings);
            }

            if (!info.isEmpty())
            {
                messages.put(INFO_TAG, info);
            }

            return messages;
        }

        /**
         * add error message
         * 
         * @param String
         */

        public void addError(String msg)
        {
            errors.add(msg);
        }

        /**
         * returns errors
         * 
         * @return Vector of String
         */

        public Vector<String> getErrors()
        {
            return errors;
        }

        /**
         * add warning message
         * 
         * @param String
         */

        public void addWarning(String msg)
        {
            warnings.add(msg);
        }

        /**
         * returns warnings
         * 
         * @return Vector of String
         */

        public Vector<String> getWarnings()
        {
            return warnings;
        }

        /**
         * add info message
         * 
         * @param String
         */

        public void addInfo(String msg)
        {
            info.add(msg);
        }

        /**
         * returns info messages
         * 
         * @return Vector of String
         */

        public Vector<String> getInfo()
        {
            return info;
        }

        /**
         * Return true if chain of operations has to be stopped on error.
         * May be overridden by subclasses.
         * 
         * @return boolean
         */

        public boolean stopOnError()
        {
            // The base default lets the chain go on after a failure. The parameter, model update,
            // macro, meshing, solver, report and monitor operations override it to stop dependent
            // work.
            return false;
        }

        /**
         * Return true if this operation has to be always executed
         * even if previous failed.
         * May be overridden by subclasses.
         * 
         * @return boolean
         */

        public boolean isIndependent()
        {
            // Independent operations ignore the stop-on-error flag in executeOperations. Only
            // SaveSimulation overrides this.
            return false;
        }

        /**
         * If a finished status file name is given, write the status file
         * 
         * @return returns the status result
         */

        public boolean checkAndWriteStatusFile()
        {
            // No status file is written after an abort. Skipping still counts as success, so
            // nothing is printed for it.
            if (!inputProps.containsKey(FINISHED_STATUS_FILE_TAG)
                || isInterrupted)
            {
                return true;
            }

            // Failure to reach or create the status directory has already been recorded as an
            // error on the operation and now ends the write with false.
            String statusDir = checkAndCreateStatusDir();
            if (statusDir == null)
            {
                return false;
            }

            String filePath = statusDir + File.separator +
                    inputProps.getString(FINISHED_STATUS_FILE_TAG);

            // Example: a finishedStatusFileName of "op3.done" is written as
            // "<statusDir>/op3.done.tmp" and then renamed to "<statusDir>/op3.done".
            String tmpFile = filePath + TEMP_FILE_SUFFIX;

            // First write to temp file and then move it to target file
            boolean writeStatus = writeResults(Collections.singletonList(this), tmpFile);

            // writeResults returns false only when nothing could be written. For this single
            // operation, which has run, that happens when the file write itself fails.
            if (writeStatus)
            {
                File tmp = new File(tmpFile);
                File statusFile = new File(filePath);

                // When the rename fails, the content stays in the .tmp file and an error naming
                // the temporary file is added to the operation's messages.
                if (!tmp.renameTo(statusFile))
                {
                    addError(getVerboseMessage() + FAILED_SUFFIX + 
                            ERR_RENAME_FILE + tmpFile);
                    return false;
                }
            }
            else
            {
                // These errors are added after the status file content was built, so they reach
                // only the later .mdxout result file.
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        ERR_WRITE_OP_STATUS_FILE + filePath);
            }

            return writeStatus;
        }

        /**
         * Checks User added status directory
         * 
         * @return Status directory path
         */
        private String checkAndCreateStatusDir()
        {
            String statusDir = getStatusDir();

            // A run whose status directory is unset or empty cannot write status files, so every
            // operation that asks for one records an access error.
            if (statusDir == null || statusDir.isEmpty())
            {
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        ERR_ACCESS_LOCATION);
                return null;
            }

            // The directory is created on first use, so the first operation that writes a status
            // file creates it.
            if (!checkAndCreateDirectory(statusDir))
            {
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        ERR_ACCESS_LOCATION + statusDir);
                return null;
            }

            return statusDir;
        }
    }

    /******************************************************************************
     * 
     * MdxDesignObjectOperation class
     *
     * Abstract class that defines methods for operations on objects related to ids
     * 
     *****************************************************************************/

    private abstract class MdxDesignObjectOperation extends MdxDesignOperation
    {

        /**
         * MdxDesignObjectOperation constructor
         * 
         * @param props
         */
        public MdxDesignObjectOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * returns the object id
         * 
         * every operation on an object has to store this using
         * getObjectId() in its output
         * 
         * @return long
         */

        public long getObjectId()
        {
            // Used for the registry lookup when name lookup is off. The report, monitor and export
            // operations copy the input id into their output.
            return getInputProperty().getLong(OBJECT_ID_TAG);
        }

        protected String getObjectName()
        {
            return getInputProperty().getString(OBJECT_NAME_TAG);
        }

        /**
         * Read on every lookup. The input entry of every object operation is expected to carry
         * this flag.
         */
        protected boolean getLookupObjectByName()
        {
            return getInputProperty().getBoolean(OBJECT_LOOKUP_BY_NAME_TAG);
        }

        protected Scene hasScene()
        {
            Scene scene = null;

            // A name lookup ignores case and returns null when no scene matches. An id lookup
            // casts whatever object the registry holds under that id to Scene.
            if (getLookupObjectByName())
            {
                scene = getRootObject().getSceneManager()
                        .hasObjectIgnoreCase(getObjectName());
            }
            else
            {
                // Callers treat a null result as "object not found" and record
                // ERR_OBJECT_NOT_FOUND.
                scene = (Scene)getObjectRegistry().getObjectById(getObjectId());
            }

            return scene;
        }

        protected StarPlot hasPlot()
        {
            StarPlot plot = null;

            if (getLookupObjectByName())
            {
                plot = getRootObject().getPlotManager()
                        .hasObjectIgnoreCase(getObjectName());
            }
            else
            {
                plot = (StarPlot)getObjectRegistry().getObjectById(getObjectId());
            }

            return plot;
        }
    }

    /******************************************************************************
     * MdxDesignSetParametersOperation class
     *****************************************************************************/

    private class MdxDesignSetParametersOperation extends MdxDesignOperation
    {

        private static final String NAME = "MdxDesignSetParametersOperation";

        @StarField("Setting parameters to simulation")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Set Parameters")
        private final String SET_PARAMS_OP_NAME = Localizer.getField("SET_PARAMS_OP_NAME");

        @StarField("\nList of parameters to be set ... ")
        private final String PRINT_INFO_TITLE = Localizer.getField("PRINT_INFO_TITLE");

        /**
         * SetParametersOperation constructor
         * 
         * @param props
         */
        public MdxDesignSetParametersOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return SET_PARAMS_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            // The parameters are printed before they are applied, so the log shows the intended
            // values even if applying them fails.
            System.out.println(PRINT_INFO_TITLE +
                    getRootObject().getMdxParametersAsString(getInputProperty()));

            // The whole input property, operation name and id included, is passed to the root
            // object, which picks out the parameters it needs.
            getRootObject().setMdxParameters(getInputProperty());
            return true;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }

        /**
         * stopOnError implementation
         * 
         */
        public boolean stopOnError()
        {
            // Meshing, solving and reporting with unapplied parameters would give results for the
            // wrong design, hence the chain stops here on failure.
            return true; // if this operation set parameters then stop if it fails
        }
    }

    /******************************************************************************
     * MdxDesignClearGeneratedMeshesOperation class
     *****************************************************************************/

    private class MdxDesignClearGeneratedMeshesOperation extends MdxDesignOperation
    {

        private static final String NAME = "MdxDesignClearGeneratedMeshesOperation";

        @StarField("Clear generated meshes")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Clear Mesh")
        private final String CLEAR_MESH_OP_NAME = Localizer.getField("CLEAR_MESH_OP_NAME");

        /**
         * ClearGeneratedMeshesOperation constructor
         * 
         * @param props
         */
        public MdxDesignClearGeneratedMeshesOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return CLEAR_MESH_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            // Generated meshes are cleared only when the simulation has a meshing pipeline.
            // Otherwise this step is skipped and the operation still succeeds.
            if (getRootObject().isMeshing())
            {
                getRootObject().getMeshPipelineController().clearGeneratedMeshes();
            }

            // When a representation named "Geometry" exists, scenes are switched to it, so they no
            // longer show the mesh that was just cleared.
            Representation rep = getRootObject().getRepresentationManager()
                    .getObject("Geometry");

            if (rep != null)
            {
                getRootObject().getSceneManager().applyRepresentation(rep);
            }

            return true;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }
    }

    /******************************************************************************
     * MdxDesignUpdateModelOperation class
     *****************************************************************************/

    public interface PartUpdateProvider
    {
        /**
         * Called on each model update with an empty vector to fill. Returning false marks the
         * update as failed, and the collected messages become errors of the operation.
         */
        public boolean updateParts(Vector<String> errorMessages);
    }

    /**
     * Shared by all instances of this class for the life of the JVM. Each registered provider is
     * called on every model update, in registration order.
     */
    private static Vector<PartUpdateProvider> partUpdateProviders =
            new Vector<PartUpdateProvider>();

    /**
     * A provider registered twice is called twice, since the list is a Vector and is not checked
     * for duplicates.
     */
    public static void registerUpdateProvider(PartUpdateProvider provider)
    {
        partUpdateProviders.add(provider);
    }

    private class MdxDesignUpdateModelOperation extends MdxDesignOperation
    {
        private static final String NAME = "MdxDesignUpdateModelOperation";

        @StarField("Update of model ")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Update Model")
        private final String UPDATE_MODEL_OP_NAME = Localizer.getField("UPDATE_MODEL_OP_NAME");

        /**
         * UpdateModelOperation constructor
         * 
         * @param props
         */
        public MdxDesignUpdateModelOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return UPDATE_MODEL_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {

            boolean status = true;

            // A failing provider does not stop the others, so all providers run and their errors
            // are collected before the parts are updated.
            for (PartUpdateProvider partUpdateProvider : partUpdateProviders)
            {
                Vector<String> errorMessages = new Vector<String>();
                if (!partUpdateProvider.updateParts(errorMessages))
                {
                    for (String msg : errorMessages)
                    {
                        addError(msg);
                    }

                    status = false;
                }
            }

            // All simulation parts are updated after the providers, whatever they returned. The
            // provider results alone decide the operation's status.
            SimulationPartManager partManager = getRootObject()
                    .get(SimulationPartManager.class);
            partManager.updateParts(partManager.getParts());

            return status;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }

        /**
         * stopOnError implementation
         * 
         */
        public boolean stopOnError()
        {
            return true; // if this operation failed than stop execution chain!
        }
    }

    /******************************************************************************
     * MdxDesignRunMacroOperation class
     *****************************************************************************/

    private class MdxDesignRunMacroOperation extends MdxDesignOperation
    {

        /*
         * input keys
         *  - file : String
         * 
         * output keys
         *  - file : String
         */

        private static final String NAME = "MdxDesignRunMacroOperation";

        @StarField("Running macro file \"%s\"")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Run Macro")
        private final String MACRO_OP_NAME = Localizer.getField("MACRO_OP_NAME");

        /**
         * MdxDesignRunMacroOperation constructor
         * 
         * @param props
         */
        public MdxDesignRunMacroOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return MACRO_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        public boolean executeImpl()
        {
            String err;
            boolean status = true;
            // The file name is echoed into the output before the existence check, so the result
            // entry names the macro even when it is missing.
            String file = getInputProperty().getString(FILE_TAG);

            getOutputProperty().put(FILE_TAG, file);

            // Example: a file "macros/setup.java" with run directory /work/d1 resolves to
            // /work/d1/macros/setup.java.
            String fullPath = NeoFileUtils.getAbsolutePath(
                    new File(getDesignRunTimeDir()),
                    new File(file));

            // Existence is checked through the root object, so a missing file is reported with its
            // full path and nothing is played.
            status = getRootObject().getFileExists(fullPath);

            if (!status)
            { // the macro file is missing
                err = ERR_FAILED_MACRO_RUN + fullPath;
                getRootObject().println(err);
                addError(err);
            }
            else
            {
                status = playMacroFile(fullPath);

                if (!status)
                { // an error occured during exeuction of the macro
                    // The error for a macro that fails during playback names the file as given in
                    // the input, not the resolved full path.
                    err = ERR_MACRO_RUN_EXCEPTION + file;
                    getRootObject().println(err);
                    addError(err);
                }
            }

            return status;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return String.format(VERBOSE_MESSAGE,
                    getInputProperty().getString(FILE_TAG));
        }

        /**
         * stopOnError implementation
         * 
         */
        public boolean stopOnError()
        {
            return true; // if this operation failed than stop execution chain!
        }
    }

    /******************************************************************************
     * MdxDesignGeometricSensitivityControlOperation class
     *****************************************************************************/

    private class MdxDesignGeometricSensitivityControlOperation
            extends MdxDesignOperation
    {

        /*
         * input keys
         *  - EnableGeometricSensitivity : boolean
         * 
         */

        private static final String NAME = "MdxDesignGeometricSensitivityControlOperation";

        private static final String ENABLE_GEOMETRIC_SENSITIVITY_TAG = "EnableGeometricSensitivity";

        @StarField("Control Geometric Sensitivity")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Control Geometric Sensitivity")
        private final String OP_NAME = Localizer.getField("OP_NAME");

        @StarField("\tEnabling Geometric Sensitivity")
        private final String ENABLE_MESSAGE = Localizer.getField("ENABLE_MESSAGE");

        @StarField("\tDisabling Geometric Sensitivity")
        private final String DISABLE_MESSAGE = Localizer.getField("DISABLE_MESSAGE");

        /**
         * MdxDesignGeometricSensitivityControlOperation constructor
         * 
         * @param props
         */
        public MdxDesignGeometricSensitivityControlOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            // Geometric sensitivity is changed only for simulations with a meshing pipeline. For
            // other simulations the operation does nothing and still succeeds.
            if (getRootObject().isMeshing())
            {
                boolean enable = getInputProperty().getBoolean(ENABLE_GEOMETRIC_SENSITIVITY_TAG);
                // Looks up the manager named "Operations" and casts it to the mesh operation
                // interface. The flag is then applied to that manager.
                MeshOperationManagerInterface momi =
                        (MeshOperationManagerInterface)getRootObject()
                                .getManagerManager().hasObject("Operations");
                momi.enableGeometricSensitivity(enable);

                if (enable)
                {
                    getRootObject().println(ENABLE_MESSAGE);
                }
                else
                {
                    getRootObject().println(DISABLE_MESSAGE);
                }
            }

            return true;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }
    }

    /******************************************************************************
     * 
     * Base class for meshing operations
     * 
     *****************************************************************************/

    private abstract class MdxDesignMeshingOperationBase extends MdxDesignOperation
    {

        public MdxDesignMeshingOperationBase(NeoProperty props)
        {
            super(props);
        }

        /**
         * stopOnError implementation
         * 
         */
        public boolean stopOnError()
        {
            // Shared by surface and volume meshing, so a failed mesh stops the later solver and
            // report operations.
            return true; // if this operation failed than stop execution chain!
        }

        /**
         * abortEcecution implementation
         * 
         */
        public synchronized void abortExecution()
        {
            try
            {
                // Mesh generation is aborted only while this operation is running and a mesh is
                // actually being generated.
                if (isRunning() && getRootObject().isMeshing()
                        && getRootObject().getMeshPipelineController().isGeneratingMesh())
                {
                    getRootObject().getMeshPipelineController().abortMeshGeneration();
                }
            }
            catch (NullPointerException e)
            {
                // A NullPointerException anywhere in the lookup chain ends the abort quietly. The
                // abort flag is already set, so the main loop stops after this operation.
                return;
            }
        }
    }

    /******************************************************************************
     * MdxDesignSurfaceMeshingOperation class
     *****************************************************************************/

    private class MdxDesignSurfaceMeshingOperation extends MdxDesignMeshingOperationBase
    {
        private static final String NAME = "MdxDesignSurfaceMeshingOperation";

        @StarField("Surface Meshing")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("\nNo surface mesh generation required. Skipping...\n")
        private final String MESH_NOT_DEFINED = Localizer.getField("MESH_NOT_DEFINED");

        @StarField("Run Surface Mesher")
        private final String MESH_OP_NAME = Localizer.getField("MESH_OP_NAME");

        /**
         * SurfaceMeshingOperation constructor
         * 
         * @param props
         */
        public MdxDesignSurfaceMeshingOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return MESH_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            if (getRootObject().isMeshing())
            {
                getRootObject().getMeshPipelineController().generateSurfaceMesh();
            }
            else
            {
                getRootObject().println(MESH_NOT_DEFINED);
            }

            return true;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }

    }

    /******************************************************************************
     * MdxDesignMeshingOperation class
     *****************************************************************************/

    private class MdxDesignMeshingOperation extends MdxDesignMeshingOperationBase
    {
        private static final String NAME = "MdxDesignMeshingOperation";

        @StarField("Meshing")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("\nNo mesh generation required. Skipping...\n")
        private final String MESH_NOT_DEFINED = Localizer.getField("MESH_NOT_DEFINED");

        @StarField("Run Mesher")
        private final String MESH_OP_NAME = Localizer.getField("MESH_OP_NAME");

        /**
         * MeshingOperation constructor
         * 
         * @param props
         */
        public MdxDesignMeshingOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return MESH_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            if (getRootObject().isMeshing())
            {
                getRootObject().getMeshPipelineController().generateVolumeMesh();
            }
            else
            {
                getRootObject().println(MESH_NOT_DEFINED);
            }

            return true;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }

    }

    /******************************************************************************
     * 
     * Base class to solver operations
     * 
     *****************************************************************************/

    private abstract class MdxDesignSolverOperationBase extends MdxDesignOperation
    {

        public MdxDesignSolverOperationBase(NeoProperty props)
        {
            super(props);
        }

        /**
         * stopOnError implementation
         * 
         */
        public boolean stopOnError()
        {
            return true; // if this operation failed than stop execution chain!
        }

        /**
         * abortEcecution implementation
         * 
         */
        public synchronized void abortExecution()
        {
            // Iteration is stopped only while this operation is running and the simulation
            // iterator reports that it is iterating. The operation then returns normally and the
            // loop ends on the abort flag.
            if (isRunning() && getRootObject().getSimulationIterator().isIterating())
            {
                try
                {
                    getRootObject().getSimulationIterator().stopAutomation();
                }
                catch (NullPointerException e)
                {
                    return;
                }
            }
        }
    }

    /******************************************************************************
     * MdxDesignSolverOperation class
     *****************************************************************************/

    private class MdxDesignSolverOperation extends MdxDesignSolverOperationBase
    {
        private static final String NAME = "MdxDesignSolverOperation";

        @StarField("Solver")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Run Solver")
        private final String SOLVER_OP_NAME = Localizer.getField("SOLVER_OP_NAME");

        /**
         * SolverOperation constructor
         * 
         * @param props
         */
        public MdxDesignSolverOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return SOLVER_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            // Runs the simulation's automation to its stopping criteria and blocks until it
            // returns. The operation then reports success.
            getRootObject().getSimulationIterator().runAutomation();
            return true;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }
    }

    /******************************************************************************
     * MdxDesignAdjointSolverOperation class
     *****************************************************************************/

    private class MdxDesignAdjointSolverOperation extends MdxDesignSolverOperationBase
    {
        private static final String NAME = "MdxDesignAdjointSolverOperation";

        private static final String REPORT_IDS_TAG = "ReportIds";

        @StarField("Adjoint Solver")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Run Adjoint Solver")
        private final String SOLVER_OP_NAME = Localizer.getField("SOLVER_OP_NAME");

        @StarField("\nNo adjoint cost functions found for the reports.\n")
        private final String NO_REPORT_COST_FUNCTIONS =
                Localizer.getField("NO_REPORT_COST_FUNCTIONS");

        /**
         * AdjointSolverOperation constructor
         * 
         * @param props
         */
        public MdxDesignAdjointSolverOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return SOLVER_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            // Without an adjoint solver the operation fails with an error, and since solver
            // operations stop on error, the later dependent operations are skipped.
            AdjointSolver adjointSolver = getRootObject()
                    .getSolverManager().getSolver(AdjointSolver.class);

            if (adjointSolver == null)
            {
                getRootObject().println(ERR_ADJOINT_SOLVER_OBJECT);
                addError(ERR_ADJOINT_SOLVER_OBJECT);

                return false;
            }

            // Example: ReportIds [10, 20] where only report 10 has a report cost function gives a
            // list with that one cost function, because the null for report 20 is filtered out.
            LongVector reportIds = getInputProperty().getLongVector(REPORT_IDS_TAG);
            Collection<AdjointCostFunction> cfs = reportIds.stream().map(reportId
                -> hasReportCostFunction(reportId))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

            // None of the requested reports has a cost function, so there is nothing to run the
            // adjoint solver for and the operation fails.
            if (cfs.isEmpty())
            {
                getRootObject().println(NO_REPORT_COST_FUNCTIONS);
                addError(NO_REPORT_COST_FUNCTIONS);

                return false;
            }

            // set report cost functions to active before running the adjoint solver
            cfs.forEach(cf -> cf.setActive(true));
            // The cost functions are set active first, then the adjoint is solved and surface
            // sensitivities are computed for the same collection.
            adjointSolver.runAdjoint(cfs);
            adjointSolver.computeSurfaceSensitivity(cfs);

            return true;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }
    }

    /******************************************************************************
     * MdxDesignGetReportOperation class
     *****************************************************************************/

    private class MdxDesignGetReportOperation extends MdxDesignObjectOperation
    {
        /*
         * input keys
         *  - objectId : long - report id
         * 
         *  above are inherited 
         * 
         *  - objectName : String - report name
         *  - lookupObjectByName : boolean
         * 
         *  - ExtractSensitivities : boolean flag that if true, collects
         *                           sensitivities for report monitor
         *  - ParameterIds: long vector of scalar global parameters
         * 
         * output keys
         *  - objectId : long
         *  - value : double
         *  - ExtractSensitivities : boolean flag
         *  - Sensitivities: vector of properties, one for each parameter
         *    [ParameterId: long, 
         *     Sensitivity : double]
         */

        private static final String NAME = "MdxDesignGetReportOperation";

        @StarField("Getting report value")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Get Report")
        private final String REPORT_OP_NAME = Localizer.getField("REPORT_OP_NAME");

        @StarField("\n\tExtracting sensitivities ...")
        private final String LOG_EXTRACTING_SENSITIVITIES = Localizer.getField("LOG_EXTRACTING_SENSITIVITIES");

        @StarField("\tSensitivity for %1$s w.r.t to %2$s : %3$s")
        private final String LOG_SENSITIVITY = Localizer.getField("LOG_SENSITIVITY");

        private static final String EXTRACT_SENSITIVITIES_TAG = "ExtractSensitivities";

        private static final String PARAMEER_IDS_TAG = "ParameterIds";

        private static final String SENSITIVITIES_TAG = "Sensitivities";

        private static final String PARAMETER_ID_TAG = "ParameterId";

        private static final String SENSITIVITY_TAG = "Sensitivity";

        /**
         * MdxDesignGetReportOperation constructor
         * 
         * @param props
         */
        public MdxDesignGetReportOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * Same lookup rule as hasScene: a case-insensitive name when lookupObjectByName is set,
         * otherwise a cast of the registry object with the given id.
         */
        private Report hasReport()
        {
            Report report = null;

            if (getLookupObjectByName())
            {
                report = getRootObject().getReportManager()
                        .hasObjectIgnoreCase(getObjectName());
            }
            else
            {
                report = (Report)getObjectRegistry()
                        .getObjectById(getObjectId());
            }

            return report;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return REPORT_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            boolean status = true;

            Report report = hasReport();

            if (report != null)
            {
                // The id is copied from the input even when the report was found by name, so the
                // result matches the requested id.
                getOutputProperty().put(OBJECT_ID_TAG, getInputProperty().getLong(OBJECT_ID_TAG));
                // The stored value comes from monitoredValue, while the printed line below uses
                // getReportMonitorValue.
                getOutputProperty().put(VALUE_TAG, report.monitoredValue());
                getOutputProperty().put(EXTRACT_SENSITIVITIES_TAG,
                        getInputProperty().getBoolean(EXTRACT_SENSITIVITIES_TAG));

                String errorLog = report.getErrorLog();

                // The report's own error log takes precedence. The monitored error log is added as
                // a warning only when the report log is null or empty.
                if (errorLog != null && !errorLog.isEmpty())
                {
                    addWarning(errorLog);
                }
                else
                {
                    String monitorLog = report.getMonitoredErrorLog();

                    if (monitorLog != null && !monitorLog.isEmpty())
                    {
                        addWarning(monitorLog);
                    }
                }

                String printStr = "\t" + report.getPresentationName() +
                        " : " + Double.toString(report.getReportMonitorValue());

                // Units are printed only when their text is non-empty. Example: "\tDrag : 12.5
                // (N)" with units, "\tDrag : 12.5" without.
                String unitStr = report.getUnits().toString();

                if (!unitStr.isEmpty())
                {
                    printStr += " (" + unitStr + ")";
                }

                System.out.print(printStr + "\n");

                // The ExtractSensitivities flag is read on every successful report lookup, so
                // inputs for this operation need the key even when sensitivities are not wanted.
                if (getInputProperty().getBoolean(EXTRACT_SENSITIVITIES_TAG))
                {
                    extractSensitivities(report);
                }
            }
            else
            {
                addError(getVerboseMessage() + FAILED_SUFFIX
                        + ERR_OBJECT_NOT_FOUND);
                status = false;
            }

            return status;
        }

        private void extractSensitivities(Report report)
        {
            getRootObject().println(LOG_EXTRACTING_SENSITIVITIES);

            LongVector paramIds = getInputProperty().getLongVector(PARAMEER_IDS_TAG);
            AdjointSolver adjointSolver = getRootObject().getSolverManager().getSolver(AdjointSolver.class);

            GlobalParameterManager paramManager = getRootObject().get(GlobalParameterManager.class);
            // The cost function is found through the report's id, which links the report to the
            // adjoint data.
            ReportCostFunction reportCostFunc = hasReportCostFunction(report.getObjectId());

            // When the adjoint solver, the parameter manager or the cost function is missing, the
            // Sensitivities key is left out entirely and the operation still succeeds.
            if (adjointSolver != null && paramManager != null && reportCostFunc != null)
            {
                Vector<NeoProperty> gProps = new Vector<NeoProperty>();

                for (NamedObject parameter : paramManager.getObjects())
                {
                    // Only scalar global parameters whose ids are listed in ParameterIds are
                    // considered. Other parameters are skipped silently.
                    if (!(parameter instanceof ScalarGlobalParameter)
                        || !paramIds.contains(parameter.getObjectId()))
                    {
                        continue;
                    }

                    ScalarGlobalParameter scalarParameter = (ScalarGlobalParameter)parameter;

                    // A parameter without available sensitivity is left out, so the Sensitivities
                    // vector may be shorter than ParameterIds, or empty.
                    if (adjointSolver.isGeometricParameterSensitivityAvailable(reportCostFunc, scalarParameter))
                    {
                        double sensitivityInUnits = adjointSolver.getGeometricParameterSensitivityValueInUnits(reportCostFunc,
                                scalarParameter);

                        NeoProperty gProp = new NeoProperty();
                        gProp.put(PARAMETER_ID_TAG, parameter.getObjectId());
                        gProp.put(SENSITIVITY_TAG, sensitivityInUnits);

                        gProps.add(gProp);

                        getRootObject().println(String.format(LOG_SENSITIVITY,
                                reportCostFunc.getPresentationName(), 
                                parameter.getPresentationName(),
                                sensitivityInUnits));
                    }
                }

                // Each entry pairs a ParameterId with the sensitivity value in the parameter's
                // units. Example: [{ParameterId: 7, Sensitivity: 0.03}].
                getOutputProperty().put(SENSITIVITIES_TAG, gProps);
            }
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }

        /**
         * stopOnError implementation
         * 
         */
        public boolean stopOnError()
        {
            return true; // if this operation failed than stop execution chain!
        }
    }

    /******************************************************************************
     * MdxDesignGetMonitorValuesOperation class
     *****************************************************************************/

    private class MdxDesignGetMonitorValuesOperation extends MdxDesignObjectOperation
    {
        /*
         * input keys
         *  - objectId : long - monitor id
         * 
         *  above are inherited 
         * 
         *  - objectName : String - monitor name
         *  - lookupObjectByName : boolean
         * 
         * output keys
         *  - objectId : long
         *  - xValues : Vector<Double> list of x values
         *  - yValues : Vector<Double> list of y values
         *  - NormalizationType: int
         *  - NormalizationFactor: double
         *  - TimeDataOffset: int
         *  - StartIteration: int
         */

        private static final String NAME = "MdxDesignGetMonitorValuesOperation";

        private static final String X_VALUES_TAG = "xValues";

        private static final String Y_VALUES_TAG = "yValues";

        private static final String NORM_TYPE_TAG = "NormalizationType";

        private static final String NORM_FACTOR_TAG = "NormalizationFactor";

        private static final String TIME_DATA_OFFSET_TAG = "TimeDataOffset";

        private static final String START_ITERATION_TAG = "StartIteration";

        @StarField("Getting monitor value")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Get Monitor")
        private final String MONITOR_OP_NAME = Localizer.getField("MONITOR_OP_NAME");

        /**
         * MdxDesignGetMonitorValuesOperation constructor
         * 
         * @param props
         */
        public MdxDesignGetMonitorValuesOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        private PlotableMonitor hasPlotableMonitor()
        {
            Monitor monitor = null;

            if (getLookupObjectByName())
            {
                monitor = getRootObject().getMonitorManager()
                        .hasObjectIgnoreCase(getObjectName());
            }
            else
            {
                monitor = (Monitor)getObjectRegistry().getObjectById(getObjectId());
            }

            // A monitor that exists but is not plottable is treated as not found.
            return (monitor instanceof PlotableMonitor) ? (PlotableMonitor)monitor : null;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return MONITOR_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            boolean status = true;

            PlotableMonitor monitor = hasPlotableMonitor();

            if (monitor != null)
            {
                getOutputProperty().put(OBJECT_ID_TAG, getInputProperty().getLong(OBJECT_ID_TAG));

                System.out.print("\tExtracting " + monitor.getPresentationName() + " values.\n");

                NeoProperty args = new NeoProperty();

                // The monitor is passed both as the command target and as its "Monitor" argument.
                args.put("Monitor", monitor);
                // Plot samples are fetched with a server command. The XAxisData and YAxisData
                // vectors are copied into the output.
                NeoProperty response = monitor.execute("GetMonitorPlotSamples", args);

                Vector<Double> xValues = response.getVector("XAxisData");
                Vector<Double> yValues = response.getVector("YAxisData");

                getOutputProperty().put(X_VALUES_TAG, xValues);
                getOutputProperty().put(Y_VALUES_TAG, yValues);

                // The normalization setting, normalization factor, time-data offset and start
                // iteration are recorded as well as the raw samples, so the caller can rebuild the
                // plotted series.
                int normType = monitor.getNormalizeOption().getSelected();
                getOutputProperty().put(NORM_TYPE_TAG, normType);

                double normFactor = monitor.getNormalizationType().getNormalizationFactor();
                getOutputProperty().put(NORM_FACTOR_TAG, normFactor);

                int timeDataOffset = monitor.getTimeDataOffset();
                getOutputProperty().put(TIME_DATA_OFFSET_TAG, timeDataOffset);

                int startIteration = monitor.getStartIteration();
                getOutputProperty().put(START_ITERATION_TAG, startIteration);
            }
            else
            {
                addError(getVerboseMessage() + FAILED_SUFFIX
                        + ERR_OBJECT_NOT_FOUND);
                status = false;
            }

            return status;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }

        /**
         * stopOnError implementation
         * 
         */
        public boolean stopOnError()
        {
            return true; // if this operation failed than stop execution chain!
        }
    }

    /******************************************************************************
     * MdxDesignExportSceneFileOperation class
     *****************************************************************************/

    private class MdxDesignExportSceneFileOperation extends MdxDesignObjectOperation
    {
        /*
         * input keys
         *  - objectId : long - scene id
         * 
         *  above are inherited 
         * 
         *  - objectName : String - scene name
         *  - lookupObjectByName : boolean
         *  - objectType : String - scene or plot
         *  - fileName
         *  - description
         *  - append: bool
         *  - compress: bool flag
         * 
         * output keys
         *  - objectId : long
         *  - fileName
         * 
         */

        private static final String NAME = "MdxDesignExportSceneFileOperation";

        private static final String OBJECT_TYPE_TAG = "objectType";

        private static final String SCENE_OBJECT_TYPE = "scene";

        private static final String PLOT_OBJECT_TYPE = "plot";

        private static final String DESCRIPTION_TAG = "description";

        private static final String APPEND_TAG = "append";

        private static final String COMPRESS_TAG = "compress";

        @StarField("Export to scene file \"%s\"")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Export Scene")
        private final String SCENE_EXPORT_OP_NAME = Localizer.getField("SCENE_EXPORT_OP_NAME");

        /**
         * MdxDesignExportSceneFileOperation constructor
         * 
         * @param props
         */
        public MdxDesignExportSceneFileOperation(NeoProperty props)
        {
            super(props);

            // The file name is put in the output at construction time, so every entry in the
            // result file names the requested file, even one whose export failed.
            getOutputProperty().put(FILENAME_TAG, getInputProperty().getString(FILENAME_TAG));
        }

        /**
         * getName implementation
         * 
         * @return String
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         * @return String
         */
        public String getPresentationName()
        {
            return SCENE_EXPORT_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         * @return boolean
         */
        protected boolean executeImpl()
        {
            boolean status = true;

            // full path
            String filePath = getFileFullPath();

            // A null path means the output directory is unset, empty or could not be created. That
            // case is reported as an access error before any lookup.
            if (filePath == null || filePath.isEmpty())
            {
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        ERR_ACCESS_LOCATION);
                return false;
            }

            System.out.print("\t" + getVerboseMessage() + "\n");

            // Starts out as failed. It is replaced only by the result of an export call on an
            // object that was found.
            SceneFileExportImport.FileIoStatus ioStatus = SceneFileExportImport.FileIoStatus.FileIoFailed;

            // objectType must be exactly "scene" or "plot". Any other value, including a different
            // case, is reported as an invalid export type.
            String typeStr = getInputProperty().getString(OBJECT_TYPE_TAG);

            if (typeStr.equals(SCENE_OBJECT_TYPE))
            {
                Scene scene = hasScene();

                if (scene != null)
                {
                    // Exports using the input flags and description. The file name is passed both
                    // inside the full path and as a separate argument.
                    ioStatus = scene.serverExportToSCE(
                            filePath,
                            getAppendFlag(),
                            getCompressFlag(),
                            getFileName(),
                            getDescription());

                    // Any status other than FileIoOk is turned into an error message built from
                    // the status, the object's presentation name and the path.
                    if (ioStatus != SceneFileExportImport.FileIoStatus.FileIoOk)
                    {
                        addError(SceneFileExportImport.getExportStatusToString(
                                ioStatus,
                                scene.getPresentationName(),
                                filePath));
                        status = false;
                    }
                }
                else
                {
                    addError(getVerboseMessage() + FAILED_SUFFIX + 
                            ERR_OBJECT_NOT_FOUND);
                    status = false;
                }
            }
            else if (typeStr.equals(PLOT_OBJECT_TYPE))
            {
                StarPlot plot = hasPlot();

                if (plot != null)
                {
                    ioStatus = plot.serverExportToSCE(
                            filePath,
                            getAppendFlag(),
                            getCompressFlag(),
                            getFileName(),
                            getDescription());

                    if (ioStatus != SceneFileExportImport.FileIoStatus.FileIoOk)
                    {
                        addError(SceneFileExportImport.getExportStatusToString(
                                ioStatus,
                                plot.getPresentationName(),
                                filePath));
                        status = false;
                    }
                }
                else
                {
                    addError(getVerboseMessage() + FAILED_SUFFIX + 
                            ERR_OBJECT_NOT_FOUND);
                    status = false;
                }
            }
            else
            {
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        INVALID_EXPORT_TYPE);
                status = false;
            }

            // The object id is added to the output only on success, so a failed entry has a file
            // name but no id.
            if (status)
            {
                getOutputProperty().put(OBJECT_ID_TAG, getInputProperty().getLong(OBJECT_ID_TAG));
            }

            return status;
        }

        /**
         * returns the exportFileName
         * 
         * @return String
         */
        private String getFileName()
        {
            return getInputProperty().getString(FILENAME_TAG);
        }

        /**
         * Returns the absolute path of the generated scene file
         * 
         * @return String
         */
        private String getFileFullPath()
        {

            // The output directory is created when it is missing, so the first export of a run
            // creates it.
            String outputDir = getDesignOutputDir();

            if (outputDir == null || outputDir.isEmpty())
            {
                return null;
            }

            // check if the directory exists and create if needed
            if (!checkAndCreateDirectory(outputDir))
            {
                return null;
            }

            // Example: output directory /work/d1/out and fileName "wing.sce" give
            // /work/d1/out/wing.sce.
            return getDesignOutputDir() + File.separator +
                    getFileName();

        }

        /**
         * returns the export description
         * 
         * @return String
         */
        private String getDescription()
        {
            return getInputProperty().getString(DESCRIPTION_TAG);
        }

        /**
         * returns the append flag
         * 
         * @return boolean
         */
        private boolean getAppendFlag()
        {
            return getInputProperty().getBoolean(APPEND_TAG);
        }

        /**
         * returns the compress flag
         * 
         * @return boolean
         */
        private boolean getCompressFlag()
        {
            return getInputProperty().getBoolean(COMPRESS_TAG);
        }

        /**
         * getVerboseMessage implementation
         * 
         * @return String
         */
        public String getVerboseMessage()
        {
            return String.format(VERBOSE_MESSAGE, getFileName());
        }
    }

    /******************************************************************************
     * MdxDesignExportHardcopyOperation class
     *****************************************************************************/

    private class MdxDesignExportHardcopyOperation extends MdxDesignObjectOperation
    {
        /*
         * input keys
         *  - objectId : long - scene or plot id
         * 
         *  above are inherited 
         * 
         *  - objectName : String - scene or plot name
         *  - lookupObjectByName : boolean
         *  - objectType : String - scene or plot
         *  - fileName
         * 
         * output keys
         *  - objectId : long
         *  - fileName
         * 
         */

        private static final String NAME = "MdxDesignExportHardcopyOperation";

        private static final String OBJECT_TYPE_TAG = "objectType";

        private static final String SCENE_OBJECT_TYPE = "scene";

        private static final String PLOT_OBJECT_TYPE = "plot";

        /**
         * Hardcopy size used when the object defines no positive effective width or height. Each
         * dimension falls back on its own.
         */
        private static final int DEFAULT_WIDTH = 1280;
        private static final int DEFAULT_HEIGHT = 1024;
        private static final boolean USE_SSGVIEWER = false;

        @StarField("Export to hardcopy \"%s\"")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Export Hardcopy")
        private final String EXPORT_HARDCOPY_OP_NAME =
                Localizer.getField("EXPORT_HARDCOPY_OP_NAME");

        /**
         * MdxDesignExportHardcopyOperation constructor
         * 
         * @param props
         */
        public MdxDesignExportHardcopyOperation(NeoProperty props)
        {
            super(props);

            // As in the scene export, the requested file name is echoed at construction, so failed
            // entries still name it.
            getOutputProperty().put(FILENAME_TAG, getInputProperty().getString(FILENAME_TAG));
        }

        /**
         * getName implementation
         * 
         * @return String
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         * @return String
         */
        public String getPresentationName()
        {
            return EXPORT_HARDCOPY_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         * @return boolean
         */
        protected boolean executeImpl()
        {

            boolean status = true;
            int width = DEFAULT_WIDTH;
            int height = DEFAULT_HEIGHT;

            String typeStr = getInputProperty().getString(OBJECT_TYPE_TAG);

            String fullPath = getFileFullPath();

            if (fullPath == null || fullPath.isEmpty())
            {
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        ERR_ACCESS_LOCATION);
                return false;
            }

            System.out.print("\t" + getVerboseMessage() + "\n");

            if (typeStr.equals(SCENE_OBJECT_TYPE))
            {
                Scene scene = hasScene();
                if (scene != null)
                {
                    HardcopyProperties h = scene.getSceneUpdate().getHardcopyProperties();
                    int sceneWidth = h.getEffectiveWidth();
                    int sceneHeight = h.getEffectiveHeight();

                    // Example: effective width 0 and height 800 give an image of 1280 x 800, since
                    // only the positive height replaces its default.
                    if (0 < sceneWidth)
                        width = sceneWidth;
                    if (0 < sceneHeight)
                        height = sceneHeight;

                    // Renders the scene to the file at the chosen size with the scene's own output
                    // magnification, and waits for the rendering to finish.
                    scene.printAndWait(
                            fullPath,
                            h.getOutputMagnification(),
                            width,
                            height);
                }
                else
                {
                    addError(getVerboseMessage() + FAILED_SUFFIX + 
                            ERR_OBJECT_NOT_FOUND);
                    status = false;
                }
            }
            else if (typeStr.equals(PLOT_OBJECT_TYPE))
            {
                StarPlot plot = hasPlot();
                if (plot != null)
                {
                    // Only plots that are UpdatePlots have hardcopy properties. Other plots are
                    // encoded at the default 1280 x 1024.
                    if (plot instanceof UpdatePlot)
                    {
                        HardcopyProperties h =
                                ((UpdatePlot)plot).getPlotUpdate().getHardcopyProperties();
                        int plotWidth = h.getEffectiveWidth();
                        int plotHeight = h.getEffectiveHeight();

                        if (0 < plotWidth)
                            width = plotWidth;
                        if (0 < plotHeight)
                            height = plotHeight;
                    }
                    plot.encode(fullPath, width, height);
                }
                else
                {
                    addError(getVerboseMessage() + FAILED_SUFFIX + 
                            ERR_OBJECT_NOT_FOUND);
                    status = false;
                }
            }
            else
            {
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        INVALID_EXPORT_TYPE);
                status = false;
            }

            // Success also requires the file to exist afterwards. A missing file after a render
            // with no reported problem still fails the operation, and executeOperations adds the
            // generic failure message.
            if (status && getRootObject().getFileExists(fullPath))
            {
                getOutputProperty().put(OBJECT_ID_TAG,
                        getInputProperty().getLong(OBJECT_ID_TAG));
            }
            else
            {
                status = false;
            }

            return status;
        }

        /**
         * returns the exportFileName
         * 
         * @return String
         */
        private String getFileName()
        {
            return getInputProperty().getString(FILENAME_TAG);
        }

        /**
         * returns the full path to exported file
         * 
         * @return String
         */
        private String getFileFullPath()
        {

            String outputDir = getDesignOutputDir();

            if (outputDir == null || outputDir.isEmpty())
            {
                return null;
            }

            // check if the directory exists and create if needed
            if (!checkAndCreateDirectory(getDesignOutputDir()))
            {
                return null;
            }

            return getDesignOutputDir() + File.separator +
                    getFileName();

        }

        /**
         * getVerboseMessage implementation
         * 
         * @return String
         */
        public String getVerboseMessage()
        {
            return String.format(VERBOSE_MESSAGE, getFileName());
        }

    }

    /******************************************************************************
     * MdxDesignSaveSimulationOperation class
     *****************************************************************************/

    private class MdxDesignSaveSimulationOperation extends MdxDesignOperation
    {

        /*
         * input keys
         *  - file : String - path of the saved sim, relative to the output directory
         *  - saveOnFailed : boolean - save only if a previous operation failed
         *
         */

        private static final String NAME = "MdxDesignSaveSimulationOperation";

        private static final String SAVE_ON_FAILED_TAG = "saveOnFailed";

        @StarField("Save of simulation")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Save Simulation")
        private final String SAVE_SIM_OP_NAME =
                Localizer.getField("SAVE_SIM_OP_NAME");

        /**
         * SaveSimulationOperation constructor
         * 
         * @param props
         */
        public MdxDesignSaveSimulationOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return SAVE_SIM_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            boolean status = true;
            String filePath = null;
            boolean saveOnFailed = false;

            // Both keys are optional. Without a file, a save is requested with no target and fails
            // below, and without saveOnFailed the save is unconditional.
            if (getInputProperty().containsKey(FILE_TAG))
            {
                filePath = getInputProperty().getString(FILE_TAG);
            }

            if (getInputProperty().containsKey(SAVE_ON_FAILED_TAG))
            {
                saveOnFailed = getInputProperty().getBoolean(SAVE_ON_FAILED_TAG);
            }

            // With saveOnFailed, the save happens only when an earlier operation failed, was
            // skipped or has no status. When all earlier ones succeeded, the save is skipped and
            // the flag is echoed in the output.
            if (saveOnFailed && getOperationsStatus(this))
            {
                getOutputProperty().put(SAVE_ON_FAILED_TAG, saveOnFailed);
                return status;
            }

            // A missing or empty file name fails the operation without an error of its own.
            // executeOperations then adds the generic failure message.
            if (filePath == null || filePath.isEmpty())
            {
                return false;
            }

            String outputDir = getDesignOutputDir();

            if (outputDir == null || outputDir.isEmpty())
            {
                addError(getVerboseMessage() + FAILED_SUFFIX + 
                        ERR_ACCESS_LOCATION);
                return false;
            }

            // The file is relative to the output directory. Example: "sims/final.sim" with
            // /work/d1/out gives /work/d1/out/sims/final.sim.
            String fullPath = NeoFileUtils.getAbsolutePath(new File(outputDir),
                                                           new File(filePath));


            // Create parent dirs if path includes dirs
            File file = new File(fullPath);
            String dirPath = file.getParent();
            
            // The parent directory, here /work/d1/out/sims, is created when missing, so nested
            // save paths work without a separate step.
            if(!checkAndCreateDirectory(dirPath))
            {
                addError(getVerboseMessage() + FAILED_SUFFIX +
                        ERR_ACCESS_LOCATION);
                status = false;
            }
            else
            {
                // The state is written to the computed path. This operation itself records no
                // output keys on a successful save.
                getRootObject().saveState(fullPath);
            }

            return status;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }

        /**
         * isIndependent implementation
         * 
         */
        public boolean isIndependent()
        {
            // Marked independent, so it still runs after a stop-on-error failure, which lets a
            // design save its simulation when earlier steps failed.
            return true; // executed even if previous operations failed
        }
    }

    /******************************************************************************
     * MdxDesigCacheOperation class
     *****************************************************************************/

    private class MdxDesignCacheOperation extends MdxDesignOperation
    {

        /*
         * input keys
         *  - cacheKey : unique String
         *  - location : String or empty, relative path to cache dir
         * 
         */

        private static final String NAME = "MdxDesignCacheOperation";

        @StarField("Caching Design results")
        private final String VERBOSE_MESSAGE = Localizer.getField("VERBOSE_MESSAGE");

        @StarField("Design Cache")
        private final String CACHE_OP_NAME = Localizer.getField("CACHE_OP_NAME");

        private static final String CACHE_KEY_TAG = "cacheKey";

        private static final String LOCATION_TAG = "location";

        private static final String GET_SIM_FILE_HASH_CMD_TAG = "GetSimFileHash";

        private static final String HASH_VALUE_TAG = "hashValue";

        /**
         * MdxDesignCacheOperation constructor
         * 
         * @param props
         */
        public MdxDesignCacheOperation(NeoProperty props)
        {
            super(props);
        }

        /**
         * getName implementation
         * 
         */
        public String getName()
        {
            return NAME;
        }

        /**
         * getPresentationName implementation
         * 
         */
        public String getPresentationName()
        {
            return CACHE_OP_NAME;
        }

        /**
         * executeImpl implementation
         * 
         */
        protected boolean executeImpl()
        {
            boolean status = true;

            // save state
            getRootObject().saveState(getRootObject().getSessionPath());

            // generate hash of the simulation file
            NeoProperty response = getRootObject().execute(GET_SIM_FILE_HASH_CMD_TAG);

            // The hash is taken after the state is saved to the session path, so it reflects the
            // simulation as left by the earlier operations.
            String simHash = response.getString(HASH_VALUE_TAG);

            // get the cache location
            String cacheLocation = null;

            // Example: cache directory name "cache" and location "abc123" give "cache/abc123",
            // which is then resolved against the run directory.
            if (getInputProperty().containsKey(LOCATION_TAG))
            {
                // prepend the cache dir name to the specified location
                cacheLocation = getCacheDirName()
                        + File.separator
                        + getInputProperty().getString(LOCATION_TAG);
            }

            // Without a location key there is nowhere to copy to, so the operation records an
            // access error but still records its outputs below.
            if (cacheLocation == null || cacheLocation.isEmpty())
            {
                addError(getVerboseMessage() + FAILED_SUFFIX +
                        ERR_ACCESS_LOCATION);
                status = false;
            }
            else
            {
                String cacheDirPath;

                File cacheDir = new File(cacheLocation);

                if (cacheDir.isAbsolute())
                {
                    cacheDirPath = cacheDir.getAbsolutePath();
                }
                else
                {
                    cacheDirPath = NeoFileUtils.getAbsolutePath(
                            new File(runTimeDirPath),
                            cacheDir);
                }

                // prepare the cache location and copy the rundir files for the
                // current design
                if (!checkAndCreateDirectory(cacheDirPath))
                {
                    addError(getVerboseMessage() + FAILED_SUFFIX + 
                            ERR_ACCESS_LOCATION);
                    status = false;
                }
                else
                {
                    try
                    {
                        List<String> dirNamesToExclude = new ArrayList<String>();

                        String designOutDirName = new File(getDesignOutputDir()).getName();

                        // Exclusions are matched against bare names. Because the filter is reused
                        // at every level of the copy, a directory with one of these names is
                        // skipped wherever it sits in the run tree.
                        dirNamesToExclude.add(designOutDirName); // out dir
                        dirNamesToExclude.add(getCacheDirName()); // cache dir

                        String statusDirName = new File(getStatusDir()).getName();

                        dirNamesToExclude.add(statusDirName); // status dir

                        // The input file, result file and backup files are kept out of the cached
                        // copy of the run directory.
                        List<String> fileExtensionsToExclude = new ArrayList<String>();

                        fileExtensionsToExclude.add(INPUT_FILE_EXT);
                        fileExtensionsToExclude.add(OUTPUT_FILE_EXT);
                        fileExtensionsToExclude.add(FILE_BACKUP_SUFFIX);

                        // The run markers and abort files are excluded too, so a restored cache
                        // does not look like a finished or aborted run.
                        List<String> filesToExclude = new ArrayList<String>();

                        filesToExclude.add(STARTED_FILE);
                        filesToExclude.add(FAILED_FILE);
                        filesToExclude.add(COMPLETED_FILE);
                        filesToExclude.add(ABORTED_FILE);
                        filesToExclude.add(ABORT_FILE);

                        // copy everything from current dir into the cache, except excluded
                        copyFolder(
                                new File(runTimeDirPath),
                                new File(cacheDirPath),
                                dirNamesToExclude,
                                fileExtensionsToExclude,
                                filesToExclude);
                    }
                    catch (IOException e)
                    {
                        // Only an IOException thrown by copyFolder fails the operation. A single
                        // file that cannot be copied is reported by copyFile and does not change
                        // the status.
                        status = false;
                    }
                }
            }

            // set the output
            getOutputProperty().put(CACHE_KEY_TAG,
                    getInputProperty().getString(CACHE_KEY_TAG));

            // The cache key, location and hash are recorded whatever the status, so a failed cache
            // entry still names what was attempted.
            getOutputProperty().put(LOCATION_TAG,
                    getInputProperty().getString(LOCATION_TAG));

            getOutputProperty().put(HASH_VALUE_TAG, simHash);

            return status;
        }

        /**
         * getVerboseMessage implementation
         * 
         */
        public String getVerboseMessage()
        {
            return VERBOSE_MESSAGE;
        }
    }

    /******************************************************************************
     * SsgviewerProcess class
     *****************************************************************************/

    private static class SsgviewerProcess
    {

        private static final String HOST_TAG = " -host ";
        private static final String PORT_TAG = " -port ";
        private static final String SCENE_TAG = " -scene ";
        private static final String PLOT_TAG = " -plot ";
        private static final String SIZE_TAG = " -size ";
        private static final String RES_TAG = "x";
        private static final String HARDCOPY_TAG = " -hardcopy ";

        /**
         * Server command that returns the viewer executable path under the "path" key. run gives
         * up when that path is empty or absent on the server file browser.
         */
        private static final String VIEWER_PATH_CMD_TAG = "GetSsgviewerPath";

        /**
         * Wraps the hardcopy file name in double quotes so that CommandTokenizer keeps a name with
         * spaces as one token.
         */
        private static final String ESCAPE_CHAR_TAG = "\"";

        public static enum ObjectType
        {
            Scene,
            Plot;
        }

        /**
         * Builds and runs one viewer command line for a scene or plot. Example: "<path> -host h
         * -port 47827 -scene 12 -size 1280x1024 -hardcopy "out.png"".
         */
        public static boolean run(Simulation sim,
                                  ObjectType type,
                                  String key,
                                  int width,
                                  int height,
                                  String fileName)
        {

            // get ssgviewer executable
            NeoProperty response = sim.execute(VIEWER_PATH_CMD_TAG);
            String cmds = response.getString(PATH_TAG);

            // The existence check runs through the shared remote file browser of the simulation's
            // server.
            if (cmds.isEmpty()
                || !RemoteFileBrowser.getShared(sim.getServer()).exists(cmds))
            {
                return false;
            }

            cmds += HOST_TAG + sim.getServer().getServerHost();
            cmds += PORT_TAG + sim.getServer().getServerPort();

            switch (type)
            {
                case Scene:
                    cmds += SCENE_TAG;
                    break;
                case Plot:
                    cmds += PLOT_TAG;
                    break;
                default:
                    return false;
            }
            // The key is appended as given after -scene or -plot, with no quoting.
            cmds += key;

            cmds += SIZE_TAG + width + RES_TAG + height;
            cmds += HARDCOPY_TAG + ESCAPE_CHAR_TAG + fileName + ESCAPE_CHAR_TAG;

            return runSsgviewer(cmds);
        }

        private static boolean runSsgviewer(String command)
        {
            try
            {
                System.out.println(command);

                // Splits the command into an argument array, so the executable is started
                // directly, without a shell.
                CommandTokenizer tokenizer = new CommandTokenizer(command);
                String[] cmdArray = new String[tokenizer.countTokens()];
                tokenizer.getCommand(cmdArray);

                // Blocks until the viewer exits. The call then returns true, because only a
                // failure to start or wait counts as false.
                Process p = Runtime.getRuntime().exec(cmdArray);
                p.waitFor();

                System.out.println(p.toString());

                return true;
            }
            catch (Exception e)
            {
                System.out.println(e);
                return false;
            }
        }
    }

    /****************************************************************************** 
     * 
     * MdxDesignAbortWatchDog class
     * 
     * Checks if a file exists or not on a regular basic of 5 seconds 
     * 
     ******************************************************************************/

    private class MdxDesignAbortWatchDog implements Runnable
    {

        /**
         * Non-null while a polling thread exists. start only creates a thread when this is null,
         * and finish clears it, so a watchdog can be restarted after finish.
         */
        private Thread thread = null;
        private String abortFileName = null;
        /**
         * Set by finish and by the polling loop when it detects the abort file. The loop tests it
         * before each check.
         */
        private boolean stopped = false;

        /**
         * Polling interval in milliseconds, so an abort request is noticed up to five seconds
         * after the file appears.
         */
        private final long sleepTime = 5000;

        /**
         * MdxDesignAbortWatchDog constructor 
         * 
         * @param fileName
         */
        public MdxDesignAbortWatchDog(String fileName)
        {
            abortFileName = fileName;
        }

        /**
         * starts the watched in a new thread if not already started
         * @return boolean
         */

        public synchronized boolean start()
        {
            // A second call while a thread exists does nothing. The method returns true in either
            // case.
            if (thread == null)
            {
                thread = new Thread(this, "MdxDesignAbortWatchDog");
                stopped = false;
                thread.start();
            }
            return true;
        }

        /**
         * implementationop of the runnable interface
         */

        public void run()
        {
            try
            {

                // An empty file name leaves nothing to watch, so the thread ends at once.
                if (abortFileName.isEmpty())
                {
                    stopped = false;
                    return;
                }

                // The abort file name is resolved against the process working directory, not
                // against the run directory fields.
                File abortFile = new File(abortFileName);

                while (!stopped)
                {
                    // abortExecution runs once on this thread. Setting stopped first ends the loop
                    // after the current sleep.
                    if (abortFile.exists())
                    {
                        stopped = true;
                        abortExecution();
                    }
                    // The sleep follows the check, so the first check happens right after start.
                    Thread.sleep(sleepTime);
                }
            }
            catch (InterruptedException e)
            {
                // The interrupt that finish sends to wake the sleep lands here. The flag is
                // restored and the thread ends.
                Thread.currentThread().interrupt();
                return;
            }
        }

        /*
         * 
         * Stops the watch dog
         * 
         */

        public synchronized void finish()
        {
            if (thread != null)
            {
                stopped = true;
                // Interrupting wakes a sleeping thread at once, so finish does not have to wait
                // out the five-second interval.
                thread.interrupt();
                thread = null;
            }
        }
    }


    /**
     * Recursively copys source directory to target directory 
     * 
     * @param source
     * @param destination
     * @param dirNamesToExclude
     * @param fileExtensionsToExclude
     * @param fileNamesToExclude
     * @throws IOException
     */
    private static void copyFolder(File source,
                                   File destination,
                                   List<String> dirNamesToExclude,
                                   List<String> fileExtensionsToExclude,
                                   List<String> fileNamesToExclude)
            throws IOException
    {

        // Directories are copied recursively. Anything else is copied as a single file, which
        // replaces a file of the same name in the destination.
        if (source.isDirectory())
        {

            // The same filter is applied at every level. Directory names are excluded only for
            // directories, while extensions and file names are excluded for any entry.
            File files[] = source.listFiles(new FileFilter()
            {
                @Override
                public boolean accept(File pathname)
                {

                    // exclude the folders that match
                    if (pathname.isDirectory())
                    {
                        // Example: with "out" excluded, both <run>/out and <run>/sub/out are
                        // skipped, while a file named "out" is still copied.
                        if (dirNamesToExclude.stream()
                                .anyMatch(s -> pathname.getName().equals(s)))
                        {
                            return false;
                        }
                    }

                    // exclude the files that match
                    if (fileExtensionsToExclude.stream()
                            .anyMatch(ext -> pathname.getName().endsWith(ext)))
                    {
                        // Uses endsWith on the whole name, so ".mdxin" excludes "design.mdxin",
                        // and "~" excludes any name ending in a tilde.
                        return false;
                    }

                    if (fileNamesToExclude.stream()
                            .anyMatch(f -> pathname.getName().equals(f)))
                    {
                        return false;
                    }

                    return true;
                }
            });

            // The destination directory is created one level at a time as the recursion descends.
            // The parent already exists from the level above.
            if (!destination.exists())
            {
                destination.mkdir();
            }

            // Each accepted entry is copied under the same name inside the destination.
            for (File srcFile : files)
            {
                File destFile = new File(destination, srcFile.getName());
                copyFolder(
                        srcFile,
                        destFile,
                        dirNamesToExclude,
                        fileExtensionsToExclude,
                        fileNamesToExclude);
            }

        }
        else
        {
            copyFile(source.toPath(), destination.toPath());
        }
    }

    /**
     * Utility to copy a file
     * 
     * @param source
     * @param target
     */
    private static boolean copyFile(Path source, Path target)
    {
        boolean status = true;

        // Keeps the file attributes and overwrites any existing target, so copying a run into an
        // existing cache location updates it.
        CopyOption[] options = new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES,
                StandardCopyOption.REPLACE_EXISTING };
        try
        {
            Files.copy(source, target, options);
        }
        catch (IOException e)
        {
            // A failed copy is reported on standard error with the source and the exception. The
            // copy of the remaining files goes on.
            System.err.format(ERR_COPY_FILE, source, e);
            status = false;
        }

        return status;
    }
}
