/*
 * Splits each selected direct boundary interface into a pair of boundaries joined by a new shell
 * region. The action is enabled only when at least one selected interface is direct and no
 * selected direct interface already touches a shell region. Creation goes through the single
 * NewType returned by getTypes, whose create method rebuilds the mesh and then selects the new
 * region in the simulation tree on the event thread.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.BoundaryInterface;
import star.common.FluidRegion;
import star.common.MeshManager;
import star.common.Region;
import star.common.ShellRegion;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Action to insert a shell region from the selected interface.
 *
 */
@StarAction(display="Insert Shell Region Interface")
public class InsertShellRegionInterfaceAction extends NewObjectAction {

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
    }

    @Override
    protected NewType[] getTypes() {
        NewType[] newTypes = {new ShellRegionInterfaceType()};

        return newTypes;
    }

    /**
     * Enabling is decided from the current selection, while disabling is always passed straight
     * through. For example, with two direct interfaces selected where the second has a shell
     * region on one side, the loop counts one and then returns disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            Collection interfaces = lookupObjects(BoundaryInterface.class);
            int imprintedCount = 0;
            Iterator iterator = interfaces.iterator();

            while(iterator.hasNext()) {
                BoundaryInterface dbi = (BoundaryInterface)iterator.next();
                // Non-direct interfaces are neither counted nor checked, so a selection holding
                // only them leaves the count at zero and disables the action.
                if (dbi.isDirect()) {
                    ++imprintedCount;
                    Region r0 = dbi.getRegion0();
                    Region r1 = dbi.getRegion1();

                    if (r0 instanceof ShellRegion || r1 instanceof ShellRegion) {
                        super.setEnabled(false);

                        return;
                    }
                }
            }

            // Reached only when no counted interface touched a shell region.
            super.setEnabled(imprintedCount > 0);
        }

    }

    @StarField("Shell Region")
    private static final String SHELL_REGION = Localizer.getField("SHELL_REGION");
    @StarField("In-place")
    private static final String INPLACE_INTERFACE_NAME = Localizer.getField("INPLACE_INTERFACE_NAME");

    private class ShellRegionInterfaceType extends NewType {

        private ShellRegionInterfaceType() {
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("New" + this.getName() + "Interface");

        }

        public String getName() {
            return InsertShellRegionInterfaceAction.SHELL_REGION;
        }

        public void create() {

            // Each selected direct interface is handled on its own, so several selected interfaces
            // each produce their own shell region.
            for(Iterator i = lookupObjects(BoundaryInterface.class).iterator();i.hasNext();) {
                final BoundaryInterface dbi = (BoundaryInterface)i.next();
                if (!dbi.isDirect()) {
                    continue;
                }

                final Region r0 = dbi.getRegion0();
                final Region r1 = dbi.getRegion1();
                final MeshManager mm0 = r0.getSimulation().getMeshManager();


                Boundary b0 = dbi.getParentBoundary0();
                Boundary b1 = dbi.getParentBoundary1();

                // The interface's properties are copied onto both parent boundaries before the
                // interface is deleted, since the interface no longer exists after the next step.
                b0.copyProperties(dbi);
                b1.copyProperties(dbi);
                r0.getSimulation().getInterfaceManager().deleteInterface(dbi);
                final ShellRegion sr0;
                // A fluid region on either side puts that side's boundary first in
                // insertShellRegion; with no fluid side, the order matches region 0 then region 1.
                if (r0.getRegionType() instanceof FluidRegion) {
                    sr0 = mm0.insertShellRegion(b0, b1);
                }
                else if (r1.getRegionType() instanceof FluidRegion) {
                    sr0 = mm0.insertShellRegion(b1, b0);
                }
                else {
                    sr0 = mm0.insertShellRegion(b0, b1);
                }

                // Tree selection and expansion are deferred to the event thread, after the mesh
                // change has finished on the calling thread.
                EdtUtils.invokeLater(new Runnable() {
                    public void run() {
                        SimulationProcessNode spn = InsertShellRegionInterfaceAction.this.getSimulationProcessObject().getSimulationProcessNode();
                        spn.getSimulationView().selectNode(StarBeanNode.getNode(spn, sr0));
                        spn.getSimulationView().expandNode(StarBeanNode.getNode(spn, spn.getSimulation().getInterfaceManager().getGroupsManager().getParent()));
                    }
                });

            }

        }
    }
}
