package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents a porous phase within a multiphase model.  Each Porous Phase is
 * associated with a Physics Continuum.
 */
@StarBean(display = "Porous Phase", hint = "Porous phase")
public class PorousPhase
        extends Phase
        implements Selectable, Comparable {

    /**
     * Flavour for drag and drop operations. This allows dragging and
     * dropping Porous Phases.
     */
    public static final DataFlavor POROUS_PHASE_FLAVOR =
            new DataFlavor(PorousPhase.class, "Porous Phase");

/**
    * Constructs a Porous Phase with the specified identifier.
    * @param key the key
    */
    public PorousPhase(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the instance of Manager class which stores this PorousPhase
     * 
     * @return PorousPhaseManager
     * */
    public PorousPhaseManager getManager() {
        // The cast holds only while the parent is a PorousPhaseManager; any other parent throws
        // ClassCastException here.
        return (PorousPhaseManager) getParent();
    }

    /**
     * Returns the type of Porous Phase selection input. This determines which types
     * of objects can be selected.
     * 
     * @return FilterModel for PorousPhase
     * 
     */
    public static FilterModel getFilterModel() {
        // Every porous phase uses this filter model, and getRegionsInput passes it to the selector
        // builder to limit which regions can be picked.
        return FilterModel.FluidRegionsInPhysicsContinuumFilterModel;
    }


    /**
     * Sets the region set for this Porous Phase directly.
     * It is recommended to use setRegionsInput(...) instead.
     * @param regionsCollection - regionsCollection
     */
    public void setRegions(Collection<Region> regionsCollection)
    {
        // The collection is copied into a new Vector because setObjectVector takes a Vector. An
        // empty collection clears the regions, and a null one throws NullPointerException in the
        // loop.
        Vector<Region> regionsVector = new Vector<Region>();
        for (Region region : regionsCollection) {
            regionsVector.add(region);
        }
        setObjectVector("Regions", regionsVector);
    }

    /**
     * Gets all the regions in this Porous Phase.
     * 
     * @return a collection of regions.
     */
    public Vector<Region> getRegions() {
        return super.getRegions();
    }


    /**
     * Gets the regions in the domain of this porous phase.
     * 
     * @return ObjectSelectorInput for the regions
     */
    @StarBeanProperty(display = "Regions", hint = "The regions in the domain of this porous phase")
    public ObjectSelectorInput getRegionsInput() {
        // The selector starts with the current regions selected and uses this phase's physics
        // continuum as its context.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getSimulation(), getFilterModel())
                .selected(getRegions())
                .context(getPhysicsContinuum())
                .build();
        return new ObjectSelectorInput(descriptor);
    }

    /**
     * Sets the regions in the domain of this porous phase.
     * 
     * @param input the ObjectSelectorInput holding the regions
     */
    public void setRegionsInput(ObjectSelectorInput input) {
        // only set regions while the simulation is not iterating
        if (!getSimulation().getSimulationIterator().isIterating())
        {
            // While the simulation iterates, the selection is dropped without any error or notice.
            setRegions(input.getSelectedInstances());
        }
    }

    /**
     * Always reports non-empty.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Phases are ordered by their toString text, so two phases with the same text compare as
     * equal. A null argument throws NullPointerException.
     */
    public int compareTo(Object anotherObject) {
        return (this.toString().compareTo(anotherObject.toString()));
    }
}
