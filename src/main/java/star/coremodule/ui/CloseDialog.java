/*
 * Base for dialogs whose only button is Close. It supplies the button list and makes Close end the
 * dialog. Both the Close choice and the window-closed result go to the onClose hook.
 */
package star.coremodule.ui;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.coremodule.SimulationProcessObject;

/**
 * An abstract sub-class of BasicDialog that adds a <tt>Close</tt> button.
 */
public abstract class CloseDialog extends BasicDialog<SimulationProcessObject> {
   private static final String[] OPTIONS = { LBL_CLOSE };
   private static final String[] CLOSE_OPTIONS = { LBL_CLOSE };

   private boolean _closed = false;


   /** Convenience method for implementing onClose in sub-classes. */
   protected void onClose() {
   }


   /**
    * Adds Close as a closing option on the base descriptor, so choosing it dismisses the dialog.
    */
   @Override
   protected DialogDescriptor createDescriptor(SimulationProcessObject simData) {
      DialogDescriptor thisDescriptor = super.createDescriptor(simData);

      thisDescriptor.setClosingOptions(CLOSE_OPTIONS);

      return thisDescriptor;
   }


   @Override
   protected Object[] getOptions() {
      return OPTIONS;
   }


   @Override
   protected Object getInitialOption() {
      return LBL_CLOSE;
   }


   @Override
   protected void processResult(Object optionChoice) {
      // Closing the window reports CLOSED_OPTION rather than the label, so both routes run
      // onClose.
      if (LBL_CLOSE.equals(optionChoice) || NotifyDescriptor.CLOSED_OPTION.equals(optionChoice)) {
         _closed = true;
         onClose();
      }
   }
}
