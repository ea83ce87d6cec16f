package star.coremodule.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.base.neo.NeoGui;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.ResourceManagerConnection;
import star.resourceclient.ResourceManagerResponse;
import star.resourceclient.ResourceManagerSession;
import star.resourceclient.RestCallException;
import star.resourceclient.Task;
import star.resourceclient.ui.JobManagerConnectionDialog;
import star.resourceclient.ui.JobManagerConnectionPanel;
import star.vis.EdtUtils;

/**
 * Static helpers that get and cache one ResourceManagerSession per job server key, and fetch
 * submission tasks.
 */
public class JobManagerUtilities {

    private static Logger logger = Logger.getLogger(JobManagerUtilities.class.getName());

    @StarField("Cannot create session, cause: %s")
    private final static String CANNOT_CREATE_SESSION_CAUSE
            = Localizer.getField("CANNOT_CREATE_SESSION_CAUSE");
    @StarField("Invalid cached session for %s")
    private final static String INVALID_CACHED_SESSION
            = Localizer.getField("INVALID_CACHED_SESSION");
    @StarField("Job Not Found")
    private final static String JOB_NOT_FOUND_TITLE
            = Localizer.getField("JOB_NOT_FOUND_TITLE");
    @StarField("The selected Job no longer exists, Please sync your Job list.")
    private final static String JOB_NOT_FOUND
            = Localizer.getField("JOB_NOT_FOUND");


    /**
     * Cached {@link ResourceManagerSession}s, one per ResourceManager key, which are re-used.
     */
    private static final Map<String, ResourceManagerSession> key2SessionMap = new HashMap<>();

    /**
     * Get the session for the (unique) key, if one exists
     *
     * @param jobManagerKey key from a {@link ResourceManagerConnection}
     * @return the current session, or Null if it does not exist
     */
    public static ResourceManagerSession getCachedSession(String jobManagerKey) {
        return key2SessionMap.get(jobManagerKey);
    }

    /**
     * Destroy the session for the key, if one exists.
     *
     * @param key key from a {@link ResourceManagerConnection}
     */
    public static void clearCachedSession(String key) {
        key2SessionMap.remove(key);
    }


    private static void cacheSession(String key, ResourceManagerSession session) {
        key2SessionMap.put(key, session);
    }

    /**
     * Get {@link ResourceManagerSession} by specifying a JobServer Key.
     *
     * @param key The Job Server Key
     * @return Current session, if one exists, otherwise Null
     */
    public static ResourceManagerSession getResourceManagerSession(String key) {
        return getResourceManagerSession(key, null);
    }

    /**
     * Get {@link ResourceManagerSession} by specifying a JobServer Key.
     *
     * @param key     The Job Server Key
     * @param message optional message to use in the connectionDialog JobManager connection
     * @return Current session, if one exists, otherwise Null
     */
    public static ResourceManagerSession getResourceManagerSession(String key, String message) {
        // A cached session is pinged first. If the ping fails, the session is dropped and logged,
        // and a new one is made through the connection dialog. Any exception ends in null, so
        // callers must handle null.
        try {
            if (getCachedSession(key) != null) {

                ResourceManagerSession session = getCachedSession(key);
                try {
                    // make sure the cached session is still viable; if it is not, then
                    // clear the session and proceed with regenerating it below
                    session.ping();

                    // all is well
                    return getCachedSession(key);
                } catch (Exception e) {
                    clearCachedSession(key);
                    logger.log(Level.INFO, String.format(INVALID_CACHED_SESSION, key), e);
                }
            }

            return createResourceManagerSession(key, message);
        } catch (Exception e) {
            logger.log(Level.SEVERE, String.format(CANNOT_CREATE_SESSION_CAUSE, e.getLocalizedMessage()), e);
            return null;
        }
    }

    /**
     * Add {@link ResourceManagerSession} to cache and return it.
     *
     * @return Current session, if one exists, otherwise Null.
     */
    public static ResourceManagerSession createResourceManagerSession() {
        return createResourceManagerSession(null, null);
    }

    /**
     * Add {@link ResourceManagerSession} to cache and return it.
     *
     * @param key     key of an existing connection; if it is provided, then the form is
     *                pre-populated.
     * @param message optional message to appear in the top of the dialog.
     * @return Current session, if one exists, otherwise Null.
     */
    public static ResourceManagerSession createResourceManagerSession(String key, String message) {
        // When a key is given, the form is pre-populated from a connection built from that key.
        // The message is stripped, and a null message shows nothing.
        Optional<ResourceManagerConnection> connection = Optional.ofNullable(key)
                .map(ResourceManagerConnection::new);
        JobManagerConnectionPanel panel =
                new JobManagerConnectionPanel(connection.orElse(null), JobManagerUtilities::validateConnection,
                        connection.isPresent());
        Optional.ofNullable(message)
                .map(String::strip)
                .ifPresent(m -> panel.setMessage(m, Level.INFO));
        JobManagerConnectionDialog dialog = new JobManagerConnectionDialog(panel);
        // The dialog does not return a session. validateConnection caches one on a successful
        // ping, and it is read back here by the connection's key. With no connection, or nothing
        // cached for it, the result is null.
        dialog.show(null);
        return Optional.ofNullable(dialog.getConnection())
                .map(ResourceManagerConnection::getKey)
                .map(JobManagerUtilities::getCachedSession)
                .orElse(null);
    }

    /**
     * validate a {@link ResourceManagerConnection} by attempting to {@link ResourceManagerSession#ping()}
     * it. On success the new session is cached.
     */
    private static ResourceManagerResponse validateConnection(ResourceManagerConnection connection) {
        // The old session is cleared before the ping, so a failed validation leaves no session
        // cached for this key.
        String key = connection.getKey();
        clearCachedSession(key);
        ResourceManagerSession session = new ResourceManagerSession(connection);
        try {
            session.ping();
            cacheSession(key, session);
            return ResourceManagerResponse.SUCCESS;
        } catch (RestCallException e) {
            return e.getResponse();
        }
    }

    /**
     * get rid of any outstanding downloads in progress.
     *
     * @param submission containing Downloads.
     */
    public static void cancelUnfinishedDownloads(JobManagerSubmission submission) {
        submission.getChildren().forEach(fxp -> cancelFileTransfer(fxp));
    }

    /**
     * cancel the file transfer
     *
     * @param fxp to be cancelled
     */
    public static void cancelFileTransfer(FileXferProgress fxp) {
        fxp.getTransferHandler().cancel();
    }

    /**
     * Get the task of the submission, fetching it from the job server if it is not loaded yet.
     *
     * @param submission the submission whose task is wanted
     * @param message    optional message to use in the connectionDialog JobManager connection
     * @return the task, or Null if it could not be retrieved
     */
    public static Task getTask(JobManagerSubmission submission, String message) {
        // A task that is already loaded is returned as is. Otherwise it is fetched. A 404 tells
        // the user on the event thread that the job is gone; other REST errors, or a null session,
        // give null.
        Task task = submission.getTask();
        try {
            if (task == null) {
                String key = submission.getJobServerKey();
                ResourceManagerSession session = getResourceManagerSession(key, message);
                if (session != null) {
                    task = session.getTask(submission.getTaskId());
                }
            }
        } catch (RestCallException e) {
            if (e.getResponse().getHttpCode() == 404) {
                EdtUtils.invokeLater(() -> NeoGui.showMessageDialog(JOB_NOT_FOUND_TITLE, JOB_NOT_FOUND, null));
            }
        }

        return task;
    }
}
