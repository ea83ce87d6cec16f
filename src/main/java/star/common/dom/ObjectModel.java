/*
 * Builds an XML DOM tree that mirrors the parent/child hierarchy of client-server objects
 * belonging to one RootObject. The constructor creates and registers the RootObject element under
 * the base element, and add() must be called per object afterwards. add() checks ownership,
 * creates the element chain up to an already known ancestor, then hands the object to a writer.
 * Writers call back into the create* helpers and appendPropertyElements, which introspects bean
 * properties into child elements. retrieveWriter routes client-server objects and NeoInputs to
 * naming-convention registries and all other values to a class-keyed map searched up the
 * superclass chain.
 */
package star.common.dom;

import java.awt.Color;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoInput;
import star.base.neo.SerializableEnum;
import star.base.neo.dom.ClientServerObjectWriter;
import star.base.neo.dom.NeoInputWriter;
import star.common.DoubleVectorWithUnits;
import star.common.DoubleWithUnits;
import star.common.DynamicQuerySelectorInput;
import star.common.RootObject;
import star.coremodule.StarIntrospector;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.dom.ObjectSelectorInputWriter;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.ColorMap;
import star.vis.UserColor;
import star.vis.dom.ColorMapWriter;
import star.vis.dom.UserColorWriter;

@Internal
public final class ObjectModel
{
    private static final String OBJECTKEY_ATTRIBUTE = "objectKey";

    private static final String OBJECTTYPE_ATTRIBUTE = "objectType";

    private static final String TARGETCAPTION_ATTRIBUTE = "targetCaption";

    private static final String REFERENCE_ATTRIBUTE = "reference";

    private static final String ENUMERATION_ATTRIBUTE = "enumeration";

    private static final String INDEX_ATTRIBUTE = "index";

    private static final String DISPLAYNAME_ATTRIBUTE = "displayName";

    private static final String EXPERT_ATTRIBUTE = "expert";

    private static final String READONLY_ATTRIBUTE = "readOnly";

    /**
     * Arguments are, in order, the source object, the computed tag, the property value and the
     * read method's name.
     */
    private static final String UNHANDLED_PROPERTY_FORMAT =
      "%s ==> Unhandled Property:  %s [%s]; readMethod = %s";

    private static final String ROOTOBJECT_TAGNAME = "RootObject";

    /**
     * Localization for individual fields
     */
    @StarField("Error reading property value")
    private static final String PROPERTY_READ_ERROR =
      Localizer.getField("PROPERTY_READ_ERROR");

    private static final Logger MESSAGE_LOGGER =
      Logger.getLogger(ObjectModel.class.getName());

    /**
     * Only client-server objects whose RootObject is this exact instance are accepted by add().
     */
    private final RootObject _root;

    private final Element _elmtBase;

    /**
     * Serves as the parent for objects that name themselves as their own parent, and ends the
     * upward parent recursion in ensureElementExists.
     */
    private final Element _elmtRootObject;

    /**
     * Objects whose writer has run; add() skips them and get() only returns elements for them.
     */
    private final Set<ClientServerObject> _setProcessed =
      new HashSet<>();

    /**
     * Keyed by object key, and it also holds elements created only as ancestors, which may not
     * have been written yet.
     */
    private final Map<ClientServerObjectKey, Element> _mapCSOElements =
      new HashMap<>();

    /**
     * Keys are exact classes; findObjectWriter walks superclasses, so an Integer goes from Integer
     * to Number to Object and gets the default writer.
     */
    private final Map<Class<?>, AbstractObjectModelWriter> _mapObjectWriters =
      new HashMap<>();

    /**
     * Writers here are found by the class naming convention in ObjectWritersRegistry, not by
     * registration.
     */
    private final ObjectWritersRegistry<ClientServerObject, ClientServerObjectWriter>
      _csoWriters;

    private final ObjectWritersRegistry<NeoInput, NeoInputWriter>
      _inputWriters;

