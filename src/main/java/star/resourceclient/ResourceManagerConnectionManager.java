package star.resourceclient;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;

import star.annotation.Internal;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.common.RootObject;
import star.common.StarSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.ui.JobManagerConnectionDialog;
import star.resourceclient.ui.JobManagerConnectionPanel;

/**
 * Helper class for maintaining known connections to Resource Managers
 */
public class ResourceManagerConnectionManager {

    /*
     * HashMap for storing known Resource Manager connections
     */
    private HashMap<String, ResourceManagerConnection> connections;

    /*
     * STAR-CCM+ commands
     */
    private static final String CREATE_RM_CONNECTION = "CreateRMConnection";
    private static final String GET_SUBMISSION_TEMPLATES = "GetSubmissionTemplates";

    /*
     * STAR Properties
     */
    private static final String SUBMISSION_TEMPLATES_KEY = "SubmissionTemplates";
    private static final String URL_KEY = "url";
    private static final String USER_NAME_KEY = "user";
    private static final String PASSWORD_KEY = "pass";
    private static final String RM_CONNECTION_KEY_KEY = "rmConnectionKey";

    /*
     * Key for active connection manager
     */
    private static final String ACTIVE_CONNECTION_MGR_KEY = "ActiveConnectionManager";

    @StarField("Could not get public key from the server.")
    private static final String PUB_KEY_ERROR =
                Localizer.getField("PUB_KEY_ERROR");

    /**
     * Class for wrapping STAR Property responses
     */
    private class Response implements ResourceManagerResponse {

        private final String reason;
        private final boolean success;
        private final int httpCode;

        /**
         * Constructor
         *
         * @param response Property containing response
         */
        public Response(NeoProperty response) {
            reason = response.getString("reason");
            success = response.getBoolean("status");
            httpCode = response.getInt("httpCode");
        }

        @Override
        public String getReason() {
            return reason;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public int getHttpCode() {
            return httpCode;
        }
    }


    /**
     * Constructor is private since this is a singleton class.
     *
     */
    private ResourceManagerConnectionManager() {
        connections = new HashMap<String, ResourceManagerConnection>();
        loadConnectionInfoFromSettings();
    }

    /**
     * Singleton instance getter is implemented via the initialization-on-demand holder idiom.
     *
     */
    private static class SingletonHelper {

        private static final ResourceManagerConnectionManager INSTANCE = new ResourceManagerConnectionManager();
    }

    /**
     * @return Singleton instance
     */
    public static ResourceManagerConnectionManager getInstance() {

        return SingletonHelper.INSTANCE;
    }

    /**
     * Add a newly created Resource Manager connection to the
     * HashMap of known connections.
     *
     * @param conn Resource Manager connection to add
     */
    public void addConnection(ResourceManagerConnection conn) {
        addConnection(conn, true);
    }

    /**
     * Delete a Resource Manager connection from the
     * HashMap of known connections.
     *
     * @param conn Resource Manager connection to delete
     */
    public void deleteConnection(ResourceManagerConnection conn) {

        connections.remove(conn.getKey());
        saveJobManagerConnectionInfoToSettings();
    }

    /**
     * Set the HashMap of known connections based on the keys.
     *
     * @param keys List of keys
     */
    public void setConnections(Collection<String> keys) {

        setConnections(keys, true);
    }

    /**
     * @return known connections
     */
    public Vector<ResourceManagerConnection> getConnections() {
        return new Vector<>(connections.values());
    }

    /**
     * @return keys for known connections
     */
    public Collection<String> getConnectionKeys() {
        List<String> keys = new ArrayList<>();
        Collection<ResourceManagerConnection> connections = getConnections();

        for (ResourceManagerConnection conn : connections) {
            keys.add(conn.getKey());
        }

        return keys;
    }

    /**
     * Get the Resource Manager connection associated with a key.
     *
     * @param key Resource Manager connection key
     *
     * @return Resource Manager connection
     */
    public ResourceManagerConnection getConnection(String key) {
        ResourceManagerConnection conn = connections.get(key);
        if (conn == null && ResourceManagerConnection.keyFormattedCorrectly(key)) {
            connections.put(key, new ResourceManagerConnection(key));
            conn = connections.get(key);
        }

        return conn;
    }

    /**
     * Connect to a Resource Manager.
     *
     * @param conn A Resource Manager connection
     * @param rootObj the star root object
     *
     * @return A Resource Manager connection
     */
    public ResourceManagerConnection connect(ResourceManagerConnection conn, RootObject rootObj) {
        return connect(conn, rootObj, false);
    }

    /**
     * Authenticate to a Resource Manager.
     *
     * @param conn A Resource Manager connection
     * @param rootObj the star root object
     *
     * @return A Resource Manager connection
     */
    @Internal
    public ResourceManagerConnection authenticate(ResourceManagerConnection conn, RootObject rootObj) {
        return connect(conn, rootObj, true);
    }

