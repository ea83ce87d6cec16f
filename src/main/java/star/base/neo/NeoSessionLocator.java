package star.base.neo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

import star.vis.EdtUtils;

/**
 * Client code to find active sessions. Starts a thread to periodically broadcast session queries and listen for session replies.
 * 
 */
public class NeoSessionLocator extends Observable implements Runnable {

  /**
   * Queries go to this multicast group and port; direct pings go to this port and the four above
   * it, e.g. 47827 to 47831.
   */
  private final static String SESSION_LOCATOR_IP_ADDR = "239.255.13.13";
  private final static int SESSION_LOCATOR_PORT = 47827;
  private static final int SESSION_LOCATOR_N_PING_PORTS = 5;
  private static final String SESSION_LOCATOR_CMD_HEADER = "!STAR:";
  private static final String SESSION_LOCATOR_QUERY_HEADER = "?STAR:";
  private static final String SESSION_LOCATOR_RESPONSE_HEADER = "+STAR:";
  /**
   * A response longer than this is truncated by receive, so the tail of its properties is lost.
   */
  private static final int RESPONSE_SIZE = 2000;

  private static final String UPDATE_TIME_TAG = "UpdateTime"; // time of last update

  /**
   * doNotify drops, rather than defers, notifications arriving within this many milliseconds of
   * the last one.
   */
  private static final int MIN_UPDATE_TIME = 500; // minimum time between map updates

  // wait 2 seconds between attempts to update session list by default
  private final static int BASE_REFRESH_TIME = 2000;
  private static final int MAX_REFRESH_TIME = 10 * 60 * 1000; // 10 minutes
  /**
   * Each cycle without news multiplies the interval by this factor, truncated to int: 2000, 2660,
   * 3537, 4704... until it reaches 10 minutes.
   */
  private static final double REFRESH_DECAY = 1.33;

  private MulticastSocket _multicastSocket = null;
  private DatagramPacket _multicastQuery = null;
  private DatagramSocket _pingSocket = null;
  private DatagramPacket _pingQuery, _response;

  private Thread _listener = null;
  private int _refreshTime = BASE_REFRESH_TIME;
  private int _currentRefreshTime = BASE_REFRESH_TIME;
  private long _lastUpdateTime = 0;
  /**
   * Applied to the multicast socket before every send, so changes take effect on the next query.
   */
  private int _ttl = 2; // set higher than 1 to enable wide-area browsing

  private String _version;

  private boolean _queryChanged = false;


  private boolean _stopped = false;
  private boolean _debug = false;

  // a cache of hosts which are sources of session information
  private HashSet<String> _knownHosts = new HashSet<String>();

  // the collection of currently active sessions
  private Map<String, NeoSessionDescriptor> _sessions = Collections.synchronizedMap(new HashMap<String, NeoSessionDescriptor>());

  private static NeoSessionLocator _singleton = null;

  /**
   * Returns the singleton instance of this class.
   * 
   * @return the singleton instance of this class.
   */
  static public NeoSessionLocator getSingleton() {
    if (null == _singleton) {
      _singleton = new NeoSessionLocator();
    }
    return _singleton;
  }

  /**
   * Private constructor
   */
  private NeoSessionLocator() {
    // get the runtime version
    _version = ClientVersion.getVersion();
  }

  /**
   * Returns whether debug information is displayed.
   * 
   * @return whether debug information is displayed.
   */
  public boolean getDebug() {
    return _debug;
  }

  /**
   * Sets whether or not debugging information should be visible. Debugging information is off by default.
   * 
   * @param b
   *          debugging information should be sent to output
   */
  public void setDebug(boolean b) {
    _debug = b;
  }

  /**
   * Returns the time interval between session broadcasts during listening.
   * 
   * @return the time interval between session broadcasts during listening.
   */
  public int getRefreshTime() {
    return _refreshTime;
  }

  /**
   * Sets the time interval between session broadcasts during listening.
   * 
   * @param t
   *          the time interval between session broadcasts during listening.
   */
  public void setRefreshTime(int t) {
    _refreshTime = t;
    // The listener picks up the new interval only when run starts or when doNotify next resets the
    // current interval.
    refresh();
  }

  /**
   * Returns the Time To Live of the server broadcasts/pings/
   * 
   * @return Returns the Time To Live of the server broadcasts/pings/
   */
  public int getTTL() {
    return _ttl;
  }

