/*
 * Copies a submission's task files from the server into a local download directory and records
 * each transfer under the submission. doDownload first creates and registers a FileXferProgress
 * for each file whose target stays inside downloadDir. It then downloads those files one after
 * another through each progress object's transfer handler, optionally deleting the server copy. A
 * count is printed to the active root object, and the submission status is refreshed from the task
 * whatever happens.
 */
package star.coremodule.ui;

import java.beans.IntrospectionException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.swingx.util.OS;

import star.common.RootObject;
import star.common.ui.InfoWarningErrorDataBaseFactory;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferHandler;
import star.resourceclient.Task;

/**
 * Downloads files from Job Manager running tasks
 *
 */

public class JobManagerDownloader {
    private static final Logger logger = Logger.getLogger(JobManagerDownloader.class.getName());
    @StarField("Cannot Download %1$s")
    public static final String CANNOT_DOWNLOAD_RESULT = Localizer.getField("CANNOT_DOWNLOAD_RESULT");
    @StarField("Cannot Download Results")
    public static final String CANNOT_DOWNLOAD_RESULTS = Localizer.getField("CANNOT_DOWNLOAD_RESULTS");
    @StarField("%d Files Downloaded")
    public static final String SOME_DOWNLOAD = Localizer.getField("SOME_DOWNLOAD");
    @StarField("Cannot Set Status")
    public static final String CANNOT_SET_STATUS = Localizer.getField("CANNOT_SET_STATUS");

    private static final char POSIX_SEPARATOR_CHAR = '/';

    private final List<Path> taskFiles;
    private final Task task;
    private final JobManagerSubmission sub;
    private final Path downloadDir;
    private final boolean deleteServerFiles;
    private final Predicate<Path> existenceChecker;
    private final FileXferProgressCreator fileXferProgressCreator;
    private final Supplier<FileTransferHandler> transferHandlerSupplier;
    private final Supplier<RootObject> activeRootObjectSupplier;
    private final Function<Task, String> taskStatusProvider;

    /**
     * Main class constructor
     *
     * @param downloadDir the download directory
     * @param sub the submission object for this task
     * @param task the active task
     * @param taskFiles a list of files for the active task
     * @param deleteServerFiles delete the file from the server after transferring it
     */
    public JobManagerDownloader(Path downloadDir, JobManagerSubmission sub, Task task, List<Path> taskFiles, boolean deleteServerFiles) {
        // Production collaborators: Files.exists checks the directory, the FileXferProgress
        // constructor makes progress objects, and JobManagerMonitor.getTaskStatus supplies the
        // lowercased task status text.
        this(downloadDir, sub, task, taskFiles, deleteServerFiles,
                path -> Files.exists(path), FileXferProgress::new, FileTransferHandler::create,
                InfoWarningErrorDataBaseFactory::getActiveRootObject, JobManagerMonitor::getTaskStatus);
    }

    /**
     * Takes every collaborator as a parameter, so code in this package can substitute each one.
     */
    JobManagerDownloader(Path downloadDir, JobManagerSubmission sub, Task task, List<Path> taskFiles, boolean deleteServerFiles,
            Predicate<Path> existenceChecker, FileXferProgressCreator fileXferProgressCreator, Supplier<FileTransferHandler> transferHandlerSupplier,
            Supplier<RootObject> activeRootObjectSupplier, Function<Task, String> taskStatusProvider) {
        this.downloadDir = downloadDir;
        this.task = task;
        this.taskFiles = taskFiles;
        this.sub = sub;
        this.existenceChecker = existenceChecker;
        this.deleteServerFiles = deleteServerFiles;
        this.fileXferProgressCreator = fileXferProgressCreator;
        this.transferHandlerSupplier = transferHandlerSupplier;
        this.activeRootObjectSupplier = activeRootObjectSupplier;
        this.taskStatusProvider = taskStatusProvider;
    }

