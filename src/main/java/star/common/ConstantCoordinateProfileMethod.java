package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Profile method for coordinates
 */
@StarBean(
    display = "Constant",
    hint = "Constant Coordinate profile"
)
public class ConstantCoordinateProfileMethod extends ProfileMethod {

  /**
   * Default constructor. This should <b>never</b> be called directly. Only the client server system should create an
   * object.
   *
   * @param key the object key.
   */
  public ConstantCoordinateProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The Point child is looked up by name on every call; the cast fails if that child has another
   * type.
   */
  public Coordinate getPoint() {
    return (Coordinate) getClientServerObject("Point");
  }

  /**
   * Edited with CoordinateInputEditor instead of the default editor for the input type.
   */
  @StarBeanProperty(
      display = "Value",
      hint = "Coordinate Profile Value",
      editor = CoordinateInputEditor.class
  )
  public CoordinateInput getPointInput() {
    return getPoint().getInput();
  }

  public void setPointInput(CoordinateInput v) {
    getPoint().setInput(v);
    firePropertyChange("PointInput");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Identity check: only the Point child is journaled as getPoint(); others go to the
    // superclass.
    if (child == getPoint()) {
      j += "getPoint()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

}