  /**
   * Sets the Time To Live of the server broadcasts/pings/ The time interval between session broadcasts during listening is roughly proportional to the TTL.
   * When discovering services within the same subnet, effective values for TTL set be in the range of 1-10, with 1 being the minimum effective value.
   * 
   * @param ttl
   *          Time To Live
   */
  public void setTTL(int ttl) {
    _ttl = ttl;
    refresh();
  }

  /**
   * Set known hosts to be cached for explicit udp pings. They are used in addition to the udp multicast interface.
   * 
   * @param hosts
   *          a collection of hosts
   */
  public synchronized void setKnownHosts(Collection<String> hosts) {
    // The collection is copied; initialize adds the local host only when this set is empty.
    _knownHosts = new HashSet<String>(hosts);
  }

  /**
   * Updates the list of known sessions. If the locator is sleeping, forces the next (or current) broadcast and listen for server cycle.
   * 
   */
  public synchronized void refresh() {
    if (_listener != null) {
      _listener.interrupt();
    }
  }

  /**
   * Returns the keys of the known sessions. The keys are of the form hostname:port. May be called safely from multiple threads.
   * 
   * @return a set of session keys of the form hostname:port
   */
  public synchronized Set<String> getKeys() {
    // A copy, so callers can iterate while the listener thread adds or removes sessions.
    return new HashSet<String>(_sessions.keySet());
  }

  /**
   * Returns the specified session descriptor.
   * 
   * @param hostnport
   *          the host name and port
   * @return the specified session descriptor.
   */
  public synchronized NeoSessionDescriptor getSession(String hostnport) {
    return _sessions.get(hostnport);
  }

  /**
   * Start a multicast listener thread to periodically check for running sessions.
   */
  public synchronized void start() {
    if (_debug) {
      NeoSystemOut.println("NeoSessionLocator.start");
    }
    try {
      // No-op while a listener exists; sockets survive pause and are only recreated after finish
      // has cleared them.
      if (_listener == null) {
        if (_multicastSocket == null) {
          initialize();
        }
        _listener = new Thread(this, "Session Locator");
        // Cleared before the thread starts, otherwise a previous pause would end the new loop at
        // once.
        _stopped = false;
        _listener.start();
      }
    } catch (IOException e) {
      if (_debug) {
        NeoSystemOut.println("NeoSessionLocator.start " + e);
      }
    }
  }

  /**
   * Shut down the multicast listener thread and close the sockets.
   * 
   * @throws java.io.IOException
   */
  public synchronized void finish() throws IOException {
    if (_listener != null) {
      // Clearing _listener lets a later start create a new thread even before the old one has
      // exited.
      _stopped = true;
      _listener.interrupt();
      _listener = null;
    }
    if (_multicastSocket != null) {
      try {
        InetAddress group = InetAddress.getByName(SESSION_LOCATOR_IP_ADDR);
        _multicastSocket.leaveGroup(group);
      } finally {
        _multicastSocket.close();
        _multicastSocket = null;
        _pingSocket.close();
        _pingSocket = null;
      }
    }
  }

  /**
   * Stop the multicast listener thread that periodically checks for running sessions.
   */
  public synchronized void pause() {
    if (_debug) {
      NeoSystemOut.println("NeoSessionLocator.pause");
    }
    if (_listener != null) {
      _stopped = true;
      _listener.interrupt();
      _listener = null;
    }
  }

  /**
   * Tell a particular session to kill itself.
   * 
   * @param s
   *          a descriptor of the session
   */
  public void killSession(NeoSessionDescriptor s) {
    try {
      // Uses its own short-lived socket so the listener's sockets are untouched; send failures are
      // ignored.
      MulticastSocket socket = new MulticastSocket();
      try {
        InetAddress group = InetAddress.getByName(SESSION_LOCATOR_IP_ADDR);
        socket.joinGroup(group);
        String cmdString = SESSION_LOCATOR_CMD_HEADER;
        // Builds e.g. "!STAR:CMD=Kill;HOST=hostA;PORT=47000" from the descriptor's host and port.
        cmdString += "CMD=Kill;HOST=" + s.getHost();
        cmdString += ";PORT=" + s.getPort();
        byte[] cmdBytes = cmdString.getBytes();
        DatagramPacket cmd = new DatagramPacket(cmdBytes, cmdBytes.length, group, SESSION_LOCATOR_PORT);
        socket.setTimeToLive(_ttl);
        socket.send(cmd);
        socket.leaveGroup(group);
      } catch (IOException ex) {
      } finally {
        socket.close();
      }
      refresh();
    } catch (IOException e) {
    }
  }

