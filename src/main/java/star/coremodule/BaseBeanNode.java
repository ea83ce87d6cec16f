package star.coremodule;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;

import org.openide.nodes.BeanNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.coremodule.beaninfo.ReflectiveProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Base class used by many Star.Base BeanNodes.
 */
public class BaseBeanNode<T> extends BeanNode<T> {

    /**
     * Name used as the key of the "Other" set in the sheet. addOtherProperty and
     * removeOtherProperties both look the set up by this name.
     */
    @Internal
    public static final String OTHER_SET_NAME = "Other";

    @StarField("Other")
    private static final String OTHER_SET_DISPLAY_NAME = 
        Localizer.getField("OTHER_SET_DISPLAY_NAME");
    
    @StarField("Other related properties not normally displayed")
    private static final String OTHER_SET_HINT =
        Localizer.getField("OTHER_SET_HINT");
    
    private static final Comparator<FeatureDescriptor> PROP_COMPARATOR = new PropComparator();
    
    private InstanceContent content=null;   

    /**
     * The StarBeanInfo's display name of a node that the served BeanNode named after the plain
     * bean descriptor, and that name; set while the BeanNode is built, so they have no initializer.
     */
    private String beanDisplayName;
    private String plainDisplayName;

    /**
     * Refires the bean's change of a property the sheet shows: the served BeanNode refires only
     * those named as in the plain info ("isSatisfied"), the sheet's are named as in the
     * StarBeanInfo ("IsSatisfied"). Set while the BeanNode is built, so it has no initializer.
     */
    private PropertyChangeListener sheetListener;
    
    /**
     * Create a node with specified bean and no children.
     * 
     * @param bean object to represent
     * 
     * @throws IntrospectionException if the bean could not be analyzed
     */
    public BaseBeanNode(T bean) throws IntrospectionException
    {
        super(bean);
    }

    /**
     * Create a node using specified children and bean.
     * 
     * @param bean object to represent
     * @param children to use
     * @param ic content backing the node's lookup
     * 
     * @throws IntrospectionException if the bean could not be analyzed
     */
    protected BaseBeanNode(T bean, Children children, InstanceContent ic) throws IntrospectionException
    {
        // The lookup is backed by ic, so objects added to or removed from content show up in the
        // node's lookup. The bean is added so the lookup always yields it.
        super(bean, children, new AbstractLookup(ic));
        // Only this constructor sets content. Nodes built with the other constructors keep it
        // null, so addToLookup and removeFromLookup do nothing for them.
        content=ic;
        content.add(bean);
    }
    

    /**
     * Create a node using specified children and bean.
     * 
     * @param bean object to represent
     * @param children to use
     * 
     * @throws IntrospectionException if the bean could not be analyzed
     */
    protected BaseBeanNode(T bean, Children children) throws IntrospectionException
    {
        super(bean, children);
    }

    @Override
    public String getDisplayName()
    {
        String name = super.getDisplayName();
        return beanDisplayName != null && name.equals(plainDisplayName) ? beanDisplayName : name;
    }

    protected BeanInfo getBeanInfo(Class<?> beanClass) throws IntrospectionException
    {
        return StarIntrospector.getBeanInfo(beanClass);
    }
    
    @Override
    protected T getBean()
    {
        return super.getBean();
    }

    @Override
    public Action[] getActions(boolean context)
    {
        // With context true the node returns its context actions; otherwise it returns its normal
        // actions.
        return context ? getContextActions() : getActions();
    }
    
    protected void addToLookup(Object obj){
    	if(content!=null){
    		content.add(obj);
    	}
    }
    
