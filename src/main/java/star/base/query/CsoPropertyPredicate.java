/*
 * Abstract base for property predicates whose value is itself a query predicate that selects
 * client/server objects. Its converter writes the nested predicate under "Value", reads it back
 * through the creator, journals it as-is and renders it through Predicate2ObjectConverter.
 * Subclasses name their unary operators. For those operators the value editor is hidden and the
 * string form omits the value. getRootCriteriaDescriptor builds the editor descriptors, and
 * returns none when the value contains a predicate that is not about client/server objects.
 */
package star.base.query;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.FilterModel;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;

public abstract class CsoPropertyPredicate<O extends Enum<O> & Localizable & SerializableEnum>
        extends PropertyPredicateWithValue<O, QueryPredicate> {

    private static final String INCLUDE_MODEL_PART_TYPES_CONTEXT_KEY = "IncludeModelPartTypes";

    /**
     * An identity Equals predicate over an empty list.
     */
    public static final QueryPredicate EMPTY_VALUE = new IdentityPredicate(IdentityOperator.Equals, Collections.emptyList());

    /**
     * Context-map key for passing the editor's query filter to the selector.
     */
    protected static final String KEY_QUERY_FILTER = "QueryFilter";

    /**
     * QueryPredicate converter
     */
    protected static class PredicateConverter
            extends PropertyPredicateWithValue.AbstractConverter<QueryPredicate> {

        private final Predicate2ObjectConverter predicate2ObjectConverter;

        public PredicateConverter(Predicate2ObjectConverter predicate2ObjectConverter) {
            this.predicate2ObjectConverter = predicate2ObjectConverter;
        }

        protected Predicate2ObjectConverter getPredicate2ObjectConverter() {
            return predicate2ObjectConverter;
        }

        @Override
        public void addTo(QueryPredicate value, NeoProperty properties) {
            // Nests the value predicate's own properties under "Value"; getFrom reads the same
            // key.
            properties.put("Value", value.toProperties());

        }

        @Override
        public QueryPredicate getFrom(QueryPredicateCreator creator, NeoProperty properties) {
            // The creator rebuilds the nested predicate from its stored properties.
            return creator.fromProperties(properties.getNeoProperty("Value"));
        }

        @Override
        public NeoJournableArgument toJournalableArg(QueryPredicate value) {
            // A QueryPredicate is already a journalable argument, so it is returned unchanged.
            return value;
        }

        @Override
        public String toString(QueryPredicate value) {
            return getPredicate2ObjectConverter().toString(value);
        }
    }

    /**
     * Shared converter used by every constructor except the package-private one, which takes its
     * own converter.
     */
    private static final PredicateConverter CONVERTER = new PredicateConverter(new Predicate2ObjectConverter());

    protected CriteriaDescriptor<?> getRootCriteriaDescriptor(
            Class<? extends PropertyPredicateBase<O>> predicateType, Class<O> operatorType, ModelDescriptor.SelectionType selectionType) {
        // The cast holds because every constructor supplies a PredicateConverter. A value
        // containing a non-object predicate gets no editor at all.
        if (((PredicateConverter) getConverter()).getPredicate2ObjectConverter().containsNonCsoPredicate(getValue())) {
            return null;
        }
        return getRootCriteriaDescriptor(predicateType, operatorType, new PropertyPredicateBase.CriteriaDescriptorFactory<O>() {
            @Override
            public CriteriaDescriptor<?> getCriteriaDescriptor(O value) {
                // Unary operators get a hidden editor whose default is the current value, so that
                // value is carried over unchanged.
                if (isUnary(value)) {
                    return new CriteriaDescriptor<QueryPredicate>() {
                        @Override
                        public Class<?> getEditorType() {
                            return HiddenCriteriaEditor.class;
                        }

                        @Override
                        public String getKey() {
                            return "Value";
                        }

                        @Override
                        public CriteriaDescriptor<?> getChildCriteria(Object value) {
                            return null;
                        }
                        @Override
                        public QueryPredicate getDefaultValue() {
                            return CsoPropertyPredicate.this.getValue();
                        }
                    };
                }
                return new QueryPredicateCriteriaDescriptor() {
                    @Override
                    public String getKey() {
                        return "Value";
                    }

                    @Override
                    public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
                        final NeoProperty queryFilterProp = new NeoProperty();
                        final QueryFilter queryFilter = ((QueryEditorContext) context).getQueryFilter();
                        if (queryFilter != null) {
                            queryFilterProp.put(KEY_QUERY_FILTER, queryFilter);
                        }
                        // Always added, alongside the optional query filter.
                        queryFilterProp.put(INCLUDE_MODEL_PART_TYPES_CONTEXT_KEY, true);

                        return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.QueryObjectsFilterModel)
                                                           .contextMap(queryFilterProp)
                                                           .selectionType(selectionType).build();
                    }
                };
            }
        });
    }

    protected CsoPropertyPredicate(Class<? extends ClientServerObject> type, String key, O operator, QueryPredicate value) {
        this(type, key, operator, value, CONVERTER);
    }

    CsoPropertyPredicate(Class<? extends ClientServerObject> type, String key, O operator, QueryPredicate value,
            PredicateConverter converter) {
        super(type, key, operator, value, converter);
    }

    @SuppressWarnings("unchecked")
    protected CsoPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties, Class<O> operatorType) {
        super(creator, properties, operatorType, CONVERTER);
    }

    protected CsoPropertyPredicate(Map<String, Object> map) {
        super(map, CONVERTER);
    }

    @Override
    protected Collection<? extends ClientServerObject> getObjects() {
        // The matched objects are whatever the nested predicate selects.
        return getValue().getObjects();
    }

    @Override
    protected String toString(String className, String propertyName, String operatorName) {
        // Unary operators are printed without a value.
        if (isUnary(getOperator())) {
            return getNoValueString(className, propertyName, operatorName);
        }
        return super.toString(className, propertyName, operatorName);
    }

    private boolean isUnary(O operator) {
        return getUnaryOperators().contains(operator);
    }

    protected abstract Set<O> getUnaryOperators();

    @Override
    protected boolean areValuesEqual(QueryPredicate a, QueryPredicate b, CsoEqualityComparator comparator) {
        // Values are compared as predicates, using the same comparator.
        return a.equals(b, comparator);
    }
}