    void doDownload() {
        try {
            // A null or missing download directory skips all transfers, but the finally block
            // still updates the status.
            if (downloadDir != null && existenceChecker.test(downloadDir)) {
                Map<Path, FileXferProgress> map = new HashMap<>();
                for (Path file : taskFiles) {
                    Path resultsPath = downloadDir.resolve(file) ;
                    // A file path that climbs out of downloadDir, such as ../x.txt, is logged and
                    // skipped, so no progress object or map entry is created for it.
                    if (!isInsideDownloadDir(resultsPath)) {
                        logger.log(Level.SEVERE, String.format(CANNOT_DOWNLOAD_RESULT, file));
                        continue;
                    }

                    FileXferProgress fxp = fileXferProgressCreator.create(sub, resultsPath, file.toString(), true);
                    fxp.setTransferHandler(transferHandlerSupplier.get());

                    sub.addChild(fxp);
                    map.put(file, fxp);
                }
                // The second pass runs in taskFiles order, and map lookups return null for skipped
                // files. By this point every progress object already exists before the first
                // transfer starts.
                for (Path file : taskFiles) {
                    FileXferProgress fxp = map.get(file);
                    if (fxp != null) {
                        download(file, fxp);
                    }
                }

                // write progress to output
                RootObject rootObject = activeRootObjectSupplier.get();
                if(rootObject != null) {
                    // The count is taskFiles.size(), the number of listed files.
                    rootObject.println(String.format(SOME_DOWNLOAD, taskFiles.size()));
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, CANNOT_DOWNLOAD_RESULTS, ex);
        } finally {
            try {
                // This runs after success, failure or skipping, so the submission gets the task's
                // current status each time. A failure to set it is only logged.
                sub.setStatus(taskStatusProvider.apply(task), true);
            } catch (IntrospectionException ex) {
                logger.log(Level.INFO, CANNOT_SET_STATUS, ex);
            }
        }
    }

    /**
     * Both paths are made absolute and normalized so ".." steps are resolved first.
     * Path.startsWith compares whole name elements: with downloadDir /data/run, /data/run/a.sim
     * passes, while /data/run2/a.sim and /data/x.sim fail.
     */
    private boolean isInsideDownloadDir(Path resultsPath) {
        Path base = downloadDir.toAbsolutePath().normalize();
        return resultsPath.toAbsolutePath().normalize().startsWith(base);
    }

    private void download(Path file, FileXferProgress fxp) {
        Path resultsPath = downloadDir.resolve(file);
        // The same containment check as in doDownload is made again here, before any transfer.
        if (!isInsideDownloadDir(resultsPath)) {
            logger.log(Level.SEVERE, String.format(CANNOT_DOWNLOAD_RESULT, fxp.getName()));
            return;
        }
        try {
            String filePath = file.toString();
            if (OS.isWindows()) {
                // The remote path uses '/' separators, so on Windows a relative path such as
                // out\a.sim is sent as out/a.sim.
                filePath = filePath.replace(File.separatorChar, POSIX_SEPARATOR_CHAR);
            }
            // filePath is reassigned above, so the lambda needs this effectively final copy.
            String fp = filePath;
            fxp.getTransferHandler().transfer(h -> task.getFile(h, fp, resultsPath.toString()));
            if (deleteServerFiles) {
                // Deletion runs only after transfer returned without throwing, so a failed
                // download keeps the server file.
                task.deleteFile(fp);
            }
        } catch (Exception ex) {
            // The error is logged for this file only, and doDownload goes on with the next one.
            logger.log(Level.SEVERE, String.format(CANNOT_DOWNLOAD_RESULT, fxp.getName()), ex);
        }
    }

    /**
     * Creates the progress object for a file transfer, so that the creation can be
     * replaced through the package-private constructor.
     */
    @FunctionalInterface
    interface FileXferProgressCreator {
        /**
         * Create the progress object for one downloaded file
         */
        FileXferProgress create(JobManagerSubmission sub, Path resultsPath, String name, boolean resume);
    }
}