    protected void removeFromLookup(Object obj){
    	if(content!=null){
    		content.remove(obj);
    	}
    }
    /**
     * Adds the given property to the set named "Other".
     * If the "Other" set already exists then the specified property is added to it, otherwise a new
     * "Other" set is created.
     * 
     * @param property to be added, may not be null
     * @throws NullPointerException if the property is null
     */
    @Internal
    public void addOtherProperty(Node.Property<?> property) {
        Objects.requireNonNull(property, "property may not be null");
        
        // Use the sheet's existing "Other" set if there is one, otherwise create it.
        
        Sheet sheet = getSheet();
        // Reuse the existing set so that repeated calls collect every added property in one
        // "Other" set instead of replacing it.
        Sheet.Set otherSet = sheet.get(OTHER_SET_NAME);
        
        if (otherSet == null) {
            otherSet = new Sheet.Set();
            otherSet.setName(OTHER_SET_NAME);
            otherSet.setDisplayName(OTHER_SET_DISPLAY_NAME);
            otherSet.setShortDescription(OTHER_SET_HINT);
            sheet.put(otherSet);
        }
        
        otherSet.put(property);
    }
    
    /**
     * Removes the set named "Other" together with its properties.
     */
    @Internal
    public void removeOtherProperties() {
        // Removes the whole set at once; single properties cannot be removed this way.
        getSheet().remove(OTHER_SET_NAME);
    }

    protected void createProperties(T bean, BeanInfo info)
    {
        // The served BeanNode hands in the plain Introspector's info, and names a node without a
        // name getter after its bean descriptor; the node's own getBeanInfo gives the StarBeanInfo
        // of an annotated bean, and its display name.
        try {
            BeanInfo plain = info;
            info = getBeanInfo(bean.getClass());
            if (super.getName().equals(plain.getBeanDescriptor().getDisplayName())) {
                plainDisplayName = super.getName();
                beanDisplayName = info.getBeanDescriptor().getDisplayName();
            }
        } catch (IntrospectionException e) {
            // keep the plain info
        }
        Descriptor d = computeProperties(bean, info);
        updateSheet(d, info);
        sheetListener = e -> {
            if (Arrays.stream(getPropertySets()).flatMap(s -> Arrays.stream(s.getProperties()))
                    .anyMatch(p -> p.getName().equals(e.getPropertyName()))) {
                firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
            }
        };
        try {
            bean.getClass().getMethod("addPropertyChangeListener", PropertyChangeListener.class)
                    .invoke(bean, WeakListeners.propertyChange(sheetListener, bean));
        } catch (ReflectiveOperationException e) {
            // a bean without property change listeners
        }
    }

    // Returns true if the bean is from a RootObject that is readOnly.
    // PropertyCreator (below) uses this to disable setters.
    protected static boolean isReadOnly(final Object bean) 
    {
        // Only a ClientServerObject that has a root object can be read-only. Any other bean, or a
        // CSO with no root, counts as editable.
        if (bean instanceof ClientServerObject) {
            final ClientServerObject cso = (ClientServerObject) bean;
            final RootObject root = ApplicationManager.getSingleton().getRootObject(cso);
            if (root != null) {
                return root.getAccessControlPolicy().isReadOnly(cso);
            }
        }
        
        return false;
    }
    
    private static PropertyCreator<?> getPropertyCreator(Object bean) {
    	// For a read-only bean the setter is passed as null, so the property is created without
    	// write access. The policy is checked again each time a property is built.
    	return (instance, valueType, getter, setter) -> new ReflectiveProperty(instance, valueType, getter,
                isReadOnly(bean) ? null : setter);
    } 
        
