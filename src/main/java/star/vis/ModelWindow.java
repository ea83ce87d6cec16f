/*
 * Represents a rectangular sub-window of a scene in normalized screen space, stored as a
 * lower-left position plus a width and height, and keeps the rectangle inside the unit square.
 * Each setter clamps its input against the other values currently stored, so the result depends on
 * call order. setToViewport sets the position first, then the width and height against that new
 * position. A viewport array is {xmin, ymin, xmax, ymax}, and the data-transfer flavor is
 * registered once when the class loads.
 */
package star.vis;

import java.awt.datatransfer.DataFlavor;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.base.neo.ui.DataFlavorRegistry;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Model Window", hint = "Scene's sub-window where the model is rendered", visualId = "ViewportIcon16")
@SuppressWarnings("serial")
public class ModelWindow extends ClientServerObject {
  public static final DataFlavor MODEL_WINDOW_FLAVOR = new DataFlavor(ModelWindow.class,
    "Model Window");

  static {
    DataFlavorRegistry.registerRenderWindowDataFlavor(MODEL_WINDOW_FLAVOR);
  }

  @StarField("Invalid position. Position input must be a 2D point in normalized screen space")
  private static final String POS_INVALID = Localizer.getField("POS_INVALID");

  /**
   * Constructor.
   *
   * @param key The identifying key of the object.
   */
  public ModelWindow(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Height", hint = "Height of the model window in normalized screen space")
  public double getHeight() {
    return getDouble("Height");
  }

  public void setHeight(final double height) {
    double h = height;
    h = getClampedHeight(h);
    set("Height", h);
  }

  @StarBeanProperty(display = "Position", hint = "Lower-left corner of the model window in normalized screen space")
  public DoubleVector getPosition() {
    return getDoubleVector("Position");
  }

  /**
   * A vector of any size other than two is reported to the error manager and nothing is stored.
   */
  public void setPosition(final DoubleVector position) {
    if (position.size() != 2) {
      NeoErrorManager.getSingleton().notify(new UserException(POS_INVALID));
    } else {
      // Clamps the given vector in place, so the caller's vector is changed as well as stored.
      getClampedPosition(position);

      set("Position", position);
    }
  }

  @StarBeanProperty(display = "Width", hint = "Width of the model window in normalized screen space")
  public double getWidth() {
    return getDouble("Width");
  }

  public void setWidth(final double width) {
    double w = width;
    w = getClampedWidth(w);
    set("Width", w);
  }

  public Scene getScene() {
    return (Scene) getParent();
  }

  /**
   * Example: {0.1, 0.2, 0.6, 0.9} gives position (0.1, 0.2), width 0.5 and height 0.7. The
   * position is clamped against the old width and height before they are replaced.
   */
  public void setToViewport(final double[] viewport) {
    final DoubleVector dv = new DoubleVector();
    dv.add(viewport[0]);
    dv.add(viewport[1]);
    setPosition(dv);
    setWidth(viewport[2] - viewport[0]);
    setHeight(viewport[3] - viewport[1]);
  }

  public double[] getAsViewport() {
    final double[] viewport = new double[4];
    final DoubleVector posVector = getPosition();
    viewport[0] = posVector.elementAt(0).doubleValue();
    viewport[1] = posVector.elementAt(1).doubleValue();
    viewport[2] = viewport[0] + getWidth();
    viewport[3] = viewport[1] + getHeight();

    return viewport;
  }

  /**
   * A window narrower or shorter than 1e-6 counts as empty, for example after clamping cut a size
   * to zero.
   */
  public boolean isValid() {
    return getWidth() > 1e-6 && getHeight() > 1e-6;
  }

  /**
   * Limits the width to 0..1, then shrinks it so the right edge ends at or before 1: with x at
   * 0.7, a width of 0.5 becomes 0.3.
   */
  private double getClampedWidth(double w) {
    w = w < 0.0 ? 0.0 : w;
    w = w > 1.0 ? 1.0 : w;

    final double pos_x = getPosition().getComponent(0);

    return pos_x + w > 1.0 ? 1.0 - pos_x : w;
  }

  /**
   * Same rule as the width, applied vertically using the stored y coordinate.
   */
  private double getClampedHeight(double h) {
    h = h < 0.0 ? 0.0 : h;
    h = h > 1.0 ? 1.0 : h;

    final double pos_y = getPosition().getComponent(1);

    return pos_y + h > 1.0 ? 1.0 - pos_y : h;
  }

  /**
   * Limits each coordinate to 0..1, then moves it back so the window at its stored size ends at or
   * before 1: with a width of 0.4, an x of 0.8 becomes 0.6.
   */
  private void getClampedPosition(final DoubleVector pos) {
    double pos_x = pos.getComponent(0);
    double pos_y = pos.getComponent(1);

    pos_x = pos_x < 0.0 ? 0.0 : pos_x;
    pos_y = pos_y < 0.0 ? 0.0 : pos_y;

    pos_x = pos_x > 1.0 ? 1.0 : pos_x;
    pos_y = pos_y > 1.0 ? 1.0 : pos_y;

    final double w = getWidth();
    final double h = getHeight();

    pos_x = pos_x + w > 1.0 ? 1.0 - w : pos_x;
    pos_y = pos_y + h > 1.0 ? 1.0 - h : pos_y;

    pos.setComponent(0, pos_x);
    pos.setComponent(1, pos_y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isGraphicsObject() {
    return true;
  }
}
