/*
 * Segment whose parts are presented as points; the input is rebuilt from the current parts on each
 * read and applied back to them on write.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Segment associated with a set of points.
 */
@StarBean(display="Point Segment", hint="A segment associated with points")
public class PointSegment extends Segment {

  public PointSegment(ClientServerObjectKey key) {

    super(key);
  }

  // Replace annotation information for the PointSegment interface
  @StarBeanProperty(index = 2, display = "Points", hint = "Points associated with this Segment", link = "Parts")
  @Override
  public DynamicQuerySelectorInput getPartsInput() {

    // A new input is created on each call, so edits take effect only through setPartsInput.
    return new DynamicQuerySelectorInput(this.getParts());
  }

  public void setPartsInput(DynamicQuerySelectorInput input) {

    input.applyTo(this.getParts());
  }
}
