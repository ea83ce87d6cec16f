/*
 * Wraps one Boundary as a node in the simulation tree, with its property labels, context menu,
 * delete and rename rules, icon and clipboard data. The constructor relabels two properties by
 * whether the boundary is a shell edge, and makes part surfaces read-only for boundaries of a
 * shell region. getActions builds the menu from the boundary's kind, its region's type and whether
 * a shell region was built from it. canCopy, canRename and canDestroy gate the matching
 * operations, and destroy removes the boundary through its region's boundary manager.
 * clipboardCopy publishes the boundary under BOUNDARY_FLAVOR, which a static block registers for
 * render-window drops when the class loads.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.AxisBoundary;
import star.common.BeamRegion;
import star.common.Boundary;
import star.common.ConditionType;
import star.common.FvRegion;
import star.common.FvRepresentation;
import star.common.InterfaceBoundary;
import star.common.ProvidesIcon;
import star.common.Region;
import star.common.ShellRegion;
import star.common.ThermalNetworkRegion;
import star.coremodule.actions.BoundarySolutionAction;
import star.coremodule.actions.CombineBoundariesAction;
import star.coremodule.actions.CreateBoundaryBasedHubInterfaceAction;
import star.coremodule.actions.CreateBoundaryInterfaceAction;
import star.coremodule.actions.CreateShellRegionAction;
import star.coremodule.actions.EditInterfaceAction;
import star.coremodule.actions.FuseBoundariesAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.ProjectBoundariesAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.RepairAxisBoundaryAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.SplitBoundariesByAngleAction;
import star.coremodule.actions.SplitBoundariesByFunctionAction;
import star.coremodule.actions.SplitNonContiguousBoundariesAction;
import star.meshing.actions.ConvertBoundariesToInterfacesAction;
import star.meshing.actions.IntersectBoundariesAction;
import star.meshing.actions.NewRegionFromBoundariesAction;
import star.meshing.actions.SplitBoundariesByFeatureCurvesAction;
import star.meshing.actions.SplitBoundaryByFacesAction;
import star.meshing.actions.SplitBoundaryByPatchAction;

public class BoundaryNode extends PartGroupableModelPartNode implements ProvidesIcon, PlotDataProviderNode {
    /**
     * The wrapped boundary, set once in the constructor; every menu, permission and clipboard
     * decision reads it.
     */
    private Boundary _boundary;

    public BoundaryNode(Boundary aBoundary) throws IntrospectionException {
        super(aBoundary);

        _boundary = aBoundary;

        // getProperty can return null when the property is absent, so each relabel is guarded;
        // shell edges get curve wording and all other boundaries get surface wording.
        Node.Property prop = getProperty("PartSurfaces");
        if (prop != null) {
            prop.setDisplayName(aBoundary.isShellEdge() ? Boundary.PART_CURVES_DISPLAY_NAME : Boundary.PART_SURFACES_DISPLAY_NAME);
        }

        prop = getProperty("AllowPerPartValues");
        if (prop != null) {
            prop.setDisplayName(aBoundary.isShellEdge() ? Boundary.PER_CURVE_LABEL : Boundary.PER_SURFACE_LABEL);
        }

        // Boundaries of a shell region keep PartSurfaces visible but not editable.
        if(_boundary.getRegion() instanceof ShellRegion) {
            setPropertyWriteAllowed("PartSurfaces",false);
        }

    }


    public Boundary getBoundary() {
        return _boundary;
    }
    

    /**
     * The openide preferred action is the node's default action, here the customizer, matching
     * presentProperties.
     */
    public Action getPreferredAction() {
        return SystemAction.get(SimulationCustomizeAction.class);
    }


    /**
     * Builds the context menu in a fixed order, with null entries acting as separators; the flags
     * are computed up front because several of them decide more than one group.
     */
    public Action[] getActions(boolean ctxt) {
        boolean isMeshing = _boundary.getRegion().isMeshing();
        boolean isAxis = _boundary.getBoundaryType() instanceof AxisBoundary;
        boolean isBeam = _boundary.getRegion() instanceof BeamRegion;
        boolean isOwnedByOther = _boundary.isOwnedByOther();
        final boolean isShellRegion = _boundary.getRegion() instanceof ShellRegion;
        boolean shellRegionSource = false;
        // A boundary is a shell-region source when some ShellRegion in the simulation reports it
        // as its boundary; the loop stops at the first match, and such a boundary loses shell
        // creation, the combine and split group, paste and delete.
        for (Region r : getSimulation().getRegionManager().getRegions()) {
            if (r instanceof ShellRegion && ((ShellRegion) r).getBoundary() == getBoundary()) {
                shellRegionSource = true;
                break;
            }
        }
        boolean isThermalNetworkRegionType = _boundary.getRegion().getRegionType() instanceof ThermalNetworkRegion;

        LinkedList<SystemAction> actions = new LinkedList<SystemAction>();

        if(!isThermalNetworkRegionType)
            actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
        actions.add(SystemAction.get(SimulationCustomizeAction.class));

        // Interface boundaries get only Edit Interface; boundaries owned by another object get no
        // editing group at all; every other boundary gets interface creation and the groups below.
        if (_boundary instanceof InterfaceBoundary) {
            actions.add(SystemAction.get(EditInterfaceAction.class));
        } else if (!isOwnedByOther) {
            actions.add(null);
            actions.add(SystemAction.get(CreateBoundaryInterfaceAction.class));

            Region r = _boundary.getRegion();
            if (r != null && r.isShellRegion()) {
                actions.add(SystemAction.get(CreateBoundaryBasedHubInterfaceAction.class));
            }

            // Shell creation needs all four conditions, so a shell edge, a beam boundary, a
            // thermal-network boundary or one that already feeds a shell region never offers it.
            if(!shellRegionSource && !isBeam && !isThermalNetworkRegionType && !_boundary.isShellEdge()) {
                actions.add(null);
                actions.add(SystemAction.get(CreateShellRegionAction.class));
            }
            // The combine, split and project group is withheld for boundaries in or feeding a
            // shell region and for thermal-network regions; inside it, the patch, feature-curve
            // and face splits and the conversion actions need a meshing region, and axis repair
            // needs an axis boundary type.
            if (!isShellRegion && !shellRegionSource && !isThermalNetworkRegionType) {
                actions.add(null);
                actions.add(SystemAction.get(CombineBoundariesAction.class));
                actions.add(SystemAction.get(FuseBoundariesAction.class));
                actions.add(SystemAction.get(IntersectBoundariesAction.class));
                actions.add(null);
                actions.add(SystemAction.get(SplitNonContiguousBoundariesAction.class));
                actions.add(SystemAction.get(SplitBoundariesByAngleAction.class));
                actions.add(SystemAction.get(SplitBoundariesByFunctionAction.class));
                if (isMeshing) {
                    actions.add(SystemAction.get(SplitBoundaryByPatchAction.class));
                    actions.add(SystemAction.get(SplitBoundariesByFeatureCurvesAction.class));
                    actions.add(SystemAction.get(SplitBoundaryByFacesAction.class));
                }
                actions.add(SystemAction.get(ProjectBoundariesAction.class));

                if (isAxis) {
                    actions.add(SystemAction.get(RepairAxisBoundaryAction.class));
                }

                if (isMeshing) {
                    actions.add(null);
                    actions.add(SystemAction.get(ConvertBoundariesToInterfacesAction.class));
                    actions.add(SystemAction.get(NewRegionFromBoundariesAction.class));
                }
            }
        }
        // The closing group is always present: solution, clipboard and rename, with
        // thermal-network boundaries losing solution and copy, consistent with canCopy.
        actions.add(null);

        if(!isThermalNetworkRegionType)
            actions.add(SystemAction.get(BoundarySolutionAction.class));

        actions.add(null);

        if(!isThermalNetworkRegionType)
            actions.add(SystemAction.get(CopyAction.class));
        // Paste and delete follow the same exclusions as the combine and split group.
        if (!isShellRegion && !shellRegionSource && !isThermalNetworkRegionType) {
            actions.add(SystemAction.get(PasteAction.class));
            actions.add(SystemAction.get(DeleteAction.class));
        }

        actions.add(SystemAction.get(RenameObjectAction.class));

        // The list is copied into a presized array so the return type is SystemAction[].
        SystemAction[] result = new SystemAction[actions.size()];
        return actions.toArray(result);
    }


    @Deprecated
    public static String getIconBaseWithExtension(Boundary boundary) {
        return getIconBaseWithExtension(boundary, boundary.getBoundaryType());
    }

    @Deprecated
    public static String getIconBaseWithExtension(Boundary boundary, ConditionType type) {
        // Appends the PNG extension to whatever base getIconBase returns for the given type.
        return getIconBase(boundary, type) + ".png";
    }

    /**
     * Copying is refused for boundaries whose region type is a thermal network, the same case that
     * leaves CopyAction out of the menu.
     */
    public boolean canCopy() {
        if( _boundary.getRegion().getRegionType() instanceof ThermalNetworkRegion)
            return false;
        return true;
    }


    @Deprecated
    public static String getIconBase(Boundary boundary) {
        return getIconBase(boundary, boundary.getBoundaryType());
    }

    @Deprecated
    public static String getIconBase(Boundary boundary, ConditionType type) {
        return "";
    }



    /**
     * Just bring up the customizer by default
     */
    public void presentProperties() {
        displayCustomizer();
    }



    /**
     * Interface boundaries cannot be renamed; every other boundary can.
     */
    public boolean canRename() {
        return !(_boundary instanceof InterfaceBoundary);
    }


    /**
     * Refuses deletion in four cases checked in order: the boundary has a finite-volume
     * counterpart in its region's discretization, it is being edited, it is an interface boundary,
     * or some interface depends on it; only when none holds is it destroyable.
     */
    public boolean canDestroy() {
        // check for fv boundary
        FvRepresentation fvrep = (FvRepresentation)
                _boundary.getSimulation().getRepresentationManager().getDefaultFvRepresentation();
        // With no default finite-volume representation, or no discretization for the region, the
        // first check passes and the later ones decide.
        if (fvrep != null) {
            FvRegion fvr = fvrep.getFvRegionManager().getDiscretization(_boundary.getRegion());
            if (fvr != null && fvr.getFvBoundaries().getFvBoundary(_boundary) != null) {
                return  false;
            }
        }

        //
        // check for editing
        //

        if (_boundary.isBeingEdited()) {
            return false;
        }

        // cannot destroy Interface boundaries independently of the interface

        if (_boundary instanceof InterfaceBoundary) {
            return false;
        }

        if (_boundary.getDependentInterfaces().size() > 0) {
            return false;
        }

        return true;
    }

    public void destroy() throws IOException {
        // Removal goes through the owning region's boundary manager and does not itself call
        // canDestroy.
        _boundary.getRegion().getBoundaryManager().remove(_boundary);
    }

    public ImageIcon getIcon() {
        // Wraps the 16x16 colour icon image in an ImageIcon.
        return new ImageIcon(getIcon(BeanInfo.ICON_COLOR_16x16));
    }


    /**
     * Flavor under which clipboardCopy exposes the Boundary object; the static block registers it
     * for single and multiple transfers into render windows once, at class load.
     */
    public static final DataFlavor BOUNDARY_FLAVOR = new DataFlavor(Boundary.class, "Boundary");
    static {
        DataFlavorRegistry.registerRenderWindowDataFlavor(BOUNDARY_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(BOUNDARY_FLAVOR);
    }



    /**
     * Starts from the superclass transferable and adds the boundary and any plot-data flavor, so
     * one copy carries all of them.
     */
    public Transferable clipboardCopy() throws IOException {
        // Let superclass do basics
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        // Add boundary
        et.put(new ExTransferable.Single(BOUNDARY_FLAVOR) {
            protected Object getData() {
                // Returns the node's boundary reference itself when the flavor is requested.
                return _boundary;
            }
        });

        // Possible add addition flavors (plot data flavour)
        addDraggablePlotItemFlavor(et);

        return et;
    }
}
