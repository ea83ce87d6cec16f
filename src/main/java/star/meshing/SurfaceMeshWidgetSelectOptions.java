package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.StringHelper;
import star.common.Simulation;

/**
 * The selection options (selection mode, which entities can be selected,
 * which edge selection shortcuts are permitted, etc) of the surface mesh widget.
 */
public class SurfaceMeshWidgetSelectOptions extends SurfaceMeshWidgetOptions
    {

    /**
     *
     * Constructs the SurfaceMeshWidgetSelectOptions.
     */
    public SurfaceMeshWidgetSelectOptions(ClientServerObjectKey key)
        {
        super(key);
        }

    /**
     * Gets the selection style for the controller. In particular, whether
     * selection will be by face or by patch.
     *
     * @return The selection mode.
     *
     */
    public SurfaceMeshWidgetSelectionModeOption getSelectionMode()
        {
        // The stored int is the enum ordinal written by setSelectionMode. toEnum turns any value
        // it does not recognise into INDIVIDUAL, so this never returns null.
        int ord = getInt("SelectionMode");
        return SurfaceMeshWidgetSelectionModeOption.toEnum(ord);
        }

    /**
     * Sets the selection style for the controller. In particular, whether
     * selection will be by face or by patch.
     *
     * @param value Whether selection will be with individual face selection
     * or by patch.
     *
     */
    public void setSelectionMode(SurfaceMeshWidgetSelectionModeOption value)
        {
        // The journal records the constant as its simple class name plus its symbol, so a replayed
        // script names the option rather than a bare integer. A null value fails here, before
        // anything is journaled or stored.
        String vs = StringHelper.getJustClassName(value) + "." + value.getJournalSymbol();
        journalPropertyChange("SelectionMode", new NeoPrimitiveArgument(vs));
        // The change was already journaled explicitly above, so the value is stored silently as
        // the ordinal. Reordering the enum constants would change what previously stored integers
        // mean.
        setSilently("SelectionMode", value.ordinal());
        }

    /**
     * Specifies whether the faces in the selection regions can be selected.
     */
    public void setCanSelectFaces(boolean val)
        {
        set("CanSelectFaces", val);
        }

    /**
     * Specifies whether the faces in the selection regions can be selected,
     * without notifying the change.
     */
    public void setCanSelectFacesSilently(boolean val)
        {
        // This stores the same property as setCanSelectFaces but without the change notification.
        // The same holds for the edge and vertex silent setters.
        setSilently("CanSelectFaces", val);
        }

    /**
     * Gets whether the faces in the selection regions can be selected.
     *
     * @return true if faces can be selected in the selection region
     *
     */
    public boolean getCanSelectFaces()
        {
        return getBoolean("CanSelectFaces");
        }

    /**
     * Specifies whether the edges in the selection regions can be selected.
     */
    public void setCanSelectEdges(boolean val)
        {
        set("CanSelectEdges", val);
        }

    /**
     * Specifies whether the edges in the selection regions can be selected,
     * without notifying the change.
     */
    public void setCanSelectEdgesSilently(boolean val)
        {
        setSilently("CanSelectEdges", val);
        }

    /**
     * Gets whether the edges in the selection regions can be selected.
     *
     * @return true if edges can be selected in the selection region
     */
    public boolean getCanSelectEdges()
        {
        return getBoolean("CanSelectEdges");
        }

    /**
     * Specifies whether the vertices in the selection regions can be selected.
     */
    public void setCanSelectVertices(boolean val)
        {
        set("CanSelectVertices", val);
        }

    /**
     * Specifies whether the vertices in the selection regions can be selected,
     * without notifying the change.
     */
    public void setCanSelectVerticesSilently(boolean val)
        {
        setSilently("CanSelectVertices", val);
        }

    /**
     * Gets whether the vertices in the selection regions can be selected.
     *
     * @return true if vertices can be selected in the selection region
     */
    public boolean getCanSelectVertices()
        {
        return getBoolean("CanSelectVertices");
        }

    /**
     * This returns false only when faces, edges and vertices are all disallowed. Enabling any one
     * of the three makes it true.
     */
    public boolean areAnySelectOptionsEnabled()
        {
        if ((getCanSelectFaces() == false)
                && (getCanSelectEdges() == false)
                && (getCanSelectVertices() == false))
            return false;
        return true;
        }

    /**
     * Specifies whether selecting all edges is permitted.
     */
    public void setSelectAllEdges(boolean yes)
        {
        set("SelectAllEdges", yes);
        }

    /**
     * Gets whether selecting all edges is permitted.
     *
     * @return true if selecting all edges is enabled
     */
    public boolean getSelectAllEdges()
        {
        return getBoolean("SelectAllEdges");
        }

    /**
     * Specifies whether selecting all perimeter edges is permitted.
     */
    public void setSelectPerimeterEdges(boolean yes)
        {
        set("SelectPerimeterEdges", yes);
        }

    /**
     * Gets whether selecting all perimeter edges is permitted.
     *
     * @return true if selecting perimeter edges is enabled
     */
    public boolean getSelectPerimeterEdges()
        {
        return getBoolean("SelectPerimeterEdges");
        }


    /**
     * Specifies whether selecting all feature edges is permitted.
     */
    public void setSelectFeatureEdges(boolean yes)
        {
        set("SelectFeatureEdges", yes);
        }

    /**
     * Gets whether selecting all feature edges is permitted.
     *
     * @return true if selecting feature edges is enabled
     */
    public boolean getSelectFeatureEdges()
        {
        return getBoolean("SelectFeatureEdges");
        }

    /**
     * Specifies whether selecting all free edges is permitted.
     */
    public void setSelectFreeEdges(boolean yes)
        {
        set("SelectFreeEdges", yes);
        }

    /**
     * Gets whether selecting all free edges is permitted.
     *
     * @return true if selecting free edges is enabled
     */
    public boolean getSelectFreeEdges()
        {
        return getBoolean("SelectFreeEdges");
        }

    /**
     * Sets the behaviour when selecting vertices.
     *
     * @param val The vertex selection behaviour.
     */
    public void setSelectAttachedVertices(int val)
        {

        set("SelectAttachedVertices", val);
        }

    /**
     * Gets the behaviour when selecting vertices.
     *
     * @return The vertex selection behaviour.
     */
    public int getSelectAttachedVertices()
        {
        // The behaviour is kept as a plain int, and nothing in this class maps it to named values.
        return getInt("SelectAttachedVertices");
        }

    @Override
    public String asJournal()
        {
        // The journal expression is built from the simulation's widget and its select controller,
        // not from this object's key. Replay therefore reaches these options through getOptions()
        // on that controller.
        Simulation sim = getManager().getSimulation();
        SurfaceMeshWidgetBase widget = sim.get(SurfaceMeshWidgetBase.class);
        // This assumes the simulation holds a SurfaceMeshWidgetBase with a select controller. The
        // options have no journal path without one.
        return widget.getSelectController().asJournalSymbol() + ".getOptions()";
        }

    }
