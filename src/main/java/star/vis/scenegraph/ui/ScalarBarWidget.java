package star.vis.scenegraph.ui;

import star.base.neo.NeoProperty;
import star.vis.Legend;

/** Widget representing a scene's scalar bar. */
public class ScalarBarWidget extends AnnotationWidget {

  private final String _orientationTag = "Orientation";
  private final Legend _legend;

  /**
   * Create a scalar bar widget.
   *
   * @param legend The legend shown by the scalar bar.
   */
  public ScalarBarWidget(Legend legend) {
    super(legend.getDrawableScene(), legend.getObjectKeyAsString());
    _legend = legend;
  }

  /**
   * @return The legend this scalar bar represents.
   */
  public Legend getLegend() {
    return _legend;
  }

  @Override
  public boolean hasValidAttachment() {
    NeoProperty props = getReadOnlyProperties();
    // Orientation must also be present, so getOrientation has a value to read.
    return super.hasValidAttachment() && props.containsKey(_orientationTag);
  }

  /**
   * Should this be oriented horizontally or vertically.
   *
   * @return The orientation value.
   */
  public int getOrientation() {
    return getReadOnlyProperties().getInt(_orientationTag);
  }

  @Override
  public void finish() {
    super.finish();
  }
}
