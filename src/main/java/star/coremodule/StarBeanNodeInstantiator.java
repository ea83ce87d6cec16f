package star.coremodule;

import java.beans.IntrospectionException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;

public class StarBeanNodeInstantiator
{
    private static final String CACHED_INSTANTIATION_FAILED =
            "StarBeanNode.createNode(%1$s): cached, but instantiation failed.";
    private static final String INSTANTIATION_FAILED = "StarBeanNode.createNode(%1$s): found %2$s, but instantiation failed.";
    /**
     * Example: package a.b and class Foo give a.b.ui.FooNode.
     */
    private static final String NODE_CLASS_FORMAT="%1$s.ui.%2$sNode";

    private static Logger logger = Logger.getLogger(StarBeanNodeInstantiator.class.getName());

    /**
     * Keyed by the object's concrete class. A subclass without its own node caches its ancestor's
     * node constructor under the subclass key.
     */
    private static Map<Class<?>, Constructor<StarBeanNode>> nodeConstructors = new HashMap<Class<?>, Constructor<StarBeanNode>>();

    /** Core method to associate a particular Node with the given object. We look in the
     *  same package as the object, with the name :
     *  <package>.ui.<object's simple class name>Node
     *
     *  We scale up the list of superclasses if that fails with a goal of getting the most
     *  relevant Node possible for the object. Note that we don't generically scale up the
     *  package name... the assumption is that those Nodes transferred to a new package
     *  are placed in the corresponding ui package of that package.
     *
     * @param obj
     * @return
     * @throws IntrospectionException
     */
    public static StarBeanNode createNode(Object obj)
            throws IntrospectionException
    {
        // A null obj throws NullPointerException here.
        Class<?> objClass = obj.getClass();
        StarBeanNode node = null;
        Constructor<StarBeanNode> constructor = nodeConstructors.get(objClass);
        if (constructor!=null) {
            try {
                // A failing cached constructor leaves node null, so the search below runs and may
                // replace the entry.
                node = constructor.newInstance(obj);
            } catch (Exception e) {
                // shouldn't happen
                String message = String.format(CACHED_INSTANTIATION_FAILED, objClass);
                logger.log(NeoErrorManager.INFO, message, e);
            }
        }

        // Becomes false once a found node constructor fails to instantiate. Neither that
        // constructor nor the fallback is then cached, so the search repeats next time.
        boolean cacheConstructor=true;
        // Walks from the concrete class up toward Object, stopping at the first node that
        // instantiates.
        for (Class<?> currentClass=objClass; node==null && currentClass!=null; currentClass=currentClass.getSuperclass())
        {
            String nodeClassname = String.format(NODE_CLASS_FORMAT, currentClass.getPackage().getName(), currentClass.getSimpleName());

            Class<?> nodeClass = null;
            try {
                nodeClass = Class.forName(nodeClassname);
            } catch (ClassNotFoundException cnfe) {
                // expected
            }

            // A class with the right name that is not a StarBeanNode is ignored, and the walk
            // continues.
            if (nodeClass!=null && StarBeanNode.class.isAssignableFrom(nodeClass))
            {
                Class<StarBeanNode> starBeanNodeClass = (Class<StarBeanNode>) nodeClass;
                try
                {
                    // The constructor must take exactly the class level being visited, e.g.
                    // FooNode(Foo). A FooNode(Object) is not found here.
                    Constructor<StarBeanNode> nodeConstructor = starBeanNodeClass.getConstructor(currentClass);
                    try
                    {
                        node= nodeConstructor.newInstance(obj);
                    } catch (Exception e) {
                        String message = String.format(INSTANTIATION_FAILED, objClass, nodeClass);
                        logger.log(NeoErrorManager.INFO, message, e);
                        cacheConstructor=false;
                    }
                    // in principle could check if stored entry exists and
                    // check for edge cases where mismatch. For now, just overwrite
                    if (cacheConstructor)
                        nodeConstructors.put(objClass, nodeConstructor);

                } catch (NoSuchMethodException | SecurityException e) {
                    String message = String.format(INSTANTIATION_FAILED, objClass, nodeClass);
                    logger.log(NeoErrorManager.INFO, message, e);
                }
            }
        }

        if (node==null) {
            // Generic fallback through StarBeanNode(Object). A failure here is the only case that
            // throws.
            Class<StarBeanNode> nodeClass = StarBeanNode.class;
            try
            {
                Constructor<StarBeanNode> nodeConstructor = nodeClass.getConstructor(Object.class);
                node = nodeConstructor.newInstance(obj);
                if (cacheConstructor)
                    nodeConstructors.put(objClass, nodeConstructor);
            } catch (Exception e) {
                String message = String.format(INSTANTIATION_FAILED, objClass, nodeClass);
                throw new NeoException(message, e);
            }
        }
        return node;
    }
}
