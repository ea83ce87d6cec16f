/*
 * Builds the New Layout View submenu. Its popup presenter fills a JMenu with the shared instances
 * of five layout-creating actions, in three groups separated by lines.
 */
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.SharedClassObject;

import star.locale.annotation.StarAction;

/**
 * Custom menu presenter for a menu containing all the New Layout View options.
 *
 */
@StarAction(display = "New Layout View")
public class LayoutViewMenuAction extends ActiveRootAction {


    /**
     * SharedClassObject.findObject with true creates the singleton if needed, so the menu shares
     * the same action instances as any other place that uses them.
     */
    protected JMenuItem getPopupPresenter(Action action) {
        JMenu menu = new JMenu(getName());
        menu.add((Action) SharedClassObject.findObject(LayoutHorizontal_1_1_Action.class, true));
        menu.add((Action) SharedClassObject.findObject(LayoutHorizontal_N_M_Action.class, true));

        menu.addSeparator();

        menu.add((Action) SharedClassObject.findObject(LayoutVertical_1_1_Action.class, true));
        menu.add((Action) SharedClassObject.findObject(LayoutVertical_N_M_Action.class, true));

        menu.addSeparator();

        menu.add((Action) SharedClassObject.findObject(LayoutCustomGridAction.class, true));
        return menu;
    }

    /**
     * Left empty because this action only presents a submenu; choosing an entry runs that entry's
     * own action.
     */
    public void performAction() {

    }
}
