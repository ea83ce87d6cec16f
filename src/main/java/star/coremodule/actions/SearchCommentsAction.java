/*
 * Opens the Search Comments window: performAction fetches the shared SearchCommentsContainer
 * instance and resets it to the current root process object, so each invocation searches from
 * whatever root is current at that moment.
 */
package star.coremodule.actions;

import star.annotation.Internal;
import star.coremodule.ui.SearchCommentsContainer;
import star.locale.annotation.StarAction;

/**
 * Action for displaying Search Comments dialog
 */
@Internal
@StarAction(display = "&Search Comments...", changeType = StarAction.ChangeType.ReadOnlyModel)
public class SearchCommentsAction extends RootAction
{

    @Override
    public void performAction()
    {
        showEditor();
    }

    private void showEditor()
    {
        SearchCommentsContainer searchCommentsContainer = findEditor();
        searchCommentsContainer.resetToNewRootObjects(getRootProcessObject());
    }

    private SearchCommentsContainer findEditor()
    {
        return SearchCommentsContainer.getInstance();
    }
}
