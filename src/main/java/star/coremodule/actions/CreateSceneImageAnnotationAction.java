/*
 * Specializes the view-object annotation action for scenes: getSelected supplies the Scene objects
 * in the current selection, and createAnnotation asks the annotation manager to build a scene
 * image annotation for one scene.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.locale.annotation.StarAction;
import star.vis.AnnotationManager;
import star.vis.Scene;
import star.vis.ViewObjectAnnotation;

@StarAction(display="Create Scene Image Annotation")
public class CreateSceneImageAnnotationAction extends
    CreateViewObjectAnnotationAction<Scene> {

    @Override
    protected ViewObjectAnnotation<Scene>
        createAnnotation(AnnotationManager manager, Scene viewObject) {
        return manager.createSceneImage(viewObject);
    }

    @Override
    protected Collection<Scene> getSelected() {
        return lookupObjects(Scene.class);
    }
}
