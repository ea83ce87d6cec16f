/*
 * Opens a dialog for choosing the models of one continuum, and is enabled only when the selection
 * holds exactly one Continuum or ModelManager. performAction reuses a single ContinuumModelPanel
 * across calls. It loads the panel with the selected continuum, or with the manager's continuum,
 * and shows it in a dialog with Close and Help buttons. Observers on the panel repack and retitle
 * that dialog through the shared modelDialog field. While the dialog is open, a global key
 * listener shows help on F1 or Help.
 */
package star.coremodule.actions;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.SharedClassObject;
import org.openide.windows.WindowManager;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Continuum;
import star.common.ModelManager;
import star.common.ui.ContinuumModelPanel;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Select models...")
public class ContinuumModelAction extends ActiveSimulationAction
{
  /*===========
    ATTRIBUTES
   *===========*/

  private ContinuumModelPanel _modelPanel = null;
  private Dialog modelDialog = null;

  /*=======
    METHODS
   *=======*/

  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled)
      super.setEnabled(enabled);
    else {
      Collection<Continuum> continuums = lookupObjects(Continuum.class);
      Collection<ModelManager> modelManagers = lookupObjects(ModelManager.class);
      // Counts both kinds together: one continuum and no manager gives 1 and enables the action,
      // while a continuum plus a manager gives 2 and disables it.
      super.setEnabled(continuums.size() + modelManagers.size() == 1);
    }
  }

  @Override
  public void performAction()
  {
    // The panel and its observers are created only on the first call, so repeated actions do not
    // stack duplicate observers.
    if (null == _modelPanel) {
      _modelPanel = new ContinuumModelPanel();
      _modelPanel.addResizeObserver(new ResizeObserver());
      _modelPanel.addSelectedContinuumChangedObserver(new SelectedContinuumChangedObserver());
    }
    // A selected Continuum takes precedence over a selected ModelManager.
    Continuum continuum = lookupObject(Continuum.class);
    // If no continuum was found in the selected objects in the object browser,
    // get the continuum from the model manager.
    if (continuum == null) {
      ModelManager modelManager = lookupObject(ModelManager.class);
      continuum = modelManager.getContinuum();
    }
    _modelPanel.update(continuum);

    DialogDescriptor dialog = new DialogDescriptor(_modelPanel, getDialogName(continuum));
    // The default Options are OK and CANCEL, here we EXPLICITLY override that to be CLOSE and HELP
    dialog.setOptions(new Object[]{BasicDialog.LBL_CLOSE, BasicDialog.LBL_HELP});
    // The default Closing Options are also OK and CANCEL, set to CLOSE to be consistent with the new Options
    dialog.setClosingOptions(new Object[]{BasicDialog.LBL_CLOSE});
    dialog.setButtonListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (BasicDialog.LBL_HELP.equals(e.getSource()))
          showHelp();
      }
    });
    // The finally block makes finish run even if creating or showing the dialog throws.
    try {
      modelDialog = DialogDisplayer.getDefault().createDialog(dialog);
      modelDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
      modelDialog.addWindowListener(new WindowOpenedClosedListener());
      modelDialog.pack();
      modelDialog.show();
    } finally {
      _modelPanel.finish();
    }
  }

  @StarField("Continuum")
  private static final String CONTINUUM = Localizer.getField("CONTINUUM");

  @StarField("%1$s Model Selection")
  private static final String DIAG_NAME = Localizer.getField("DIAG_NAME");

  private String getDialogName(Continuum continuum)
  {
    // A null continuum falls back to the generic label. For example, a continuum named Physics 1
    // fills %1$s to give "Physics 1 Model Selection".
    String label = continuum != null ? continuum.getPresentationName() : CONTINUUM;
    return String.format(DIAG_NAME, label);
  }

  private void showHelp()
  {
    HelpCtx helpCtx = getHelpCtx();
    // Falls back to the default help topic when this action supplies none.
    if (helpCtx == null)
      helpCtx = HelpCtx.DEFAULT_HELP;
    HelpAction helpAction = SharedClassObject.findObject(HelpAction.class, true);
    HelpAction.displayHelpTopic(helpCtx.getHelpID());
  }

  private class ResizeObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, final Object arg)
    {
      // Packing is deferred to the Swing event thread. The null check covers notifications
      // arriving before performAction has assigned modelDialog.
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          if (modelDialog != null)
            modelDialog.pack();
        }
      });
    }
  }

  private class SelectedContinuumChangedObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, final Object arg)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          if (modelDialog != null) {
            // The notification argument is taken as the newly selected continuum; a null argument
            // yields the generic title.
            modelDialog.setTitle(getDialogName((Continuum) arg));
          }
        }
      });
    }
  }

  private class WindowOpenedClosedListener extends WindowAdapter
  {
    HelpKeyListener _hkl = null;

    @Override
    public void windowOpened(WindowEvent e)
    {
      // Guards against registering the listener twice. windowClosed removes it and clears the
      // field, so a later opening registers a fresh one.
      if (_hkl == null) {
        _hkl = new HelpKeyListener();
        Toolkit.getDefaultToolkit().addAWTEventListener(_hkl, AWTEvent.KEY_EVENT_MASK);
      }
    }

    @Override
    public void windowClosed(WindowEvent e)
    {
      if (_hkl != null) {
        Toolkit.getDefaultToolkit().removeAWTEventListener(_hkl);
        _hkl = null;
      }
    }
  }

  private class HelpKeyListener implements AWTEventListener
  {
    @Override
    public void eventDispatched(AWTEvent e)
    {
      // Reacting only to KEY_PRESSED means one keystroke opens help once, not again on release.
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        int keyCode = ((KeyEvent) e).getKeyCode();
        if (keyCode == KeyEvent.VK_F1 || keyCode == KeyEvent.VK_HELP)
          showHelp();
      }
    }
  }
}
