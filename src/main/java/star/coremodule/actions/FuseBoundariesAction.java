/*
 * Offers a fuse command for boundaries. Performing it opens a FuseBoundariesDialog built from the
 * looked-up boundaries. The action is enabled only when those boundaries pass the checks in
 * setEnabled.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.common.Boundary;
import star.common.FvRepresentation;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.FuseBoundariesDialog;
import star.locale.annotation.StarAction;

@StarAction(display="&Fuse...")
public class FuseBoundariesAction extends SingleFvRepAction {

  protected void performActionOnFvRep(FvRepresentation rep) {
    BasicDialog dialog = createDialog();
    dialog.show(getSimulationProcessObject());
  }

  protected BasicDialog createDialog() {
    return new FuseBoundariesDialog(lookupObjects(Boundary.class));
  }

  @SuppressWarnings("unchecked")
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      // Enabling requires exactly two looked-up boundaries; any other count disables the action.
      Collection c = lookupObjects(Boundary.class);
      if (c.size() == 2) {
        boolean e = true;
        Iterator it = c.iterator();
        // Both boundaries must be connected and neither may be an InterfaceBoundary. They must
        // share one region that can fuse and have matching topology, and the mesh-command check
        // must pass; any failing test clears e.
        try {
          Boundary b0 = (Boundary) it.next();
          if (b0 == null || !b0.isConnected()) {
            e = false;
          }
          Boundary b1 = (Boundary) it.next();
          if (b1 == null || !b1.isConnected()) {
            e = false;
          }
          if (b0 instanceof InterfaceBoundary
              || b1 instanceof InterfaceBoundary) {
            e = false;
          }
          if (b0.getRegion() != b1.getRegion()) e = false;
          if (!b0.getRegion().canFuse()) e = false;
          if (b0.getToplogyEnum() != b1.getToplogyEnum()) e = false;
          e = e && MeshCommandEnabler.allowCommandsForBoundaries(c);
        } catch (Exception ex) {
          e = false;
        }
        super.setEnabled(e);
      } else {
        super.setEnabled(false);
      }
    }
  }

  protected String iconResource() {
    return "star/coremodule/actions/icons/FuseBoundariesActionIcon.gif";
  }
}
