/*
 * Work happens in ShellRegionType.create, the only type getTypes offers. It groups the selected
 * boundaries by owning region, asks that region's simulation mesh manager to build one shell
 * region per group, and expands each new region's node in the simulation view later on the event
 * dispatch thread.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.MeshManager;
import star.common.Region;
import star.common.ShellRegion;
import star.common.ui.ShellRegionNode;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * The CreateShellRegion action can be applied to any selected collection
 * of boundaries. For each region owning selected boundaries it creates a
 * shell region that contains those boundaries.
 * @see NewType for info on the underlying model interface:
 * MeshManager.createShellRegion()
 */
@StarAction(display="Create Shell Region")
public class CreateShellRegionAction extends NewObjectAction { 
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
    }

    protected NewType[] getTypes() {
        NewType[] newTypes = 
            {new ShellRegionType()};
        return newTypes;
    }

    @StarField("Shell Region")
    private static final String SHELL_REGION = Localizer.getField("SHELL_REGION");
    private class ShellRegionType extends NewType {

        public HelpCtx getHelpCtx() {
            // The help id is "New", the localized name and "Interface" joined; a name of Shell
            // Region gives "NewShell RegionInterface".
            return new HelpCtx("New" + getName() + "Interface");
        }

        public String getName() {
            return SHELL_REGION;
        }

        public void create() {
            Collection<Boundary> c = lookupObjects(Boundary.class);
            // The set removes duplicate regions, so three boundaries spread over two regions yield
            // two shell regions. HashSet iteration order means the regions are processed in no
            // fixed order.
            HashSet<Region> regions = new HashSet<Region>();
            for (Boundary b : c) {
                regions.add(b.getRegion());
            }
            for (Region r: regions) {
                // All selected boundaries are scanned again for each region, so the cost grows
                // with the number of regions times the number of boundaries.
                Vector<Boundary> vb = new Vector<Boundary>();
                for (Boundary b:c) {
                    if (r.equals(b.getRegion())) {
                        vb.add(b);
                    }
                }
                MeshManager mm = r.getSimulation().getMeshManager();
                final ShellRegion sr = mm.createShellRegion(vb);
                  
                // Expansion runs later on the event dispatch thread and is skipped when there is
                // no process node. The cast relies on the node found for a ShellRegion being a
                // ShellRegionNode.
                EdtUtils.invokeLater(new Runnable() {
                        public void run() {                        
                            SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();

                            if (spn != null) {
                                ShellRegionNode rNode = (ShellRegionNode) StarBeanNode.getNode(spn, sr);
                                spn.getSimulationView().expandNode(rNode);
                            }
                        }
                    });
            }
        }
    }
}
