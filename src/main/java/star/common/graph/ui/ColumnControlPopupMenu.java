/*
 * Popup menu that serves as a SwingX table column control. A toggle shows it below its owner or
 * hides it. Visibility actions become check-box items that stay open when clicked. Any extra
 * actions follow after one separator and are split into separated groups when an ActionGrouper is
 * set.
 */
package star.common.graph.ui;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.table.ColumnControlPopup;

/**
 * JPopupMenu-based implementation of ColumnControlPopup.
 *
 *
 */
public class ColumnControlPopupMenu extends JPopupMenu implements ColumnControlPopup, ColumnControlPopup.ActionGroupable {

  private ColumnControlPopup.ActionGrouper grouper;

  public ColumnControlPopupMenu() {
  }

  public ColumnControlPopupMenu(final ActionGrouper grouper) {
    this.grouper = grouper;
  }
  
  public void toggleVisibility(JComponent owner) {
    // An empty menu is never shown.
    if (isVisible()) {
      setVisible(false);  
    } else if (getComponentCount() > 0) {
      Dimension buttonSize = owner.getSize();
      // Left-to-right layout aligns the menu's right edge with the owner's right edge, while
      // right-to-left keeps x at 0. Example: an owner 30 wide and a menu 120 wide give x = -90.
      int xPos = 0;
      if (owner.getComponentOrientation().isLeftToRight()) {
          xPos = buttonSize.width - getPreferredSize().width;
      }
      show(owner, xPos, buttonSize.height);
    }
  }


  public void addVisibilityActionItems(List<? extends AbstractActionExt> actions) {
    ActionContainerFactory factory = new ActionContainerFactory(null);
    for (Action action : actions) {
      JMenuItem mi = factory.createMenuItem(action);
      // Each visibility item gets the custom UI, so toggling a column leaves the menu open.
      mi.setUI(new CheckBoxMenuItemUI());
      addItem(mi);
    }
  }

  public void addAdditionalActionItems(List<? extends Action> actions) {
    // With no actions nothing is added, not even the separator.
    if (actions.size() == 0) return;
    addSeparator();
    // Without a grouper, all actions go in as one block.
    if (getGrouper() == null) {
      addItems(actions);
      return;
    }
    List<? extends List<? extends Action>> groups = grouper.group(actions);
    for (List<? extends Action> group : groups) {
      addItems(group);
      // Separators go only between groups, not after the last one; the test compares list
      // references.
      if (group != groups.get(groups.size() - 1))
        addSeparator();
    }

  }

    /**
     * Adds the given actions to the context menu.
     * @param actions the list of actions to add
     */
  protected void addItems(List<? extends Action> actions) {
    ActionContainerFactory factory = new ActionContainerFactory(null);
    if (!actions.isEmpty())
      for (Action action : actions) {
        addItem(factory.createMenuItem(action));
      }
  }

     /**
      * Adds a MenuItem to the end of the menu.
     * @param item the JMenuItem to add
     */
   protected void addItem( final JMenuItem item) {
        add(item);
    }

    /**
     * {@inheritDoc}
     */
    public void setActionGrouper(ActionGrouper grouper) {
        this.grouper = grouper;
    }

   protected ActionGrouper getGrouper() {
     return grouper;
   }

    /**
     * Check box menu item UI that toggles the item without
     * closing the popup menu.
     */
   private static class CheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI {

       public static ComponentUI createUI(JComponent c) {
        return new CheckBoxMenuItemUI();
    }


       @Override
       protected synchronized void doClick(MenuSelectionManager selectionManager) {
           // Clicks the item with zero press time to toggle its check state; selectionManager is
           // never used, so the menu path is left as it is.
           menuItem.doClick(0);
       }
   }

}
