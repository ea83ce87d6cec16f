/*
 * Predicate that matches the objects referenced by one named property of a single chosen object.
 * The object and the operator index live in the superclass, while this class keeps the property
 * key, which is never null. Instances come from three places: the public constructor, an editor
 * values map, or a persisted NeoProperty. The shared criteria descriptor drives editing in two
 * steps. ObjectCriteriaDescriptor lets the user pick one object, and its child
 * PropertyCriteriaDescriptor then lists that object's visible properties that reference objects.
 * Each serialized form (properties, map and journal arguments) adds the key to what the superclass
 * writes.
 */
package star.base.query;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.SerializableEnum;
import star.common.DynamicQuerySelectorInput;
import star.common.FilterModel;
import star.coremodule.BaseBeanNode;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.StarIntrospector;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(
        display = "Contents of",
        hint = "All objects referenced by a specific object's property")
public class CsoContentPredicate extends SingleObjectPredicate<ClientServerObject> {

    private static final Logger logger = Logger.getLogger(CsoContentPredicate.class.getName());

    /**
     * Context-map key under which the editor's query filter is handed to the object selector.
     */
    private static final String KEY_QUERY_FILTER = "QueryFilter";

    /**
     * Name of the referenced property. It is only assigned through setProperty, so it is never
     * null.
     */
    private String property;

    /**
     * The first placeholder takes the object names and the second takes the property's display
     * name.
     */
    @StarField(value ="Contents of %1$s.%2$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    @StarField(value = "<no property>")
    private static final String NO_PROPERTY = Localizer.getField("NO_PROPERTY");

    /**
     * One key shared by the values map, the NeoProperty form and
     * PropertyCriteriaDescriptor.getKey. Because of this, the editor's choice lands where the map
     * constructor reads it.
     */
    final static String KEY_PROPERTY_KEY = "PropertyKey";

    /**
     * Created on the first call to getCriteriaDescriptor and shared by all instances after that.
     */
    private static CriteriaDescriptor<?> criteriaDescriptor;

    /**
     * Public API constructor
     *
     * @param operator the content operator
     * @param obj a ClientServerObject
     * @param propertyKey the key of the property whose contents are matched
     */
    public CsoContentPredicate(CsoContentOperator operator, ClientServerObject obj, String propertyKey) {
        // The operator is kept as its integer value; getOperatorJournalArgument turns it back into
        // the enum constant.
        super(operator.getValue(), obj);
        setProperty(propertyKey);
    }

    @SuppressWarnings({"checkstyle:RedundantModifier", "unchecked"})
    CsoContentPredicate(Map<String, Object> values) {
        super(values);
        // In the editor map, the chosen entry is a Node.Property object rather than a string, so
        // only its name is kept.
        setProperty(((Node.Property<?>) values.get(KEY_PROPERTY_KEY)).getName());
    }

    CsoContentPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
        // In persisted form the key is a plain string, written by toProperties.
        setProperty(properties.getString(KEY_PROPERTY_KEY));
    }

    @Override
    protected Class<ClientServerObject> getObjectType() {
        return ClientServerObject.class;
    }

    public String getProperty() {
        return property;
    }

    private void setProperty(String property) {
        Objects.requireNonNull(property, "CSO property key may not be null");
        this.property = property;
    }

    /**
     * Root criterion: a single-object selector whose chosen value seeds the property list.
     */
    private static final class ObjectCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<ClientServerObject> {


        @Override
        public String getKey() {
            return "Object";
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            // The value chosen in the object editor becomes the bean whose properties are offered.
            return new PropertyCriteriaDescriptor(value);
        }

