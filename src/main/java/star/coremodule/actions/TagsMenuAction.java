/*
 * Builds a Tags popup submenu from the three tag actions in actions, making fresh context-aware
 * copies for the current selection each time the popup is requested. The constructor listens for
 * tag changes on each action, or on its existing-objects action. A "Tags" property change then
 * rebuilds the submenu items from the most recent context-aware copies.
 */
package star.coremodule.actions;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * The menu which includes the add tag and remove tag actions for tagable objects in STAR-CCM+
 * 
 *
 */
@StarAction(display = "Tags")
public class TagsMenuAction extends ActiveRootAction
{
  private JMenu tagsMenu = new JMenu();
  /**
   * Shared, context-free actions; context-aware copies are derived from them for each popup.
   */
  private RootAction[] actions = new RootAction[] {
      SystemAction.get(AddTagsAction.class),
      SystemAction.get(RemoveExistingTagsAction.class),
      SystemAction.get(SetTagsAction.class)
  };
  /**
   * Null until the first popup is built; tagsChanged ignores events until then.
   */
  private Action[] contextAwareActions;

  @StarField(value = "Tags")
  public final String TAG = Localizer.getField("TAG");

  public TagsMenuAction()
  {
    // An AssignExistingObjectsAction is listened to directly; any other entry is cast to
    // ObjectAssignmentMenuAction and its existing-objects action is listened to instead.
    for (Action tagAction : actions) {
      if (tagAction instanceof AssignExistingObjectsAction) {
        tagAction.addPropertyChangeListener(this::tagsChanged);
      }
      else {
        ((ObjectAssignmentMenuAction) tagAction).getExistingAction()
                                                .addPropertyChangeListener(this::tagsChanged);
      }
    }
  }

  @Override
  public void performAction()
  {
    // No-op
  }

  @Override
  protected JMenuItem getPopupPresenter(Action action)
  {
    createContextAwareActions();
    updateTagsMenus();
    tagsMenu.setText(getName());
    return tagsMenu;
  }

  private void createContextAwareActions()
  {
    contextAwareActions = Stream.of(actions)
                                .map(a -> a.createContextAwareInstance(getContext()))
                                .toArray(Action[]::new);
  }

  private void updateTagsMenus()
  {
    // Extract menu items from context aware actions
    List<JMenuItem> items = new ArrayList<>();
    for (Action tagAction : contextAwareActions) {
      // A null context-aware copy and a presenter that returns no item are both skipped; icons are
      // cleared so the submenu shows text only.
      if (tagAction != null) {
        JMenuItem item = ((Presenter.Popup) tagAction).getPopupPresenter();
        if (item != null) {
          item.setIcon(null);
          items.add(item);
        }
      }
    }
    // Replace the menu's existing items with new ones
    tagsMenu.getPopupMenu().removeAll();
    tagsMenu.getPopupMenu().setVisible(false);
    for (JMenuItem item : items) {
      tagsMenu.add(item);
    }
  }

  private void tagsChanged(PropertyChangeEvent evt)
  {
    if (evt.getPropertyName().equals("Tags") && contextAwareActions != null) {
      updateTagsMenus();
    }
  }

}
