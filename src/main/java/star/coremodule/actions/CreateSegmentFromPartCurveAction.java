/*
 * Creates a curve segment from the selected part curves. getRegion collects the regions that own
 * the curves' parts, setEnabled requires exactly one such region whose segment manager allows a
 * new segment, and getTypes offers a single curve segment type seeded with the selected curves.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.openide.util.datatransfer.NewType;

import star.common.PartCurve;
import star.common.Region;
import star.locale.annotation.StarAction;

@StarAction(display="Create &Segment")
public class CreateSegmentFromPartCurveAction extends CreateSegmentActionBase {
        
    private Region getRegion() {
        Collection<PartCurve> pts = lookupObjects(PartCurve.class);
        Collection<Region> regs = new HashSet<Region>();
        Iterator<PartCurve> it = pts.iterator();

        while (it.hasNext()) {
            PartCurve ps = it.next();
            // hasRegion returns the owning region or null, and curves whose part has no region are
            // skipped. Because regs is a set, curves in the same region count once; curves spread
            // over two regions make the result null.
            if (ps.getPart().hasRegion() != null) {
                regs.add(ps.getPart().hasRegion());
            }
        }
        if (regs.size() == 1) {
            return regs.iterator().next();
        }
            
        return null;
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
        
        Collection<PartCurve> pts = lookupObjects(PartCurve.class);
            
        NewType[] newTypes =
            {new CreateSegmentActionBase.CurveSegmentType(region, pts)};
        return newTypes;
    }
}
