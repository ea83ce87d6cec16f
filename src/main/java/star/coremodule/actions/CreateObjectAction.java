package star.coremodule.actions;

import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.NewType;

import star.locale.annotation.StarAction;

/**
 * Displays a submenu showing new object actions based on the Node that this
 * action represents. If there is only one allowable action, it is immediately
 * executed, else a submenu is shown.
 **/

@StarAction(display="New")
public class CreateObjectAction extends RootAction {

  /**
   * -1 turns group splitting off by default.
   */
  public static final int DEFAULT_SPLIT_THRESHOLD = -1;

  public static final int DEFAULT_SUBMENU_MAX_SIZE = 30;

//-----------------------------  Data Members  ---------------------------------

  /**
   * The model containing the new types for the objects this action is
   * representing
   */
  private ActSubMenuModel _model = new ActSubMenuModel();

  /**
   * The resulting submenu
   */
  private UpdatingMenu    subMenu;

  /**
   * Min number of items in a subMenu necessary for it to divide into groups, or
   * -1 if for no splitting.
   */
  private int splitThreshold = DEFAULT_SPLIT_THRESHOLD;

  /**
   * Max number of items in each subMenu group if group splitting is enabled.
   */
  private int submenuMaxSize = DEFAULT_SUBMENU_MAX_SIZE;

//-------------------------------  Methods  ------------------------------------

  @Override
  public void performAction() {
  }

  /**
   * The collection of valid new object types for the current <code>Node</code> selection.
   */
  protected NewType[] getTypes() {
    Collection<Node> nodes = lookupObjects(Node.class);
    // Any selection other than exactly one node yields no new types, leaving the menu empty.
    return (nodes.size() != 1) ? new NewType[0]
                               :  getNewTypes(nodes.iterator().next());
  }

  /**
   * Enables the model.
   */
  @Override
  public void setEnabled(boolean v) {
    super.setEnabled(v);
    // The model is refreshed with the types for the current selection every time enablement
    // changes.
    _model.setNewTypes(getTypes(), v);
  }

  /**
   * Allows specializing the gathering of new types.
   *
   * @param node - the node whose new types are gathered
   */
  protected NewType[] getNewTypes(Node node) {
    return node.getNewTypes();
  }

  /**
   * {@inheritDoc}
   */
  protected String iconResource() {
    return "org/netbeans/core/resources/actions/new.gif";
  }

  /**
   * Creates a proxy for the PulldownMenu presenter - just is subclasses
   * getMenuPresenter.
   */
  @Override
  protected JMenuItem getMenuPresenter(Action action) {
    createMainSubMenu();
    return subMenu;
  }

  /**
   * Creates a proxy for the PopupMenu presenter - just is subclasses
   * getPopupPresenter
   **/
  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    // With zero or several types, a submenu is shown. With exactly one, the menu item runs that
    // type directly.
    if (_model.getCount() != 1) {
      // not exactly one item.  Use submenu.
      createSubMenu();
      return subMenu;
    }

    // just one! -- just execute it
    JMenuItem mi = new JMenuItem(getName());
    Mnemonics.setLocalizedText(mi, getName());
    // Index 0 is the only entry in the model here.
    ActionListener l = new UpdatingMenu.ISubActionListener(0, _model);
    mi.addActionListener(l);
    return mi;
  }

  /**
   * Override this to change how the full popup menu presentation is made.
   *
   * The default is to return the normal menu presentation.
   *
   * @return a menu item that should be used in the full popup menu.
   */
  protected JMenuItem getFullPopupPresenter(Action action) {
    createSubMenu();
    return subMenu;
  }

  /**
   * If specified number of items in a submenu is reached, then
   * group-splitting is enabled.
   * @return the number of items in the submenu that will enable splitting.
   */
  public int getSplitThreshold() {
    return splitThreshold;
  }

  /**
   * Once group-splitting has been enabled, the max. number of elements in the
   * group is specified by this.
   * @return the max number of action submenu items within each group.
   */
  public int getMaxSubmenuSize() {
    return submenuMaxSize;
  }

  /**
   * Specifies the minimum number of items in a submenu that will enable
   * splitting into subgroups.
   * @param threshold - min number of submenu items for group splitting to be
   * enabled.  Values less than 0 will turn off group-splitting.
   */
  public void setSplitThreshold(int threshold) {
    splitThreshold = threshold;
  }

  /**
   * Specifies the max. number of items in each submenu group when group-
   * splitting is enabled.
   * @param submenuMaxSize - max number of items in each subgroup
   **/
  public void setMaxSubmenuSize(int submenuMaxSize) {
    this.submenuMaxSize = submenuMaxSize;
  }

  protected boolean useIcon() {
    return false;
  }

  private void createSubMenu() {
    // The model is cleared before a fresh menu is built on it. Each call replaces subMenu.
    _model.clear();
    subMenu = new UpdatingMenu(this, _model, useIcon());

    // initialize the group-splitting
    int numSubItems = subMenu.getItemCount();
    // Splitting needs a non-negative threshold that the item count reaches. With -1, the count
    // test always passes, so the second test is what keeps splitting off. For example, threshold
    // 10 with 12 items enables grouping of at most submenuMaxSize (30 by default) per group.
    if (numSubItems >= splitThreshold
        && splitThreshold >= 0) {
      _model.setFirstThresholdingIndex(0);
      subMenu.setGroupSplitThreshold(submenuMaxSize);
    }
    else
      {
        // -1 turns thresholding off in both the model and the menu.
        _model.setFirstThresholdingIndex(-1);
        subMenu.setGroupSplitThreshold(-1);
      }


    Mnemonics.setLocalizedText(subMenu, getName());
  }

  private void createMainSubMenu() {
    // Only the main menu presenter listens for model changes. Popup presenters build a fresh
    // submenu on every request.
    createSubMenu();
    // this code will listen to changes in the object graph (folders and
    // properties) and will add / remove menu items
    subMenu.getModel().addChangeListener(subMenu);
  }

}
