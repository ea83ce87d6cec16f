/*
 * Loads classes by name through a shared cache and builds instances through a public constructor
 * that matches the given argument types, turning reflection failures into NeoException.
 */
package star.base.neo;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Instantiator {
    private static Logger logger =
        Logger.getLogger (Instantiator.class.getName());
    
    /**
     * Maps class names to loaded classes. It is static, so every caller shares it, and Hashtable
     * synchronizes each get and put.
     */
    private static Hashtable classCache = new Hashtable();

    /**
     * A cache hit returns without loading. A missing class is logged at WARNING and its
     * NeoException is thrown.
     */
    public static Class createClass (String name) {
	// check the cache
	Class clazz = (Class) classCache.get (name);
	    
	if (clazz != null)
	    return clazz;

	// try to create the object
	try {
	    clazz = Class.forName (name);
	} catch (ClassNotFoundException e) {
	    String msg = "Instantiator.createClass: class not found: " + name;
	    NeoException ne = new NeoException (msg);
	    logger.log (Level.WARNING, msg, ne);
	    throw ne;
	}

        // success!
        classCache.put(name, clazz);
        return clazz;
    }

    /**
     * The class of that name, or null where this build holds none; a menu that names an action
     * class by string is then built without it.
     */
    public static Class findClass (String name) {
        // The probe with forName turns a missing class into null, with no log entry. A found class
        // then goes through createClass, so it is cached.
        try {
            Class.forName (name);
        } catch (ClassNotFoundException e) {
            return null;
        }
        return createClass (name);
    }

    /**
     * argTypes must match a public constructor's parameter types exactly, since getConstructor
     * does no widening.
     */
    public static Object createObject (String className, Class [] argTypes, Object [] args) {

        Class type = createClass (className);

	try {
            return type.getConstructor (argTypes).newInstance(args);
	} catch (InvocationTargetException e) {
	    // An exception thrown inside the constructor is reported with its cause's text. The
	    // cause's stack trace is copied over, so the trace points into the constructor rather than
	    // into reflection.
	    NeoException ne = new NeoException("Instantiator.createObject "+className+": "+e.toString()+"\nCause: "+e.getCause().toString());
	    ne.setStackTrace (e.getCause().getStackTrace());
	    throw ne;
	} catch (InstantiationException e) {
	    throw new NeoException("Instantiator.createObject "+className+": "+e.toString());
	} catch (NoSuchMethodException e) {
	    throw new NeoException("Instantiator.createObject "+className+": "+e.toString());
	} catch (IllegalAccessException e) {
	    throw new NeoException("Instantiator.createObject "+className+": "+e.toString());
	}
    }
}
