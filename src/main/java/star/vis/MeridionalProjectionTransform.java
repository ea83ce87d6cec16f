/*
 * Declares a warp transform for viewing a flattened meridional surface and reports itself as both
 * a filter and a user transform. Its three getters override the parent's only to attach property
 * annotations and editors; the values still come from WarpTransform.
 */
package star.vis;

import java.util.Comparator;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Meridional Projection Transform", hint = "A transform to view a flattened meridional surface")
public class MeridionalProjectionTransform extends WarpTransform {

  public MeridionalProjectionTransform(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Delegates unchanged; the override exists only to carry the property annotation.
   */
  @Override
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate system properties are specified in")
  public CoordinateSystem getCoordinateSystem() {
    return super.getCoordinateSystem();
  }

  @Override
  @StarBeanProperty(display = "Rotation Origin", hint = "Axis of Rotation Origin", editor = CoordinateInputEditor.class)
  public CoordinateInput getRotationOriginInput() {
    return super.getRotationOriginInput();
  }

  @Override
  @StarBeanProperty(display = "Rotation Axis", hint = "Axis of Rotation", editor = CoordinateInputEditor.class)
  public CoordinateInput getRotationAxisInput() {
    return super.getRotationAxisInput();
  }

  @Override
  public boolean isFilterTransform() {
    return true;
  }

  @Override
  public boolean isUserTransform() {
    return true;
  }

  /**
   * Orders named objects by the text of their object keys, ignoring case; for example, keys "abc"
   * and "ABD" compare with "abc" first, because c sorts before d once case is folded.
   */
  private static class KeyComparator implements Comparator<NamedObject> {
    public int compare(NamedObject obj1, NamedObject obj2) {
      String s1 = obj1.getObjectKey().toString();
      String s2 = obj2.getObjectKey().toString();
      return s1.compareToIgnoreCase(s2);
    }
  }
}
