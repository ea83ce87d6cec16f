/*
 * Evens out the space given to every pane of one layout view. The constructor loads an icon named
 * after the runtime class, and each action event calls redistributeEvenly on the stored view.
 */
package star.coremodule.actions;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.locale.annotation.StarAction;
import star.vis.LayoutView;

/**
 * Action that redistributes the layout's view panes evenly.
 *
 */
@StarAction(display = "Redistribute Space Evenly")
public class LayoutRedistributeEvenlyAction extends LocalizedAbstractAction {

    private LayoutView layoutView;
    private static final String ICON_PATH = "star/coremodule/actions/icons/%s.png";

    public LayoutRedistributeEvenlyAction(LayoutView layoutView) {
        this.layoutView = layoutView;

        // to load the associated icon
        Image iconImage = ImageUtilities.loadImage(String.format(ICON_PATH, getClass().getSimpleName()));

        // The icon is optional; when no image is found under this class name, the action simply
        // has no small icon.
        if (iconImage != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(iconImage));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null view makes the action a no-op.
        if (layoutView != null) {
            layoutView.redistributeEvenly();
        }
    }
}
