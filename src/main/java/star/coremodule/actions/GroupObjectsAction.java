/*
 * Builds a Group By popup submenu listing the grouping options that every looked-up groupable node
 * offers, and runs the chosen one as a locked operation. setEnabled recomputes the common options
 * and pushes them into a shared SubMenuModel, which notifies its listeners, and the attached
 * SubMenu rebuilds its items. Options that are categories open nested submenus backed by their own
 * lazily built models. The root process object and node list sit in static fields written by
 * getOptions and read later when an item is chosen.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;

import star.base.neo.GroupableObjectManager;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.coremodule.RootProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action class offering a submenu of the grouping options shared by all
 * selected groupable nodes.
 *
 */
@StarAction(display = "Group By", hint = "Group objects")
public class GroupObjectsAction extends ActiveRootAction {

  /**
   * One model is reused across popups; getPopupPresenter drops its old listeners and attaches the
   * new submenu.
   */
  private SubMenuModel _subMenuModel = new SubMenuModel();
  /**
   * Holds the latest popup submenu and stays null until getPopupPresenter runs; setEnabled mirrors
   * its enabled state.
   */
  private SubMenu _subMenu;
  /**
   * These fields are static, so they are shared by every instance. getOptions overwrites them, and
   * GroupOperation later groups whatever nodes the most recent call stored.
   */
  private static RootProcessObject _rpo;
  private static ArrayList<GroupableObjectManagerNode> _nodes;

  public void setEnabled(boolean v) {
    super.setEnabled(v);
    if (_subMenu != null) {
      _subMenu.setEnabled(v);
    }
    // Options are recomputed on every enable change, even when disabling. A disabled model reports
    // zero entries, so the submenu empties and disables itself.
    _subMenuModel.setOptions(getOptions(), v);
  }

  public void performAction() {
  }

  /**
   * Returns the grouping options common to all selected nodes, sorted by name.
   * 
   * @return GroupBy array with each grouping option.
   */
  public GroupBy[] getOptions() {
    _rpo = getRootProcessObject();

    // Keep only the options that every selected node offers
    _nodes = new ArrayList<GroupableObjectManagerNode>(lookupObjects(GroupableObjectManagerNode.class));
    ArrayList<GroupBy> commonOptions = new ArrayList<GroupBy>();
    // With no nodes the result is empty. Otherwise the first node's options seed the list, and
    // each later node removes entries whose name it lacks, so matching is by name, not identity.
    // For example, {Type, Region} and {Region, Part} leave {Region}.
    if (!_nodes.isEmpty()) {
      Collections.addAll(commonOptions, _nodes.get(0).getGroupOptions());
      for (int i = 1; i < _nodes.size(); i++) {
        Iterator<GroupBy> it = commonOptions.iterator();
        while (it.hasNext()) {
          String o = it.next().getName();
          boolean hasOption = false;
          for (GroupBy groupBy : _nodes.get(i).getGroupOptions()) {
            if (groupBy.getName().equals(o)) {
              hasOption = true;
              break;
            }
          }
          if (!hasOption) {
            it.remove();
          }
        }
      }
    }
    // Sorting by name makes the menu order independent of lookup order.
    return commonOptions.stream().sorted(Comparator.comparing(GroupBy::getName)).toArray(GroupBy[]::new);
  }

  protected JMenuItem getPopupPresenter(Action action) {
    // Clearing the listeners stops earlier submenus from being refilled; only the new one stays
    // attached.
    _subMenuModel.clear();
    _subMenu = new SubMenu(_subMenuModel);
    Mnemonics.setLocalizedText(_subMenu,
            this.getName());
    _subMenuModel.addChangeListener(_subMenu);
    return (_subMenu);
  }

  private static class SubMenu
          extends
          JMenu
          implements
          ChangeListener {

    private SubMenuModel _model;

    public SubMenu(SubMenuModel m) {
      _model = m;
      fillSubMenu();
    }

    public void stateChanged(ChangeEvent e) {
      fillSubMenu();
    }

    /**
     * Rebuilds every item from the model; a zero count leaves the menu empty and disabled.
     */
    public void fillSubMenu() {
      removeAll();
      int count = _model.getCount();
      if (count == 0) {
        setEnabled(false);
        return;
      }
      setEnabled(true);
      for (int i = 0; i < count; i++) {
        String t = _model.getLabel(i);
        if (t == null || t.isEmpty()) {
          // skip menu items w/o caption
          continue;
        }
        // Categories become nested SubMenus over their own model. These are not registered as
        // listeners, so each is filled once, at construction.
        SubMenuModel subi = _model.getSubMenuModel(i);
        if (subi != null) {
          SubMenu sm = new SubMenu(subi);
          Mnemonics.setLocalizedText(sm, t);
          add(sm);
        } else {
          // Each item carries its index so that help lookups and clicks resolve to the model's
          // option at that position.
          JMenuItem jmi = new MenuItemHelpContext(i, _model);
          Mnemonics.setLocalizedText(jmi, t);
          jmi.addActionListener(new ISubActionListener(i, _model));
          add(jmi);
        }
      }
    }

    public static class MenuItemHelpContext
            extends
            JMenuItem
            implements
            HelpCtx.Provider {

      int index;
      SubMenuModel support;

      public MenuItemHelpContext(int index,
                                 SubMenuModel support) {
        this.index = index;
        this.support = support;
      }

      public HelpCtx getHelpCtx() {
        return support.getHelpCtx(index);
      }
    }

    public static class ISubActionListener
            implements
            ActionListener {

      int index;
      SubMenuModel support;

      public ISubActionListener(int index,
                                SubMenuModel support) {
        this.index = index;
        this.support = support;
      }

      public void actionPerformed(ActionEvent e) {
        support.performActionAt(index);
      }
    }
  }