  /**
   * Creates the multicast and ping sockets, joins the session locator multicast group and prepares the query packets.
   */
  private synchronized void initialize() throws IOException, UnknownHostException {
    _multicastSocket = new MulticastSocket();
    InetAddress group = InetAddress.getByName(SESSION_LOCATOR_IP_ADDR);
    try {
      _multicastSocket.joinGroup(group);
    } catch (IOException e) {
      _multicastSocket.close();
      _multicastSocket = null;
      throw e;
    }

    _pingSocket = new DatagramSocket();

    _response = new DatagramPacket(new byte[RESPONSE_SIZE], RESPONSE_SIZE);
    byte[] queryBytes = getQuery();
    _multicastQuery = new DatagramPacket(queryBytes, queryBytes.length, group, SESSION_LOCATOR_PORT);
    // No destination yet; sendQuery sets address and port for each known host before sending.
    _pingQuery = new DatagramPacket(queryBytes, queryBytes.length);
    // The local host is pinged by default only when no hosts were configured; failure to resolve
    // it is ignored.
    if (_knownHosts.isEmpty()) {
      try {
        _knownHosts.add(InetAddress.getLocalHost().getHostName());
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Gets the query string to broadcast.
   * 
   * 
   * @return a string describing the current client query.
   */
  private String getQueryString() {
    String queryString = SESSION_LOCATOR_QUERY_HEADER;
    if (_version != null) {
      queryString += "VERSION=" + _version + ";";
    }

    // The environment variable takes precedence over the Java user name, giving e.g.
    // "?STAR:VERSION=v;USER=name".
    String u = System.getenv("STAR.USER");
    if (u == null) {
      u = System.getProperty("user.name");
    }

    queryString += "USER=" + u;

    return queryString;
  }

  /**
   * Converts current session query to bytes.
   * 
   * @return a byte array representing the current session query.
   */
  private byte[] getQuery() {
    return getQueryString().getBytes();
  }

  /**
   * When started by the start() method, periodically checks for running sessions.
   * 
   */
  @Override
  public void run() {
    // Each new listener thread starts polling at the configured interval again.
    _currentRefreshTime = _refreshTime;
    // Ends on pause or finish, or when sendQuery fails, which also sets _stopped.
    while (!_stopped && isCurrentListener() && sendQuery()) {
      listenForServers();
      removeOldServers();
      // slowly ramp down the frequency of updates
      if (_currentRefreshTime < MAX_REFRESH_TIME) {
        // The check comes before the multiply, so the last interval can exceed MAX_REFRESH_TIME.
        _currentRefreshTime *= REFRESH_DECAY;
      }
    }
  }

  /**
   * Send a query to a particular host and listen for a response.
   * 
   * @param hostName
   *          the name of the host to query
   * @param waitTimeMS
   *          the maximum time to wait for a response
   * 
   * @return a vector of SessionDescriptors from the particular host
   * @throws java.net.UnknownHostException
   * @throws java.net.SocketException
   * @throws java.io.IOException
   */
  public Vector<NeoSessionDescriptor> scanHost(String hostName, int waitTimeMS) throws UnknownHostException, SocketException, IOException {
    InetAddress iaddr = null;
    try {
      iaddr = InetAddress.getByName(hostName);
    } catch (UnknownHostException e) {
      // perhaps we need to strip the domain name off the host
      int dotIndex = hostName.indexOf('.');
      if (dotIndex != -1) {
        hostName = hostName.substring(0, dotIndex);
      }
      try {
        iaddr = InetAddress.getByName(hostName);
      } catch (UnknownHostException e2) {
        throw e;
      }
    }
    // A separate socket keeps these replies apart from the background listener's ping socket.
    DatagramSocket pingSocket = new DatagramSocket();
    try {
    byte[] queryBytes = getQuery();
    DatagramPacket pingQuery = new DatagramPacket(queryBytes, queryBytes.length);
    pingQuery.setAddress(iaddr);

    for (int i = 0; i < SESSION_LOCATOR_N_PING_PORTS; i++) {
      pingQuery.setPort(SESSION_LOCATOR_PORT + i);
      // each ping packet is sent twice
      pingSocket.send(pingQuery);
      pingSocket.send(pingQuery);
    }

    HashMap<Integer, NeoSessionDescriptor> sessions = new HashMap<Integer, NeoSessionDescriptor>();
    DatagramPacket response = new DatagramPacket(new byte[RESPONSE_SIZE], RESPONSE_SIZE);

    // stop listening when the wait time has been exhausted
    long endTime = System.currentTimeMillis() + waitTimeMS;
    // Listens for the full wait time even after replies arrive; replies are keyed by port, so the
    // last one per port wins. Rendering sessions are not skipped here.
    while (System.currentTimeMillis() <= endTime) {
      int timeLeft = (int) (endTime - System.currentTimeMillis());
      timeLeft = Math.max(timeLeft, 1); // if we have < 1 ms left, wait 1 ms
      boolean interrupted = false;
      try {
        pingSocket.setSoTimeout(timeLeft);
        pingSocket.receive(response);
      } catch (InterruptedIOException ex) {
        // a timeout has occurred while waiting
        interrupted = true;
      }
      if (!interrupted) {
        NeoSessionDescriptor session = parseResponse(response);
        if (session != null) {
          sessions.put(session.getPort(), session);
        }
      }
    }
    return new Vector<NeoSessionDescriptor>(sessions.values());
    } finally {
      pingSocket.close();
    }
  }

  /**
   * Broadcast a session query packet.
   */
  private boolean sendQuery() {
    try {
      // Only packet update and multicast send are under the lock; pinging known hosts happens
      // outside it.
      HashSet<String> knownHosts;
      synchronized (this) {
        if (_multicastQuery == null) {
          return false;
        }
        if (_queryChanged) {
          byte[] queryBytes = getQuery();
          _multicastQuery.setData(queryBytes);
          _multicastQuery.setLength(queryBytes.length);
          _pingQuery.setData(queryBytes);
          _pingQuery.setLength(queryBytes.length);
          _queryChanged = false;
        }
        if (_debug) {
          NeoSystemOut.println("SessionLocator client: sending query '" + getQueryString() + "'");
        }
        _multicastSocket.setTimeToLive(_ttl);
        _multicastSocket.send(_multicastQuery);
        knownHosts = _knownHosts;
      }
      // ping any known hosts
      HashSet<String> validHosts = new HashSet<String>();

      for (String h : knownHosts) {
        if (_debug) {
          NeoSystemOut.println("SessionLocator client: ping host " + h);
        }
        try {
          InetAddress iaddr = InetAddress.getByName(h);
          _pingQuery.setAddress(iaddr);
          for (int i = 0; i < SESSION_LOCATOR_N_PING_PORTS; i++) {
            _pingQuery.setPort(SESSION_LOCATOR_PORT + i);
            _pingSocket.send(_pingQuery);
          }
          // Only hosts that resolved and sent without error are kept, so a failing host is dropped
          // from pinging for good.
          validHosts.add(h);
        } catch (IOException e) {
          if (_debug) {
            NeoSystemOut.println("SessionLocator client: " + e);
          }
        }
      }
      synchronized (this) {
        if (_knownHosts == knownHosts) {
          _knownHosts = validHosts;
        }
      }
      return true;
    } catch (IOException ex) {
      if (_debug) {
        NeoSystemOut.println("SessionLocator client: " + ex);
      }
      _stopped = true;
      return false;
    }
  }

  /**
   * Receive and process responses from sessions.
   */
  private void listenForServers() {
    if (_debug) {
      NeoSystemOut.println("SessionLocator client: listenForServers");
    }
    try {
      long startTime = System.currentTimeMillis();
      boolean updated = false;
      while (!_stopped && isCurrentListener()) {
        // E.g. with 2000 ms, the first pass waits up to 1000 ms on each socket; because of ||, the
        // ping socket is not polled in a pass where the multicast socket produced a session.
        int timeLeft = _currentRefreshTime - (int) (System.currentTimeMillis() - startTime);
        int waitTime = Math.max(1, timeLeft / 2);
        if (handleResponse(_multicastSocket, waitTime) || handleResponse(_pingSocket, waitTime)) {
          updated = true;
        }
        // Tested after polling, so one final pass with a 1 ms wait always runs once the time is
        // used up.
        if (timeLeft < 1) {
          break;
        }
      }
      if (updated) {
        doNotify();
      }
    } catch (Exception e) {
      if (_debug) {
        NeoSystemOut.println("SessionLocator client: listenForServers " + e);
      }
    }
  }

  private boolean handleResponse(DatagramSocket s, int waitTime) {
    boolean updated = false;
    try {
      boolean interrupted = false;
      try {
        s.setSoTimeout(waitTime);
        s.receive(_response);
      } catch (InterruptedIOException ex) {
        // a timeout has occurred while waiting for a response
        interrupted = true;
      }
      if (!interrupted) {
        if (_debug) {
          NeoSystemOut.println("SessionLocator client: recvd " + (s == _multicastSocket ? "mcast" : "ping") + " response");
        }
        NeoSessionDescriptor session = parseResponse(_response);
        // we ignore "rendering" session as an attempt to leave them
        // undiscoverable
        if (session != null &&
            !"Rendering".equals(session.getApplicationType())) {
          if (_debug) {
            NeoSystemOut.println("SessionLocator client: session " + session.getProperties());
          }
           updated = true;
          addSession(session);
        }
      }
    } catch (IOException ex) {
      if (_debug) {
        NeoSystemOut.println("SessionLocator client: exception in handleResponse");
        NeoSystemOut.println(ex);
      }
    }
    return updated;
  }

  private NeoSessionDescriptor parseResponse(DatagramPacket response) {
    try {
      // ignore local and error broadcasts
      if (response.getLength() <= 1) {
        return null;
      }
      // ignore queries
      String resp = new String(response.getData(), 0, response.getLength(), "UTF8");
      // Only "+STAR:" replies pass; "?STAR:" queries and "!STAR:" commands seen on the group are
      // dropped.
      if (!resp.startsWith(SESSION_LOCATOR_RESPONSE_HEADER)) {
        return null;
      }

      // parse into a NeoProperties object
      NeoProperty sessionProps = NeoProperty.fromString(resp.substring(SESSION_LOCATOR_RESPONSE_HEADER.length()));

      // a session needs both host and port
      if (!sessionProps.containsKey(NeoSessionDescriptor.HOST_TAG) || !sessionProps.containsKey(NeoSessionDescriptor.PORT_TAG)) {
        return null;
      }

      // Add the host address the response came from to the session descriptor.
      String hostAddr = response.getAddress().getHostAddress();
      sessionProps.put(NeoSessionDescriptor.HOST_ADDRESS_TAG, hostAddr);

      // update last update time
      sessionProps.put(UPDATE_TIME_TAG, System.currentTimeMillis());

      return new NeoSessionDescriptor(sessionProps);
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }

  private synchronized boolean isCurrentListener() {
    return _listener == Thread.currentThread();
  }

  private synchronized void addSession(NeoSessionDescriptor session) {
    String host = session.getHost();
    int port = session.getPort();
    try {
      // The canonical name gives one key for the same session reached by multicast and by ping
      // under different names; on lookup failure the raw host name is used.
      host = InetAddress.getByName(host).getCanonicalHostName();
    } catch (Exception e) { // UnknownHostException
      if (_debug) {
        NeoSystemOut.println("SessionLocator client: addSession " + e);
      }
    }
    // determine the key
    String key = String.format("%s:%d", host, port);
    _sessions.put(key, session);
  }

  private void doNotify() {
    // reset the update interval to its initial value
    _currentRefreshTime = _refreshTime;
    if (!SwingUtilities.isEventDispatchThread()) {
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          doNotify();
        }
      });
    } else if (System.currentTimeMillis() - _lastUpdateTime >= MIN_UPDATE_TIME) {
      // limit the map update frequency for cpu saving
      setChanged();
      notifyObservers();
      _lastUpdateTime = System.currentTimeMillis();
    }
  }

  private synchronized void removeOldServers() {

    // calculate oldest cutoff: sessions not heard from within
    // 3 client update periods are considered gone
    long cutoffTime = System.currentTimeMillis() - 3 * _currentRefreshTime;

    if (_debug) {
      NeoSystemOut.println("SessionLocator client: removeOldServers cutoffTime " + cutoffTime);
    }

    // Keys are collected first and removed afterwards; removing inside the keySet loop would throw
    // ConcurrentModificationException.
    Vector<String> keysToRemove = new Vector<String>();

    // find all sessions which are too old.

    for (String key : _sessions.keySet()) {
      NeoSessionDescriptor session = getSession(key);
      if (_debug) {
        NeoSystemOut.print("SessionLocator client: removeOldServers examining session " + key);
      }
      // if the session has a recorded last update time, see if it is too old
      // to keep
      if (session != null && session.getProperties().containsKey(UPDATE_TIME_TAG)) {
        long lastUpdate = session.getProperties().getLong(UPDATE_TIME_TAG);
        if (_debug) {
          NeoSystemOut.println(" lastUpdate " + lastUpdate);
        }
        if (lastUpdate < cutoffTime) {
          keysToRemove.add(key);
        }
      } else {
        if (_debug) {
          NeoSystemOut.println(" last update time not found");
        }
      }
    }

    // remove the too-old sessions and notify observers if any were removed
    for (String key : keysToRemove) {
      if (_debug) {
        NeoSystemOut.println("SessionLocator client: remove " + key);
      }
      _sessions.remove(key);
    }
    if (!keysToRemove.isEmpty()) {
      doNotify();
    }
  }
}
