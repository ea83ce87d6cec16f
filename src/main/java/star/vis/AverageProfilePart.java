/*
 * Defines an average-profile part whose settings live in tagged properties: an axisymmetric
 * parameterization, the input parts, a binning mode, a weighting mode and the field functions to
 * map back onto the input surfaces. The binning and weighting modes decide which option objects
 * are reported as children, and journalChild names those objects by their getters. Setters write
 * through set or setObjectVector, and the notify methods fire the changed observable. The
 * selector-input getters wrap current values for the property sheet, and the paired setters take
 * the selection back.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.DynamicQuerySelectorInput;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.Part;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.AverageProfilePartInputFieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.parameterization.AxisymmetricParameterization;
import star.vis.ui.AverageProfilePartCreatePanel;

@StarBean(display = "Average Profile", hint = "Average Profile", visualId = "PartAverageSurfaceNodeIcon")
public class AverageProfilePart extends Part {

    /**
     * These are the property tags. The link attributes on the bean annotations below refer to the
     * same tags.
     */
    private static final String _binningModeTag = "BinningMode";
    private static final String _paramTag = "ASParameterization";
    private static final String _equalFieldTag = "EqualField";
    private static final String _equalDistanceTag = "EqualDistance";
    private static final String _functionsTag = "AverageProfileFunctions";
    private static final String _weightModeTag = "WeightMode";
    private static final String _weightFunctionTag = "WeightFunction";

    public AverageProfilePart(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public SourceEditorPanel createEditor() {
        // The panel is built from the simulation alone; this part is not passed to it.
        return new AverageProfilePartCreatePanel(this.getSimulation());
    }

    @Override
    @StarBeanProperty(display = "Parts", hint = "Surfaces of revolution around the axis in the meridional or spanwise coordinate,"
            + " to create bins / line output the follow the axis, ")
    public DynamicQuerySelectorInput getInputPartsInput() {
        return new DynamicQuerySelectorInput(this.getInputParts());
    }

    @StarBeanProperty(display = "Parameterization", hint = "Volume where the parameterization is defined")
    public ObjectSelectorInput getASParameterizationInput()
    {
        // A missing parameterization leaves the selected list empty instead of holding a null
        // entry.
        AxisymmetricParameterization ASP = this.getASParameterization();
        ArrayList<AxisymmetricParameterization> selected = new ArrayList<>();
        if (ASP != null)
        {
            selected.add(ASP);
        }

        // Candidates come from this part's root object through the parameterizations filter model,
        // with only a single selection allowed.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(ApplicationManager.getSingleton().getRootObject(this),
                FilterModel.AverageProfilePartParameterizationsFilterModel)
                .selectionType(ModelDescriptor.SelectionType.Single)
                .selected(selected)
                .context(this)
                .build();

        return new ObjectSelectorInput(descriptor);
    }

    public void setASParameterizationInput(ObjectSelectorInput input)
    {
        // Takes the first selected instance, or null when nothing is selected, and that null
        // clears the reference. A selection that is not an AxisymmetricParameterization fails the
        // cast.
        this.setASParameterization((AxisymmetricParameterization) input.getSelectedInstances().stream().findFirst().orElse(null));
    }

    public AxisymmetricParameterization getASParameterization()
    {
        return (AxisymmetricParameterization) this.getClientServerObject(_paramTag);
    }

    public void setASParameterization(AxisymmetricParameterization ASP)
    {
        this.set(_paramTag, ASP);
    }

    public static enum BinningMode implements Localizable, SerializableEnum {

        @StarField("Equal distance")
        EqualDistance(0),
        @Deprecated
        @StarField("Equal field value")
        EqualFieldValue(2),
        @StarField("Mesh resolved")
        MeshRresolved(3);

        /**
         * Decodes stored ints. 0 and 2 map to their own constants, while 1, 3 and every other
         * value become MeshRresolved.
         */
        public static BinningMode create(int value) {
            switch (value) {
                case 0:
                    return EqualDistance;
                case 2:
                    return EqualFieldValue;
                default:
                    return MeshRresolved;
            }
        }

        private final int value;
        private final String presentationName;

        private BinningMode(final int value) {
            this.value = value;
            this.presentationName = Localizer.getField(this.name());
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public String getPresentationName() {
            return this.presentationName;
        }
    }

    /**
     * Read through getEnum with the binning tag; getChildren and isEmpty both branch on this
     * value.
     */
    @StarBeanProperty(display = "Binning mode", hint = "Choose a method to bin data.", link = _binningModeTag, expert = true)
    public BinningMode getBinningMode() {
        return this.getEnum(_binningModeTag, BinningMode.class);
    }

    public void setBinningMode(final BinningMode v) {
        this.set(_binningModeTag, v);
    }

    /**
     * Ignores its arguments and only fires the changed observable. What getChildren returns
     * depends on this mode.
     */
    public void notifyBinningModeChanged(final NeoProperty args) {
        this.getChangedObservable().notifyObservers();
    }

    public AverageProfilePartEqualDistance getEqualDistanceOption() {
        return (AverageProfilePartEqualDistance) this.getClientServerObject(_equalDistanceTag);
    }

    public AverageProfilePartEqualField getEqualFieldOption() {
        return (AverageProfilePartEqualField) this.getClientServerObject(_equalFieldTag);
    }

    public Vector<FieldFunction> getAverageProfileFunctions() {
        return this.getObjectVector(_functionsTag);
    }

    public void setAverageProfileFunctions(final Collection<? extends FieldFunction> functions) {
        this.setObjectVector(_functionsTag, functions);
    }

    @StarBeanProperty(display = "Functions", hint = "Field functions to map back to input surfaces", link = _functionsTag, expert = true)
    public ObjectSelectorInput getAverageProfileFunctionsInput() {
        // The selector lists scalar, vector, position, relative scalar and relative vector field
        // functions, derived ones included. The stored functions are preselected, and several can
        // be chosen at once.
        final AverageProfilePartInputFieldFunctionSelectorDescriptor descriptor = new AverageProfilePartInputFieldFunctionSelectorDescriptor.Builder(this.getSimulation())
                .selected(this.getAverageProfileFunctions())
                .types(
                        FieldFunctionTypeOption.Type.SCALAR,
                        FieldFunctionTypeOption.Type.VECTOR,
                        FieldFunctionTypeOption.Type.POSITION,
                        FieldFunctionTypeOption.Type.RELATIVE_SCALAR,
                        FieldFunctionTypeOption.Type.RELATIVE_VECTOR)
                .includeDerived(true)
                .multiSelect(true)
                .build();

        return new ObjectSelectorInput(descriptor);
    }

    public void setAverageProfileFunctionsInput(final ObjectSelectorInput v) {
        // Passes every selected instance, unlike the parameterization setter, which keeps only the
        // first.
        this.setAverageProfileFunctions(v.getAllSelectedInstances());
    }

    public static enum WeightMode implements Localizable, SerializableEnum {

        @StarField("Area")
        NONE(0),
        @StarField("Area-Adjusted Scalar Function")
        SCALAR(1),
        @StarField("Mass Flow")
        MASSFLOW(2);

        /**
         * Decodes 0, 1 and 2 one to one. Any other value falls back to NONE, the area weighting.
         */
        public static WeightMode create(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return SCALAR;
                case 2:
                    return MASSFLOW;
                default:
                    return NONE;
            }
        }

        private final int value;
        private final String presentationName;

        private WeightMode(final int value) {
            this.value = value;
            this.presentationName = Localizer.getField(this.name());
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public String getPresentationName() {
            return this.presentationName;
        }
    }

    @StarBeanProperty(display = "Weighting mode", hint = "Averaging weighting mode", link = _weightModeTag, expert = true)
    public WeightMode getWeightMode() {
        return this.getEnum(_weightModeTag, WeightMode.class);
    }

    public void setWeightMode(final AverageProfilePart.WeightMode v) {
        this.set(_weightModeTag, v);
    }

    public void notifyWeightModeChanged(final NeoProperty args) {
        this.getChangedObservable().notifyObservers();
    }

    /**
     * journalChild writes this exact method name into journals, so the two must stay in step.
     */
    public AverageProfilePartWeightFunction getWeightFuntion() {
        return (AverageProfilePartWeightFunction) this.getClientServerObject(_weightFunctionTag);
    }

    @Override
    public boolean isEmpty() {
        // The part is empty when bins come from the mesh and no scalar weight function is used.
        // For example, MeshRresolved with MASSFLOW is empty, while EqualDistance with any
        // weighting is not.
        return this.getBinningMode() == AverageProfilePart.BinningMode.MeshRresolved
                && this.getWeightMode() != AverageProfilePart.WeightMode.SCALAR;
    }

    @Override
    public Collection<Object> getChildren() {
        final Vector<Object> objects = new Vector<>(super.getChildren());

        // Adds only the option object that matches the active binning mode, and MeshRresolved adds
        // none. A null mode would throw here, because switching on an enum dereferences it.
        switch (this.getBinningMode()) {
            case MeshRresolved:
                break;
            case EqualDistance:
                objects.add(this.getEqualDistanceOption());
                break;
            case EqualFieldValue:
                objects.add(this.getEqualFieldOption());
                break;
        }

        // Only SCALAR adds a child, the weight function. MASSFLOW has no case, so like NONE it
        // adds nothing.
        switch (this.getWeightMode()) {
            case NONE:
                break;
            case SCALAR:
                objects.add(this.getWeightFuntion());
                break;
        }

        return objects;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        final String j_this = this.asJournalSymbol() + ".";

        // Checks identity against the three option objects in order, with no check of whether
        // their mode is active. Any child that matches none of them goes to the superclass.
        if (child == this.getEqualDistanceOption()) {
            return j_this + "getEqualDistanceOption()";
        } else if (child == this.getEqualFieldOption()) {
            return j_this + "getEqualFieldOption()";
        }else if (child == this.getWeightFuntion()) {
            return j_this + "getWeightFuntion()";
        }

        return super.journalChild(child);
    }

}
