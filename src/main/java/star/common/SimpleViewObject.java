/*
 * Base for view objects that carry annotation properties and print scene export messages.
 * Annotation properties live in a child manager, which is searched by annotation and asked to
 * create new props. The two print helpers format their text with the scene export utilities and
 * write it to the root object's output only when a root object is found.
 */
package star.common;

import java.util.stream.Stream;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.vis.Annotation;
import star.vis.AnnotationProp;
import star.vis.AnnotationPropManager;
import star.vis.CoordinateSystemMode;

public abstract class SimpleViewObject extends ViewObject {
  @Internal
  public static final String VIEW_LINK_HELPER_TAG = "ViewLink";
  private static final String ANNOTATION_PROP_MANAGER_TAG = "AnnotationPropManager";

  protected SimpleViewObject(ClientServerObjectKey key) {
    super(key);
  }

  public final AnnotationPropManager getAnnotationPropManager() {
    return (AnnotationPropManager) getClientServerObject(ANNOTATION_PROP_MANAGER_TAG);
  }

  @Internal
  public AnnotationProp findAnnotationProp(Annotation annotation) {
    AnnotationPropManager annotationPropManager = getAnnotationPropManager();
    Stream<AnnotationProp> props = annotationPropManager.getObjects().stream();
    // Compares with equals, and findAny returns one matching prop if several match, or null when
    // none does.
    return props.filter(p -> p.getAnnotation().equals(annotation)).findAny().orElse(null);
  }

  @Internal
  public void createPropForAnnotation(Annotation annotation) {
    getAnnotationPropManager().createAnnotationProp(annotation);
  }

  @Internal
  public boolean isCoordinateSystemModeSupported(CoordinateSystemMode mode) {
    // Only normalized viewport coordinates are accepted by default.
    return mode == CoordinateSystemMode.NORM_VIEWPORT;
  }

  protected void printExportMessage(boolean compress, String path) {
    String exportMessage = SceneFileExportImport.getExportMessageToString(compress, getPresentationName(), path);
    // The message is built first, but nothing is printed when no root object is found for this
    // view.
    RootObject instance = RootObject.getInstance(this);
    if (instance != null) {
      instance.println(exportMessage);
    }
  }

  protected void printExportStatus(SceneFileExportImport.FileIoStatus status, String path) {
    String statusString = SceneFileExportImport.getExportStatusToString(status, getPresentationName(), path);
    RootObject instance = RootObject.getInstance(this);
    if (instance != null) {
      instance.println(statusString);
    }
  }
}
