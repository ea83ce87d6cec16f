package star.common;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.logging.Level;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.query.CriteriaDescriptor;
import star.base.query.ManagerWithQuery;
import star.base.query.Query;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Selector input holding either a query or a fixed selection. When a query is set, the selected
 * instances cannot be fetched, and applyTo passes the query to the manager.
 */
public class DynamicQuerySelectorInput extends ObjectSelectorInput
{
    private Query query;
    private ManagerWithFilterModel<?> manager = null;
    private CriteriaDescriptor<?> defaultCriteriaDescriptor;
    /**
     * By default the count shown by toString is the size of the selection. The private builder
     * constructor replaces it for single-select inputs that have a manager.
     */
    private IntSupplier queryMatchCountSupplier = () -> getSelected().size();

    public DynamicQuerySelectorInput(ManagerWithFilterModel<?> manager)
    {
        // Goes through the builder, so the descriptor and query come from the manager and the
        // selection type is Multiple.
        this(builder(manager));
    }

    public static DynamicQuerySelectorInput.Builder builder(ManagerWithFilterModel<?> manager)
    {
        return builder(manager, ModelDescriptor.SelectionType.Multiple);
    }

    public static DynamicQuerySelectorInput.Builder builder(
            ManagerWithFilterModel<?> manager,
            ModelDescriptor.SelectionType selectionType)
    {
        return new DynamicQuerySelectorInput.Builder(
                manager, selectionType, SelectorDescriptor.Builder::new);
    }

    public DynamicQuerySelectorInput(
            ModelDescriptor descriptor,
            Query query,
            ManagerWithFilterModel<?> manager)
    {
        super(descriptor);
        setQuery(query);
        setManager(manager);
    }

    public static DynamicQuerySelectorInput.Builder builder(
            ModelDescriptor descriptor,
            Query query,
            ManagerWithFilterModel<?> manager)
    {
        return new DynamicQuerySelectorInput.Builder(descriptor, query, manager);
    }

    /**
     * @deprecated
     * To construct a DynamicQuerySelectorInput with any or all of the
     * optional properties, use
     * {@link #builder(ModelDescriptor, Query, ManagerWithFilterModel) },
     * {@link #builder(ManagerWithFilterModel) }, or
     * {@link #builder(ManagerWithFilterModel, ModelDescriptor.SelectionType)}
     * to initialize a {@link DynamicQuerySelectorInput.Builder
     * DynamicQuerySelectorInput.Builder}, configure it, and finally build the
     * {@link DynamicQuerySelectorInput DynamicQuerySelectorInput}.<br><br>
     * <i>Can be replaced by
     * {@link #builder(ModelDescriptor, Query, ManagerWithFilterModel) }</i>
     */
    @Deprecated
    public DynamicQuerySelectorInput(ModelDescriptor descriptor, Query query)
    {
        this(descriptor, query, null);
    }

    /**
     * Creates a builder using settings provided in {@code other}.
     * @param other The existing input
     * @return The created builder.
     */
    public static DynamicQuerySelectorInput.Builder builder(DynamicQuerySelectorInput other)
    {
        return new DynamicQuerySelectorInput.Builder(other);
    }

    private DynamicQuerySelectorInput(DynamicQuerySelectorInput.Builder builder)
    {
        this(builder.descriptor, builder.query, builder.manager);
        // Only the builder path sets the default criteria descriptor; the public constructors
        // leave it null.
        setDefaultCriteriaDescriptor(builder.defaultCriteriaDescriptor);

        // A single-select input holds at most one object, so its size would not reflect the query.
        // The count is taken from the manager's full object list instead. The manager is read
        // again each time the supplier runs.
        if (!getModelDescriptor().isMultiSelect() && getManager() != null)
        {
            setQueryMatchCountSupplier(() -> getManager().getObjects().size());
        }
    }

    public Query getQuery()
    {
        return query;
    }

    private final void setQuery(Query query)
    {
        this.query = query;
    }

    @Override
    public boolean hasQuery()
    {
        return query != null;
    }

    @Internal
    public ManagerWithFilterModel<?> getManager()
    {
        return manager;
    }

    private void setManager(ManagerWithFilterModel<?> manager)
    {
        this.manager = manager;
    }

    public CriteriaDescriptor<?> getDefaultCriteriaDescriptor()
    {
        return defaultCriteriaDescriptor;
    }

    private void setDefaultCriteriaDescriptor(CriteriaDescriptor<?> defaultCriteriaDescriptor)
    {
        this.defaultCriteriaDescriptor = defaultCriteriaDescriptor;
    }

    @StarField("Getting selected instances is not supported for dynamic selection with"
            + " a non-null query")
    public static final String UNSUPPORTED_METHOD_CALL = Localizer.getField("UNSUPPORTED_METHOD_CALL");

    @Override
    public <T extends ClientServerObject> Collection<T> getSelectedInstances()
    {
        if (hasQuery())
        {

            // Any caller that may hold a query must check hasQuery first, as applyTo and the
            // two-argument equals do.
            throw new NeoException(UNSUPPORTED_METHOD_CALL,
                    Level.WARNING);
        }
        return super.getSelectedInstances();
    }

    /**
     * Sets the query on a manager, or the selected objects if there is
     * no query.
     * <p>
     * If a query is present, as determined by {@link #hasQuery() }, then the
     * query will be set on the manager, otherwise the objects will be applied
     * as determined by the super call.
     * @param <T> The type of objects managed by the manager.
     * @param manager The manager.
     */
    public <T extends ClientServerObject> void applyTo(ManagerWithQuery<T> manager)
    {
        if (hasQuery())
        {
            manager.setQuery(getQuery());
        }
        else
        {
            // Reached only without a query, so the getSelectedInstances override does not throw
            // here.
            manager.setObjects(getSelectedInstances());
        }
    }