    private ResourceManagerConnection connect(ResourceManagerConnection conn, RootObject rootObj, boolean authOnly) {

        /*
         * Is the connection already open?  If so, return it.
         */
        if (conn != null && rootObj.hasResourceManagerConnection(conn)) {
            return conn;
        }

        /*
         * Do we already have a password?  If so, try to connect using the connection information we have.
         */
        if (conn != null && conn.getPassword() != null) {

            ResourceManagerResponse resp = doConnect(conn, rootObj);
            if (resp.isSuccess()) {
                return conn;
            }
            else {

                /*
                 * Password must have changed.
                 */
                return login(conn, rootObj, authOnly);
            }
        }

        /*
         * If the user does not have a cached password
         * or if the connection info we have doesn't work, prompt
         * for password.
         */
        return login(conn, rootObj, authOnly);
    }

    private ResourceManagerConnection login(ResourceManagerConnection conn, RootObject rootObj, boolean authOnly) {

        if (conn == null) {
            StarSettings settings = StarSettings.getSingleton();
            String key = settings.getDefaultJobManagerKey();

            if (ResourceManagerConnection.keyFormattedCorrectly(key)) {
                /*
                 * Make use of default job manager key in settings if it is formatted correctly.
                 * Otherwise username and url fields will be blank.
                 */
                conn = new ResourceManagerConnection(key);
            }
        }

        JobManagerConnectionPanel panel = new JobManagerConnectionPanel(conn, rootObj, authOnly);
        JobManagerConnectionDialog dlg = new JobManagerConnectionDialog(panel);


        dlg.show(null);
        return dlg.getConnection();
    }


    /**
     * Execute the command that connects to the Resource Manager.
     *
     * @param conn Resource Manager connection
     * @param rootObj the star root object
     *
     * @return response from Resource Manager
     */
    @Internal
    public ResourceManagerResponse doConnect(ResourceManagerConnection conn, RootObject rootObj) {
        Vector<Integer> encryptedURL, encryptedUser, encryptedpass;
        PublicKey key = null;
        ActiveConnectionManager mgr = rootObj.has(ActiveConnectionManager.class);

        if (mgr != null) {

            key = mgr.getPublicKey();
        }

        if (key == null) {
            throw new NeoException(PUB_KEY_ERROR);
        }

        encryptedURL = encrypt(conn.getURL(), key);
        encryptedUser = encrypt(conn.getUserName(), key);
        encryptedpass = encrypt(conn.getPassword(), key);

        NeoProperty args = new NeoProperty();
        args.put(URL_KEY, encryptedURL);
        args.put(USER_NAME_KEY, encryptedUser);
        args.put(PASSWORD_KEY, encryptedpass);

        if (mgr != null) {
            args.put(ACTIVE_CONNECTION_MGR_KEY, mgr);
        }

        NeoProperty response = rootObj.execute(CREATE_RM_CONNECTION, args);

        return new Response(response);

    }

    /**
     * Get the submission templates available on the Resource Manager.
     *
     * @param conn Resource Manager connection
     * @param rootObj the star root object
     *
     * @return The submission templates
     */
    public StringVector getSubmissionTemplates(ResourceManagerConnection conn, RootObject rootObj) {

        /*
         * Make sure we have a connection to the job manager first.
         */
        if (!rootObj.hasResourceManagerConnection(conn)) {
            return null;
        }

        NeoProperty args = new NeoProperty();
        args.put(RM_CONNECTION_KEY_KEY, conn.getKey());
        NeoProperty response = rootObj.execute(GET_SUBMISSION_TEMPLATES, args);

        return response.getStringVector(SUBMISSION_TEMPLATES_KEY);

    }

    private Vector<Integer> encrypt(String text, PublicKey pubkey) {
        byte[] cipherText = null;
        Vector<Integer> result = new Vector<Integer>();

        try {
            final Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
            cipherText = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        for (byte b : cipherText) {
            result.add(Integer.valueOf(b));
        }

        return result;
    }

    /**
     * Static helper method to retrieve the job manager connections from settings
     */
    public static String[] getJobManagerConnectionURLsFromSettings() {
        return StarSettings.getSingleton().getJobManagerConnectionURLs();
    }

    private void loadConnectionInfoFromSettings() {
        setConnections(Arrays.asList(getJobManagerConnectionURLsFromSettings()), false);
    }

    private void saveJobManagerConnectionInfoToSettings() {
        StarSettings settings = StarSettings.getSingleton();
        Vector<String> connections = new Vector<>();

        for (ResourceManagerConnection conn: this.connections.values()) {
            connections.add(conn.getKey());
        }

        settings.setJobManagerConnections(connections.toArray(new String[connections.size()]));
    }

    private void setConnections(Collection<String> keys, boolean saveToSettings) {

        HashMap<String, ResourceManagerConnection> newConnections = new HashMap<String, ResourceManagerConnection>();

        for (String key : keys) {
            ResourceManagerConnection conn = connections.get(key);
            if (conn != null) {
                newConnections.put(key, conn);
            }
            else if (ResourceManagerConnection.keyFormattedCorrectly(key)) {
                newConnections.put(key, new ResourceManagerConnection(key));
            }
        }

        connections = newConnections;

        if (saveToSettings) {

            saveJobManagerConnectionInfoToSettings();

        }
    }

    private void addConnection(ResourceManagerConnection conn, boolean saveToSettings) {

        if (conn != null) {

            connections.put(conn.getKey(), conn);

            if (saveToSettings) {

                saveJobManagerConnectionInfoToSettings();
            }
        }
    }
}
