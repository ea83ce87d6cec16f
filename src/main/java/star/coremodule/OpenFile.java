package star.coremodule;

import java.util.logging.Logger;

import org.openide.awt.StatusDisplayer;
import org.openide.util.RequestProcessor;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoSystemOut;
import star.common.StarCommandParser;
import star.coremodule.actions.RecentFileAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Utility to perform action requested from the command line
 *
 */
public class OpenFile {

    private static final String NETBEANS_OPENFILEDELAY =
        "netbeans.openfiledelay";
    private static final Logger logger = Logger.getLogger(OpenFile.class.
        getName());

    /**
     * Performs an open on the given file after some delay
     *
     * @param fileName name of the file to open
     */
    public static void open(final String fileName) {
        // Open the file.  This can be delayed, if configured.
        final int ms = Integer.valueOf(System.getProperty(NETBEANS_OPENFILEDELAY, "1000"));
        // The delay comes from the system property and defaults to 1000 ms. A non-numeric value
        // throws NumberFormatException before anything is posted.
        RequestProcessor.getDefault().post(new Runnable() {
            @Override
            public void run() {
                openSpecific(fileName);
            }
        }, ms);
    }

    /**
     * Performs an open on a specific filename on the event dispatch thread
     *
     * @param fileName the file to open
     */
    private static void openSpecific(final String fileName) {
        // The delayed task runs off the event thread, so opening is handed back to it.
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                startSimulationProcess(fileName);
            }
        });
    }

    @StarField("Opening %1$s ...")
    private static final String OPENING =
        Localizer.getField("OPENING");
    @StarField("%1$s is not readable.")
    public static final String IS_NOT_READABLE =
        Localizer.getField("IS_NOT_READABLE");
    @StarField("%1$s does not exist.")
    public static final String DOES_NOT_EXIST =
        Localizer.getField("DOES_NOT_EXIST");
    @StarField(
        "${Branding.STAR_CCM_PRODUCT_NAME} is unable to create a new file %1$s.\nThe file already exists.")
    private static final String FILE_EXISTS_ERROR =
        Localizer.getField("FILE_EXISTS_ERROR");
    @StarField("Ignoring incompatible -readonly option")
    private static final String IGNORING_REAONLY_OPTION =
        Localizer.getField("IGNORING_REAONLY_OPTION");
    @StarField("No suitable application type could be found")
    private static final String NO_SUITABLE_APP =
        Localizer.getField("NO_SUITABLE_APP");

    /**
     * Opens or creates a simulation file, depending on the command line options
     *
     * @param fileName the simulation file
     */
    private static void startSimulationProcess(String fileName) {
        // The status text is set before the asynchronous checks start.
        StatusDisplayer.getDefault().setStatusText(String.format(OPENING,
                                                                 fileName));

        EdtUtils.runAsync(() -> {
            boolean nonEmptySimFileExists =
            NeoFileUtils.nonEmptyFileExists(fileName);

            boolean simFileIsReadable = NeoFileUtils.fileIsReadable(fileName);

            final StarCommandParser cmdArgs = new StarCommandParser();

            // Remove any command line options that are not appropriate while
            // loading a simulation.
            removeUnsupportedOptions(cmdArgs, fileName);

            // Options are read only after incompatible ones have been removed, so a removed option
            // can never pick a branch.
            boolean startOnRemote = cmdArgs.hasOption("-on");

            boolean hasTemplateOption = cmdArgs.hasOption("-template");
            boolean hasNewOption = cmdArgs.hasOption("-new");

            // -template takes precedence over -new and refuses an existing non-empty file even
            // when starting remotely.
            if (hasTemplateOption) {
                if (nonEmptySimFileExists) {
                    NeoSystemOut.println(String.format(FILE_EXISTS_ERROR,
                                                       fileName));
                } else {
                    Application app = ApplicationManager.getSingleton().getApplicationFromCommandOptions(cmdArgs);

                    if (app == null) {
                        NeoSystemOut.println(NO_SUITABLE_APP);
                    } else {
                        adjustForReadOnly(cmdArgs, app);
                        app.createRoot(fileName);
                    }
                }
            } else if (hasNewOption) {
                // Check if the specified file already exists.
                if (nonEmptySimFileExists && !startOnRemote) {
                    NeoSystemOut.println(String.format(FILE_EXISTS_ERROR,
                                                       fileName));
                } else {
                    Application app;

                    // With no file name, the application type has to come from the options.
                    if (fileName.isEmpty()) {
                        app = ApplicationManager.getSingleton().getApplicationFromCommandOptions(cmdArgs);
                    } else {
                        app = ApplicationManager.getSingleton().getApplicationFromFileName(fileName);
                    }

                    adjustForReadOnly(cmdArgs, app);
                    app.createRoot(fileName);
                }
            } else {
                // Open the file if it exists and is readable, or if it is
                // started on a remote machine.
                if (startOnRemote ||
                    (nonEmptySimFileExists && simFileIsReadable)) {
                    Application app = ApplicationManager.getSingleton().getApplicationFromFileName(fileName);
                    adjustForReadOnly(cmdArgs, app);
                    app.createRoot(fileName);
                } else if (nonEmptySimFileExists && !simFileIsReadable) {
                    RecentFileAction.removeRecent(fileName, IS_NOT_READABLE);
                } else {
                    RecentFileAction.removeRecent(fileName, DOES_NOT_EXIST);
                }
            }

            // Whichever branch ran, -new and -template are dropped before the remaining options
            // are applied.
            cmdArgs.removeAll("-new");
            cmdArgs.removeAll("-template");
            cmdArgs.apply();
        });
    }

    /**
     * Since the readonly option only applies to simulations, this method
     * removes that option for any other application type and logs that it
     * was ignored.
     *
     * @param cmdArgs The command arguments
     * @param app The application
     */
    private static void adjustForReadOnly(StarCommandParser cmdArgs,
                                       Application app) {
        // The only application that has readonly mode is the simulation
        // application.  This will ensure that other applications don't try to
        // load the argument.
        if (cmdArgs.hasOption("-readonly") &&
            !app.getApplicationType().equals("Simulation")) {
            cmdArgs.removeAll("-readonly");
            cmdArgs.apply();
            logger.log(NeoErrorManager.INFO, IGNORING_REAONLY_OPTION);
        }
    }

    /**
     * Removes command line options that don't apply when given application type
     *
     * @param cmdArgs The current command line options
     * @param fileName The input filename
     */
    private static void removeUnsupportedOptions(StarCommandParser cmdArgs,
                                                 String fileName) {
        Application app;

        // An empty name resolves the application from the options, otherwise from the file name.
        if (fileName.isEmpty()) {
            app = ApplicationManager.getSingleton().getApplicationFromCommandOptions(cmdArgs);
        } else {
            app = ApplicationManager.getSingleton().getApplicationFromFileName(fileName);
        }

        // If no application resolves, the options are left untouched.
        if (app != null) {
            cmdArgs.removeIncompatibleArgs(app.getApplicationConfig().
                getApplicationType());
            cmdArgs.apply();
        }
    }

}
