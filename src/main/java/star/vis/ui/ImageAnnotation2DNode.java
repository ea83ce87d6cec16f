/*
 * Tree node for a 2D image annotation that adds reload-image and export-image actions after the
 * actions of the base annotation node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;

import org.openide.util.actions.SystemAction;

import star.vis.ExportImageReloadableAction;
import star.vis.ImageAnnotation2D;
import star.vis.ReloadImageReloadableAction;

public class ImageAnnotation2DNode extends AnnotationNode {

  public ImageAnnotation2DNode(ImageAnnotation2D ann)
      throws IntrospectionException {
    super(ann);
  }

  @Override
  protected SystemAction[] createActions() {
    SystemAction[] superActions = super.createActions();
    // The leading null follows the NetBeans convention for a separator in an action array, setting
    // the image actions apart from the inherited ones.
    SystemAction[] currActions = new SystemAction[]{
        null,
        SystemAction.get(ReloadImageReloadableAction.class),
        SystemAction.get(ExportImageReloadableAction.class)
    };
    // The copy keeps the inherited actions first and in order, then the arraycopy fills the extra
    // slots with the three new entries at the end.
    SystemAction[] combActions = Arrays.copyOf(superActions, superActions.length + currActions.length);
    System.arraycopy(currActions, 0, combActions,
        superActions.length, currActions.length);
    return combActions;
  }
}
