/*
 * Surface segment whose Surfaces property is edited through a DynamicQuerySelectorInput bound to
 * the segment's parts.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Surface Segment",
  hint = "A segment associated with surfaces"
)
public class SurfaceSegment extends Segment {
  public SurfaceSegment(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(
    index = 2,
    display = "Surfaces",
    hint = "Surfaces associated with this Segment",
    link = "Parts"
  )
  public DynamicQuerySelectorInput getPartsInput() {
    // A fresh input wrapping getParts() is built on every read.
    return new DynamicQuerySelectorInput(getParts());
  }

  public void setPartsInput(DynamicQuerySelectorInput input) {
    // The selection is applied to the same parts object that getPartsInput wraps.
    input.applyTo(getParts());
  }
}
