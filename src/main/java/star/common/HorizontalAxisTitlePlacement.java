/*
 * Supplies placement properties for a horizontal axis title, reusing AxisTitlePlacement and
 * meeting the IModel listener contract.
 */
package star.common;

import java.beans.PropertyChangeListener;

import star.common.graph.IModel;
import star.locale.annotation.StarBean;

@StarBean(display = "Placement", hint = "Horizontal axis title placement properties")
public class HorizontalAxisTitlePlacement extends AxisTitlePlacement
  implements IModel {

  public HorizontalAxisTitlePlacement(AxisTitle parent) {
    super(parent);
  }

  /**
   * All four listener methods ignore their arguments, so listeners are not kept here and get no
   * change events from this object.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
  }

  @Override
  public void addPropertyChangeListener(String p, PropertyChangeListener l) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
  }

  @Override
  public void removePropertyChangeListener(String p, PropertyChangeListener l) {
  }
}
