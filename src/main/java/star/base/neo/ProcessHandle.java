/*
 * Wraps a Java Process so callers can query and stop it without their own null checks. With a null
 * process, isAlive returns false and both destroy calls do nothing.
 */
package star.base.neo;

/**
* Maintain a reference to a standard Java Process.
*/
public class ProcessHandle {
    /**
     * Wrap the given process.
     *
     */
    public ProcessHandle(Process proc) {
        _process = proc;
    }

    public Process getProcess() {
        return _process;
    }

    public boolean isAlive() {
        if (_process != null) {
            return _process.isAlive();
        }
        else {
            return false;
        }
    }

    public void destroy() {
        if (_process != null) {
            _process.destroy();
        }
    }

    public void destroyForcibly() {
        if (_process != null) {
            _process.destroyForcibly();
        }
    }

    private Process _process = null;
}
