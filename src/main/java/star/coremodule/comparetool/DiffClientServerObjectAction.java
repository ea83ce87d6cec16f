/*
 * Menu action that opens the compare view for the currently selected objects. performAction
 * collects the selected ClientServerObjects in lookup order and hands them to a
 * CreateComparisonView built for non-root comparison. That view compares the first object against
 * the second, or against nothing when only one is selected. The menu and popup entries are dynamic
 * items that rebuild their presenter each time the menu is shown.
 */
package star.coremodule.comparetool;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.openide.awt.DynamicMenuContent;
import org.openide.util.HelpCtx;

import star.base.neo.ClientServerObject;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.ActiveRootAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

// Add an action to the selected object.
@StarAction(
    display = "Compare",
    changeType = StarAction.ChangeType.ReadOnlyModel)
public class DiffClientServerObjectAction extends ActiveRootAction {
  @StarField("Compare")
  private static final String COMPARE = Localizer.getField("COMPARE");

  private CreateComparisonView comparisonView = null;

  public DiffClientServerObjectAction() {
    super();
    // false lets a single selection still open a view with an empty counterpart instead of
    // producing no result.
    comparisonView = new CreateComparisonView(false);
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx("ComparisonTool"); // NON-NLS
  }

  @Override
  protected JMenuItem getMenuPresenter(final Action act) {
    return new RootObjectsMenu(act);
  }

  @Override
  protected JMenuItem getPopupPresenter(Action act) {
    return new RootObjectsMenu(act);
  }

  @Override
  public void performAction() {
    // The LinkedHashSet keeps selection order and drops duplicates; any objects beyond the second
    // are ignored.
    comparisonView.createDiffPanel(new LinkedHashSet<ClientServerObject>(lookupCSOs()));
  }

  private Collection<ClientServerObject> lookupCSOs() {
    return lookupObjects(ClientServerObject.class);
  }

  protected Set<RootProcessObject> getRootObjects() {
    final Set<RootProcessObject> rootObjects =
        ApplicationManager.getSingleton().getActiveRootProcessObjects();
    // Removes this action's own root process, so only the other active roots remain.
    rootObjects.remove(getRootProcessObject());

    return rootObjects;
  }

  // We need this class to implement the dynamic menu to make sure that
  // the list of menu item is recalculated every time.
  private class RootObjectsMenu extends JMenuItem implements DynamicMenuContent {
    public RootObjectsMenu(final Action act) {
      super(act);
    }

    @Override
    public JComponent[] getMenuPresenters() {
      return DiffClientServerObjectAction.this.getMenuPresenters();
    }

    @Override
    public JComponent[] synchMenuPresenters(final JComponent[] items) {
      // The passed items are ignored and a fresh single-item array is returned each time.
      return getMenuPresenters();
    }
  }

  protected JComponent[] getMenuPresenters() {
    return new JComponent[] {new JMenuItem(this)};
  }

}