  private static final class SubMenuModel
          implements
          Actions.SubMenuModel {

    private boolean _enabled;
    private GroupBy[] _options;
    private HashSet<ChangeListener> _listeners;

    public SubMenuModel() {
      _enabled = true;
      _options = null;
      _listeners = new HashSet<ChangeListener>();
    }

    public void setOptions(GroupBy[] options,
                           boolean enabled) {
      _options = options;
      _enabled = enabled;
      fireStateChanged();
    }

    public void clear() {
      _listeners.clear();
    }

    public int getCount() {
      // Disabled or unset options count as zero, which fillSubMenu treats as an empty, disabled
      // menu.
      return (_enabled && _options != null ? _options.length : 0);
    }

    public String getLabel(int index) {
      // A null option yields an empty label, which fillSubMenu skips.
      return (_options[index] == null ? "" : _options[index].getName());
    }

    public HelpCtx getHelpCtx(int index) {
      return (_options[index] == null ? HelpCtx.DEFAULT_HELP : _options[index].getHelpCtx());
    }

    public SubMenuModel getSubMenuModel(int index) {
      SubMenuModel model = null;
      GroupBy option = _options[index];
      if (option instanceof GroupByCategory) {
        model = ((GroupByCategory) option).getSubMenuModel();
      }
      return (model);
    }

    public void performActionAt(int index) {
      final GroupBy option = _options[index];
      // Needs the root process object stored by getOptions; if it or the option is null, nothing
      // runs.
      if (option != null && _rpo != null) {
        new GroupOperation(_rpo, option).execute();
      }
    }

    public synchronized void addChangeListener(ChangeListener l) {
      _listeners.add(l);
    }

    public synchronized void removeChangeListener(ChangeListener l) {
      _listeners.remove(l);
    }

    /**
     * Listeners are notified synchronously, on the calling thread.
     */
    private synchronized void fireStateChanged() {
      if (_listeners.size() > 0) {
        ChangeEvent ev = new ChangeEvent(this);
        for (Iterator<ChangeListener> it = _listeners.iterator(); it.hasNext();) {
          (it.next()).stateChanged(ev);
        }
      }
    }
  }

  /**
   * Defines an individual grouping operation. The name defines the label for the
   * menu action.
   * 
   * The main method to override is performGrouping which will actually perform
   * the grouping operations on the group.
   * 
   */
  public static abstract class GroupBy
          implements
          HelpCtx.Provider {

    /**
     * Label of the group action.
     * @return A string defining the group option name.
     */
    public abstract String getName();

    /**
     * Grouping operation
     * 
     * @param groupableObjectManager Manager for the nodes within the group.
     */
    public void performGrouping(GroupableObjectManager groupableObjectManager) {
    }

    /**
     * The help context is keyed on the concrete subclass.
     */
    public HelpCtx getHelpCtx() {
      return new HelpCtx(this.getClass());
    }

  }

  public static abstract class GroupByCategory
          extends
          GroupBy {

    private SubMenuModel _subMenuModel = null;

    public String getName() {
      return (getCategory());
    }

    public abstract String getCategory();

    /**
     * The model is built on first request and cached, so getGroupByMethods is called only once per
     * instance.
     */
    SubMenuModel getSubMenuModel() {
      if (_subMenuModel == null) {
        _subMenuModel = new SubMenuModel();
        _subMenuModel.setOptions(getGroupByMethods(), true);
      }
      return (_subMenuModel);
    }

    public abstract GroupBy[] getGroupByMethods();
  }

  @StarOperation(title = "Grouping")
  private static class GroupOperation
          extends
          RootLockOperation {

    final GroupBy _option;

    public GroupOperation(RootProcessObject rpo,
                          final GroupBy option) {
      super(rpo);
      _option = option;
    }

    protected void performAction() {
      // Loop through each of the node find the corresponding manager.
      // Send the appropriate grouping options to this manager
      Iterator<GroupableObjectManagerNode> it = _nodes.iterator();
      // Uses the static node list from the latest getOptions call, not a snapshot taken when this
      // operation was constructed.
      while (it.hasNext()) {
        GroupableObjectManagerNode n = it.next();
        _option.performGrouping(n.getGroupObjectManager());
      }
    }
  }
}
