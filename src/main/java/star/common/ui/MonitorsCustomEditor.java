/*
 * Dialog, parented on the main window, for choosing which monitors a MonitorGroup holds. It builds
 * a MonitorMultiSelector filled from the simulation and preselects the group's current objects. An
 * observer then writes every selection change straight back into the group, so there is no
 * separate apply step. Both constructors assign the fields before initComponents, which reads
 * them.
 */
package star.common.ui;

import java.awt.Component;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

import org.openide.windows.WindowManager;

import star.base.report.MonitorGroup;
import star.common.Simulation;
import star.vis.PropertyWindow;

/**
 * <p>A MonitorsCustomEditor is used for editing the monitors of a monitor group.</p>
 *
 * @see star.common.MonitorPlot
 *
 */
public class MonitorsCustomEditor extends PropertyWindow {
  private MonitorMultiSelector selector = null;
  private MonitorGroup _collector;
  private Simulation _simulation;
  /**
   * The two-argument constructor leaves this true.
   */
  private boolean _useCloseButton = true;

  /**
   * MonitorsCustomEditor constructor
   *
   * @param collector the monitor group being edited
   * @param simulation the simulation providing the monitors
   */
  public MonitorsCustomEditor(MonitorGroup collector, Simulation simulation) {
    super(WindowManager.getDefault().getMainWindow());
    _collector = collector;
    _simulation = simulation;
    // This must come after the field assignments because initComponents reads _collector,
    // _simulation and _useCloseButton.
    initComponents();
  }

  public MonitorsCustomEditor(MonitorGroup collector, Simulation simulation, boolean useCloseButton) {
    super(WindowManager.getDefault().getMainWindow());
    _collector = collector;
    _simulation = simulation;
    _useCloseButton = useCloseButton;
    initComponents();
  }

  public Component getContent() {
    return selector;
  }

  public JComponent getSelector() {
    return selector;
  }

  public Object getPropertyValue() throws IllegalStateException {
    // This is the same collection the observer has already copied into the group.
    return selector.getSelectedMonitors();
  }

  private void initComponents() {
    selector = new MonitorMultiSelector(_useCloseButton);
    selector.initialize();
    selector.update(_simulation);
    selector.addObserver(new SelectorObserver());
    setContent(selector);

    Collection sources = _collector.getObjects();

    // Preselects what the group already holds, so the dialog opens showing the current contents.
    selector.replaceSelectedItemsWith(sources);
    pack();
    // This comes after pack so that the final size is known when the dialog is centred on the main
    // window.
    setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
  }

  /**
   * SelectorObserver for monitor selection.
   */
  private class SelectorObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
      Collection sources = selector.getSelectedMonitors();
      // Replaces the group's whole object set each time the selection changes.
      _collector.setObjects(sources);
    }
  }
}
