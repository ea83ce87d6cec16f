/*
 * Opens the object selector of a layout pane UI so the user can pick the scene or plot to assign
 * to that pane. The constructor loads an icon named after the runtime class, and each action event
 * calls the selector directly on the stored UI.
 */
package star.coremodule.actions;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.locale.annotation.StarAction;
import star.vis.ui.LayoutPaneUI;

/**
 * Action replaces the {@link ZonedScene} or {@link PlotScene} associated
 * with a {@link LayoutPaneUI}.
 *
 */
@StarAction(display = "Assign / Replace With...")
public class LayoutReplaceAssociationAction extends LocalizedAbstractAction {

    private LayoutPaneUI layoutPaneUI;
    private static final String ICON_PATH = "star/coremodule/actions/icons/%s.png";

    public LayoutReplaceAssociationAction(LayoutPaneUI layoutPaneUI) {
        this.layoutPaneUI = layoutPaneUI;

        // to load the associated icon
        Image iconImage = ImageUtilities.loadImage(String.format(ICON_PATH, getClass().getSimpleName()));

        // When no image exists for this class name, no icon is set and the action still works.
        if (iconImage != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(iconImage));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This runs directly on the calling thread, unlike the LayoutPaneAction subclasses, which
        // defer their work.
        layoutPaneUI.showObjectSelectorForPlotScene();
    }
}
