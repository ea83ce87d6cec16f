/*
 * Builds the menu and popup entry for assigning objects. If the existing-objects action is enabled
 * and can present a popup, its presenter becomes a submenu, and the new action is appended after a
 * separator. Otherwise only the new action's item is shown. Subclasses supply the title and the
 * existing-objects action, and may replace the default new action.
 */
package star.coremodule.actions;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.util.ContextAwareAction;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.common.Taggable;

@Internal
public abstract class ObjectAssignmentMenuAction extends ActiveRootAction {
  @Override
  protected JMenuItem getMenuPresenter(final Action action) {
    // Ignores the passed action, so the main menu shows the same entry as the popup.
    return getPopupPresenter();
  }

  @Override
  protected JMenuItem getPopupPresenter(final Action action) {
    final Action _newAction = getNewAction();
    Action newAction = _newAction;
    // Both actions are rebound to this action's current context when they support it, so they act
    // on the same selection as this menu.
    if (_newAction instanceof ContextAwareAction) {
      newAction = ((ContextAwareAction) _newAction).createContextAwareInstance(getContext());
    }

    final Action _existingAction = getExistingAction();
    Action existingAction = _existingAction;
    if (_existingAction instanceof ContextAwareAction) {
      existingAction = ((ContextAwareAction) _existingAction).createContextAwareInstance(getContext());
    }

    JMenuItem newItem = null;
    if (newAction != null) {
      newItem = new JMenuItem(newAction);
      // The icon is cleared so the item shows as text only, whether it sits inside the submenu or
      // is returned alone.
      newItem.setIcon(null);
    }

    if (existingAction instanceof Presenter.Popup && existingAction.isEnabled()) {
      JMenuItem item = ((Presenter.Popup) existingAction).getPopupPresenter();
      final JMenu menu;
      // An existing presenter that is already a menu is reused and extended in place; any other
      // item is wrapped in a fresh menu.
      if (item instanceof JMenu) {
        menu = (JMenu) item;
      }
      else {
        menu = new JMenu();
        menu.add(item);
      }

      if (newItem != null) {
        menu.addSeparator();
        menu.add(newItem);
      }

      menu.setText(getName());
      return menu;
    }
    else {
      // Fallback when there is no enabled popup-capable existing action: the new item alone,
      // labelled from getTitle with its ampersand mnemonic marker processed.
      Mnemonics.setLocalizedText(newItem, getTitle());
      return newItem;
    }
  }

  protected Collection<? extends Taggable> getObjects() {
    return lookupObjects(Taggable.class);
  }

  protected abstract String getTitle();

  protected ActiveRootAction getNewAction() {
    return (ActiveRootAction) SystemAction.get(SetNewTagAction.class);
  }

  protected abstract AssignExistingObjectsAction getExistingAction();
}
