/*
 * Resets the colour of every selected GeometryObject, one by one.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.CompositePart;
import star.common.GeometryObject;
import star.locale.annotation.StarAction;

@StarAction(display="Reset Color")
public class ResetObjectColorAction extends ActiveSimulationAction {
   /**
    * Returns true for any assembly info without examining it.
    */
   public boolean isAvailable(CompositePart.CompositePartAssemblyInfo info) {
      return true;
   }

   public void performAction() {
      Collection<GeometryObject> objs = lookupObjects(GeometryObject.class);
      for (GeometryObject obj : objs) {
         obj.resetObjectColor();
      }
   }
}
