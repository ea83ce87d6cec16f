/*
 * Removes mid side vertices from the selected regions through the simulation's volume mesh
 * representation. setEnabled and performAction share one check, getFvRep, which yields that
 * representation only when it describes every selected region. performAction checks the current
 * selection again and hands the representation and the regions to a simulation lock operation,
 * which reports failures through NeoErrorManager.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.base.neo.NeoErrorManager;
import star.common.FvRepresentation;
import star.common.Region;
import star.common.RepresentationManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Removes mid side vertices from the volume mesh of the selected regions.
 */
@StarAction(display = "&Remove Mid Side Vertices") 
public class RemoveMidSideVerticesAction extends ActiveSimulationAction {
    
    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/RemoveMidSideVerticesActionIcon.png";        
    }    
    
    @Override 
    public void setEnabled(boolean enabled) {
        // A request to disable is applied as is; a request to enable is granted only when the
        // selection passes getFvRep.
        if (!enabled) {
            super.setEnabled(enabled);
            return;
        }
        Collection<Region> regions = lookupObjects(Region.class);
        super.setEnabled(getFvRep(regions) != null);
    }
    
    @StarOperation(title = "Removing Mid Side Vertices")
    private class ApplyOperation extends SimulationLockOperation {
        private FvRepresentation _fvRep;
        private Collection<Region> _regions;
        
        public ApplyOperation(SimulationProcessObject simObj, FvRepresentation fvRep, Collection<Region> regions) {
            super(simObj);
            _fvRep = fvRep;
            _regions = regions;
        }
    
        @Override
        protected void performAction() {
            try {
                if (_fvRep != null) {
                    _fvRep.removeMidSideVertices(_regions);
                }
            } catch (Throwable e) {
                NeoErrorManager.getSingleton().notify(e);
            }
        }
    }

    @Override
    public void performAction() {
        // The selection is looked up again here instead of relying on the enabled state, so a
        // selection that no longer passes getFvRep launches nothing.
        Collection<Region> regions = lookupObjects(Region.class);
        FvRepresentation fvRep = getFvRep(regions);
        if (fvRep != null) {
            new ApplyOperation(getSimulationProcessObject(), fvRep, regions).execute();
        }
    }
    
    protected FvRepresentation getFvRep(Collection<Region> regions) {
        if (regions == null || regions.size() == 0) {
            return null;
        }
        FvRepresentation fvRep = null;
        try {
            RepresentationManager repManager = getSimulationProcessObject().getSimulation().getRepresentationManager();
            // The representation is found by the fixed name "Volume Mesh"; if none exists, null is
            // returned before any region is checked.
            fvRep = (FvRepresentation) repManager.hasObject("Volume Mesh");
            if (fvRep == null) {
                return fvRep;
            }
            for (Region region : regions) {
                // One undescribed region is enough: with regions A and B where only A is
                // described, the loop clears fvRep at B and null is returned.
                if (fvRep.describesRegion(region) == false) {
                    fvRep = null;
                    break;
                }
            }
        }  catch (Throwable e) {
            NeoErrorManager.getSingleton().notify(e);
        }
        return fvRep;
    }
}
