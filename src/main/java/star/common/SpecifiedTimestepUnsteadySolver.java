/*
 * Unsteady solver that takes its step size from a child scalar quantity stored under TimeStep. The
 * step can be set as a plain value or through an input object, and it is journaled as
 * getTimeStep() on this solver.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

/**
 * A user specifies a timestep as part of this solver
 */
public class SpecifiedTimestepUnsteadySolver extends UnsteadySolver {

   public static final String TIME_STEP = "TimeStep";
   public static final String TIME_STEP_ENABLED = "TimeStepEnabled";
  
   public SpecifiedTimestepUnsteadySolver(ClientServerObjectKey key) {
      super(key);
   }
   
   public ScalarPhysicalQuantity getTimeStep() {
	   return (ScalarPhysicalQuantity) getClientServerObject(TIME_STEP);
   }
  
   @StarBeanProperty(display="Time-Step", hint="Specified time step")
   public ScalarPhysicalQuantityInput getTimeStepInput() {
     return getTimeStep().getInput();
   }

   public void setTimeStepInput(ScalarPhysicalQuantityInput v) {
     // The input writes itself onto the existing child quantity; nothing here stores v.
     v.applyTo(getTimeStep());
   }

   public void setTimeStep(double v) {
     getTimeStep().setValue(v);
   }
   
   /**
    * Returns whether the time step is enabled.
    * @return Time step enabled flag
    */
   @Internal
   public boolean getTimeStepEnabled()
   {
     return getBoolean(TIME_STEP_ENABLED);
   }

   @Override
   public String journalChild(ClientServerObject child) {
     String j = asJournalSymbol() + ".";
     if (child == getTimeStep()) {
         j += "getTimeStep()";
     } else  {
         // Any other child discards the prefix built above and uses the base class's journal text.
         j = super.journalChild(child);
     }
     return j;
   }
}
