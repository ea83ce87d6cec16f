/*
 * Implicit unsteady solver with a specified time step that adds a temporal discretization option
 * and an expert-only freeze-time flag. The discretization property reads and writes the selected
 * input of the option child stored under its tag. The freeze flag is a boolean value kept on this
 * object under the key FreezeTime. Journal output maps the option child to its getter and leaves
 * all other children to the base solver.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Implicit Unsteady", hint = "Implicit unsteady solver")
public class ImplicitUnsteadySolver extends SpecifiedTimestepUnsteadySolver {
   /**
    * Tag under which the temporal discretization option child is stored.
    */
   private static final String TIME_DISCRETIZATION_OPTION_TAG = "TimeDiscretizationOption";

   public ImplicitUnsteadySolver(ClientServerObjectKey key) {
      super(key);
   }

   public TimeDiscretizationOption getTimeDiscretizationOption() {
      return (TimeDiscretizationOption)this.getClientServerObject("TimeDiscretizationOption");
   }

   @StarBeanProperty(display = "Temporal Discretization", hint = "Set the order of temporal discretization accuracy", link = "TimeDiscretizationOption")
   public EnumeratedOptionInput getTimeDiscretization() {
      return this.getTimeDiscretizationOption().getSelectedInput();
   }

   public void setTimeDiscretization(EnumeratedOptionInput value) {
      this.getTimeDiscretizationOption().setSelectedInput(value);
   }

   @StarBeanProperty(display = "Freeze Time", hint = "Don't allow time to advance", expert = true)
   public boolean getFreezeTime() {
      return this.getBoolean("FreezeTime");
   }

   public void setFreezeTime(boolean value) {
      this.set("FreezeTime", value);
   }

   public String journalChild(ClientServerObject child) {
      String j = this.asJournalSymbol() + ".";
      if (child == this.getTimeDiscretizationOption()) {
         j = j + "getTimeDiscretizationOption()";
      } else {
         j = super.journalChild(child);
      }

      return j;
   }
}
