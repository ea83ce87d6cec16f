/*
 * Deprecated menu that turns item clicks into subclass selection hooks. A provider item whose
 * function already exists, or any provider item while no iteration is being delayed for, reports
 * its creator at once. Otherwise creation is deferred, and the new function arrives later through
 * doDelayedSet and delayedFieldFunctionSelected. Any other event source reports that nothing was
 * selected.
 */
package star.common;

import java.awt.Window;
import java.awt.event.ActionEvent;

/** 
 * <p>
 * The menu to display the field functions that are available.
 * </p>
 */
@Deprecated
public abstract class FieldFunctionPresenterMenu extends FieldFunctionPresenterMenuBase
{

  public FieldFunctionPresenterMenu(FieldFunctionPresenterMenuCreator creator)
  {

    super(creator);

  }

  public FieldFunctionPresenterMenu(Window parentWindow,
                                    FieldFunctionPresenterMenuCreator creator)
  {

    super(parentWindow, creator);

  }

  @SuppressWarnings("unused")
  protected void fieldFunctionPresenterSelected(FieldFunctionCreator creator)
  {

  }

  protected void fieldFunctionPresenterNotSelected()
  {

  }

  @SuppressWarnings("unused")
  protected void delayedFieldFunctionSelected(FieldFunction fieldFunction)
  {

  }

  /** {@inheritDoc} */
  @Override
  public void actionPerformed(ActionEvent e)
  {

    if (e.getSource() instanceof FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) {
      FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem sourceItem =
        (FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) e.getSource();

      // While the simulation is iterating and the function does not exist yet, the change is
      // queued instead of being applied during the iteration.
      if (sourceItem.functionExists() || !this.delayChange()) {
        this.fieldFunctionPresenterSelected(sourceItem.getCreator());
      } else {
        this.delaySetUntilIterationComplete(sourceItem);
      }
    } else {
      this.fieldFunctionPresenterNotSelected();
    }

    // The base menu handling runs after the subclass hook on every path, including the delayed
    // one.
    super.actionPerformed(e);

  }

  /** {@inheritDoc} */
  @Override
  protected void doDelayedSet(FieldFunction newChild)
  {

    this.delayedFieldFunctionSelected(newChild);

  }

}
