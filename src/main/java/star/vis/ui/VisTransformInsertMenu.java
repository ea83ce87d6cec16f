/*
 * Supplies a submenu action that groups parent and child graphics-transform insertion. Each menu
 * or popup request rebuilds a JMenu from the two NewObjectAction singletons that getActions
 * returns. setEnabled then forwards the enabled state to that menu and to those actions, once they
 * exist. performAction does nothing, so the work happens only through the submenu items.
 */
package star.vis.ui;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;

@StarAction(display="Insert Graphics Transform")
public class VisTransformInsertMenu extends ActiveSimulationAction
{
    private JMenuItem popup;
    private NewObjectAction[] actions;

    public NewObjectAction[] getActions()
    {
      NewObjectAction[] result = { 
              (NewObjectAction) SystemAction.get(VisTransformNode.InsertParentGraphicsTransformAction.class),
              (NewObjectAction) SystemAction.get(VisTransformNode.InsertChildGraphicsTransformAction.class)
      };
      return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      if (popup != null) {
              popup.setEnabled(enabled);
      }
      // Before the first presenter request both fields are still null, so only the action's own
      // state changes.
      if (actions == null) return;
      if (actions.length > 0){
                    for (NewObjectAction a: actions)
                            a.setEnabled(enabled);
      }
    }

    @Override
    public void performAction()
    {
        // intentionally empty         
    }
 
    @Override
    protected JMenuItem getMenuPresenter(Action action)
    {
      // The menu is rebuilt on every request, so popup and actions always refer to the most
      // recently built menu.
      initComponents();
      return popup;
    }

    @Override
    protected JMenuItem getPopupPresenter(Action action)
    {
      initComponents();
      return popup;
    }

    protected void initComponents()
    {
      putProperty("enabled", Boolean.FALSE);
      popup = new JMenu(getName());
      actions = getActions();
      // A null entry in the list becomes a separator, and any other entry contributes its own menu
      // presenter.
      for (NewObjectAction act: actions) {
        if (act!= null) {
                popup.add(act.getMenuPresenter());
        } else {
                popup.add(new JSeparator());
        }
      }
  }

 
}
