package star.coremodule.ui;

import java.awt.Component;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;

public abstract class OkCancelSimulationDialog extends OkCancelDialog
{
  /**
   * Created once by createPanel() and reused by every later getContent() call.
   */
  private SimulationPanel _content = null;

  private SimulationProcessObject _simDataObj = null;

  /**
   * Function to be overriden to create panel specific dialog
   * It is called only once, when the content is first requested.
   * @return the panel shown in the dialog
   */
  protected abstract SimulationPanel createPanel();

  /**
   * To refresh the panel with latest simulation data
   * @param simDataObj the simulation data to show
   */
  public void refresh(SimulationProcessObject simDataObj)
  {
    // Does nothing until the content has been requested at least once.
    if (null != _content)
      _content.update(simDataObj);
  }

  @Override
  protected Component getContent (SimulationProcessObject simDataObj)
  {
    // The most recent object is kept so ApplyOperation can be built with it.
    _simDataObj = simDataObj;
    if (null == _content)
    {
      _content = createPanel();
    }
    _content.update(simDataObj);

    return _content.getContent();
  }

  @Override
  protected void onOk()
  {
    // Relies on getContent() having run first; otherwise _content and _simDataObj are still null.
    new ApplyOperation().execute();
  }

  @StarOperation(title="this is for base class construction validation")
  private class ApplyOperation extends SimulationLockOperation
  {
    public ApplyOperation() {
      super(_simDataObj);

      _title = getTitle();
    }
    @Override
    protected void performAction()
    {
      _content.onApply();
    }

    @Override
    protected void finish()
    {
      super.finish();

      // Subclass hook, run after the base finish() completes.
      onFinished();
    }
  }

  @Override
  protected void onCancel()
  {
    // Like onOk(), this needs the content to exist already.
    _content.onClose();
  }

  /**
   * This is called when the apply operation finishes.
   */
  protected void onFinished() {}
}
