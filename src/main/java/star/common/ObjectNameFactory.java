package star.common;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import star.base.neo.ClassLocalizer;
import star.coremodule.StarIntrospector;

/**
 * Provides access to localized object and property names for classes.
 * This is a singleton class, accessed through the {@link #getInstance()} method.
 */
public class ObjectNameFactory implements ClassLocalizer<Class<?>>
{
  private static final String EMPTY_NAME = new String();

  /**
   * Created eagerly. The constructor is package-private, so code outside the package goes through
   * getInstance.
   */
  private static ObjectNameFactory _instance = new ObjectNameFactory();

  /*package scope*/
  ObjectNameFactory()
  {
  }

  /**
   * Returns the instance of the object name factory, which is a singleton.
   * @return An ObjectNameFactory instance
   */
  public static ObjectNameFactory getInstance()
  {
    return _instance;
  }

  /**
   * Returns the presentation name for the class, either the localized display name for the
   * class or if the class is NULL, an empty string.
   * @param starClass The java class used as the key for retrieval.
   * @return The presentation name for the class, or an empty string if there
   *         is no localized display name.
   */
  @Override
  public String getPresentationName(Class<?> starClass)
  {
    // A null class or a failed introspection both give the empty string. With java.beans the
    // display name falls back to the bean name, so this method never returns null.
    if (starClass != null) {
      try {
        BeanInfo beanInfo = StarIntrospector.getBeanInfo(starClass);
        return beanInfo.getBeanDescriptor().getDisplayName();
      } catch (IntrospectionException ignored) {
      }
    }
    return EMPTY_NAME;
  }

  /**
   * Returns the presentation name for the class, either the localized display name for the
   * class or if the class is NULL, an empty string.
   * @param className The name of the class used as the key for retrieval.
   * @return The presentation name for the class, or an empty string if there
   *         is no localized display name.
   */
  public String getPresentationNameForClass(String className)
  {
    if (className != null) {
      try {
        // An unknown class name gives the same empty result as a class with no display name.
        return getPresentationName(Class.forName(className));
      } catch (ClassNotFoundException ignored) {
      }
    }
    return EMPTY_NAME;
  }

  /**
   * Returns the hint string from the bean descriptor (from the localized field used to describe the descriptor)
   * If no hint was found, then the result is an empty string.
   * @param starClass The class for which the hint is requested
   * @return The hint string for this class
   */
  @Override
  public String getHint(Class<?> starClass)
  {
    if (starClass != null) {
      try {
        BeanInfo beanInfo = StarIntrospector.getBeanInfo(starClass);
        // With java.beans the short description falls back to the display name when no hint is
        // set.
        return beanInfo.getBeanDescriptor().getShortDescription();
      } catch (IntrospectionException ignored) {
      }
    }
    return EMPTY_NAME;
  }

  /**
   * Returns a display name for a given property on a given class
   * @param starClass The class which contains the property to be retrieved
   * @param propertyKey The name of the property to be retrieved
   * @return The localized name for this property (or the empty string if the property could not be found)
   */
  @Override
  public String getClassPropertyName(Class<?> starClass, String propertyKey)
  {
    // A property that is not found gives the empty string, not null.
    PropertyDescriptor descriptor = StarIntrospector.getPropertyDescriptor(starClass, propertyKey);
    if (descriptor != null) {
      return descriptor.getDisplayName();
    }
    return EMPTY_NAME;
  }
}
