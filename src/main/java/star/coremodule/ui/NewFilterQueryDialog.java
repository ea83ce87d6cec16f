/*
 * Collects a query string from a lazily built panel and, on OK, logs it and creates a query filter
 * in the simulation, then notifies the filters-changed observable. Both createDescriptor and
 * getContent refresh the simulation from the process object when one is given. OK and Cancel both
 * clear the panel, simulation and observable, so the next opening builds a fresh panel and
 * descriptor.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;

import star.base.neo.NeoObservable;
import star.common.Simulation;
import star.common.StarFilterManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarDialog;

/**
 * A dialog used to construct a new query filter
 */
@StarDialog(title = "Filter")
public class NewFilterQueryDialog extends OkCancelDialog {
  private DialogDescriptor _desc = null;
  /**
   * Only cancel is a closing option, so OK does not close the dialog by itself; onOk disposes it
   * explicitly once a filter is created.
   */
  private static final Object [] CLOSE_OPTIONS =  { OkCancelDialog.LBL_CANCEL};
  private NewFilterQueryPanel _component = null;
  private ApplyActionListener _applyActionListener = new ApplyActionListener();
  Simulation _sim = null;
  NeoObservable _filtersChangedObservable = null;

  @Override
  protected ActionListener getActionListener() {
    return _applyActionListener;
  }

  public NewFilterQueryDialog() {
    super();
  }

  public NewFilterQueryDialog(Simulation sim, NeoObservable filtersChangedObservable) {
    super();
    _sim = sim;
    _filtersChangedObservable = filtersChangedObservable;
  }

  @Override
  protected DialogDescriptor createDescriptor(SimulationProcessObject simDataObj) {
    if (simDataObj!=null)
      _sim = simDataObj.getSimulation();

    // Built once and reused until the panel is released, while the simulation is refreshed on each call.
    if (_desc == null || _component == null) {
      _desc = super.createDescriptor(simDataObj);
      _desc.setClosingOptions(CLOSE_OPTIONS);
    }
    return _desc;
  }

  @Override
  protected Component getContent(SimulationProcessObject simDataObj) {
    if (simDataObj!=null)
      _sim = simDataObj.getSimulation();

    // Reused until OK or Cancel clears it, so a reopened dialog after either starts empty.
    if (_component == null) {
      _component = new NewFilterQueryPanel();
    }
    return _component;
  }

  /**
   * 'on Ok' callback
   */
  @Override
  protected void onOk() {
    if (_component==null)
      return;
    String result = _component.getQueryString();
    // An empty query leaves the dialog open and creates nothing.
    if (result.isEmpty())
      return;
    if (_sim!=null) {
      /* report creation of the new query filter
       * to the simulation log
       */
      _sim.println("Created a new Query Filter: "+result);
      /* create the new filter and add it to the simulation */
      StarFilterManager.createQueryFilter(_sim, result);
    }
    // Observers are notified even when no simulation is set and no filter was created.
    if (_filtersChangedObservable!=null)
      _filtersChangedObservable.notifyObservers();
    getDialog().dispose();
    _component = null;
    _sim = null;
    _filtersChangedObservable = null;
  }

  @Override
  protected void onCancel() {
    super.onCancel();
    _component = null;
    _sim = null;
    _filtersChangedObservable = null;
  }

  /**
   * The apply action listener
   */
  protected class ApplyActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Only sources equal to the help or OK labels reach processResult; any other source is
      // ignored.
      if (e.getSource().equals(LBL_HELP) ||
              e.getSource().equals(LBL_OK))
        processResult(e.getSource());
    }
  }
}
