/*
 * Base for actions bound to one scene, which is set through setScene and read by subclasses. The
 * action is disabled after initialize, and its popup menu items show the action's icon.
 */
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.JMenuItem;

import star.annotation.Internal;
import star.vis.Scene;

public abstract class SceneRootAction extends RootAction {
    private Scene scene;

    @Override
    public void initialize() {
        super.initialize();
        putProperty("enabled", Boolean.FALSE);
    }

    @Internal
    public Scene getScene() {
        return scene;
    }

    @Internal
    public void setScene(Scene scene) {
        this.scene = scene;
    }

    @Override
    protected JMenuItem getPopupPresenter(Action action) {
        JMenuItem item = super.getPopupPresenter(action);
        item.setIcon(getIcon());
        return item;
    }
}
