/*
 * Circumferential average surface part whose settings live on its client-server object under
 * string keys: a weighting mode, a scalar weight-function child object and an axisymmetric
 * parameterization. A parameterization is accepted only when the geometry behind the input parts
 * is contained in the parameterization's parts. The static helpers at the end perform that check
 * by flattening regions into geometry parts. Changing the input parts re-runs the check through
 * the selector input, which can clear the parameterization. The weight-function child is listed
 * and counted as content only in SCALAR mode.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.DynamicQuerySelectorInput;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.GeometryPartGroup;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.parameterization.AxisymmetricParameterization;
import star.vis.ui.AverageSurfaceCreatePanel;

@StarBean(display = "Average Surface", hint = "Volume adjusted circumferential average of input", visualId = "PartAverageSurfaceNodeIcon")
public class AverageSurfacePart extends Part {

    private static final String BAD_PART = Localizer.getField("BAD_PART");
    private static final String WEIGHTFUNCTIONMODE_TAG = "AverageSurfaceWeightFunctionMode";
    private static final String PARAMETERIZATION_TAG = "Parameterization";
    private static final String AVERAGESURFACESCALARWEIGHTFUNCTION_TAG = "AverageSurfaceScalarWeightFunction";

    public AverageSurfacePart(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public SourceEditorPanel createEditor() {
        return new AverageSurfaceCreatePanel(getSimulation());
    }

    /**
     * Hands a lambda that runs the NotifyAfterAverageSurfacePartChange server command to
     * EdtUtils.runAsync, then notifies the change observers directly.
     */
    public void notifyPropertyChange(NeoProperty args) {
        EdtUtils.runAsync(() -> execute("NotifyAfterAverageSurfacePartChange"));
        getChangedObservable().notifyObservers();
    }

    public AverageSurfacePart getPart() {
        return (AverageSurfacePart) getClientServerObject("OriginalPart");
    }

    @Override
    public void setInputPartsInput(DynamicQuerySelectorInput input) {
        super.setInputPartsInput(input);
        // Feeds the current parameterization back through the selector input. If the new input
        // parts are not all covered by its parts, the input has no selection and the
        // parameterization is set to null.
        setParameterizationInput(getParameterizationInput());
    }

    @StarBeanProperty(display = "Parameterization", hint = "Parameterization used to define averaging coordinates")
    public ObjectSelectorInput getParameterizationInput() {
        AxisymmetricParameterization ASP = getParameterization();

        ArrayList<AxisymmetricParameterization> selected = new ArrayList<>();
        // Pre-selects the stored parameterization only while it still covers the input geometry.
        if (ASP != null && isPartSubset(getInputParts(),ASP.getParameterizationParts())) {
            selected.add(ASP);
        }

        // Single selection among axisymmetric parameterizations, with the input parts passed as
        // context.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(ApplicationManager.getSingleton().getRootObject(this), FilterModel.AxisymmetricParameterizationsFilterModel).selectionType(ModelDescriptor.SelectionType.Single)
            .selected(selected).context(getInputParts()).build();

        return new ObjectSelectorInput(descriptor);
    }

    public void setParameterizationInput(ObjectSelectorInput input) {
        // An empty selection yields null, which clears the stored parameterization.
        setParameterization((AxisymmetricParameterization) input.getSelectedInstances().stream().findFirst().orElse(null));
    }

    public AxisymmetricParameterization getParameterization() {
        return (AxisymmetricParameterization) getClientServerObject(PARAMETERIZATION_TAG);
    }

    public void setParameterization(AxisymmetricParameterization ASP) {
        // Null is always stored. A non-null value is stored only when the input geometry is a
        // subset of its parameterization parts; otherwise the call changes nothing.
        if (ASP == null || ASP != null && isPartSubset(getInputParts(),ASP.getParameterizationParts())) {
            set(PARAMETERIZATION_TAG,ASP);
        }
    }

    @StarBeanProperty(display = "Weighting", hint = "Averaging weight function", link = WEIGHTFUNCTIONMODE_TAG)
    public AverageSurfaceWeightFunctionMode getWeightFunctionMode() {
        return getEnum(WEIGHTFUNCTIONMODE_TAG, AverageSurfaceWeightFunctionMode.class);
    }

    public void setWeightFunctionMode(AverageSurfaceWeightFunctionMode v) {
        set(WEIGHTFUNCTIONMODE_TAG, v);
    }
    /**
     * Codes outside 0 to 3 become NONE through getEnum.
     */
    public void setWeightFunctionMode(int i) {
        setWeightFunctionMode(AverageSurfaceWeightFunctionMode.getEnum(i));
    }

    public void setAverageSurfaceWeightFunctionMode(AverageSurfaceWeightFunctionMode v) {
        setWeightFunctionMode(v);
    }

    public AverageSurfaceScalarWeightFunction getAverageSurfaceScalarWeightFunction() {
        return (AverageSurfaceScalarWeightFunction) getClientServerObject(AVERAGESURFACESCALARWEIGHTFUNCTION_TAG);
    }

    public void setAverageSurfaceScalarWeightFunction(AverageSurfaceScalarWeightFunction v) {
        set(AVERAGESURFACESCALARWEIGHTFUNCTION_TAG, v);
    }

    /**
     * Both scalar weight accessors go through the child object and need it to be present.
     */
    public FieldFunction getScalarWeightFunction() {
        return getAverageSurfaceScalarWeightFunction().getScalarWeightFunction();
    }

    public void setScalarWeightFunction(FieldFunction v) {
        getAverageSurfaceScalarWeightFunction().setScalarWeightFunction(v);
    }
    
    @Override
    public boolean isEmpty() {
        // The part counts as empty in every weighting mode except SCALAR.
        if (AverageSurfaceWeightFunctionMode.SCALAR.equals(getWeightFunctionMode())) {
            return false;

    }
        return true;
    }

    @Override
    public Collection<Object> getChildren() {
        Vector<Object> children = new Vector<Object>();
        // The weight-function child appears among the children only in SCALAR mode.
        if (getWeightFunctionMode() == AverageSurfaceWeightFunctionMode.SCALAR) {
            children.add(getAverageSurfaceScalarWeightFunction());
        }
        return children;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Journals the child as the accessor call on this part's journal symbol; other children
        // use the inherited form.
        if (child == getAverageSurfaceScalarWeightFunction()) {
            return asJournalSymbol() + ".getAverageSurfaceScalarWeightFunction()";
        }
        return super.journalChild(child);
    }

    public static Collection<NamedObject> buildGeometryPartCollection(PartGroup pg) {
        return AverageSurfacePart.buildGeometryPartCollection(pg.getParts());
    }

    /**
     * Flattens a mix of objects into geometry. Geometry parts are kept, and a region is replaced
     * by the objects of its part group, or kept itself if that group is empty. Anything else is
     * dropped. Example: [part A, region R holding B and C, empty region S] gives [A, B, C, S].
     */
    public static Collection<NamedObject> buildGeometryPartCollection(Collection<NamedObject> objectList) {
        Collection<NamedObject> geometryPartCollection = new ArrayList<NamedObject>();
        for (NamedObject NO : objectList) {   
            if (NO instanceof GeometryPart) {
                geometryPartCollection.add(NO);
            }
            else if (NO instanceof Region) {
                GeometryPartGroup gpg = ((Region)NO).getPartGroup();
                if (gpg.getObjects().size()>0) {
                    for (NamedObject NO2 : gpg.getObjects()) {
                        geometryPartCollection.add(NO2);
                    }
                }
                else {
                    geometryPartCollection.add(NO);
                }
            }
        }        
        return geometryPartCollection;
    }

    public static Boolean isPartSubset(PartGroup pg1, PartGroup pg2) {
        Collection<NamedObject> gpg1 = buildGeometryPartCollection(pg1);
        Collection<NamedObject> gpg2 = buildGeometryPartCollection(pg2);

        return AverageSurfacePart.isPartSubset(gpg1,gpg2);
    }

    
    /**
     * True only if the first collection is non-empty and every element is in the second. [A,B]
     * against [A,B,C] is true, [A,D] is false, and an empty first collection is false.
     */
    public static Boolean isPartSubset(Collection<NamedObject> gpg1, Collection<NamedObject> gpg2) {
        if (gpg1.size() == 0) {
            return false;
        }
        Boolean setSelected = true;
        for (NamedObject NO : gpg1) {
            if (!gpg2.contains(NO)) {
                setSelected = false;
            }
        }
        return setSelected;
    }


}