    /**
     * Computes the properties as BeanNode does, then replaces each plain (not indexed) property by
     * the one the creator makes from the same getter and setter, keeping the descriptor's names,
     * help ID, attributes and expert/hidden grouping.
     */
    private static Descriptor computeProperties(Object bean, BeanInfo info, PropertyCreator<?> creator) {
        final Descriptor descriptor = BeanNode.computeProperties(bean, info);
        final Map<String, PropertyDescriptor> byName = new HashMap<>();
        for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
            byName.put(pd.getName(), pd);
        }
        for (Node.Property[] group : new Node.Property[][] {descriptor.property, descriptor.expert, descriptor.hidden}) {
            for (int i = 0; i < group.length; i++) {
                final PropertyDescriptor pd = byName.get(group[i].getName());
                if (pd == null || pd instanceof IndexedPropertyDescriptor) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                final Node.Property<Object> prop = ((PropertyCreator<Object>) creator).create(
                        bean, (Class<Object>) pd.getPropertyType(), pd.getReadMethod(), pd.getWriteMethod());
                if (prop instanceof PropertySupport.Reflection) {
                    ((PropertySupport.Reflection) prop).setPropertyEditorClass(pd.getPropertyEditorClass());
                }
                prop.setName(pd.getName());
                prop.setDisplayName(pd.getDisplayName());
                prop.setShortDescription(pd.getShortDescription());
                for (Enumeration<String> e = pd.attributeNames(); e.hasMoreElements();) {
                    final String key = e.nextElement();
                    prop.setValue(key, pd.getValue(key));
                }
                prop.setExpert(group[i].isExpert());
                prop.setHidden(pd.isHidden());
                group[i] = prop;
            }
        }
        return descriptor;
    }

    /**
     * Puts the computed properties into the sheet, as BeanNode.createProperties does: the normal
     * ones in the properties set, the expert ones (if any) in the expert set.
     */
    private void updateSheet(Descriptor d, BeanInfo info)
    {
        final Sheet sets = getSheet();
        final BeanDescriptor bd = info.getBeanDescriptor();
        final Sheet.Set pset = Sheet.createPropertiesSet();
        pset.put(d.property);
        if (bd != null && bd.getValue("propertiesHelpID") != null) {
            pset.setValue("helpID", bd.getValue("propertiesHelpID"));
        }
        sets.put(pset);
        if (d.expert.length != 0) {
            final Sheet.Set eset = Sheet.createExpertSet();
            eset.put(d.expert);
            if (bd != null && bd.getValue("expertHelpID") != null) {
                eset.setValue("helpID", bd.getValue("expertHelpID"));
            }
            sets.put(eset);
        }
    }

    public static Descriptor computeProperties(Object bean, BeanInfo info) {
        final Descriptor descriptor = computeProperties(bean, info, getPropertyCreator(bean));
        // Each group is sorted in place, Order first and then name. Only this overload sorts.
        Arrays.sort(descriptor.property, PROP_COMPARATOR);
        Arrays.sort(descriptor.expert, PROP_COMPARATOR);
        Arrays.sort(descriptor.hidden, PROP_COMPARATOR);
        return descriptor;
    }


    public static Node.Property[] getVisibleProperties(Object bean, BeanInfo info) {
        // This result is not sorted. Normal properties come first, then expert properties, and
        // hidden ones are left out.
        final Descriptor desc = computeProperties(bean, info, getPropertyCreator(bean) );
        final Node.Property[] props = new Node.Property[desc.property.length + desc.expert.length];
        System.arraycopy(desc.property, 0, props, 0, desc.property.length);
        System.arraycopy(desc.expert, 0, props, desc.property.length, desc.expert.length);
        return props;
    }


    @Internal
    public List<Node.Property<?>> getVisibleProperties() {
        final List<Node.Property<?>> propList = new ArrayList<>();
        final Node.PropertySet[] ps = getSheet().toArray();
        for (int i = 0; i < ps.length; ++i) {
            if (!ps[i].isHidden()) {
                propList.addAll( Arrays.asList(ps[i].getProperties()) );
            }
        }
        return propList;
    }

    private static class PropComparator implements Comparator<FeatureDescriptor> {

        @Override
        public int compare(FeatureDescriptor p1, FeatureDescriptor p2) {
            // Order is primary, name is secondary
            Integer i1 = (Integer) p1.getValue("Order");
            Integer i2 = (Integer) p2.getValue("Order");

            // Order decides when both properties have one; a property with Order sorts before one
            // without; when neither has one the names decide. For example, Order 1 sorts before
            // Order 2, and a property with Order 1 sorts before one without Order. A non-Integer
            // "Order" value throws ClassCastException.
            if ((i1 != null) && (i2 != null)) {
                return i1.compareTo(i2);
            }
            else if ((i1 != null) || (i2 != null)) {
                return (i1 != null) ? -1 : 1;
            }
            else {
                String s1 = p1.getName();
                String s2 = p2.getName();
                return s1.compareTo(s2);
            }
        }
    }
}
