/*
 * Unassigns the scene or plot tied to a layout pane by passing the pane to the supplied
 * association manager. LayoutPaneAction runs doAction asynchronously, and only when the
 * constructor's pane is not null.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutAssociationManager;
import star.vis.LayoutPane;

/**
 * Action that deletes a {@link LayoutPane}'s associated visualization.
 *
 */
@StarAction(display = "Unassign Scene/Plot")
public class LayoutDeleteAssociationAction extends LayoutPaneAction {

    private LayoutAssociationManager layoutAssociationManager;

    public LayoutDeleteAssociationAction(LayoutAssociationManager layoutAssociationManager,
                                         LayoutPane layoutNode) {
        super(layoutNode);
        this.layoutAssociationManager = layoutAssociationManager;
    }

    /**
     * Receives the pane given to the constructor.
     */
    public void doAction(LayoutPane pane) {
        layoutAssociationManager.deleteAssociationFor(pane);
    }


}
