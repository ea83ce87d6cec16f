package star.resourceclient;

import java.util.Objects;

import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Class for storing the URL, username, and password for connecting to the Resource Manager
 *
 */
public class ResourceManagerConnection {

    public static final String DELIMITER = "@";

    @StarField("Connection key \"%1$s\" is invalid. Keys must be in the format userName@URL")
    private static final String INVALID_KEY_FORMAT =
            Localizer.getField("INVALID_KEY_FORMAT");

    /*
     * The URL of the Resource Manager
     */
    private String url;

    /*
     * The user name
     */
    private String userName;

    /*
     * the password
     */
    private String password;

    /**
     * Constructor.
     *
     * @param url Resource Manager URL
     * @param userName User name
     * @param password Password
     */
    public ResourceManagerConnection(String url, String userName, String password) {

        Objects.requireNonNull(url, "url may not be null.");
        Objects.requireNonNull(userName, "userName may not be null.");

        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    /**
     * Constructor.
     *
     * @param connectionKey Connection key in "userName@URL" format
     */
    public ResourceManagerConnection(String connectionKey) {
        Objects.requireNonNull(connectionKey, "connectionKey may not be null.");

        String[] keyInfo = connectionKey.split(DELIMITER);
        if (keyInfo.length != 2) {
            throw new NeoException(String.format(INVALID_KEY_FORMAT, connectionKey));
        }

        url = keyInfo[1];
        userName = keyInfo[0];
    }

    /**
     * @return url
     */
    public String getURL() {
        return url;
    }

    /**
     * @return userName
     */
    public String getUserName() {
        return userName;
    }


    /**
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the password
     *
     * @param pass password
     */
    public void setPassword(String pass) {
        password = pass;
    }

    /**
     * Determine whether a key is formatted correctly.
     *
     * @param key The key
     *
     * @return <code>true</code> if the key is formatted correctly.
     */
    public static boolean keyFormattedCorrectly(String key) {

        String[] keyInfo = key.split(DELIMITER);
        return (keyInfo.length == 2);
    }


    /**
     * @return key in format "userName@URL"
     */
    public String getKey() {
        return getUserName() + DELIMITER + getURL();
    }

    /**
     * Return true if the connection is equivalent.
     *
     * @param conn Connection to check
     *
     * @return true if connection is equivalent
     */
    public boolean isEqual(ResourceManagerConnection conn) {
        return conn.getUserName().equals(getUserName()) && conn.getURL().equals(getURL());

    }
}