    @StarField("(%1d) %2s")
    public static final String QUERY_PRESENTATION_TEXT = Localizer.getField("QUERY_PRESENTATION_TEXT");

    @Override
    public String toString()
    {
        if (hasQuery())
        {
            // A count of 12 gives "(12) " followed by the query text. The supplier is evaluated on
            // every call.
            return String.format(QUERY_PRESENTATION_TEXT, getQueryMatchCount(),
                    query.toString());
        }
        return super.toString();
    }

    private int getQueryMatchCount()
    {
        return queryMatchCountSupplier.getAsInt();
    }

    /**
     * Sets the supplier used to determine the number of match counts when
     * generating the {@link #toString() } output.
     * @param value The supplier.
     */
    @Internal
    public void setQueryMatchCountSupplier(IntSupplier value)
    {
        // Null is rejected so that toString never fails on a query input.
        queryMatchCountSupplier = Objects.requireNonNull(value,
                "QueryMatchCountSupplier may not be null");
    }

    /**
     * Returns {@code true} if {@code obj} is a
     * {@code DynamicQuerySelectorInput} and the selected objects and queries
     * are equal, in the sense of {@code this == obj},
     * {@link ModelDescriptor.Utils#areSelectedEqual(Collection, Collection) }
     * and
     * {@link java.util.Objects#equals(Object, Object)} respectively.
     * @param obj The object to compare.
     * @return {@code true} if equal according do the definition above.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (!(obj instanceof DynamicQuerySelectorInput))
        {
            return false;
        }

        final DynamicQuerySelectorInput other = (DynamicQuerySelectorInput) obj;
        // The manager and the default criteria descriptor take no part in equality.
        return ModelDescriptor.Utils.areSelectedEqual(getSelected(), other.getSelected())
                && Objects.equals(getQuery(), other.getQuery());
    }

    /**
     * Compares {@code obj} with this input, using the given
     * {@code comparator} to determine equalities for ClientServerObjects.
     * If both inputs have a query, the queries are compared; if neither has
     * a query, the selected instances are compared.
     * @param obj The object to compare with, expected to be a DynamicQuerySelectorInput
     *            otherwise false will be returned.
     * @param comparator The comparator used to determine equality.
     * @return {@code true}, if the objects are equal using the rules described above.
     */
    @Override
    public boolean equals(Object obj, CsoEqualityComparator comparator)
    {
        if (obj instanceof DynamicQuerySelectorInput)
        {
            DynamicQuerySelectorInput other = (DynamicQuerySelectorInput) obj;

            // if one has a query, both must
            if (hasQuery() && other.hasQuery())
            {
                return getQuery().equals(other.getQuery(), comparator);
            }
            else if (!hasQuery() && !other.hasQuery())
            {
                // Neither input has a query here, so fetching selected instances cannot throw.
                return comparator.equals(getSelectedInstances(),
                        ((ObjectSelectorInput)obj).getSelectedInstances());
            }
        }

        // Mixed inputs, where only one side has a query, and non-DynamicQuerySelectorInput objects
        // both end here.
        return false;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(
                super.hashCode(),
                getQuery());
    }

    public static class Builder
    {
        private ManagerWithFilterModel<?> manager;
        private ModelDescriptor descriptor;
        private Query query;
        private CriteriaDescriptor<?> defaultCriteriaDescriptor;

        /**
         * Builds the descriptor from the manager. For single selection it preselects the manager's
         * first object, or nothing if the manager is empty.
         */
        Builder(ManagerWithFilterModel<?> manager, ModelDescriptor.SelectionType selectionType,
                Function<ManagerWithFilterModel<?>, SelectorDescriptor.Builder> descriptorBuilderCreator)
        {
            manager(manager);
            SelectorDescriptor.Builder descriptorBuilder = descriptorBuilderCreator
                    .apply(manager)
                    .selectionType(selectionType);
            if (!selectionType.isMultiSelect())
            {
                descriptorBuilder.selected(manager.getObjects().stream()
                        .limit(1)
                        .collect(Collectors.toList()));
            }
            descriptor(descriptorBuilder.build());
            // The query is copied from the manager and may be null, in which case the input
            // behaves as a fixed selection.
            query(manager.getQuery());
        }

        private Builder(ModelDescriptor descriptor, Query query, ManagerWithFilterModel<?> manager)
        {
            descriptor(descriptor);
            query(query);
            manager(manager);
        }

        /**
         * Copies all four settings, including the default criteria descriptor, which the other
         * builder constructors leave unset.
         */
        public Builder(DynamicQuerySelectorInput input)
        {
            descriptor(input.getModelDescriptor());
            query(input.getQuery());
            manager(input.getManager());
            defaultCriteriaDescriptor(input.getDefaultCriteriaDescriptor());
        }

        public DynamicQuerySelectorInput build()
        {
            // The private constructor may replace the match count supplier for single-select
            // inputs, so building is not a plain field copy.
            return new DynamicQuerySelectorInput(this);
        }

        public Builder manager(ManagerWithFilterModel<?> value)
        {
            this.manager = value;
            return this;
        }

        public Builder descriptor(ModelDescriptor value)
        {
            this.descriptor = value;
            return this;
        }

        public Builder query(Query value)
        {
            this.query = value;
            return this;
        }

        public Builder defaultCriteriaDescriptor(CriteriaDescriptor<?> value)
        {
            this.defaultCriteriaDescriptor = value;
            return this;
        }
    }
}
