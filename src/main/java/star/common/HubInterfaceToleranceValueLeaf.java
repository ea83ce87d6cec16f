/*
 * Exposes a tolerance quantity, stored as a named server-side child, so property editors can read
 * and replace its input, and renders journal text for that child. The setter first climbs to the
 * enclosing HubInterfaceToleranceValue and asks its condition manager's simulation whether the
 * iterator is running. A write is applied and announced only when the simulation is not iterating.
 * The change is fired on the same name the child is stored under.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Tolerance", hint = "Maximum normal distance between face centroids for hub interface intersection", visualId = "BoundaryConditionNodeIcon")
public class HubInterfaceToleranceValueLeaf extends ClientServerObject {
   public static final String PROP_TOLERANCE = "Tolerance";

   public HubInterfaceToleranceValueLeaf(ClientServerObjectKey key) {
      super(key);
   }

   public ScalarPhysicalQuantity getToleranceQuantity() {
      return (ScalarPhysicalQuantity)getClientServerObject("Tolerance");
   }

   @StarBeanProperty(display = "Tolerance", hint = "Maximum normal distance between face centroids for hub interface intersection", link = "Tolerance")
   public ScalarPhysicalQuantityInput getToleranceQuantityInput() {
      return this.getToleranceQuantity().getInput();
   }

   public void setToleranceQuantityInput(ScalarPhysicalQuantityInput input) {
      // A write made while iterating is dropped silently, with no change event fired.
      if (!this.isIterating()) {
         this.getToleranceQuantity().setInput(input);
         this.firePropertyChange("Tolerance");
      }

   }

   /**
    * The owning value is either the direct parent or three levels up.
    */
   private HubInterfaceToleranceValue getHubInterfaceToleranceValue() {
      if (this.getParent() instanceof HubInterfaceToleranceValue) {
         return (HubInterfaceToleranceValue)this.getParent();
      } else {
         // Any other parent must be a ParameterLeafHolder under a ParameterLeafManager under a
         // ByPartParameterMethod, or one of these casts throws ClassCastException.
         ParameterLeafHolder holder = (ParameterLeafHolder)this.getParent();
         ParameterLeafManager leafManager = (ParameterLeafManager)holder.getParent();
         ByPartParameterMethod method = (ByPartParameterMethod)leafManager.getParent();
         return (HubInterfaceToleranceValue)method.getParent();
      }
   }

   private boolean isIterating() {
      Simulation sim = ((ConditionManager)this.getHubInterfaceToleranceValue().getParent()).getSimulation();
      return sim.getSimulationIterator().isIterating();
   }

   public String journalChild(ClientServerObject child) {
      String j = this.asJournalSymbol() + ".";
      // Identity comparison: only this exact child gets the getter path, and every other child is
      // journaled by the superclass.
      if (child == this.getToleranceQuantity()) {
         j = j + "getToleranceQuantity()";
      } else {
         j = super.journalChild(child);
      }

      return j;
   }
}
