/*
 * Menu that mirrors a StarSubMenuModel and rebuilds its items each time the model fires a change
 * or the group threshold changes. fillSubMenu collects the non-null presenters. It groups the run
 * from the model's first thresholding index to its last into nested submenus of
 * groupSplitThreshold items, and adds the items outside that run directly. The two nested classes
 * tie one menu entry to a model index, for help lookup and for dispatching clicks.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.HelpCtx;

/**
 * A menu that automatically regroups its menu items into sub menus
 * once it reaches a certain threshold.
 */
public class UpdatingMenu extends JMenu implements ChangeListener, HelpCtx.Provider {

    private StarSubMenuModel model = null;
    private Action _action;
    /**
     * A value below 1 turns grouping off.
     */
    private int groupSplitThreshold = -1;

    public UpdatingMenu(Action action, StarSubMenuModel m, boolean useIcon, int groupSplitThreshold) {
        _action = action;
        if (!useIcon) {
            setIcon(null);
        }

        this.groupSplitThreshold = groupSplitThreshold;
        model = m;
        // The menu listens to the model from construction onward, and the constructor fills the
        // menu once so it is populated before any change event arrives.
        model.addChangeListener(this);
        fillSubMenu();
    }

    public UpdatingMenu(Action action, StarSubMenuModel m, boolean useIcon) {
        this(action, m, useIcon, -1);
    }

    public UpdatingMenu(Action action, StarSubMenuModel m) {
        this(action, m, false);
    }

    @Override
    public HelpCtx getHelpCtx() {
        if (_action instanceof HelpCtx.Provider) {
            return ((HelpCtx.Provider) _action).getHelpCtx();
        } else {
            return new HelpCtx(_action.getClass());
        }
    }

    /**
     * Get the number of elements in a group.
     * -1, the default, means that groups are not used.
     */
    public int getGroupSplitThreshold() {
        return groupSplitThreshold;
    }

    /**
     * Set the numbers of elements in a group.
     * The default (-1) does not group.
     *
     * @param groupSplitThreshold
     */
    public void setGroupSplitThreshold(int groupSplitThreshold) {
        // Setting the same value again skips the rebuild.
        if (this.groupSplitThreshold != groupSplitThreshold) {
            this.groupSplitThreshold = groupSplitThreshold;
            fillSubMenu();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        fillSubMenu();
    }

    // fill the sub menu with new options
    public void fillSubMenu() {
        // Clears the old entries first, so each rebuild starts from an empty menu.
        removeAll();
        int count = model.getCount();
        // An empty model leaves the menu disabled with no entries.
        if (count == 0) {
            setEnabled(false);
            return;
        }

        setEnabled(true);

        List<JMenuItem> itemList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JMenuItem jmi = model.getPresenter(i);
            // Null presenters are dropped, so the indices used below count only kept items and can
            // differ from the model's indices when some presenters are null.
            if (jmi != null) {
                itemList.add(jmi);
            }
        }

        // first check to see if we need to add groupings.
        if (groupSplitThreshold >= 1 && model.getFirstThresholdingIndex() != -1 &&
            itemList.size() >= groupSplitThreshold) {

            // create the menus.
            int lastThresholdingIndex = model.getLastThresholdingIndex() == -1 ?
                itemList.size() - 1 : model.getLastThresholdingIndex();

            // Items before the first thresholding index stay ungrouped at the top of the menu.
            for (int i = 0; i < model.getFirstThresholdingIndex(); i++) {
                add(itemList.get(i));
            }
            // Left null until the loop's first pass, which has offset zero and creates a submenu
            // before any item is added to it.
            JMenu currentMenu = null;
            for (int i = model.getFirstThresholdingIndex(); i <= lastThresholdingIndex; i++) {
                // Example: threshold 3, first index 1, last index -1 and 8 items give a last index
                // of 7. Item 0 is added directly, and the groups are items 1..3, 4..6 and 7..7.
                if ((i - model.getFirstThresholdingIndex()) % groupSplitThreshold == 0) {
                    String firstItemName = itemList.get(i).getText();
                    // When a group would run past the last index, its label uses the last item's
                    // text. In the example above, the group starting at item 7 is labelled with
                    // item 7 twice.
                    String lastItemName = i + groupSplitThreshold - 1 > lastThresholdingIndex ?
                        itemList.get(lastThresholdingIndex).getText() :
                        itemList.get(i + groupSplitThreshold - 1).getText();
                    currentMenu = new JMenu("[" + firstItemName + "..." + lastItemName + "]");
                    add(currentMenu);
                }
                currentMenu.add(itemList.get(i));
            }
            // Items after the last thresholding index are appended ungrouped after the submenus.
            for (int i = lastThresholdingIndex + 1; i < itemList.size(); i++) {
                add(itemList.get(i));
            }
        } else {
            for (JMenuItem item : itemList) {
                add(item);
            }
        }
    }

    /**
     * Menu item that answers help requests by asking the model for the help context at its stored
     * index.
     */
    public static class MenuItemHelpContext extends JMenuItem implements HelpCtx.Provider {

        int index;
        StarSubMenuModel support;

        public MenuItemHelpContext(int index, StarSubMenuModel support) {
            super();
            this.index = index;
            this.support = support;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return support.getHelpCtx(index);
        }
    }


    /**
     * Click listener that forwards to the model's performActionAt with the index fixed at
     * construction.
     */
    public static class ISubActionListener implements ActionListener {

        int index;
        StarSubMenuModel support;

        public ISubActionListener(int index, StarSubMenuModel support) {
            this.index = index;
            this.support = support;
        }

        public void actionPerformed(ActionEvent e) {
            support.performActionAt(index);
        }
    }
}
