/*
 * Hosts a JobManagerConnectionPanel in an OK/Cancel dialog that is shown without blocking. OK and
 * Help clicks reach processResult through the apply listener, and onOk closes the dialog only
 * after the panel validates the connection; invalid input keeps the dialog open with the panel's
 * error message. While open, the panel holds a reference to the dialog so it can re-pack it, and
 * finish drops that reference before closing.
 */
package star.resourceclient.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import org.openide.DialogDescriptor;

import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.resourceclient.ResourceManagerConnection;

/// A dialog to obtain/modify a Job Manager connection. This dialog is intended to be opened non-modally.
@StarDialog(title = "${Branding.RT_JOB_MANAGER} Connection")
public class JobManagerConnectionDialog extends OkCancelDialog {
  @StarField(value = "Connection error")
  private static final String CONNECT_ERROR_TITLE = Localizer.getField("CONNECT_ERROR_TITLE");
  @StarField(value = "Password")
  private static final String PASSWORD = Localizer.getField("PASSWORD");

  private JobManagerConnectionPanel panel;

  /**
   * Only Cancel closes the dialog on its own, so an OK click can be checked before the dialog goes
   * away.
   */
  private static final Object[] CLOSE_OPTIONS = new Object[] {
    LBL_CANCEL,
  };
  private ApplyActionListener applyActionListener = new ApplyActionListener();

  /// Constructor.
  public JobManagerConnectionDialog(JobManagerConnectionPanel panel) {
    this.panel = Objects.requireNonNull(panel, "panel may not be null");
  }

  // BasicDialog override
  @Override
  protected DialogDescriptor createDescriptor(SimulationProcessObject simObj) {
    DialogDescriptor descriptor = super.createDescriptor(simObj);
    descriptor.setClosingOptions(CLOSE_OPTIONS);
    return descriptor;
  }

  @Override
  protected ActionListener getActionListener() {
    return applyActionListener;
  }

  @Override
  protected Component getContent(SimulationProcessObject simDataObj) {
    return panel;
  }

  // Inner class.
  private class ApplyActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource().equals(LBL_OK) || e.getSource().equals(LBL_HELP)) {
        processResult(e.getSource());
      }
    }
  }

  @Override
  protected void showDialog() {
    // Do not block.
    getDialog().setVisible(true);
  }

  @Override
  public void onOpen() {
    // Handing over the dialog lets the panel pack it when an error message changes its size.
    panel.setDialog(getDialog());
    panel.setFocusOnOpen();
  }

  @Override
  public void onOk() {
    if (panel.connectionIsValid()) {
      finish(LBL_OK);
    }
  }

  /// Retrieve an up-to-date connection.
  public ResourceManagerConnection getConnection() {
    return panel.getConnection();
  }

  // BasicDialog override
  @Override
  public void finish(Object value) {
    // Cleared first so a late message from the panel does not try to pack a closed dialog.
    panel.setDialog(null);
    super.finish(value);
  }
}
