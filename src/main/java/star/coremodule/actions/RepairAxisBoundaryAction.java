/*
 * Moves the vertices of the selected axis boundaries onto y = 0 after asking the user to confirm.
 * The action is enabled only when the simulation's default FV representation exists and every
 * selected boundary has an AxisBoundary type on a region that the representation describes and
 * treats as not 3D. performAction joins the boundary names into the confirmation message. On OK,
 * it passes the boundaries to the mesh manager's repairAxisBoundaries.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.common.AxisBoundary;
import star.common.Boundary;
import star.common.FvRepresentation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action to move vertices to the axis boundary
 */
@StarAction(display="Project to Axis...")
public class RepairAxisBoundaryAction extends ActiveSimulationAction {
  /**
   * This is only available if the active representation
   * is FV and the selected boundaries in the object browser 
   * are all axis boundaries and 2D regions.
   */
  public void setEnabled(boolean enabled) {
    // The flag is reset to false and turns true only when a representation exists and the
    // selection passes every check.
    if (enabled) { 
      enabled = false; 
      Simulation sim = getSimulationProcessObject().getSimulation();
      RepresentationManager rm = (sim != null) ? sim.getRepresentationManager() : null;
      // A missing simulation or representation manager leaves rep null, which keeps the action
      // disabled.
      FvRepresentation rep = (rm != null) ? (FvRepresentation)rm.getDefaultFvRepresentation() : null; 
      if (rep != null) { 
        Collection<Boundary> boundaries = lookupObjects(Boundary.class); 
        boolean result = true;
        for (Boundary boundary : boundaries) {
          // The first boundary that is not an axis boundary, whose region is not described, or
          // whose region is 3D fails the whole selection.
          if (!(boundary.getBoundaryType() instanceof AxisBoundary) || 
              !rep.describesRegion(boundary.getRegion()) || 
              rep.is3D(boundary.getRegion())) {
            result = false; break; 
          }
        }
        // An empty selection stays disabled even though result is still true.
        enabled = boundaries.size() > 0 && result; 
      }
    } 
    super.setEnabled(enabled);
  }
  
  /**
   * The message format, with %1$s replaced by the joined boundary names.
   */
  @StarField("Move vertices of boundary %1$s to y = 0 ?")
  private static final String MOVE_VERTICES_OF = Localizer.getField("MOVE_VERTICES_OF");
  
  /**
   * Joins the text built so far with the next boundary name.
   */
  @StarField("%1$s, %2$s") 
  private static final String APPEND_BOUNDARIES = Localizer.getField("APPEND_BOUNDARIES");

  @StarField("Repair Axis Boundary")
  private static final String REPAIR_AXIS_BOUNDARY = Localizer.getField("REPAIR_AXIS_BOUNDARY");
  
  public void performAction() {
    Collection<Boundary> selected = lookupObjects(Boundary.class); 
    if (selected.size() > 0) { 
      Vector<Boundary> boundaries = new Vector<>(selected); 
      String bnds = boundaries.get(0).getPresentationName(); 
      // Names are joined left to right. For boundaries A, B and C, the text grows from "A" to "A,
      // B" and then to "A, B, C".
      for (int i=1; i<boundaries.size(); i++) { 
        bnds = String.format(APPEND_BOUNDARIES, bnds, boundaries.get(i).getPresentationName()); 
      }
      String msg = String.format(MOVE_VERTICES_OF, bnds);  
      NotifyDescriptor confirmation = new NotifyDescriptor.Confirmation(
          msg, REPAIR_AXIS_BOUNDARY, 
          NotifyDescriptor.OK_CANCEL_OPTION);     
  
      Object result = DialogDisplayer.getDefault().notify(confirmation); 
         
      // Only the OK option, compared by identity, triggers the repair. Cancel does nothing.
      if (result == NotifyDescriptor.OK_OPTION) {
        getSimulationProcessObject().getSimulation().getMeshManager().repairAxisBoundaries(boundaries);
      }
    }
  }
}
