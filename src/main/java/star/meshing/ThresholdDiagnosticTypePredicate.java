/*
 * Defines an abstract repair-query predicate that adds one threshold diagnostic to the
 * grouping-mechanism and metadata operators kept by its superclass. It can be built from direct
 * arguments, from a NeoProperty whose diagnostic is resolved through the creator's object
 * registry, or from a map written by toMap. The diagnostic is written under KEY_DIAG by
 * toProperties and toMap and appended as the last journal constructor argument. It also shapes the
 * display string and takes part in equals and hashCode.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.query.MetaDataOperator;
import star.base.query.ModelDescriptorCriteriaDescriptor;
import star.base.query.QueryEditorContextBase;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract
class ThresholdDiagnosticTypePredicate extends ContainsOperatorTypePredicate
{
    @StarField("%1$s %2$s %3$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    @StarField("%1$s %2$s %3$s %4$s")
    private static final String TO_STRING_FORMAT2 = Localizer.getField("TO_STRING_FORMAT2");

    /**
     * Key for the diagnostic in both the property and map forms; the nested descriptor's getKey
     * returns the same literal, so the two must change together.
     */
    static final String KEY_DIAG = "ThresholdDiagnostic";

    /**
     * Criteria descriptor whose selector offers a single choice from the repair-diagnostics filter
     * model, rooted at the editor context's root object, with an empty context map.
     */
    protected static class QueryDiagnosticCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<SurfaceMeshWidgetThresholdBase>
    {
        @Override
        public String getKey()
        {
            return "ThresholdDiagnostic";
        }

        @Override
        public ModelDescriptor getModelDescriptor(final QueryEditorContextBase context)
        {
            final NeoProperty queryProp = new NeoProperty();
            return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.RepairDiagnosticsFilterModel).
                    multiSelect(false).contextMap(queryProp).build();
        }
    }
    //~ Instance fields

    private SurfaceMeshWidgetThresholdBase threshold = null;

    //~ Constructors

    /**
     * Create a type predicate object defining a predicate based on a threshold diagnostic.
     * @param gmop The grouping mechanism operator
     * @param op The operator
     * @param diag The threshold diagnostic
     */
    public ThresholdDiagnosticTypePredicate(RepairGroupingMechanismAllOperator gmop,
                               MetaDataOperator op,
                               SurfaceMeshWidgetThresholdBase diag)
    {
        super(gmop,op);
        setDiagnostic(diag);
    }

    /**
     * Create a type predicate from generated properties.
     * @param creator The query creator
     * @param properties The data the predicate is constructed from.
     */
    @Internal
    public ThresholdDiagnosticTypePredicate(RepairQueryPredicateCreator creator,
                                      NeoProperty properties)
    {
        super(creator,properties);
        if (properties.containsKey(KEY_DIAG))
        {
            // The stored entry is a reference that only the creator's registry can turn back into
            // the live diagnostic object; a missing key leaves the predicate with no diagnostic.
            SurfaceMeshWidgetThresholdBase diagnostic = (SurfaceMeshWidgetThresholdBase) properties.getObject(KEY_DIAG, creator.getObjectRegistry());
            setDiagnostic(diagnostic);
        }
        else
        {
            setDiagnostic(null);
        }    }

    /**
     * @hide
     * Get a TypePredicate from a map
     * @param values The map to get the saved values
     */
    @Internal
    public ThresholdDiagnosticTypePredicate(Map<String,Object> values){
        super(values);
        // The map holds a list, the form toMap writes; only its first element is used, and a null
        // or empty list means no diagnostic.
        ArrayList<SurfaceMeshWidgetThresholdBase> selected = (ArrayList<SurfaceMeshWidgetThresholdBase>) values.get(KEY_DIAG);
        // toMap() omits the key when no diagnostic is set
        if (selected != null && selected.size() != 0)
        {
            setDiagnostic(selected.get(0));
        }
        else
        {
            setDiagnostic(null);
        }
    }

    public SurfaceMeshWidgetThresholdBase getDiagnostic()
    {
        return threshold;
    }

    public void setDiagnostic(SurfaceMeshWidgetThresholdBase diag)
    {
        threshold = diag;
    }

    @Override
    protected String toString(boolean includeChildren)
    {
        SurfaceMeshWidgetThresholdBase shown = getDiagnostic();
        // Only the text is affected here; a diagnostic without a PresentationName property still
        // counts in equals, hashCode and serialization.
        if (shown !=null)
        {
            // A diagnostic that no longer has a PresentationName property is shown as if there
            // were none; the predicate itself keeps it.
            boolean prop = shown.hasProperty("PresentationName");
            if (!prop)
            {
                shown = null;
            }
        }

        String gmName = getGroupingMechanismString();

        // Leave out the diagnostic name if there is no diagnostic
        if (shown == null)
        {
            // The three-field format drops the diagnostic name; for example, with no diagnostic
            // the output is predicate name, grouping-mechanism text and operator name, separated
            // by spaces.
            return String.format(TO_STRING_FORMAT, getPredicateName(), gmName, getOperator().getPresentationName());
        }
        else
        {
            return String.format(TO_STRING_FORMAT2, getPredicateName(), gmName, getOperator().getPresentationName(), shown.getPresentationName());
        }
    }

    @Override
    protected NeoProperty toProperties()
    {
        NeoProperty properties = super.toProperties();
        // The diagnostic is stored even when it is null, unlike toMap, which leaves the key out.
        properties.put(KEY_DIAG, getDiagnostic());
        return properties;
    }

    @Override
    protected Map<String,Object> toMap()
    {
        Map<String,Object> map = super.toMap();
        // The diagnostic goes in a one-element list so the map constructor's list read and
        // first-element pick round-trip it.
        ArrayList<SurfaceMeshWidgetThresholdBase> selected = new ArrayList<SurfaceMeshWidgetThresholdBase>();
        if (getDiagnostic() != null)
        {
            selected.add(getDiagnostic());
            map.put(KEY_DIAG, selected);
        }
        return map;
    }

    @Override
    public int hashCode()
    {
        int result = 1;
        result = super.hashCode();
        // Adds the superclass hash to Objects.hash of the diagnostic; a null diagnostic
        // contributes 31.
        result += Objects.hash(getDiagnostic());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof ThresholdDiagnosticTypePredicate))
        {
            return false;
        }

        ThresholdDiagnosticTypePredicate old = (ThresholdDiagnosticTypePredicate) obj;

        // Diagnostics are compared by identity, so two predicates holding distinct diagnostic
        // objects are unequal even if those objects would compare equal.
        if (this.getDiagnostic() != old.getDiagnostic())
        {
            return false;
        }

        return super.equals(obj);

    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs()
    {
        final List<NeoJournableArgument> args = new ArrayList<>(3);

        // The superclass arguments come first, so the diagnostic argument is always last, after
        // them.
        super.getJournalConstructorArgs(args);

        final ClientServerObject obj = getDiagnostic();

        if (obj != null) {
            // The diagnostic is declared in its journal before being referenced, so the journaled
            // constructor call can name it.
            NeoJournal.getJournal(obj).declare(obj);
            args.add(new NeoJournalObjectArg(obj));
        } else {
            // A literal null keeps the argument count the same whether or not a diagnostic is set.
            args.add(new NeoPrimitiveArgument("null"));
        }
        return args;
    }
}
