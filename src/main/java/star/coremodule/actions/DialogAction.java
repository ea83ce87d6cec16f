package star.coremodule.actions;

import star.coremodule.ui.BasicDialog;

/**
 * A base class for dialog actions.  Just override createDialog and
 * things will work fine.
 *
 */
public abstract class DialogAction extends ActiveSimulationAction
{
  public void performAction()
  {
    // A new dialog is built on every invocation and shown for the current simulation process
    // object.
    createDialog().show( getSimulationProcessObject() );
  }

  protected abstract BasicDialog createDialog();
}
