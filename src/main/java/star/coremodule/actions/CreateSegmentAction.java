/*
 * Creates segments in one region taken from the selection. getRegion resolves that region,
 * setEnabled turns the action on only when the region's segment manager reports that adding a
 * segment is valid, and getTypes offers surface, optional point, and curve segment types for the
 * region, each starting with no parts.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.openide.util.datatransfer.NewType;

import star.common.Region;
import star.common.SegmentManager;
import star.common.SimulationPartManager;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarAction;

@StarAction(display="Create &Segment")
public class CreateSegmentAction extends CreateSegmentActionBase {
        
    private Region getRegion() {
        Region result = null;
            
        // A selected region takes priority; a selected segment manager is used only when no region
        // is selected. In both cases exactly one object must be selected, so two selected regions
        // give null and the action is disabled.
        if (!(lookupObjects(Region.class).isEmpty())) {
            Collection<Region> regs = new HashSet<Region>();
            regs = lookupObjects(Region.class);
            if (regs.size() == 1) {
                result = regs.iterator().next();
            }
        }
            
        else if (!(lookupObjects(SegmentManager.class).isEmpty())) {
            Collection<SegmentManager> sms = new HashSet<SegmentManager>();
            sms = lookupObjects(SegmentManager.class);
            if (sms.size() == 1) {
                result = sms.iterator().next().getRegion();
            }
        }
            
        return result;
    }
       
    public void setEnabled(boolean enabled){
        if (enabled) {
            Region reg = getRegion();
            if (reg != null) {
                super.setEnabled(reg.getSegmentManager().addSegmentIsValid());
                return;
            }
        }
            
        super.setEnabled(false);
    }

    protected NewType[] getTypes() {
        Region region = getRegion();
            
        ArrayList<NewType> newTypesList = new ArrayList<>();
            
        newTypesList.add(new CreateSegmentActionBase.SurfaceSegmentType(region));
        // A point segment type is offered only when the part manager has part points enabled. The
        // list order is surface, point, curve, or surface, curve without point support.
        SimulationPartManager manager = ApplicationManager.getSingleton().getRootObject(region).get(SimulationPartManager.class);
        if (manager != null && manager.getEnablePartPoints()) {
            newTypesList.add(new CreateSegmentActionBase.PointSegmentType(region));
        }
        newTypesList.add(new CreateSegmentActionBase.CurveSegmentType(region));
            
        return newTypesList.toArray(new NewType[newTypesList.size()]);
    }
}
