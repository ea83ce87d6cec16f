/*
 * Finds and caches writers for source objects by a naming convention: a class's writer is the
 * class of the same simple name plus "Writer" in the "dom" subpackage of its package. If that
 * class cannot be loaded, the search moves up the superclass chain. Each writer class is created
 * once and the instance is shared by every source mapped to it.
 */
package star.common.dom;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import star.base.neo.NeoErrorManager;

class ObjectWritersRegistry<S, W>
{
    /**
     * Caches the writer class found for each source class, including classes that inherited a
     * superclass's writer.
     */
    private final Map<Class<? extends S>, Class<? extends W>>
      _mapWriterClasses = new HashMap<>();

    /**
     * One shared instance per writer class.
     */
    private final Map<Class<? extends W>, W>
      _mapWriters = new HashMap<>();

    private static final Logger
      MESSAGE_LOGGER = Logger.getLogger(ObjectWritersRegistry.class.getName());

    W retrieveWriter(S source)
    {
        return retrieveWriter(source.getClass());
    }

    private W retrieveWriter(Class sourceClass)
    {
        W writer = null;
        try
        {
            Class<? extends W>
              writerClass = locateWriterClass(sourceClass);
            writer = _mapWriters.get(writerClass);
            if(writer == null)
            {
                // Requires a no-argument constructor the registry can access; the instance is
                // reused for all later sources.
                writer = writerClass.newInstance();
                _mapWriters.put(writerClass, writer);
            }
        } catch(ClassNotFoundException
                | InstantiationException
                | IllegalAccessException e1)
        {
            // Failures are only logged, and the caller receives null.
            MESSAGE_LOGGER.log(NeoErrorManager.INFO, e1.toString());
        }
        return writer;
    }

    private Class<? extends W> locateWriterClass(Class sourceClass)
      throws ClassNotFoundException
    {
        Class writerClass = _mapWriterClasses.get(sourceClass);
        if(writerClass == null)
        {
            String writerClassName = computeWriterClassName(sourceClass);
            boolean found = false;
            try
            {
                ClassLoader loader = sourceClass.getClassLoader();
                // Classes with a null class loader are treated as having no writer.
                if(loader != null)
                {
                    writerClass = loader.loadClass(writerClassName);
                    found = true;
                }

            }
            catch(ClassNotFoundException e)
            {
                // No writer for this class; fall back to the superclass
            }

            if(!found)
            {
                // The search ends at a class with no superclass, and the exception reaches
                // retrieveWriter, where it becomes a null writer.
                if(sourceClass.getSuperclass() == null)
                {
                    throw new ClassNotFoundException(writerClassName);
                }
                writerClass = locateWriterClass(sourceClass.getSuperclass());
            }
            // Successful searches are cached for each class passed along the way; a failed search
            // caches nothing and is repeated on the next lookup.
            _mapWriterClasses.put(sourceClass, writerClass);
        }
        return writerClass;
    }

    /**
     * Computes the writer class name: the simple name of the source class
     * with a "Writer" suffix, in the "dom" subpackage of the source package.
     * @param sourceClass
     * @return
     */
    private static String computeWriterClassName(Class<?> sourceClass)
    {
        // For example star.common.Profile maps to star.common.dom.ProfileWriter.
        String
          writerClassSimpleName = sourceClass.getSimpleName()+"Writer";
        String
          writerClassPackageName = sourceClass.getPackage().getName()+".dom";
        return writerClassPackageName + "." + writerClassSimpleName;
    }
}
