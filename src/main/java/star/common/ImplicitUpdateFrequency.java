/*
 * Time-step based update frequency for an implicit unsteady solver, with an added option for the
 * inner iteration update schedule. The time-step getter only redeclares the inherited value so the
 * editor can bound it below at 1. The schedule property reads and writes the selected input of the
 * option child stored under its tag. Journal output maps that child to its getter.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Implicit Unsteady", hint = "Time-Step based update frequency for an implicit unsteady solver")
public class ImplicitUpdateFrequency extends UnsteadyUpdateFrequency {
   public ImplicitUpdateFrequency(ClientServerObjectKey key) {
      super(key);
   }

   @StarBeanProperty(display = "Time-Step Update Frequency", hint = "Number of time-steps between updates")
   @StarBeanBounded(
      min = 1.0
   )
   public int getTimeStepFrequency() {
      return super.getTimeStepFrequency();
   }

   @StarBeanProperty(display = "Inner Iteration Update Schedule Option", hint = "Set inner iteration update schedule")
   public EnumeratedOptionInput getInnerIterationUpdateOption() {
      return this.getInnerIterationUpdateScheduleOption().getSelectedInput();
   }

   public void setInnerIterationUpdateOption(EnumeratedOptionInput value) {
      this.getInnerIterationUpdateScheduleOption().setSelectedInput(value);
      // The event is named after the child's tag, InnerIterationUpdateScheduleOption, not after
      // this property's own name.
      this.firePropertyChange("InnerIterationUpdateScheduleOption");
   }

   public InnerIterationUpdateScheduleOption getInnerIterationUpdateScheduleOption() {
      return (InnerIterationUpdateScheduleOption)this.getClientServerObject("InnerIterationUpdateScheduleOption");
   }

   public String journalChild(ClientServerObject child) {
      String j = this.asJournalSymbol() + ".";
      if (child == this.getInnerIterationUpdateScheduleOption()) {
         j = j + "getInnerIterationUpdateScheduleOption()";
      } else {
         j = super.journalChild(child);
      }

      return j;
   }
}
