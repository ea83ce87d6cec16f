/*
 * Returns BeanInfo for a class and keeps the result in a process-wide cache whose keys are held
 * weakly. Classes annotated with StarBean have their standard introspection result wrapped in a
 * StarBeanInfo. getPropertyDescriptor builds on getBeanInfo to find a property by name, and
 * returns null instead of throwing.
 */
package star.coremodule;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.annotation.StarBean;

/**
 * 
 * <p>
 * This StarIntrospector extends the functionality of the Introspector class to
 * automatically retrieve a StarBeanInfo object for classes with StarBean
 * annotations.
 * <p>
 */

public class StarIntrospector
{
    // weakly keyed cache of bean infos per class
    private static Map<Class<?>, BeanInfo> myBeanInfoCache = Collections.synchronizedMap(new WeakHashMap<Class<?>, BeanInfo>());

    /**
     * A null class gives null. A class already in the cache returns its stored value without
     * introspecting again.
     */
    public static BeanInfo getBeanInfo(Class<?> beanClass) throws IntrospectionException
    {
        if (beanClass == null)
            return null;

        if (myBeanInfoCache.containsKey(beanClass))
            return myBeanInfoCache.get(beanClass);

        // Failures of the standard introspection are thrown to the caller and nothing is cached
        // for the class.
        BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
        try
        {
            StarBean starBean = beanClass.getAnnotation(StarBean.class);
            if (starBean != null)
            {
                beanInfo = new StarBeanInfo(beanClass, starBean, beanInfo);
            }
        }
        catch (IntrospectionException ie)
        {
            // No property methods found for class
        }
        myBeanInfoCache.put(beanClass, beanInfo);
        return beanInfo;
    }

    public static PropertyDescriptor getPropertyDescriptor(Class<?> beanClass, String propertyName)
    {
        try
        {
            BeanInfo beanInfo = StarIntrospector.getBeanInfo(beanClass);
            if (beanInfo == null)
                return null;

            // A linear search that returns the first descriptor whose name matches exactly. A
            // missing name or an introspection failure gives null.
            for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors())
            {
                if (descriptor.getName().equals(propertyName))
                    return descriptor;
            }
            return null;
        }
        catch (IntrospectionException ie)
        {
            return null;
        }
    }
}
