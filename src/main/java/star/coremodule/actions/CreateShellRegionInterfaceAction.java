/*
 * Offers an overset mesh interface between exactly two selected regions. setEnabled requires a
 * selection of two regions, getTypes adds the type only when both regions are connected, and
 * create asks the interface manager of the first region's simulation for an indirect interface
 * between the pair, named with the type's localized name.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * This class defines the action to create an overset mesh interface between two regions
 */
@StarAction(display="Create Overset Mesh &Interface")
public class CreateShellRegionInterfaceAction extends NewObjectAction { 
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
    }
  
    public void setEnabled(boolean enabled) {
        // Enabled only when exactly two regions are selected; selecting one or three regions
        // disables the action.
        super.setEnabled(enabled && (lookupObjects(Region.class).size() == 2));
    }

    protected NewType[] getTypes() {
        ArrayList<NewType> nt = new ArrayList<NewType>();
        Collection<Region> r = lookupObjects(Region.class);
    
        // The count is checked again because the selection can change after enabling. With no
        // suitable pair the method returns an empty array, not null.
        if (r.size() == 2) {
            Region[] region = r.toArray(new Region[2]);
            if (region[0].isConnected() && region[1].isConnected()) {
                nt.add(new NewChimeraGridInterface(region[0], region[1]));
            }
        }

        NewType [] ntr = new NewType[nt.size()];
        return nt.toArray(ntr);
    }

    /**
     * Holds the region pair. create passes the concrete subclass's getName() as the interface
     * name, so NewChimeraGridInterface creates an interface named CHIMERA_GRID_NAME.
     */
    private abstract class IndirectRegionInterfaceType extends NewType {

        private Region _r0;
        private Region _r1;
    
        protected IndirectRegionInterfaceType(Region r0, Region r1) {
            _r0 = r0;
            _r1 = r1;
        }

        public void create() {
            _r0.getSimulation().getInterfaceManager().createIndirectRegionInterface(_r0, _r1, getName());
        }
    }

    @StarField("Overset Mesh")
    private static final String CHIMERA_GRID_NAME = Localizer.getField("CHIMERA_GRID_NAME");
    private class NewChimeraGridInterface extends IndirectRegionInterfaceType {

        public NewChimeraGridInterface(Region r0, Region r1) {
            super(r0, r1);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewOversetMeshInterface");
        }

        public String getName() {
            return CHIMERA_GRID_NAME;
        }
    }
}
