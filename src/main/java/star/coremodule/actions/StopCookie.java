package star.coremodule.actions;

import org.openide.nodes.Node;

import star.coremodule.SimulationProcessObject;

/**
 * Cookie used to stop (or cancel) a long-running process.
 * Provides common support for using the Neo Node/Cookie framework for other tasks
 * such as animations.  Associates a StopCookie with the root process object
 * node (SimulationProcessObject).
 */
public abstract class StopCookie implements Node.Cookie
{
    private SimulationProcessObject _simDataObj;

    /**
     * The cookie registers itself at once, so simDataObj must not be null.
     */
    public StopCookie(SimulationProcessObject simDataObj)
    {
        _simDataObj = simDataObj;
        _simDataObj.addCookie(this);
    }

    public void stop()
    {
        // The cookie is removed before the specific stop runs, so stop actions see it as gone
        // during the stop.
        clearCookie();
        stopSpecific();
    }

    protected abstract void stopSpecific();

    /**
     * Clears the cookie reference so that it can not be managed
     * after it is no longer active.
     */
    private void clearCookie()
    {
        // Makes clearing repeatable: a second stop or a finish skips removal. stopSpecific still
        // runs on every stop call.
        if (null != _simDataObj)
        {
            _simDataObj.removeCookie(this);
            _simDataObj = null;
        }
    }

    /**
     * Cleans up any cookie references.
     */
    public void finish()
    {
        clearCookie();
    }
}