    /**
     * Constructor
     * @param root
     * @param base
     */
    public ObjectModel(RootObject root, Element base)
    {
        _root = root;
        _elmtBase = base;
        // The root element must be registered before any add() call, because ensureElementExists
        // stops its recursion at an already registered key.
        _elmtRootObject =
          createObjectElement(_elmtBase, ROOTOBJECT_TAGNAME, _root);
        _mapCSOElements.put(root.getObjectKey(),_elmtRootObject);

        _csoWriters = new ObjectWritersRegistry<>();
        _inputWriters = new ObjectWritersRegistry<>();

        // The Object entry makes sure the superclass walk in findObjectWriter always ends at a
        // writer for any non-null value.
        _mapObjectWriters.put(Object.class, new DefaultObjectWriter());
        _mapObjectWriters.put(Color.class, new ColorWriter());
        _mapObjectWriters.put(Font.class, new FontWriter());
        _mapObjectWriters.put(Float.class, new FloatWriter());
        _mapObjectWriters.put(Double.class, new DoubleWriter());
        _mapObjectWriters.put(AbstractList.class, new AbstractListWriter<>());
        _mapObjectWriters.put(AbstractMap.class, new AbstractMapWriter<>());
        _mapObjectWriters.put(ColorMap.class, new ColorMapWriter());
        _mapObjectWriters.put(UserColor.class, new UserColorWriter());
        _mapObjectWriters.put(
          DoubleWithUnits.class, new DoubleWithUnitsWriter());
        _mapObjectWriters.put(
          DoubleVectorWithUnits.class, new DoubleVectorWithUnitsWriter());
        _mapObjectWriters.put(
          ObjectSelectorInput.class, new ObjectSelectorInputWriter<>());
        _mapObjectWriters.put(DynamicQuerySelectorInput.class,
          new DynamicQuerySelectorInputWriter());
    }

    @Internal
    public Element createObjectElement(
      Element parent,
      String tagName,
      ClientServerObject source)
    {
        Element element = createEmptyElement(parent, tagName);
        element.setAttribute(OBJECTKEY_ATTRIBUTE, source.getObjectKeyAsString());
        element.setAttribute(OBJECTTYPE_ATTRIBUTE, source.getClass().getName());

        // Root and named objects show their presentation name; every other object shows its bean
        // display name.
        if((source instanceof RootObject) ||
          (source instanceof NamedObject))
        {
            element.setAttribute(DISPLAYNAME_ATTRIBUTE, source.getPresentationName());
        }
        else
        {
            element.setAttribute(DISPLAYNAME_ATTRIBUTE, source.getBeanDisplayName());
        }
        return element;
    }

    @Internal
    public Element createReferenceElement(
      Element parent,
      String tagName,
      ClientServerObject target)
    {
        Element element = createEmptyElement(parent, tagName);
        // A reference holds the target's key string as text, which matches the objectKey attribute
        // of the target's own element, so the target is linked and not copied.
        element.setAttribute(REFERENCE_ATTRIBUTE, Boolean.toString(true));
        element.setAttribute(TARGETCAPTION_ATTRIBUTE, target.getQualifiedName());
        element.setTextContent(target.getObjectKeyAsString());
        return element;
    }

    @Internal
    public Element createEnumerationElement(
      Element parent, String tagName, SerializableEnum serializable)
    {
        Element element = createEmptyElement(parent, tagName);
        element.setAttribute(ENUMERATION_ATTRIBUTE, Boolean.toString(true));
        // The index is the enum's serialized integer value, so the text content is only a readable
        // label.
        element.setAttribute(INDEX_ATTRIBUTE, Integer.toString(serializable.getValue()));
        element.setAttribute(OBJECTTYPE_ATTRIBUTE, serializable.getClass().getName());
        // Enums that are not Localizable produce an element with attributes but no text.
        if(serializable instanceof Localizable)
        {
            element.setTextContent(((Localizable) serializable).getPresentationName());
        }
        return element;
    }

    @Internal
    public Element createCollectionMemberElement(
      Element parent,
      String itemTag,
      Object value)
    {
        Element element;
        // Collection members that are client-server objects become references; unlike
        // createPropertyElement there is no enumeration check here.
        if(value instanceof ClientServerObject)
        {
            ClientServerObject
              cso = (ClientServerObject) value;
            element = createReferenceElement(parent, itemTag, cso);
        }
        else
        {
            element = createAndPopulateElement(parent, itemTag, value);
        }
        return element;
    }

    /**
     * Here is where we do the majority of the work.
     * Goal is to create an element to represent the object and populate its properties.
     * @param cso
     */
    @Internal
    public void add(ClientServerObject cso)
    {
        // Only allow objects from our own RootObject instance
        RootObject
          root = RootObject.getInstance(cso);
        // Objects from another RootObject would need a different root element, so they are
        // rejected.
        if(root != _root)
        {
            throw new IllegalArgumentException(
              "Cannot add CSO of a different RootObject");
        }

        // Processing is only done once.
        if(!_setProcessed.contains(cso))
        {
            // The element and its ancestors are created before the writer lookup, so they exist
            // even if no writer is found; the object then stays unprocessed, get() returns null,
            // and a later add() tries again.
            Element
              elmtObject = ensureElementExists(cso);

            AbstractObjectModelWriter
              writer = retrieveWriter(cso);
            if(writer != null)
            {
                writer.writeToObjectModel(this, cso, elmtObject);
                _setProcessed.add(cso);
            }
        }
    }

