package star.coremodule.beaninfo;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.ErrorManager;

import star.annotation.StarBeanBounded;
import star.base.neo.ScalarRange;
import star.base.neo.StringHelper;
import star.coremodule.StarIntrospector;
import star.locale.Keys;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Provides for simple display property info generation that is not
 * reliant on convention but explicitly specified by the defining
 * (sub)class, either through a {@link StarBean} annotation or through
 * a given display name and hint. Localized values found through
 * {@link Localizer} take precedence over the declared ones.
 * <p>
 * A {@code StarBeanInfo} is created to provide the platform with 
 * details of a {@code JavaBean} that cannot be inferred using 
 * convention. Property descriptors can also be built individually
 * using {@link StarBeanInfo#descriptor(String, String, String)} and
 * the related helper methods.
 * 
 */
public class StarBeanInfo extends SimpleBeanInfo implements Keys {
  
  private static Logger logger = Logger.getLogger(StarBeanInfo.class.getName());
  
  private Class<?> _beanClass;
  private String _beanClassName;
  private String _name;
  private String _hint;
  
  private boolean _superBeanInfo;
  private StarBean _starBean;
  
  private PropertyDescriptor[] _propertyDescriptors;
  private PropertyDescriptor[] _linkedPropertyDescriptors;
  private EventSetDescriptor[] _eventSetDescriptors;
  private MethodDescriptor[] _methodDescriptors;
  
  /**
   * The format takes two arguments: the hint, then the readable range.
   */
  @StarField("%s Range: %s")
  private final static String HINT_WITH_RANGE = Localizer.getField("HINT_WITH_RANGE");
  
  private StarBeanInfo(final Class<?> beanClass) {
    _beanClass = beanClass;
    // The package prefix is stripped. A class in the default package keeps its full name, because
    // lastIndexOf returns -1.
    _beanClassName = _beanClass.getName().substring(_beanClass.getName().lastIndexOf('.') + 1);
    _name = null;
    _hint = null;
    // Beans described only by name and hint add superclass bean info by default.
    _superBeanInfo = true;
    _starBean = null;
    _propertyDescriptors = new PropertyDescriptor[0];
    _linkedPropertyDescriptors = new PropertyDescriptor[0];
    _eventSetDescriptors = null;
    _methodDescriptors = null;
  }
  
  /**
   * Describes POJO or {@code JavaBean} with an explicitly given
   * display name and hint. No property descriptors are generated.
   * 
   * @param beanClass {@link JavaBean} to wrap
   * 
   * @param name of {@link JavaBean}
   * 
   * @param hint for {@link JavaBean}
   * 
   */
  public StarBeanInfo(final Class<?> beanClass, final String name, final String hint) {
    this(beanClass);
    _name = name;
    _hint = hint;
  }
  
  /**
   * Describes POJO or {@code JavaBean} in terms of propery descriptors
   * and other introspectable constructs. The requires the existence of
   * a {@link StarBean} annotation, which provides important display 
   * info. Introspection info from API generated {@link BeanInfo} can 
   * be passed in.
   * 
   * @param beanClass {@link JavaBean} to wrap
   * 
   * @param starBean annotation from declaring base class
   * 
   * @param bi retrieved through API introspection
   * 
   * @throws IntrospectionException if no {@link StarBean} annotation
   * is given
   * 
   */
  public StarBeanInfo(final Class<?> beanClass, final StarBean starBean, final BeanInfo bi) 
      throws IntrospectionException {
    this(beanClass);
    if (starBean == null) {
      throw new IntrospectionException("[" + beanClass + "] is not a declarative StarBean");
    }
    _starBean = starBean;
    // The annotation's inherit() controls two things: whether inherited methods yield descriptors,
    // and whether superclass bean info is added.
    _superBeanInfo = _starBean.inherit();
    try {
      // If introspection fails, it is reported and construction continues. The bean then has the
      // empty descriptor arrays set by the private constructor.
      _propertyDescriptors = Factory.createPropertyDescriptors(_beanClass, _superBeanInfo);
      _linkedPropertyDescriptors = Factory.createLinkedPropertyDescriptors(_propertyDescriptors);
    } catch (IntrospectionException ie) {
      ErrorManager.getDefault().notify(ie);
    }
    // Without a BeanInfo, the event set and method descriptors stay null.
    if (bi != null) {
      _eventSetDescriptors = bi.getEventSetDescriptors();
      _methodDescriptors = bi.getMethodDescriptors();
    }
  }
  
  /**
   * Stops the superclass bean info from being added as additional
   * bean info.
   */
  protected void ignoreSuperBeanInfo() {
    // This only affects getAdditionalBeanInfo(). Property descriptors were already built in the
    // constructor using the annotation's inherit() value.
    _superBeanInfo = false;
  }
  
  @Override
  public BeanDescriptor getBeanDescriptor() {
    if (_starBean == null) {
      BeanDescriptor pd = new BeanDescriptor(_beanClass);
      if (_name == null) {
        // Placeholder text marks beans that were described without a name or hint.
        _name = "StarBean display needed for [" + _beanClass.getSimpleName() + "]";
      }
      if (_hint == null) {
        _hint = "StarBean hint needed for [" + _beanClass.getSimpleName() + "]";
      }
      pd.setDisplayName(_name);
      pd.setShortDescription(_hint);
      return pd;
    }
    // Customizer.class is the annotation's "no customizer" marker.
    BeanDescriptor pd = _starBean.customizer() == Customizer.class ? 
      new BeanDescriptor(_beanClass) : new BeanDescriptor(_beanClass, _starBean.customizer());
    // An empty declared display falls back to the class name without its package. A localized
    // "bean.display" value replaces either one.
    String name = (_starBean.display().length() == 0) ? _beanClassName : _starBean.display();
    try {
      name = Localizer.getInstance(_beanClass).get(_beanClass, "bean.display");
    } catch (MissingResourceException mre) {
      // Ignore and keep the declared value
    }
    _name = name; // Store for re-use
    // An empty declared hint falls back to the display name, which may already be localized.
    String hint = (_starBean.hint().length() == 0) ? _name : _starBean.hint();
    try {
      hint = Localizer.getInstance(_beanClass).get(_beanClass, "bean.hint");
    } catch (MissingResourceException mre) {
      // Ignore and keep the declared value
    }
    _hint = hint;  // Store for re-use
    pd.setDisplayName(_name);
    pd.setShortDescription(_hint);
    return pd;
  }
  
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return _propertyDescriptors;
  }
  
  /**
   * @see Factory#createLinkedPropertyDescriptors(PropertyDescriptor[])
   */
  public PropertyDescriptor[] getLinkedPropertyDescriptors() {
    return _linkedPropertyDescriptors;
  }
  
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    BeanInfo[] beanInfo = null;
    Class<?> beanSuperclass = null;
    // The superclass is read only when inheriting. The result is null when not inheriting, when
    // the superclass is Object, or when its introspection fails.
    if ((_superBeanInfo) && (!(beanSuperclass = _beanClass.getSuperclass()).equals(Object.class))) {
      try {
        beanInfo = new BeanInfo[] { StarIntrospector.getBeanInfo(beanSuperclass) };
      } catch (IntrospectionException ie) {
        ErrorManager.getDefault().notify(ie);
      }
    }
    return beanInfo;
  }

    @Override
    public int getDefaultPropertyIndex() {
        return super.getDefaultPropertyIndex();
    }

    @Override
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        return _eventSetDescriptors;
    }
    
    @Override
    public int getDefaultEventIndex() 
    {
        return super.getDefaultEventIndex();
    }

    @Override
    public MethodDescriptor[] getMethodDescriptors()
    {
        return _methodDescriptors;
    }
  
  /**
   * Factory class for inference free {@link BeanInfo} and
   * {@link PropertyDescriptor} instances.
   * 
   * @see StarIntrospector
   * 
   */
  public static class Factory {
    
    /**
     * Creates {@link BeanInfo} for given {@link JavaBean} from its
     * {@link StarBean} annotation information.
     * 
     * @param beanClass  {@link JavaBean} to retrieve info for
     * 
     * @param bi generated through API introspection
     * 
     * @return the augmented {@code StarBeanInfo} instance
     * 
     * @throws IntrospectionException if the class is missing the
     * {@link StarBean} annotation
     * 
     */
    public static BeanInfo createBeanInfo(final Class<?> beanClass, final BeanInfo bi) 
        throws IntrospectionException {
      final StarBean starBean = beanClass.getAnnotation(StarBean.class);
      if (starBean == null) {
        throw new IntrospectionException("[" + beanClass + "] is missing StarBean annotation");
      }
      StarBeanInfo sbi = new StarBeanInfo(beanClass, starBean, bi);
      return sbi;
    }
    
    public static PropertyDescriptor[] createPropertyDescriptors(
            final Class<?> beanClass,
            final boolean isInheriting) throws IntrospectionException
    {
      // Property descriptors are generated only for annotated classes, so a null class is rejected
      // here too.
      if (beanClass == null || beanClass.getAnnotation(StarBean.class) == null) {
        throw new IntrospectionException("Cannot generate property descriptors for [" + beanClass
            + "]: missing annotation " + StarBean.class.getSimpleName());
      }

      Method[] methods = beanClass.getMethods();

      // Properties for which an index is specified are added to the dictionary
      // against that index.
      TreeMap<Integer, List<PropertyDescriptor>> orderBySpecifiedIndex =
              new TreeMap<Integer, List<PropertyDescriptor>>();

      // Properties for which no index is specified are sorted by their
      // localized source index (default 0.0).
      TreeMap<Double, PropertyDescriptor> orderBySourceIndex =
          new TreeMap<Double, PropertyDescriptor>();
      // Search all public methods...
      for (Method method : methods) {
        // determine declaring class (will be used to look up localized values)
        Class<?> declaringClass = method.getDeclaringClass();
        // Methods from a class without a StarBean annotation are skipped even when inheriting. A
        // plain superclass therefore contributes no properties.
        StarBean declaringClassStarBean = declaringClass.getAnnotation(StarBean.class);
        StarBeanProperty starBeanProp = method.getAnnotation(StarBeanProperty.class);
        StarBeanBounded starBeanBounds = method.getAnnotation(StarBeanBounded.class);
        // is annotation inherited?
        boolean isAllowablePropDescClass =
            isInheriting || (declaringClass.equals(beanClass));
        if (isAllowablePropDescClass &&
            declaringClassStarBean != null &&
            starBeanProp != null) {
          String display = starBeanProp.display();
          String hint = starBeanProp.hint();
          // Localized text is looked up against the declaring class, so an inherited property uses
          // its superclass's resources.
          Localizer propLoc = Localizer.getInstance(declaringClass);
          String propName =
              StarBeanProperty.Util.getPropertyName(method.getName());
          try {
            display = propLoc.get(declaringClass,
                propName + ".bean.property.display");
          } catch (MissingResourceException mre) {
            // Ignore and keep the declared value
          }
          try {
            hint = propLoc.get(declaringClass,
                propName + ".bean.property.hint");
          } catch (MissingResourceException mre) {
            // Ignore and keep the declared value
          }
          PropertyDescriptor pd = null;
          try {
            // Read-only properties use the annotated method as the reader and get no writer.
            // Otherwise the getter/setter convention is tried first. If that fails, for example
            // because there is no setter, the property falls back to read-only. If the fallback
            // also fails, the first failure is reported as the cause.
            pd = (starBeanProp.readOnly()) ?
              new PropertyDescriptor(propName, method, null) :
              new PropertyDescriptor(propName, beanClass);
          } catch (IntrospectionException ie) {
            try {
              pd = new PropertyDescriptor(propName, method, null);
            } catch (IntrospectionException introe) {
              IntrospectionException throwMe = new IntrospectionException(
                  "Failed to construct property descriptor for [" + propName + "]");
              throwMe.initCause(ie);
              throw throwMe;
            }
          }

          pd.setDisplayName(display);
          pd.setShortDescription(hint);
          pd.setExpert(starBeanProp.expert());
          pd.setHidden(starBeanProp.hidden());
            // PropertyEditor.class is the annotation's "no editor" marker and maps to null.
            pd.setPropertyEditorClass(starBeanProp.editor() == PropertyEditor.class
                ? null : starBeanProp.editor());

            for (final StarBeanProperty.BooleanValue item : starBeanProp.booleanValues())
            {
                final String key = item.key();
                // Entries with an empty key are skipped, so they set no value.
                if (key != null && !key.isEmpty())
                {
                    pd.setValue(key, item.value());
                }
            }

            for (final StarBeanProperty.StringValue item : starBeanProp.stringValues())
            {
                final String key = item.key();
                if (key != null && !key.isEmpty())
                {
                    pd.setValue(key, item.value());
                }
            }

            for (final StarBeanProperty.InstanceValue item : starBeanProp.instanceValues())
            {
                final String key = item.key();
                if (key != null && !key.isEmpty())
                {
                    try
                    {
                        // A fresh instance is created for each descriptor. If instantiation fails,
                        // the trace is printed and that key is left unset.
                        pd.setValue(key, item.value().newInstance());
                    }
                    catch (InstantiationException ie)
                    {
                        ie.printStackTrace();
                    }
                    catch (IllegalAccessException ie)
                    {
                        ie.printStackTrace();
                    }
                }
            }

          String sourceIndex = null;
          // An index of -1 means none was specified, so the property is ordered by its source
          // index. That index defaults to 0.0 when the resource is missing or does not parse as a
          // double.
          if (starBeanProp.index() == -1) {
            double d = 0.0;
            try {
              sourceIndex = propLoc.getBase(declaringClass,
                  propName + ".bean.property.source_index");
              d = Double.parseDouble(sourceIndex);
            } catch (MissingResourceException mre) {
              // Ignore and use the default source index
            } catch (NumberFormatException nfe) {
              // Ignore and use the default source index
            }
            double incr = 0.0001;
            // Equal source indices are separated by stepping 0.0001 until a free key is found.
            // Three properties without a source index get 0.0, 0.0001 and 0.0002, in whatever
            // order getMethods() returned them.
            while (orderBySourceIndex.containsKey(d)) {
              d += incr;
            }
            orderBySourceIndex.put(d, pd);
          } else {
            Integer index = starBeanProp.index();
            // Properties sharing a specified index are collected together and sorted by name when
            // merged.
            if (orderBySpecifiedIndex.containsKey(index)) {
              List<PropertyDescriptor> pds = orderBySpecifiedIndex.get(index);
              pds.add(pd);
            } else {
              ArrayList<PropertyDescriptor> pds =
                  new ArrayList<PropertyDescriptor>(Arrays.asList(pd));
              orderBySpecifiedIndex.put(index, pds);
            }
          }

          // Bulk methods
          boolean bulk = starBeanProp.bulk();
          Method writeMethod = pd.getWriteMethod();
          // A bulk method is looked up only when the property has a writer. It must share the
          // setter's name, take (property type, List) and be static. Failing any of these throws
          // and aborts descriptor creation for the whole class.
          if (bulk && writeMethod != null) {
            try {
              Method bulkMethod = beanClass.getMethod(writeMethod.getName(), pd.getPropertyType(), List.class);
              if (!Modifier.isStatic(bulkMethod.getModifiers())) {
                throw new IntrospectionException("Bulk method non-static for [" + propName + "]");
              }
              pd.setValue("Bulk", bulkMethod);
            } catch (NoSuchMethodException nsme) {
              IntrospectionException throwMe = new IntrospectionException(
                  "Failed to find bulk method for [" + propName + "]");
              throwMe.initCause(nsme);
              throw throwMe;
            }
          }
          // Linked properties
          String[] links = starBeanProp.link();
          if (links != null && links.length > 0) {
            // The descriptor is renamed to the first declared link before the links are sorted.
            // The name is therefore the first link as written, not the alphabetically first one.
            pd.setName(links[0]);

            // The descriptor still has no setter, so one is looked up under the link name as
            // written, with no change of case. A link "Speed" needs setSpeed(type). If none is
            // found this is only logged and the property stays without a writer.
            if (writeMethod == null && !starBeanProp.readOnly()) {
              Class<?> type = pd.getReadMethod().getReturnType();
              try {
                writeMethod = beanClass.getMethod("set" + pd.getName(), type);
                pd.setWriteMethod(writeMethod);
              } catch (NoSuchMethodException | SecurityException e) {
                StarBeanInfo.logger.log(Level.INFO,
                    "Could not find a write method for property [{0}] in class {1}", new Object[]{pd.getName(), beanClass.getName()});
              }
            }

            Arrays.sort(links);
            pd.setValue("link", links);
              if (logger.isLoggable(Level.FINE)) {
                  logger.log(Level.FINE, "Found link annotation for property [{0}] in class {1}",
                      new Object[]{propName, beanClass.getName()});
              }
          } else if (starBeanProp.autolink() && propName.endsWith("Input")) {
            String trimmedPropName = propName.substring(0, (propName.length() -
                "Input".length()));
            String trimmedGetMethod = "get" + trimmedPropName;
            try {
                beanClass.getMethod(trimmedGetMethod);
              pd.setName(trimmedPropName);
              pd.setValue("link", new String[]{trimmedPropName});
                if (logger.isLoggable(Level.FINE)) {
                    logger.log(Level.FINE, "Auto-linked property [{0}] to [{1}] in class {2}.",
                        new Object[]{propName, trimmedPropName, beanClass.getName()});
                }

            } catch (NoSuchMethodException e) {
              logger.log(Level.INFO,
                  "Failed to auto-link property [{0}] in class {1}: no method found with the name " +
                      "\"{2}\".",
                  new Object[]{propName, beanClass.getName(), trimmedGetMethod});
            }
          }

          //
          // Range
          //
          if (starBeanBounds != null) {
            if (starBeanBounds.dynamic()) {
              String rangeMethodName = StarBeanBounded.Util.getRangeMethodName(
                      starBeanBounds.rangeMethod(), method.getName());
              try {
                // The range method must be public, take no arguments and return a ScalarRange
                // type. Otherwise the whole class fails introspection, not just this property.
                Method rangeMethod = beanClass.getMethod(rangeMethodName);
                if (!ScalarRange.class.isAssignableFrom(rangeMethod.getReturnType())) {
                  String message = String.format("Range method %s for property %s in class %s should " +
                            "return a type assignable to %s but returns %s instead.",
                          rangeMethodName, propName, beanClass.getName(), ScalarRange.class.getName(),
                          rangeMethod.getReturnType().getName());
                  throw new IntrospectionException(message);
                }
                pd.setValue("StarBeanBounded.RangeMethod", rangeMethod);

              } catch (NoSuchMethodException e) {
                String message = String.format("Cannot find range method %s for property %s in class %s.",
                        rangeMethodName, propName, beanClass.getName());
                IntrospectionException ie = new IntrospectionException(message);
                ie.initCause(e);
                throw ie;
              }
            } else { // not dynamic
              ScalarRange range = new ScalarRange(starBeanBounds.min(),
                      starBeanBounds.max(),
                      starBeanBounds.includeMin(),
                      starBeanBounds.includeMax());

              // An open range stores nothing on the descriptor and leaves the hint as it is.
              if (!range.isOpen()) {
                range.setIntegral(starBeanBounds.intervalFormat().isIntegral(method));
                pd.setValue("StarBeanBounded.Range", range);
                // The hint ends up as "<hint>. Range: <range>", with a single period. It is built
                // from the localized hint, and it is changed only when the range is not open.
                if (hint.endsWith(".")) {
                  pd.setShortDescription(
                      String.format(HINT_WITH_RANGE, hint, range.toReadableString()));
                } else {
                  pd.setShortDescription(
                      String.format(HINT_WITH_RANGE, hint.concat("."), range.toReadableString()));
                }
              }
            }
          }
        }
      } // end loop
      /*
     * Merge source-ordered and index-ordered properties into one ordered list.
     */
      ArrayList<PropertyDescriptor> orderedProperties =
              new ArrayList<PropertyDescriptor>(orderBySourceIndex.values());
      for (Map.Entry<Integer, List<PropertyDescriptor>> entry :
              orderBySpecifiedIndex.entrySet()) {
        // ensures that indexes higher than the number of properties seen
        // so far will not throw exceptions (for example, if index is 10
        // and 10 annotations have not been seen yet, then it will be placed
        // behind at the end of the list. Index 11 would be behind index 10,
        // etc.), and the indices will remain contiguous
        int specifiedIndex = Math.min(entry.getKey(), orderedProperties.size());
        List<PropertyDescriptor> props = entry.getValue();
        // sort to ensure intra-index ordering uniformity
        Collections.sort(props, new Comparator<PropertyDescriptor>() {
          @Override
          public int compare(final PropertyDescriptor first,
                             final PropertyDescriptor second) {
            return first.getName().compareToIgnoreCase(
                second.getName());
          }
        });
        orderedProperties.addAll(specifiedIndex, props);
      }
      int index = 0;
      for (PropertyDescriptor pd : orderedProperties) {
        // "Order" holds each descriptor's final position, 0 to n-1, after the merge.
        pd.setValue("Order", index++);
      }
      PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[orderedProperties.size()];
      orderedProperties.toArray(propertyDescriptors);
      return propertyDescriptors;
    }
    
    public static PropertyDescriptor[] createLinkedPropertyDescriptors(
        final PropertyDescriptor[] propertyDescriptors) {
      ArrayList<PropertyDescriptor> linkedPDList = new ArrayList<PropertyDescriptor>();
      for (PropertyDescriptor pd : propertyDescriptors) {
        // This includes both explicitly linked and auto-linked properties, since both set "link".
        String[] links = (String[])pd.getValue("link");
        if (links != null && links.length > 0) {
          linkedPDList.add(pd);
        }
      }
      PropertyDescriptor[] linkedPropertyDescriptors =
          new PropertyDescriptor[linkedPDList.size()];
      linkedPDList.toArray(linkedPropertyDescriptors);
      return linkedPropertyDescriptors;
    }
  }
  
  //
  // PROPERTY DESCRIPTOR HELPERS
  //
  
  /**
   * Fluent {@link PropertyDescriptor} generation method. In addition 
   * to the specified info, determine which getter method matches the
   * specified property name and construct a property descriptor based
   * on that. Uses the following convention: "get[property-name]()" for
   * some getter method.
   * <p>
   * WARNING: Method makes inferences as to whether the intended base 
   * {@link JavaBean} is compliant with the "getter" convention.
   * 
   * @param property string value of property
   * 
   * @param name value to be displayed
   * 
   * @param hint value to be displayed
   * 
   * @return generated {@link PropertyDescriptor} 
   * 
   */
  public PropertyDescriptor descriptor(final String property, 
                                       final String name, 
                                       final String hint) {
    PropertyDescriptor d = null;
    try {
      // The convention requires both a getter and a setter. The fallback builds a read-only
      // descriptor from "get" plus the capitalized property name.
      d = new PropertyDescriptor(property, _beanClass);
    } catch (IntrospectionException ie) {
      String getterName = "get" + StringHelper.capitalize(property);
      try {
        d = new PropertyDescriptor(property, _beanClass, getterName, null);
      } catch (IntrospectionException ie2) {
        ErrorManager.getDefault().notify(ie);
      }
    }
    d.setDisplayName(name);
    d.setShortDescription(hint);
    return d;
  }
  
  /**
   * Flag particular property descriptor as expert.
   * 
   * @param d property descriptor target
   * 
   * @return expert property descriptor
   * 
   */
  public PropertyDescriptor expert(final PropertyDescriptor d) {
    d.setExpert(true);
    return d;
  }
  
  /**
   * Flag property descriptor as hidden.
   * 
   * @param d property descriptor target
   * 
   * @return hidden property descriptor
   * 
   */
  public PropertyDescriptor hidden(final PropertyDescriptor d) {
    d.setHidden(true);
    return d;
  }
  
  /**
   * Associate an editor with a property descriptor.
   * 
   * @param d property descriptor target
   * 
   * @param editor to associate
   * 
   * @return property descriptor with associated editor
   * 
   */
  public PropertyDescriptor editor(final PropertyDescriptor d, 
                                   final Class<? extends PropertyEditor> editor) {
    d.setPropertyEditorClass(editor);
    return d;
  }
  
  /**
   * Remove the write method from a given property descriptor. Used
   * to ensure a property descriptor is read only.
   * 
   * @param d property descriptor target
   * 
   * @return read only property descriptor.
   * 
   */
  public PropertyDescriptor readOnly(final PropertyDescriptor d) {
    try {
      // setWriteMethod declares IntrospectionException, so it must be caught even when clearing
      // the writer.
      d.setWriteMethod(null);
    } catch (IntrospectionException ie) {
      ErrorManager.getDefault().notify(ie);
    }
    return d;
  }
  
  public Class<?> getBeanClass() {
    return _beanClass;
  }

}
