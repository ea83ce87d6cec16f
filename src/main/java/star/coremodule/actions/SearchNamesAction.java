/*
 * Opens the Search Names window: performAction fetches the shared SearchNamesContainer instance
 * and resets it to the current root process object. initialize adds Ctrl+F as the accelerator
 * after the inherited setup has run, and iconResource returns null, so no icon resource is named
 * for this action.
 */
package star.coremodule.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import star.annotation.Internal;
import star.coremodule.ui.SearchNamesContainer;
import star.locale.annotation.StarAction;

/**
 * Action that displays the Search Names window.
 */
@Internal
@StarAction(display = "&Search...", changeType = StarAction.ChangeType.ReadOnlyModel)
public class SearchNamesAction extends RootAction
{

    @Override
    public void performAction()
    {
        showEditor();
    }

    private void showEditor()
    {
        SearchNamesContainer searchNamesContainer = findEditor();
        searchNamesContainer.resetToNewRootObjects(getRootProcessObject());
    }

    private SearchNamesContainer findEditor()
    {
        return SearchNamesContainer.getInstance();
    }

    @Override
    public void initialize()
    {
        super.initialize();
        putProperty(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
    }

    @Override
    protected String iconResource()
    {
        return null;
    }
}
