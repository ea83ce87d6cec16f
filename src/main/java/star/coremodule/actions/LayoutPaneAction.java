package star.coremodule.actions;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.vis.EdtUtils;
import star.vis.LayoutPane;

/**
 * Abstract action that operates on a {@link LayoutPane} and defers
 * its actual work through {@link EdtUtils#runAsync}.
 *
 */
public abstract class LayoutPaneAction extends LocalizedAbstractAction {
    private LayoutPane pane;
    private static final String ICON_PATH = "star/coremodule/actions/icons/%s.png";

    /**
     * The icon is looked up by subclass simple name. If no image is found, the action has no icon.
     */
    public LayoutPaneAction(LayoutPane pane) {
        this.pane = pane;

        // to load the associated icon
        Image iconImage = ImageUtilities.loadImage(String.format(ICON_PATH, getClass().getSimpleName()));

        if (iconImage != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(iconImage));
        }
    }

    public void actionPerformed(ActionEvent e) {
        // A null pane makes the action a no-op. Otherwise the work goes through EdtUtils.runAsync.
        if (pane != null) {
            EdtUtils.runAsync(() -> doAction(pane));
        }
    }

    /**
     * Always receives a non-null pane.
     */
    protected abstract void doAction(LayoutPane pane);
}
