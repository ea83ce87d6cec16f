/*
 * Tree node for the common image annotation base type, adding the same reload-image and
 * export-image actions that the 2D image annotation node adds after the inherited annotation
 * actions.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;

import org.openide.util.actions.SystemAction;

import star.vis.ExportImageReloadableAction;
import star.vis.ImageAnnotationBase;
import star.vis.ReloadImageReloadableAction;

public class ImageAnnotationBaseNode extends AnnotationNode {

  public ImageAnnotationBaseNode(ImageAnnotationBase ann)
      throws IntrospectionException {
    super(ann);
  }


  @Override
  protected SystemAction[] createActions() {
    SystemAction[] superActions = super.createActions();
    // Separator first, as NetBeans reads a null entry in an action array, then the reload and
    // export actions, each taken as the shared SystemAction instance.
    SystemAction[] currActions = new SystemAction[]{
        null,
        SystemAction.get(ReloadImageReloadableAction.class),
        SystemAction.get(ExportImageReloadableAction.class)
    };
    // The base actions are widened by three slots and the new entries are written after them, so a
    // base list of length n gives n + 3 actions.
    SystemAction[] combActions = Arrays.copyOf(superActions, superActions.length + currActions.length);
    System.arraycopy(currActions, 0, combActions,
        superActions.length, currActions.length);
    return combActions;
  }
}
