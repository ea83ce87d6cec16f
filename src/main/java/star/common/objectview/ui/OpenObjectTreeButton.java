/*
 * Split button that creates a custom tree when clicked and offers other tree actions from its
 * drop-down. Its main action is CreateObjectTreeAction. The popup is rebuilt each time it opens,
 * depending on whether the root process node is read-only. The button also accepts drops: objects
 * dragged onto it are passed to ObjectViewUtils.createCustomTree together with the stored root
 * node.
 */
package star.common.objectview.ui;

import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.SplitButton;
import star.common.objectview.ObjectViewUtils;
import star.common.objectview.actions.CreateObjectTreeAction;
import star.common.objectview.actions.OpenExistingObjectTreeAction;
import star.common.objectview.actions.OpenFromFilterAction;
import star.common.objectview.actions.OpenFromTagAction;
import star.common.objectview.actions.SelectDefaultCustomTreeAction;
import star.common.ui.RootProcessNode;
import star.coremodule.actions.ActiveRootAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A simple button used to expose custom tree actions on the root RootProcessNode.
 */
@Internal
public class OpenObjectTreeButton extends SplitButton {

  @StarField("Create a Custom Tree")
  private static final String TOOLTIP = Localizer.getField("TOOLTIP");
  private static final Icon ICON = new ImageIcon(OpenObjectTreeButton.class.getResource("resources/NewCustomTree.png"));

  /**
   * The open actions shown when the root is editable, listed after the create action.
   */
  private static final ActiveRootAction[] OPEN_ACTIONS = {
    SystemAction.get(OpenExistingObjectTreeAction.class),
    SystemAction.get(OpenFromFilterAction.class),
    SystemAction.get(OpenFromTagAction.class)
  };

  /**
   * A read-only root gets only the action that opens an existing tree.
   */
  private static final ActiveRootAction[] OPEN_ACTIONS_READ_ONLY = {
    SystemAction.get(OpenExistingObjectTreeAction.class)
  };

  private static final ActiveRootAction[] DEFAULT_TREE_ACTIONS = {
    SystemAction.get(SelectDefaultCustomTreeAction.class)
  };
  /**
   * The root node is consulted for the read-only check each time the popup opens, and it is the
   * target for dropped objects.
   */
  private RootProcessNode rootProcessNode;

  /**
   * Creates a {@link OpenObjectTreeButton} to be used with the provided {@link RootProcessNode}.
   * @param rootProcessNode the root node associated with this button.
   */
  public OpenObjectTreeButton(RootProcessNode rootProcessNode) {
    super(SystemAction.get(CreateObjectTreeAction.class));
    this.rootProcessNode = rootProcessNode;
    // Icon-only display: the action text is hidden and the tooltip carries the label.
    setHideActionText(true);
    setIcon(ICON);
    setToolTipText(TOOLTIP);
    setFocusable(false);
    setPopupMenu(getActionsMenu());
    setMargin(new Insets(2, 7, 2, 21));
    
    // Constructing the DropTarget attaches it to this button; overriding isActive to return true
    // keeps drops accepted whatever the target's active flag says.
    new DropTarget(this, new CustomTreeButtonDropListener()) {
      @Override
      public boolean isActive() {
        return true;
      }
    };
  }
  
  @Override
  public boolean isEnabled() {
    // Reports the button as enabled regardless of the main action's state.
    return true;
  }
  
  private class CustomTreeButtonDropListener extends ObjectTreeDropListener {

    @Override
    protected void performAction(List<ClientServerObject> objects) {
      ObjectViewUtils.createCustomTree(rootProcessNode, objects);
    }
  }
  
  private JPopupMenu getActionsMenu() {
    return new SubMenuPopup();
  }

  private class SubMenuPopup extends JPopupMenu {
    
    @Override
    protected void firePopupMenuWillBecomeVisible() {
      // Cleared first so that repeated openings do not pile up duplicate entries.
      removeAll();
      if (rootProcessNode.isReadOnly()) {
        for (ActiveRootAction action : OPEN_ACTIONS_READ_ONLY) {
          add(action.getPopupPresenter());
        }
      } else {
        // The create action is added as a plain action, while the other actions contribute their
        // popup presenters.
        add(SystemAction.get(CreateObjectTreeAction.class));
        
        for (ActiveRootAction action : OPEN_ACTIONS) {
          add(action.getPopupPresenter());
        }
        
        addSeparator();
        
        for (ActiveRootAction action : DEFAULT_TREE_ACTIONS) {
          add(action.getPopupPresenter());
        }
      }
      
      // Fired after the items are in place, so popup listeners see the rebuilt menu.
      super.firePopupMenuWillBecomeVisible();
    }
  }
}
