package star.base.neo;

/**
* RemoteProcessHandle is a ProcessHandle that adds respect for
* remote process destruction.
*/
public class RemoteProcessHandle extends ProcessHandle {
    /**
    * Wrap the local process together with the remote process id and the
    * shell used to reach the remote host.
    *
    */
    public RemoteProcessHandle(Process proc, int remotePID, String hostname, String user, RemoteShell shell, RemoteShell.OSType os) {
        super(proc);

        _pid = remotePID;
        _remoteHost = hostname;
        _remoteUser = user;
        _rsh = shell;
        _remoteOS = os;
    }

    public void destroy() {
        // For Linux remotes whose local process is still alive, sends signal 15 to the remote pid
        // before the local process is ended; other OS types only end the local process.
        if (isAlive() && _remoteOS == RemoteShell.OSType.LINUX) {
            _rsh.exec("kill -15 " + _pid, _remoteHost, _remoteUser, _remoteOS );
        }

        super.destroy();
    }

    public void destroyForcibly() {
        if (isAlive() && _remoteOS == RemoteShell.OSType.LINUX) {
            // Same as destroy but with signal 9, which the remote process cannot catch.
            _rsh.exec("kill -9 " + _pid, _remoteHost, _remoteUser, _remoteOS );
        }
        
        super.destroyForcibly();
    }

    private RemoteShell _rsh;
    private int _pid;
    private String _remoteHost;
    private String _remoteUser;
    private RemoteShell.OSType _remoteOS;
}
