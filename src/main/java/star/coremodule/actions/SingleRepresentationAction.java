/*
 * Base for actions that need exactly one representation. If the manager's hasSingleRep gives a
 * representation, the subclass hook runs on it at once. Otherwise a dialog lists the region
 * representations. On OK, a lock operation destroys every other region-describing representation
 * and then, in finish, calls performActionOnRepresentation with the chosen one.
 */
package star.coremodule.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

public abstract class SingleRepresentationAction extends ActiveSimulationAction
{

  @Override
  public void performAction()
  {
    Simulation sim = getSimulationProcessObject().getSimulation();

    // A non-null result lets the subclass act at once; null sends the user to the selection
    // dialog.
    Representation rep = sim.getRepresentationManager().hasSingleRep();

    if (rep != null) {
      performActionOnRepresentation(rep);
    }
    else {
      new SelectRepresentationDialog().show(getSimulationProcessObject());
    }
  }

  protected abstract void performActionOnRepresentation(Representation rep);

  @StarField(value = "This function can only be applied when a single representation exists.\nPlease select the representation to operate on.\n\nWarning: all other representations will be cleared.")
  private static final String SELECT_SINGLE_REP_WARNING = Localizer.getField("SELECT_SINGLE_REP_WARNING");
  @StarField(value = "Select representation: ")
  private static final String SELECT_REP = Localizer.getField("SELECT_REP");

  @StarDialog(title = "Select Representation")
  private class SelectRepresentationDialog extends OkCancelDialog
  {
    /**
     * Stored by getContent so that onOk acts on the same simulation the dialog was built for.
     */
    private SimulationProcessObject _simProcessObj;
    /**
     * Holds the user's choice, which onOk reads after the dialog is confirmed.
     */
    private NeoComboBox<Representation> _repComboBox;

    protected Component getContent(SimulationProcessObject simProcessObj)
    {
      _simProcessObj = simProcessObj;

      JPanel p = new JPanel();
      p.setBorder(NeoGui.createSpacedBorder(12));
      p.setLayout(new BorderLayout(8, 8));

      JTextArea text = new JTextArea(SELECT_SINGLE_REP_WARNING);
      text.setBackground(p.getBackground());
      text.setEditable(false);
      text.setRows(4);
      text.setFont(text.getFont().deriveFont(Font.BOLD));
      p.add(text, BorderLayout.NORTH);

      JPanel box = NeoGui.createHorizontalBoxPanel();
      box.add(new JLabel(SELECT_REP));

      RepresentationManager rm = simProcessObj.getSimulation().getRepresentationManager();
      // The list offers only region representations, which are also the only kind ApplyOperation
      // destroys.
      _repComboBox = new NeoComboBox<Representation>(rm.getRegionRepresentations());
      box.add(_repComboBox);
      p.add(box);

      return p;
    }

    protected void onOk()
    {
      // The selected item is cast back to Representation and becomes the one kept by the
      // operation.
      Representation rep = (Representation) _repComboBox.getSelectedItem();
      new ApplyOperation(_simProcessObj, rep).execute();
    }
  }

  @StarOperation(title = "Clearing representations")
  private class ApplyOperation extends SimulationLockOperation
  {
    /**
     * The representation to keep, which is also the one passed to the subclass hook once clearing
     * is done.
     */
    private Representation _rep;

    public ApplyOperation(SimulationProcessObject simObj, Representation rep)
    {
      super(simObj);
      _rep = rep;
    }

    protected void performAction()
    {
      try {
        RepresentationManager rm = getSimulation().getRepresentationManager();

        for (Representation rep : rm.getObjects()) {
          // The chosen representation is kept by identity comparison. Representations that do not
          // describe regions are left alone whatever the choice.
          if (rep.describesRegions() && rep != _rep) {
            rep.destroy();
          }
        }
      }
      catch (Throwable e) {
        // Any failure while destroying is passed to the error manager rather than propagated out
        // of performAction.
        NeoErrorManager.getSingleton().notify(e);
      }
    }

    /**
     * The subclass hook runs only after the base finish, on the representation chosen in the
     * dialog.
     */
    protected void finish()
    {
      super.finish();
      performActionOnRepresentation(_rep);
    }
  }
}
