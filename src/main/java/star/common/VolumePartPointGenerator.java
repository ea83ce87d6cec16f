/*
 * Point-set generator that reads its input parts, size, maximum count and representation from
 * named server-side children and properties, and supplies a creation panel for the UI.
 * journalChild maps the input-parts and size children to their getter calls so journal scripts can
 * reach them, and leaves every other child to the base class.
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
import star.vis.ui.PointSetCreatePanel;
import star.vis.ui.VolumePartPointSetCreatePanel;

@StarBean(
        display = "Part Point Set Generator",
        hint = "Generates point set from a part")
public class VolumePartPointGenerator extends PointGeneratorBase {
    public VolumePartPointGenerator(ClientServerObjectKey key) {
        super(key);
    }

    public PartGroup getInputParts() {
        return (PartGroup) getClientServerObject("InputParts");
    }

    @StarBeanProperty( readOnly = true,
            display = "Parts",
            hint = "Parts for point set extraction",
            editor = ReadOnlyObjectsEditorSupport.class)
    public Collection<NamedObject> getInputPartsInput() {
          // Lists the parts held by the InputParts child group.
          return getInputParts().getParts();
    }
    
    public ScalarPhysicalQuantity getSize() {
        return (ScalarPhysicalQuantity) getClientServerObject("Size");
    }

    @StarBeanProperty(  readOnly = true,
                        display = "Maximum number",
                        hint = "Maximum number of points" )
    public int getMax() {
        return getInt("Max");
    }

    public void setMax(int max) {
        set("Max", max);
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

    @Override
    public PointSetCreatePanel getEditor(Simulation sim) {
        // A new panel is built on each call.
        PointSetCreatePanel panel =
                new VolumePartPointSetCreatePanel(sim);
        return panel;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // For example, the input-parts child journals as the object's symbol followed by
        // ".getInputParts()". Other children take the base class's whole string, which replaces
        // the prefix built here.
        String j = asJournalSymbol() + ".";
        if (child == getInputParts()) {
            j += "getInputParts()";
        } else if (child == getSize()) {
            j += "getSize()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
}
