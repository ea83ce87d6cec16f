/*
 * Groups a scene's settings objects under one tree node that holds no state of its own. Change and
 * property-change observables are forwarded to the parent Scene, so listeners on this node receive
 * the scene's events. The child list is built fresh on every call from the scene's getters, and
 * the node never reports itself empty.
 */
package star.vis;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

@StarBean(display="Attributes",
          hint = "Lights, colors, view, and other scene settings")
public class SceneAttributeManager extends ClientServerObject {
  public SceneAttributeManager(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public NeoSubject getChangedObservable() {
    return getScene().getChangedObservable();
  }

  @Override
  public NeoSubject getPropertyChangeObservable() {
    return getScene().getPropertyChangeObservable();
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector<>();
    objects.add(getScene().getModelWindow());
    objects.add(getScene().getBackgroundManager());
    objects.add(getScene().getCurrentView());
    objects.add(getScene().getSceneUpdate());
    objects.add(getScene().getAnimationDirector());
    objects.add(getScene().getAxes());
    objects.add(getScene().getLightManager());
    objects.add(getScene().getPlaneManager());
    objects.add(getScene().getAnnotationPropManager());

    // Advanced rendering properties are listed only while that feature is enabled, so the list
    // holds nine or ten entries.
    if(getScene().getAdvancedRenderingEnabled()) {
      objects.add(getScene().getAdvancedRenderingProperties());
    }
    return objects;
  }

  @Override
  public Comparator<Object> getChildrenComparator() {
    return null;
  }

  /**
   * Assumes the parent is a Scene; any other parent makes the cast throw ClassCastException.
   */
  private Scene getScene() {
    return (Scene)getParent();
  }
}
