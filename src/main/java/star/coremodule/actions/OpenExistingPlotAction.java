/*
 * Keeps an "Open" submenu with one sorted entry per plot of the active root object; choosing an
 * entry activates that plot's node. initialize registers a listener on the vis registry, and each
 * event rebuilds the menu on the event thread. getSubMenuPresenter rebuilds the menu again before
 * handing it out. Performing the action itself does nothing; its enabled state, shared with the
 * submenu, follows whether any plots were found.
 */
package star.coremodule.actions;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.Utilities;

import star.base.neo.NumericNameComparator;
import star.common.PlotManager;
import star.common.StarPlot;
import star.common.ui.StarPlotNode;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.VisRegistry;

@StarAction(display = "&Open")
public class OpenExistingPlotAction extends RootAction {
  @StarField("Open")
  private static final String OPEN = Localizer.getField("OPEN");

  /**
   * The same submenu instance is reused across rebuilds; updateMenu clears and refills it.
   */
  private JMenu menu = new JMenu(OPEN);
  private CL chl;

  @Override
  protected boolean asynchronous() {
    return false;
  }

  private Comparator _sorter = new NumericNameComparator();

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(this.getClass());
  }

  protected String iconResource() {
    return "star/coremodule/actions/icons/openFile.png";
  }

  @Override
  public void initialize() {
    super.initialize();

    // Starts disabled; updateMenu below enables it only if at least one plot is found.
    putProperty("enabled", Boolean.FALSE);

    chl = new CL();
    // The listener is kept in chl, and every property change from the registry triggers a menu
    // rebuild.
    VisRegistry.getDefault().addPropertyChangeListener (chl);

    Image iconImage = Utilities.loadImage(iconResource());
    ImageIcon icon = new ImageIcon(iconImage);
    menu.setIcon(icon);
    updateMenu();
  }

  @Override
  public void performAction() {

  }

  private void updateMenu() {
    Action[] actions = getActions();

    menu.removeAll();

    // Zero plots disables both the action and the submenu through the setEnabled override.
    setEnabled(actions.length > 0);

    int i = 0;
    JMenuItem[] items = new JMenuItem[actions == null ? 0 : actions.length];
    for (i = 0; i < actions.length; ++i) {
      items[i] = new JMenuItem(actions[i]);
      menu.add(items[i]);
    }
  }

  @Override
  public void setEnabled(boolean v) {
    super.setEnabled(v);
    // The null check covers a call made before the menu field initializer has run.
    if (menu != null) {
      menu.setEnabled(v);
    }
  }

  public JMenuItem getSubMenuPresenter() {
    updateMenu();
    return menu;
  }

  protected Action[] getActions() {
    List<Action> existingPlotActions = new ArrayList<>();

    try {
      RootProcessObject rpo = getRootProcessObject();
      if (rpo != null) {
        PlotManager pm = getRootProcessObject().getRootObject().getPlotManager();

        for (StarPlot plot : pm.getObjects()) {
          // A custom Action implementation is used here so that the labels
          // are the string representation of the target object rather than their
          // wrappers.
          existingPlotActions.add(new PlotAction(plot));
        }
      }
    }
    // If the RootProcessObject is null, or the RootObject has been disconnected
    // the above may fail. Our actions will remain empty, which is what we want.
    catch (Exception e) {}

    // Provide a consistent ordering of the sub-menu items
    PlotAction[] actions = existingPlotActions.toArray(new PlotAction[0]);
    Arrays.sort(actions, _sorter);
    return actions;
  }

  private class PlotAction extends AbstractAction {
    StarPlot _s;

    public PlotAction(StarPlot s) {
      _s = s;
      // Setting the Name value gives any menu item built from this action its label.
      putValue("Name", toString());
    }

    @Override
    public String toString() {
      return _s.toString();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
      // Node lookup and activation are deferred to the event thread; the root process object is
      // read when the runnable runs, not when the entry was built.
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          RootProcessObject spo = getRootProcessObject();
          StarPlotNode pn = (StarPlotNode)
                spo.getRootProcessNode().getRootObjectView().lookupNode(PlotAction.this._s);

          pn.activateSelf();
        }

      });
    }

  }

  final class CL implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The rebuild runs under the event-thread mutex because it changes the Swing menu.
      Mutex.EVENT.writeAccess(new Runnable() {
        @Override
        public void run() {
          updateMenu();
        }

      });
    }

  }

}
