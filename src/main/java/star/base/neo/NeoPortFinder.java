package star.base.neo;

import java.net.ServerSocket;

/**
 * The NeoPortFinder class allows for finding an open port on the machine java is running on.
 */
public class NeoPortFinder
{
    /**
     * Retrieves the next open port.
     * @return An open port.
     */
    public int getOpenPort()
    {
        int openPort = -1;

        try
        {
            // Port 0 asks the system for any free port.
            ServerSocket ss = new ServerSocket(0);
            openPort = ss.getLocalPort();
            // The port is released before returning, so the caller can bind it.
            ss.close();
        }
        catch(Exception e)
        {
            // Failures become NeoException, so -1 is never returned.
            throw new NeoException(e);
        }

        return openPort;
    }
}
