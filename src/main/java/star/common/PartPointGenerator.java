/*
 * Exposes the settings of a point set generator that works from the surfaces of the parts in its
 * input group, with a cap on the point count and an optional offset. Each getter reads a named
 * property of the server object. The parts, size and offset are child objects, and the rest are
 * plain values or references. journalChild gives those three children a path through their
 * getters, so recorded journals can reach them.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.PartPointSetCreatePanel;
import star.vis.ui.PointSetCreatePanel;

/**
 * Generates a point set on the surfaces of parts, optionally offset from them. Settings are stored
 * as named properties: InputParts, Size, Max, IncludeOffset, Offset and Representation, the same
 * names PointSetManager.createPartPointSet sends.
 */
@StarBean(
        display = "Part Point Set Generator",
        hint = "Generates point set on the surfaces of parts")
public class PartPointGenerator extends PointGeneratorBase {
    public PartPointGenerator(ClientServerObjectKey key) {
        super(key);
    }

    public PartGroup getInputParts() {
        return (PartGroup) getClientServerObject("InputParts");
    }

    /**
     * Read-only listing; the objects come straight from the input group's parts.
     */
    @StarBeanProperty( readOnly = true,
            display = "Parts",
            hint = "Parts for point set extraction",
            editor = ReadOnlyObjectsEditorSupport.class)
    public Collection<NamedObject> getInputPartsInput() {
        return getInputParts().getParts();
    }

    /**
     * The class has no setter for this, so the value is changed on the returned quantity object.
     */
    public ScalarPhysicalQuantity getSize() {
        return (ScalarPhysicalQuantity) getClientServerObject("Size");
    }

    /**
     * Like the other simple settings here, it is read-only in the property sheet, and its setter
     * changes it from code.
     */
    @StarBeanProperty(  readOnly = true,
                        display = "Maximum number",
                        hint = "Maximum number of points" )
    public int getMax() {
        return getInt("Max");
    }

    public void setMax(int max) {
        set("Max", max);
    }

    @StarBeanProperty(  readOnly = true,
                        display = "Include Offset",
                        hint = "Offset the points from the part surfaces" )
    public boolean getIncludeOffset() {
        return getBoolean("IncludeOffset");
    }

    public void setIncludeOffset(boolean includeOffset) {
        set("IncludeOffset", includeOffset);
    }

    public ScalarPhysicalQuantity getOffset() {
        return (ScalarPhysicalQuantity) getClientServerObject("Offset");
    }

    @StarBeanProperty( readOnly = true,
            display = "Representation",
            hint = "Finite Volume or Mesh representation",
            editor = NodePropertyEditorSupport.class)
    public Representation getRepresentation() {
        return (Representation) getClientServerObject("Representation");
    }

    public void setRepresentation(Representation rep) {
        set("Representation", rep);
    }

    /**
     * Builds a new panel on each call, bound to the given simulation.
     */
    @Override
    public PointSetCreatePanel getEditor(Simulation sim) {
        return new PartPointSetCreatePanel(sim);
    }

    /**
     * Matches the child by identity against each getter's current result. For example, the Size
     * child journals as this generator's symbol followed by ".getSize()". Any other child takes
     * the superclass path.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getInputParts()) {
            j += "getInputParts()";
        } else if (child == getSize()) {
            j += "getSize()";
        } else if (child == getOffset()) {
            j += "getOffset()";
        } else {
            // Replaces the prefix built above instead of appending to it, because the superclass
            // returns a whole path.
            j = super.journalChild(child);
        }
        return j;
    }
}
