package star.base.neo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host information: host name, address and validity.
 *
 */
public class NeoHostInfo {
    private String _hostname;
    private InetAddress _address = null;
    /**
     * null means not yet checked; setHostName resets it.
     */
    private Boolean _valid = null;

    // 5 seconds
    private int TIMEOUT = 1000 * 5;

    public NeoHostInfo(String hostname) {
        _hostname = hostname;
    }

    public String getHostName() {
        return _hostname;
    }

    /**
     * Sets the host name, clears the cached values: address and validity.
     */
    public void setHostName(String hostname) {
        _hostname = hostname;
        _address = null;
        _valid = null;
    }

    /**
     * Calls InetAddress.getByName to resolve the host name string. Returns the name from the resolved address or the current host name if the name
     * cannot be resolved.
     *
     * @return hostname
     */
    public String lookupHostName() {
        if (getAddress() != null) {
            // getAddress may run a DNS lookup, and getHostName may in turn do a reverse lookup.
            return _address.getHostName();
        } else {
            return _hostname;
        }
    }

    /**
     * Resolves the host name string and checks that the address is reachable within the timeout.
     *
     * @return true if the host name was resolved to a reachable address, false otherwise.
     */
    public boolean isValid() {
        // only recompute this if _valid is null
        // otherwise, return the last value of _valid.
        if (_valid == null) {
            try {
                // The lookup and isReachable both block the calling thread, isReachable for up to
                // 5000 ms. The result, true or false, is kept until setHostName.
                _valid = getAddress() != null && getAddress().isReachable(TIMEOUT);
            } catch (IOException e) {
                // a network error while checking reachability
                // lands here; in this case, _valid is false.
                _valid = Boolean.FALSE;
            }
        }
        return _valid.booleanValue();
    }

    /**
     * @return the host's IP address.
     */
    public InetAddress getAddress() {
        if (_address == null) {
            try {
                // A failed lookup leaves _address null, so every later call retries it.
                _address = InetAddress.getByName(_hostname);
            } catch (UnknownHostException e) {
            }
        }
        return _address;
    }
}
