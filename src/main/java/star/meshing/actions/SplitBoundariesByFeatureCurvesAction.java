/*
 * Opens the split-by-feature-curves dialog for the boundaries in the current lookup once the base
 * class has settled on one surface representation. The action is enabled only when all of these
 * hold: at least one boundary is looked up; each boundary is connected, is not an interface
 * boundary, and lies in the same region; that region has feature curves; and the mesh command
 * enabler allows commands for those boundaries.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Iterator;

import star.common.Boundary;
import star.common.FeatureCurveManager;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.common.Region;
import star.common.ui.SplitBoundariesByFeatureCurvesDialog;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;

@StarAction(display="Split by Feature Curves...")
public class SplitBoundariesByFeatureCurvesAction extends SingleSurfaceRepAction {

    @Override
    protected void performActionOnSurfaceRep(SurfaceRep rep) {
        // The representation is not used; the dialog works on the looked-up boundaries.
        createDialog().show(getSimulationProcessObject());
    }

    protected BasicDialog createDialog() {
        return new SplitBoundariesByFeatureCurvesDialog(lookupObjects(Boundary.class));
    }

    @Override
    public void setEnabled(boolean enabled) {
        if(!enabled) {
            super.setEnabled(enabled);
            return;
        }

        Region region = null;
        Collection boundaries = lookupObjects(Boundary.class);
        boolean allowed = true;
        // An empty boundary lookup disables the action.
        if ( boundaries.size() != 0) {
            Iterator it = boundaries.iterator();
            while ( it.hasNext() ) {
                // The loop stops at the first boundary that is disconnected, lies in a region
                // other than the first boundary's, or is an interface boundary. For example,
                // boundaries from regions A, A, B stop at the third.
                Boundary boundary = (Boundary)it.next();
                if ( !boundary.isConnected() ) {
                    allowed = false;
                    break;
                }
                if ( region == null ) {
                    region = boundary.getRegion();
                } else {
                    if ( boundary.getRegion() != region ) {
                        allowed = false;
                        break;
                    }
                }
                if ( boundary instanceof InterfaceBoundary ) {
                    allowed = false;
                    break;
                }
            }

            // the common region must have feature curves
            if ( allowed ) {
                // region is set here, because allowed stays true only if the first iteration
                // passed the connectivity check and stored its region.
                FeatureCurveManager fcm = region.getFeatureCurveManager();

                if ( fcm.getFeatureCurves().size() == 0 ) {
                    allowed = false;
                }
            }

        } else {
            allowed = false;
        }

        // Because && short-circuits, the enabler is consulted only when the checks above passed.
        allowed = allowed && MeshCommandEnabler.allowCommandsForBoundaries(boundaries);
        super.setEnabled(allowed);
    }

}