        @Override
        public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
            final NeoProperty queryFilterProp = new NeoProperty();
            // Assumes the context is a QueryEditorContext. The filter is put into the context map
            // only when one exists.
            final QueryFilter queryFilter = ((QueryEditorContext) context).getQueryFilter();
            if (queryFilter != null) {
                queryFilterProp.put(KEY_QUERY_FILTER, queryFilter);
            }
            // Selects from the context's root object through the query-objects filter model, and
            // allows only one selection.
            return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.QueryObjectsFilterModel)
                                         .selectionType(ModelDescriptor.SelectionType.Single)
                                         .contextMap(queryFilterProp)
                                         .build();
        }
    }

	/**
	 * Lists the chosen object's properties that point at objects, and only those can be chosen.
	 */
	private static final class PropertyCriteriaDescriptor extends ListCriteriaDescriptor<Node.Property<?>> {
        List<Node.Property<?>> properties = new ArrayList<>();

        public PropertyCriteriaDescriptor(Object bean) {
            // The list starts empty and is handed over at once, so a missing selection or a failed
            // introspection leaves the editor with no properties.
            properties.clear();
            setValues(properties);

            if (bean == null || bean == Collections.emptyList()) return;

            // The selected value arrives as a list; only its first element is inspected.
            @SuppressWarnings("unchecked")
            final
            ClientServerObject cso = ((ArrayList<ClientServerObject>)bean).get(0);
            try {
                final java.beans.BeanInfo beanInfo = StarIntrospector.getBeanInfo(cso.getClass());

                // Keep the CSO's visible properties that reference CSOs
                final Node.Property<?>[] props = BaseBeanNode.getVisibleProperties(cso, beanInfo);
                // A property is kept only if the object reports having it and it passes
                // isCsoProperty.
                properties = Arrays.stream(props)
                        .filter(p -> cso.hasProperty(p.getName()))
                        .filter(this::isCsoProperty)
                        .collect(Collectors.toList());
                // Replaces the empty list set earlier. If introspection throws, that empty list
                // stays and a warning is logged.
                setValues(properties);
            } catch (final IntrospectionException e) {
                logger.log(Level.WARNING, e.getLocalizedMessage());
            }
        }

        /**
         * Returns true if the input refers to a CSO or CSO set.
         *
         * @param p A property descriptor
         * @return true if the input refers to a CSO or CSO set.
         */
        @SuppressWarnings("rawtypes")
        private boolean isCsoProperty(Node.Property<?> p) {
            // Because && binds tighter than ||, an ObjectSelectorInput only counts when it has no
            // query. A List counts only when it is non-empty and its first element is a
            // client/server object, so a list of two objects gives true and an empty list gives
            // false.
            try {
                Object value = p.getValue();
                return ClientServerObject.class.isAssignableFrom(p.getValueType())
                        || value instanceof DynamicQuerySelectorInput
                        || value instanceof ObjectSelectorInput
                            && !((ObjectSelectorInput)value).hasQuery()
                        || ((value instanceof List) && !(((List)value).isEmpty()) && ClientServerObject.class.isAssignableFrom(((List)value).get(0).getClass()));
            } catch (final IllegalAccessException | InvocationTargetException e) {
                // A property whose value cannot be read is left out of the list.
                return false;
            }
        }

        @Override
        public boolean allowNonModelValue() {
            // Only the listed properties may be chosen; free values are rejected.
            return false;
        }

        @Override
        public String getPresentationName(Node.Property<?> value) {
            // A null entry is shown as the "<no property>" text.
            return Optional.ofNullable(value).map(FeatureDescriptor::getDisplayName).orElse(NO_PROPERTY);
        }

        @Override
        public String getKey() {
            return KEY_PROPERTY_KEY;
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            // The property is the last level of criteria.
            return null;
        }
    }

    static CriteriaDescriptor<?> getCriteriaDescriptor() {
        if (criteriaDescriptor == null) {
            criteriaDescriptor = new ObjectCriteriaDescriptor();
        }
        return criteriaDescriptor;
    }

    @Override
    protected Map<String, Object> toMap() {
        final Map<String, Object> map = super.toMap();
        // Stores the Node.Property rather than the key, matching the map constructor, which reads
        // getName from that entry.
        map.put(KEY_PROPERTY_KEY, getPropertyFromKey(property));
        return  map;
    }

    @Override
    protected CsoContentOperator getOperatorJournalArgument() {
       // With Include as the only constant, index 0 maps back to Include.
       return SerializableEnum.Utils.getElement(CsoContentOperator.class, getOperatorIndex());
    }

    /**
     * Introspects the current object and returns the first visible property whose name equals the
     * key. Any exception gives null, including get(0) on an empty list when nothing matches.
     */
    private Node.Property<?> getPropertyFromKey(String key) {
        ClientServerObject cso = getObject();
        final java.beans.BeanInfo beanInfo;
        try {
            beanInfo = StarIntrospector.getBeanInfo(cso.getClass());
            return Arrays.stream(
                    BaseBeanNode.getVisibleProperties(cso, beanInfo))
                    .filter(p -> p.getName().equals(key)).collect(Collectors.toList()).get(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other, CsoEqualityComparator comparator) {
        // Adds a comparison of the property keys after the superclass comparison succeeds.
        return super.equals(other, comparator)
            && getProperty().equals(((CsoContentPredicate)other).getProperty());
    }

    @Override
    public int hashCode() {
        // Combines the object, the property key and the operator constant.
        return Objects.hash(getObject(), property, getOperatorJournalArgument());
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        // Written as a plain string so the NeoProperty constructor can read it back with
        // getString.
        properties.put(KEY_PROPERTY_KEY, getProperty());
        // The operator index is also stored under "Operator".
        properties.put("Operator", super.getOperatorIndex());
        return properties;
    }

    @SuppressWarnings("squid:S888")
    @Override
    protected QueryPredicate removeReferences() {
        // Rebuilds the predicate from only its operator, object and property key.
        return new CsoContentPredicate(getOperatorJournalArgument(), getObject(), getProperty());
    }

    @Override
    protected String toString(boolean includeChildren) {
        // If the key no longer resolves to a visible property, the second placeholder is left
        // empty.
        if (getPropertyFromKey(property) == null) {
            return String.format(TO_STRING_FORMAT, getObjectNames(), "");
        }
        return String.format(TO_STRING_FORMAT, getObjectNames(), getPropertyFromKey(property).getDisplayName());
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        final List<NeoJournableArgument> args = super.getJournalConstructorArgs();
        // The property key is appended after the superclass's constructor arguments.
        args.add(new NeoStringArg(getProperty()));
        return args;
    }

}