    @Internal
    public Element get(ClientServerObject cso)
    {
        Element elmtObject = null;
        // An element that exists only as an ancestor placeholder is not returned.
        if(_setProcessed.contains(cso))
        {
            ClientServerObjectKey
              key = cso.getObjectKey();
            elmtObject = _mapCSOElements.get(key);
        }
        return elmtObject;
    }

    private Element ensureElementExists(ClientServerObject cso)
    {
        ClientServerObjectKey
          key = cso.getObjectKey();
        Element elmtObject;

        // Recursion up the parent chain stops at the first known key, at the latest at the
        // RootObject registered in the constructor.
        if(_mapCSOElements.containsKey(key))
        {
            elmtObject = _mapCSOElements.get(key);
        }
        else
        {
            ClientServerObject
              parent = cso.getParent();
            assert(parent != null) : "CSO Parent should not be null (source='"+cso.getObjectKeyAsString()+"'";

            Element
              elmtParent;

            // A self-parented object would recurse forever, so it is attached directly under the
            // RootObject element with a warning.
            if(parent == cso)
            {
                elmtParent = _elmtRootObject;

                String
                  mesg = (
                  "Invalid parent/child relationship for '" +
                  cso.getPresentationName() + "'"
                );
                MESSAGE_LOGGER.warning(mesg);
            }
            else
            {
                elmtParent = ensureElementExists(parent);
            }

            //
            // Support the child element naming convention.
            //

            String
              tagName;
            // Children of a manager are tagged by the managed type, so subclasses under one
            // manager share one tag; other objects use their own class's simple name.
            if(parent instanceof ClientServerObjectManager)
            {
                ClientServerObjectManager
                  manager = (ClientServerObjectManager) parent;
                tagName = manager.getManagedType().getSimpleName();
            }
            else
            {
                tagName =
                  cso.getClass().getSimpleName();
            }
            elmtObject = createObjectElement(elmtParent, tagName, cso);
            _mapCSOElements.put(key, elmtObject);
        }
        return elmtObject;
    }

    @Internal
    public Element createEmptyElement(Element parent, String tagName)
    {
        Document
          dcmtOwner = parent.getOwnerDocument();
        // The new element is created in the parent's owner document and appended as the parent's
        // last child.
        Element element = dcmtOwner.createElement(tagName);
        parent.appendChild(element);
        return element;
    }

    @SuppressWarnings("unchecked")
    @Internal
    public Element createAndPopulateElement(
      Element parent,
      String tagName,
      Object source)
    {
        Element element = createEmptyElement(parent, tagName);
        // A null source has no writer, which leaves an empty element with only the tag.
        AbstractObjectModelWriter
          writer = retrieveWriter(source);
        if(writer != null)
        {
            writer.writeToObjectModel(this, source, element);
        }
        return element;
    }

    @Internal
    public Element createBooleanElement(
      Element parent,
      String tagName,
      boolean value)
    {
        Element element = createEmptyElement(parent, tagName);
        element.setTextContent(Boolean.toString(value));
        return element;
    }

    @Internal
    public Element createIntegerElement(
      Element parent,
      String tagName,
      int value)
    {
        Element element = createEmptyElement(parent, tagName);
        element.setTextContent(Integer.toString(value));
        return element;
    }

    /**
     * This method returns the most specific ObjectWriter for the source object.
     * The resulting AbstractObjectModelWriter is what actually performs the work
     * of converting the object into an XML Element
     * @param source
     * @return
     */
    @SuppressWarnings("unchecked")
    @Internal
    public AbstractObjectModelWriter retrieveWriter(Object source)
    {
        AbstractObjectModelWriter
          writer = null;
        if(source != null)
        {
            // The client-server check comes first, so an object that is also a NeoInput uses the
            // client-server writer registry.
            if(source instanceof ClientServerObject)
            {
                writer = _csoWriters.retrieveWriter((ClientServerObject)source);
            }
            else if(source instanceof NeoInput)
            {
                writer = _inputWriters.retrieveWriter((NeoInput)source);
            }
            else
            {
                writer = findObjectWriter(source.getClass());
            }
        }
        return writer;
    }

    private static boolean isStarBean(Class sourceClass)
    {
        return (sourceClass.getAnnotation(StarBean.class) != null);
    }

