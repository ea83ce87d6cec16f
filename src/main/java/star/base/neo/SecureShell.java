package star.base.neo;

import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public abstract class SecureShell extends RemoteShell
{

    protected SecureShell()
    {
        super();
    }

    protected SecureShell(final String command)
    {
        super(command);
    }

    protected SecureShell(final NeoProperty properties)
    {
        super(properties);
    }

    public abstract void suppressCommandExecution();

    /**
     * This builds the ssh local-forward argument pair: "-L" followed by
     * "localPort:remoteHost:remotePort".
     */
    private static Vector <String> getTunnelOptions(final int localPort, final String remoteHost, final int remotePort)
    {
        Vector <String> opts = new Vector <String> ();

        opts.add("-L");

        opts.add(new String(localPort+":"+remoteHost+":"+remotePort));

        return opts;
    }

    private Vector <String> getTunnelCommandStringArray(final int localPort, final String gatewayHost, final String remoteHost, final int remotePort, final String userName)
    {
        Vector <String> cmd = new Vector <String> ();

        // No separator is added between the path and the command name.
        cmd.add(getCommandPath() + getCommand());

        Iterator <Option> optionsIt = getOptionsList().iterator();

        while (optionsIt.hasNext())
        {
            final Option opt = optionsIt.next();

            cmd.add(opt.getOption());

            // An option whose value is null or empty contributes only its flag.
            if ((opt.getValue() != null) && (opt.getValue().isEmpty() == false))
            {
                cmd.add(opt.getValue());
            }
        }

        if ((userName != null) && userName.isEmpty() == false)
        {
            cmd.add(getUserNameOption());
            cmd.add(userName);
        }

        // The order is command, options, user, gateway host, then the forward arguments.
        cmd.add(gatewayHost);

        cmd.addAll(getTunnelOptions(localPort, remoteHost, remotePort));

        return cmd;
    }

    /**
     * Get the command line for creating a secure tunnel.
     *
     * @param localPort    The local port to use to set up the secure tunnel.
     * @param gatewayHost  The host from which the secure tunnel originates.
     * @param remoteHost   The host to create a tunnel to.
     * @param remotePort   The port on the remote server to tunnel to.
     * @param userName     The username to use for authentication.
     *
     * @return The command line required for creating the secure tunnel.
     */
    public String getTunnelCommandString(final int    localPort,
                                         final String gatewayHost,
                                         final String remoteHost,
                                         final int    remotePort,
                                         final String userName)
    {
        final Vector <String> cmd = getTunnelCommandStringArray(localPort, gatewayHost, remoteHost, remotePort, userName);

        // Parts are joined with single spaces and no quoting. This string is only printed;
        // getTunnel runs the array itself, so an argument containing spaces stays one argument.
        StringBuffer buf = new StringBuffer();

        final ListIterator <String> it = cmd.listIterator();

        while (it.hasNext())
        {
            buf.append(it.next());
            buf.append(" ");
        }

        return buf.toString().trim();
    }

    /**
     * Create a secure tunnel.
     *
     * @param localPort    The local port to use to set up the secure tunnel.
     * @param gatewayHost  The host from which the secure tunnel originates.
     * @param remoteHost   The host to create a tunnel to.
     * @param remotePort   The port on the remote server to tunnel to.
     * @param userName     The username to use for authentication.
     * @param verbose      Flag set to true if the method should print out the information
     *                     to standard out about the session being created.
     *
     * @return The process handle for the new command session.
     *
     */
    public Process getTunnel(final int    localPort,
                             final String gatewayHost,
                             final String remoteHost,
                             final int    remotePort,
                             final String userName,
                             final boolean verbose)
    throws IOException
    {
        if (verbose)
        {
            NeoSystemOut.println(getTunnelCommandString(localPort, gatewayHost, remoteHost, remotePort, userName));
        }

        final Vector <String> cmd = getTunnelCommandStringArray(localPort, gatewayHost, remoteHost, remotePort, userName);

        // Passing an array means no shell or tokenizer splits the arguments again.
        return Runtime.getRuntime().exec(cmd.toArray(new String [cmd.size()]));
    }
}
