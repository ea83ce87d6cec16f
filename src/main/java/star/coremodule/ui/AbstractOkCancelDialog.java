/*
 * Base dialog with OK, Cancel and Help buttons where only OK and Cancel close it. processResult
 * sends OK to onOk, Help to the help topic, and every other result to onCancel.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;
import org.openide.util.HelpCtx;

import star.coremodule.RootProcessObject;
import star.coremodule.actions.HelpAction;

public abstract class AbstractOkCancelDialog<T extends RootProcessObject>
                         extends    BasicDialog<T>
{
  private static final Object[] OPTIONS =
  {
    LBL_OK,
    LBL_CANCEL,
    LBL_HELP
  };
  private static final Object[] CLOSE_OPTIONS =
  {
    LBL_OK,
    LBL_CANCEL,
  };

  private final ApplyActionListener _applyActionListener =
    new ApplyActionListener();

  protected class ApplyActionListener
                          implements ActionListener
  {
    @Override
    public void actionPerformed( ActionEvent e)
    {
      // The listener acts only on Help; other button presses are ignored here.
      if( e.getSource().equals( LBL_HELP ) )
        processResult( e.getSource() );
    }
  }

  @Override
  protected ActionListener getActionListener()
  { return _applyActionListener; }

  @Override
  protected Object[] getOptions()
  { return OPTIONS; }

  @Override
  public void enableApply(boolean enable)
  { enableOption( LBL_OK, enable); }

  @Override
  protected DialogDescriptor createDescriptor( T process)
  {
    DialogDescriptor descriptor = super.createDescriptor( process );
    descriptor.setClosingOptions( CLOSE_OPTIONS );
    return descriptor;
  }

  @Override
  protected void processResult( Object result)
  {
    // Any result that is neither OK nor Help, null included, ends in onCancel.
    if( LBL_OK.equals( result ) )
      onOk();
    else if( LBL_HELP.equals( result ) ) {

      HelpCtx helpCtx = getHelpContext();
      // Falls back to the default help context when the subclass gives none.
      if( helpCtx == null )
        helpCtx = HelpCtx.DEFAULT_HELP;

      HelpAction.displayHelpTopic( helpCtx.getHelpID() );
    } else
      onCancel();
  }

  protected abstract void onOk();
  protected abstract void onCancel();
}
