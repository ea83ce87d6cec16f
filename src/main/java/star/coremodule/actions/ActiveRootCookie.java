/*
 * Node cookie that carries a RootProcessObject; isActive asks the wrapped object each time instead
 * of storing the state.
 */
package star.coremodule.actions;

import org.openide.nodes.Node;

import star.coremodule.RootProcessObject;

public class ActiveRootCookie implements Node.Cookie {
    private RootProcessObject _rootDataObj;

    public ActiveRootCookie(RootProcessObject rootDataObj) {
        _rootDataObj = rootDataObj;
    }

    public RootProcessObject getRootProcessObject() {
        return _rootDataObj;
    }

    public boolean isActive() {
        return _rootDataObj.isActive();
    }
}
