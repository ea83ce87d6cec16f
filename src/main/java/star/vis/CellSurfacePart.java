package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Part;
import star.common.Region;
import star.common.VolumeSelectable;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.vis.ui.CellSurfaceCreatePanel;

/** A part which defines a source of face data
 */

@StarBean(display = "Cell Surface",
          hint = "Cell Surface Part",
          visualId = "PartCellSurfaceNodeIcon")

public class CellSurfacePart extends Part implements VolumeSelectable {

    public static final String SOURCE_TAG = "Source" ;

    public CellSurfacePart(ClientServerObjectKey key) {
        super(key) ;
    }

    /** Returns the source region of this scene part
     */
    public Region getRegion() {
        // The cast fails if the Region property holds another type.
        return (Region) getClientServerObject("Region");
    }

    @Override
    protected SourceEditorPanel createEditor() {
        return new CellSurfaceCreatePanel();
    }

    /** @return The VolumeObject representing the entity selected by this
     * widget
     */
    @Override
    public NamedObject getVolumeObject() {
        // The part itself is the selected volume entity, not its source region.
        return this;
    }

}
