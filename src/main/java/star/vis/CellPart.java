/*
 * Part that keeps a region, a cell id and one boolean flag as named properties on its
 * client-server object. The flag chooses between local cell indices and pro-STAR ids. It is shown
 * in three forms: as the raw boolean, as a CellIdMode constant for the property sheet, and as that
 * constant's integer code. Each form reads and writes the same stored flag. The part also supplies
 * the panel used to create it.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.Part;
import star.common.Region;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.CellCreatePanel;

/** CellPart
 * A part which defines a source of vertex data
 */
@StarBean(display="Source",
          hint="Cell Part",
          visualId="PartNodeIcon")
public class CellPart extends Part {
    /**
     * This key is shared by the boolean accessors and by the property link on the enum getter, so
     * all of them touch one stored value.
     */
    private static final String USE_LOCAL_CELL_IDS_TAG = "UseLocalCellIds";

    public CellPart(ClientServerObjectKey key) {
        super(key);
    }
    
    @Override
    public boolean usesWidget() {
        return true;
    }

    public void setUseLocalCellIds(boolean v) {
        set(USE_LOCAL_CELL_IDS_TAG, v);
    }
    
    public boolean getUseLocalCellIds() {
        return getBoolean(USE_LOCAL_CELL_IDS_TAG);
    }

    @StarBeanProperty(display="Cell Id Criterion",
            hint="Use local cell index or prostar id",
            link=USE_LOCAL_CELL_IDS_TAG)
    public CellIdMode getUseLocalCellIdsEnum() {
        // True maps to LOCAL and false maps to PROSTAR, which makes the enum a view of the stored
        // boolean.
        return getUseLocalCellIds() ? CellIdMode.LOCAL : CellIdMode.PROSTAR ;
    }

    public void setUseLocalCellIds(CellIdMode v) {
        // Any value other than LOCAL, including null, stores false and so reads back as PROSTAR.
        setUseLocalCellIds(v == CellIdMode.LOCAL);
    }

    @Deprecated
    public int getUseLocalCellIdsAsInt() {
        // Goes through the enum codes, so this returns 1 when local ids are on and 0 otherwise.
        return getUseLocalCellIdsEnum().getValue();
    }

    @Deprecated
    public void setUseLocalCellIdsAsInt(int v) {
        // Turns the code back into a constant before storing it, so 1 selects LOCAL and 0 selects
        // PROSTAR.
        setUseLocalCellIds(SerializableEnum.Utils.getElement(CellIdMode.class, v));
    }

    @StarBeanProperty(readOnly=true,
            display="Region",
            hint="Cell Region")
    public Region getRegion() {
        return (Region) getClientServerObject("Region");
    }

    public void setRegion(Region r) {
        set("Region", r);
    }

    @StarBeanProperty(display="Id",
            hint="Cell Id")
    public int getCellId() {
        return getInt("CellId");
    }

    public void setCellId(int id) {
        set ("CellId", id);
    }

    /** Same as getCellId */
    public int getId() {
        return getCellId() ;
    }

    /** Same as setCellId */
    public void setId(int id) {
        setCellId(id);
    }

    @Override
    protected SourceEditorPanel createEditor() {
        return new CellCreatePanel();
    }
}
