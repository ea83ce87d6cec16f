package star.base.neo;

import java.io.File;

/**
 * Describes a STAR session that has been discovered. Does not represent an open STAR session.
 * 
 */
public class NeoSessionDescriptor {
  /**
   * Keys of the property set parsed from locator responses; a response lacking host or port is
   * never turned into a descriptor.
   */
  public static final String CLIENTS_TAG = "clients";
  public static final String HOST_TAG = "host";
  public static final String HOST_ADDRESS_TAG = "hostAddress";
  public static final String NP_TAG = "np";
  public static final String PORT_TAG = "port";
  public static final String SESSION_TAG = "session";
  public static final String USER_TAG = "user";
  public static final String APPLICATION_TYPE_TAG = "applicationType";
  public static final String SERVER_HOST_TAG = "svrhost";
  public static final String SERVER_PORT_TAG = "svrport";

  protected NeoProperty _sessionProps;

  /**
   * Public constructor for a wrapper of a set of session properties
   * 
   * @param sessionProps
   *          the set of session properties to be wrapped
   */
  public NeoSessionDescriptor(NeoProperty sessionProps) {
    // The given property set is kept, not copied, so later changes to it show through every
    // getter.
    _sessionProps = sessionProps;
  }

  /**
   * Returns the name of the host on which this session is running
   * 
   * @return the name of the host on which this session is running
   */
  public String getHost() {
    return _sessionProps.getString(HOST_TAG);
  }

  /**
   * Returns the IP address of the host on which this session is running
   * 
   * @return the IP address of the host on which this session is running
   */
  public String getHostAddress() {
    String s = null;
    // Falls back to the host name when no address was recorded, so callers always get some value
    // to connect to.
    if (_sessionProps.containsKey(HOST_ADDRESS_TAG)) {
      s = _sessionProps.getString(HOST_ADDRESS_TAG);
    } else {
      s = getHost();
    }
    return s;

  }

  /**
   * Returns the port through which the server interface (interpreter) can be accessed
   * 
   * @return the port through which the server interface (interpreter) can be accessed
   */
  public int getPort() {
    return _sessionProps.getInt(PORT_TAG);
  }

  /**
   * Returns a File object representing the path of this session
   * 
   * @return a File object representing the path of this session
   */
  public File getFile() {
    return new File(getPath());
  }

  /**
   * Returns the path of this session
   * 
   * @return the path of this session
   */
  public String getPath() {
    return getProp(SESSION_TAG);
  }

  /**
   * Returns the user name of the person running the session
   * 
   * @return the user name of the person running the session
   */
  public String getUser() {
    return getProp(USER_TAG);
  }

  /**
   * Returns the network addresses (if any) that this session is willing to serve
   * 
   * @return the network addresses (if any) that this session is willing to serve
   */
  public String getClients() {
    return getProp(CLIENTS_TAG);
  }

  /**
   * Returns the number of processors available for this session
   * 
   * @return the number of processors available for this session
   */
  public int getNp() {
    int np = 0;
    // A missing processor count reads as 0 rather than being looked up.
    if (_sessionProps.containsKey(NP_TAG)) {
      np = _sessionProps.getInt(NP_TAG);
    }
    return np;
  }

  /**
   * Returns true if this session is a proxy server, false otherwise
   * 
   * @return true if this session is a proxy server, false otherwise
   */
  public boolean isProxy() {
    // Proxy status rests only on the server host key being present; the server port key is not
    // checked.
    return _sessionProps.containsKey(SERVER_HOST_TAG);
  }

  /**
   * Returns the host name on which the server kernel running
   * 
   * @return the host name on which the server kernel running
   */
  public String getServerHost() {
    if (isProxy()) {
      return getProp(SERVER_HOST_TAG);
    } else {
      return getHost();
    }
  }

  /**
   * Returns the port through which the server can be accessed
   * 
   * @return the port through which the server can be accessed
   */
  public int getServerPort() {
    if (isProxy()) {
      // Relies on a proxy also carrying the server port key, since isProxy only checked the server
      // host key.
      return _sessionProps.getInt(SERVER_PORT_TAG);
    } else {
      return getPort();
    }
  }

  /**
   * Returns the application_type or null if it isnt known
   * 
   * @return the application_type or null if it isnt known
   */
  public String getApplicationType() {
    // Checked first so an absent key gives null regardless of what getString does with a missing
    // key.
    if (_sessionProps.containsKey(APPLICATION_TYPE_TAG)) {
      return _sessionProps.getString(APPLICATION_TYPE_TAG);
    } else {
      return null;
    }
  }

  /**
   * Returns the value corresponding to the specified property
   * 
   * @param prop
   *          the property whose value is to be retrieved
   * @return the value corresponding to the specified property
   */
  public String getProp(String prop) {
    return _sessionProps.getString(prop);
  }

  /**
   * Returns all of the props for this session descriptor
   * 
   * @return all properties associated with this session
   */
  public NeoProperty getProperties() {
    // Returns the live property set; changes made through it alter this descriptor.
    return _sessionProps;
  }

}
