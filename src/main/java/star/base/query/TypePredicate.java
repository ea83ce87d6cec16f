/*
 * Represents a query condition that matches objects by type, pairing a TypeOperator with a
 * ClientServerObject class. A predicate is built directly, from a map keyed by KEY_TYPE and
 * KEY_OPERATOR, or from a NeoProperty that convertToMap first turns into that map. toProperties,
 * toMap and getJournalConstructorArgs write the same two values back out, and equals and hashCode
 * compare only those two. For editing, getCriteriaDescriptor exposes a two-level descriptor: an
 * operator level whose child lists selectable types. That child also offers an "other" entry that
 * opens an object chooser and takes the class of the picked object.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectLocalizer;
import star.base.report.Monitor;
import star.base.report.Report;
import star.common.Boundary;
import star.common.CompositePart;
import star.common.CoordinateSystem;
import star.common.CurveSegment;
import star.common.FeatureCurve;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.HubInterfaceBoundary;
import star.common.InterfaceBoundary;
import star.common.ObjectNameFactory;
import star.common.Part;
import star.common.PartContact;
import star.common.PartCurve;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.PointSegment;
import star.common.Region;
import star.common.StarPlot;
import star.common.SurfaceSegment;
import star.common.Units;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.objectselector.ui.TypeSelectorUI;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Type", hint = "Objects of a type, like Part Surfaces or Monitors")
public class TypePredicate extends QueryPredicate {

    /**
     * Title of the chooser dialog opened by getOtherValue.
     */
    @StarField("Select Type from Object")
    private static final String TITLE = Localizer.getField("TITLE");

    /**
     * First editor level, holding the operator choice; its only child level is the type list.
     */
    private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<TypeOperator> {
        private CriteriaDescriptor<?> criteriaDescriptor;

        public OperatorCriteriaDescriptor() {
            super(TypeOperator.class);
        }

        @Override
        public String getKey() {
            return KEY_OPERATOR;
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            // The child is created on first request and then reused, whatever operator value is
            // passed in.
            if (criteriaDescriptor == null) {
                criteriaDescriptor = new TypeCriteriaDescriptor();
            }
            return criteriaDescriptor;
        }
    }

    /**
     * Second editor level: a fixed list of types, plus an "other" entry that picks a type from an
     * existing object.
     */
    private static final class TypeCriteriaDescriptor extends ListCriteriaDescriptor<Class<? extends ClientServerObject>> {

        @StarField("Select type from object")
        private static final String OTHERITEMHINT = Localizer.getField("OTHERITEMHINT");

        public TypeCriteriaDescriptor() {
            // The list is passed to setValues in this insertion order.
            List<Class<? extends ClientServerObject>> selectableTypes = new ArrayList<>();
            selectableTypes.add(GeometryPart.class);
            selectableTypes.add(PartSurface.class);
            selectableTypes.add(PartCurve.class);
            selectableTypes.add(PartSurfaceContact.class);
            selectableTypes.add(PartContact.class);
            selectableTypes.add(Region.class);
            selectableTypes.add(Boundary.class);
            selectableTypes.add(FeatureCurve.class);
            selectableTypes.add(InterfaceBoundary.class);
            selectableTypes.add(HubInterfaceBoundary.class);
            selectableTypes.add(Part.class);
            selectableTypes.add(Report.class);
            selectableTypes.add(Monitor.class);
            selectableTypes.add(StarPlot.class);
            selectableTypes.add(CoordinateSystem.class);
            selectableTypes.add(FieldFunction.class);
            selectableTypes.add(Units.class);
            selectableTypes.add(CompositePart.class);
            selectableTypes.add(SurfaceSegment.class);
            selectableTypes.add(CurveSegment.class);
            selectableTypes.add(PointSegment.class);
            setValues(selectableTypes);
            // Type names shown in the editor come from ObjectNameFactory.
            setLocalizer(ObjectNameFactory.getInstance());
        }

        @Override
        public String getKey() {
            return KEY_TYPE;
        }

        @Override
        public Function<QueryEditorContextBase, Class<? extends ClientServerObject>> getOtherItemProvider() {
            // A method reference, so the chooser dialog is shown only when the provider is applied
            // to a context.
            return this::getOtherValue;
        }

        /**
         * Returns the class of the object the user picks, or null when the dialog ends with
         * anything other than OK.
         */
        private Class<? extends ClientServerObject> getOtherValue(QueryEditorContextBase context) {
            Class<? extends ClientServerObject> value = null;
            // The selector lists query objects under the context's root object and allows one
            // selection at a time.
            SelectorDescriptor descriptor = new SelectorDescriptor.Builder(context.getRootObject(),
                                                                           FilterModel.QueryObjectsFilterModel)
                    .selectionType(ModelDescriptor.SelectionType.Single)
                    .build();
            // updateUI is overridden so that every UI refresh installs a TypeSelectorUI named
            // through ObjectNameFactory.
            ObjectSelector selector = new ObjectSelector(descriptor) {
                @Override
                public void updateUI() {
                    setUI(new TypeSelectorUI(ObjectNameFactory.getInstance()));
                }
            };
            DialogDescriptor dialogDesc = NeoGui.getOkCancelDialogDescriptor(TITLE, selector, true, false, false);
            // The OK button is enabled only while the selector reports a valid selection.
            selector.addSelectionListener(new SelectionListener() {
                @Override
                public void selectionChanged(SelectionEvent e) {
                    dialogDesc.setValid(selector.isSelectionValid());
                }
            });
            NeoGui.createDialog(dialogDesc, false, null).setVisible(true);
            // The outcome is read from the descriptor once setVisible returns, so cancel or close
            // leaves value null.
            if (dialogDesc.getValue() == NotifyDescriptor.OK_OPTION) {
                // The first selected key is turned back into an object under the root, and that
                // object's runtime class is used, so the result can be a class outside the fixed
                // list.
                value = (Class<? extends ClientServerObject>)
                        SelectorUtils.createObject(context.getRootObject(),
                                                   (CsoKeyProvider) selector.getSelected().iterator().next()).getClass();
            }
            return value;
        }

        @Override
        public String getOtherItemHint() {
            return OTHERITEMHINT;
        }

        /**
         * Type is the last level, so no further criteria follow.
         */
        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            return null;
        }

        private static class LocalizedStringComparator<T> implements Comparator<T> {
            @Override
            public int compare(T obj1, T obj2) {
                String s1 = ObjectNameFactory.getInstance().getPresentationName((Class<? extends ClientServerObject>) obj1).toString();
                String s2 = ObjectNameFactory.getInstance().getPresentationName((Class<? extends ClientServerObject>) obj2).toString();
                return s1.compareToIgnoreCase(s2);
            }
        }
    }

    /**
     * Filled by toString with the operator's presentation name as %1$s and the type's presentation
     * name as %2$s.
     */
    @StarField("Type %1$s %2$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    /**
     * These keys are shared by the descriptors, the map constructor, convertToMap, toProperties
     * and toMap, so the editor and serialized forms use the same names.
     */
    static final String KEY_OPERATOR = "Operator";
    static final String KEY_TYPE = "Type";

    private static CriteriaDescriptor<?> criteriaDescriptor;

    /**
     * Created on the first call; every later call returns that same instance.
     */
    static CriteriaDescriptor<?> getCriteriaDescriptor() {
        if (criteriaDescriptor == null) {
            criteriaDescriptor = new OperatorCriteriaDescriptor();
        }
        return criteriaDescriptor;
    }

    private TypeOperator operator;
    private Class<? extends ClientServerObject> type;
    private ObjectLocalizer<Class<?>> classLocalizer;

    /**
     * Every constructor chains here, so classLocalizer is set before toString can run.
     */
    private TypePredicate() {
        setClassLocalizer(ObjectNameFactory.getInstance());
    }

    /**
     * setType runs before setOperator; either throws NullPointerException on null.
     */
    public TypePredicate(TypeOperator operator, Class<? extends ClientServerObject> type) {
        this();
        setType(type);
        setOperator(operator);
    }

    /**
     * A missing operator entry reads as null and makes setOperator throw, and a value of the wrong
     * class fails the cast.
     */
    TypePredicate(Map<String, Object> values) {
        this();
        if (values == null) {
            throw new NullPointerException("values may not be null");
        }
        Class<?> rawType = (Class<?>) values.get(KEY_TYPE);
        // The raw class is checked against ClientServerObject through
        // SerializationUtils.requireType before it is stored.
        setType(SerializationUtils.requireType(rawType, ClientServerObject.class));
        setOperator((TypeOperator) values.get(KEY_OPERATOR));
    }

    TypePredicate(QueryPredicateCreator creator, NeoProperty properties) {
        // The creator argument is not used; the properties are converted to the map form first.
        this(convertToMap(properties));
    }

    private static Map<String, Object> convertToMap(NeoProperty properties) {
        Objects.requireNonNull(properties, "properties may not be null");
        Map<String, Object> values = new HashMap<>(2);
        // The type is stored as a class name string and resolved back to a Class here; the
        // operator is read back as a TypeOperator enum.
        values.put(KEY_TYPE, SerializationUtils.classForName(properties.getString(KEY_TYPE)));
        values.put(KEY_OPERATOR, properties.getEnum(KEY_OPERATOR, TypeOperator.class));
        return values;
    }

    public Class<? extends ClientServerObject> getType() {
        return type;
    }

    void setType(Class<? extends ClientServerObject> type) {
        if (type == null) {
            throw new NullPointerException("type may not be null");
        }
        this.type = type;
    }

    public TypeOperator getOperator() {
        return operator;
    }

    void setOperator(TypeOperator operator) {
        if (operator == null) {
            throw new NullPointerException("operator may not be null");
        }
        this.operator = operator;
    }

    private ObjectLocalizer<Class<?>> getClassLocalizer() {
        return classLocalizer;
    }

    /**
     * Declared final, so a subclass cannot override the call made from the private constructor.
     */
    final void setClassLocalizer(ObjectLocalizer<Class<?>> classLocalizer) {
        this.classLocalizer = classLocalizer;
    }

    @Override
    protected String toString(boolean includeChildren) {
        // includeChildren is ignored because this predicate has no children.
        String className = getClassLocalizer().getPresentationName(getType());
        return String.format(TO_STRING_FORMAT, operator.getPresentationName(), className);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With both fields non-null through the setters, this works out to 961 +
        // 31*operator.hashCode() + type.hashCode(), built from the same two fields that equals
        // compares.
        result = prime * result + operator.hashCode();
        result = prime * result + type.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof, so instances of subclasses can compare equal.
        if (!(obj instanceof TypePredicate)) {
            return false;
        }
        TypePredicate other = (TypePredicate) obj;
        // Operators are enum constants, so comparing identity is enough.
        if (operator != other.operator) {
            return false;
        }
        if (!type.equals(other.type)) {
            return false;
        }
        return true;
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        // Writes the fully qualified class name and the operator's value; convertToMap reads them
        // back with classForName and getEnum.
        properties.put(KEY_TYPE, getType().getName());
        properties.put(KEY_OPERATOR, getOperator().getValue());
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        // Stores the Class and enum objects themselves, the form that the map constructor reads.
        map.put(KEY_TYPE, getType());
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // Operator first and then type, matching the parameter order of the public constructor.
        List<NeoJournableArgument> args = new ArrayList<>(2);
        args.add(new NeoEnumArg(getOperator()));
        args.add(new NeoClassArgument(getType()));
        return args;
    }
}
