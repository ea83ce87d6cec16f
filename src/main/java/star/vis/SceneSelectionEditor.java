/*
 * Lists a simulation's scenes as choices in a combo property editor, adding a null choice when the
 * property's AllowNoSceneSelection attribute is Boolean.TRUE.
 */
package star.vis;

import java.util.Collection;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class SceneSelectionEditor extends NodeComboPropertyEditor<Scene> {

    public static final String ALLOW_NO_SCENE_SELECTION = "AllowNoSceneSelection";

    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);
        // Any value other than Boolean.TRUE, including a missing attribute, disallows the empty
        // choice.
        allowNoSelection = Boolean.TRUE.equals(property.getValue(ALLOW_NO_SCENE_SELECTION));
    }

    @Override
    public Collection<Scene> getOptions(Node node) {
        Collection<Scene> scenes = getSimulation().getSceneManager().getScenes();
        if (allowNoSelection) {
            // Null stands for no scene.
            scenes.add(null);
        }
        return scenes;
    }

}
