package star.coremodule.actions;

import org.openide.nodes.Node;

import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;

//-----------------------------------------------------------------------
// Class RootObjectCookie
//-----------------------------------------------------------------------


/**
 * Cookie containing a root object.
 */

public class RootObjectCookie 
    implements Node.Cookie
{
	//- CLASS VARIABLES  -------------------------------------------------

    private RootProcessObject _rootProcessObj;

    //- PUBLIC LIFECYCLE METHODS  -------------------------------------------------

    /**
     * Creates a cookie for the given root process object.
     */
    public RootObjectCookie(RootProcessObject rootProcessObj) {
        // The object is stored as given. A null is only noticed when isActive or
        // addCurrentCookiesTo is called, since both delegate to it.
        _rootProcessObj = rootProcessObj;
    }

    public RootProcessObject getRootProcessObject() {
        return _rootProcessObj;
    }

    /**
     * Reflects the root process object's state at call time; nothing is cached here.
     */
    public boolean isActive() {
        return _rootProcessObj.isActive();
    }

    public void addCurrentCookiesTo(StarBeanNode aNode) {
        _rootProcessObj.addCurrentCookiesTo(aNode);
    }

}


// END DEFINITION RootObjectCookie