    void appendPropertyElements(
      Element parent,
      Object source,
      Predicate<PropertyDescriptor> filter)
    {
        Set<Method>
          processedMethods = new HashSet<>();

        Class
          sourceClass = source.getClass();
        // Classes without the StarBean annotation add no property elements.
        if(isStarBean(sourceClass))
        {
            try
            {
                BeanInfo info = StarIntrospector.getBeanInfo(sourceClass);
                PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
                for(PropertyDescriptor dscpt: descriptors)
                {
                    if(!dscpt.isHidden() && filter.test(dscpt))
                    {
                        Method
                          readMethod = dscpt.getReadMethod();
                        // Descriptors that share a getter are written only once, through the first
                        // one met.
                        if((readMethod != null) &&
                          !processedMethods.contains(readMethod))
                        {
                            try
                            {
                                Object obj = readMethod.invoke(source);
                                String tag = computeTagName(dscpt);
                                String displayName = dscpt.getDisplayName();
                                // A null property value still gets an element, empty apart from
                                // the attributes set below.
                                Element element = createPropertyElement(parent, tag, obj);

                                if(element == null)
                                {
                                    String message = String.format(UNHANDLED_PROPERTY_FORMAT,
                                      source.toString(), tag, obj.toString(),
                                      readMethod.getName());
                                    MESSAGE_LOGGER.log(NeoErrorManager.INFO, message);
                                }

                                if(element != null)
                                {
                                    element.setAttribute(DISPLAYNAME_ATTRIBUTE, displayName);
                                    // Properties with no setter are marked read-only; expert
                                    // properties are flagged too.
                                    if(dscpt.getWriteMethod() == null)
                                    {
                                        element.setAttribute(READONLY_ATTRIBUTE, Boolean.toString(true));
                                    }
                                    if(dscpt.isExpert())
                                    {
                                        element.setAttribute(EXPERT_ATTRIBUTE, Boolean.toString(true));
                                    }
                                }
                            }
                            catch(IllegalAccessException | InvocationTargetException e1)
                            {
                                MESSAGE_LOGGER.log(
                                  NeoErrorManager.EXCEPTION_WITH_DETAILS,
                                  PROPERTY_READ_ERROR, e1);
                            }
                            // Recorded even when the read failed, so a failing getter is not
                            // invoked again for another descriptor.
                            processedMethods.add(readMethod);
                        }
                    }
                }
            }
            catch(IntrospectionException e2)
            {
                MESSAGE_LOGGER.log(
                  NeoErrorManager.EXCEPTION_WITH_DETAILS,
                  PROPERTY_READ_ERROR, e2);
            }
        }
    }

    private String computeTagName(PropertyDescriptor dscpt)
    {
        StringBuilder
          sb = new StringBuilder();
        // Each character outside letters, digits, '.', '-' and '_' becomes '_'; for example "max
        // value" gives "max_value".
        for(Character c: dscpt.getName().toCharArray())
        {
            if(Character.isLetter(c) ||
              Character.isDigit(c) ||
              (c == '.') ||
              (c == '-') ||
              (c == '_'))
            {
                sb.append(c);
            }
            else
            {
                sb.append("_");
            }
        }
        return sb.toString();
    }

    private Element createPropertyElement(
      Element parent, String tagName, Object source)
    {
        Element element;
        // Enumeration is tested before client-server object, so a value that is both is written as
        // an enumeration.
        if(source instanceof SerializableEnum)
        {
            element = createEnumerationElement(
              parent, tagName, (SerializableEnum)source);
        }
        else if(source instanceof ClientServerObject)
        {
            element = createReferenceElement(
              parent, tagName, (ClientServerObject)source);
        }
        else
        {
            element = createAndPopulateElement(parent, tagName, source);
        }
        return element;
    }

    private AbstractObjectModelWriter findObjectWriter(Class sourceClass)
    {
        AbstractObjectModelWriter
          writer;
        // Recursion ends at Object, which the constructor registers, because every class's
        // superclass chain reaches it.
        if(_mapObjectWriters.containsKey(sourceClass))
        {
            writer = _mapObjectWriters.get(sourceClass);
        }
        else
        {
            writer = findObjectWriter(sourceClass.getSuperclass());
        }
        return writer;
    }

    public final void writeAttribute(Element element, String name, int value)
    {
        element.setAttribute(name, Integer.toString(value));
    }

    public final void writeAttribute(Element element, String name, boolean value)
    {
        element.setAttribute(name, Boolean.toString(value));
    }
}
