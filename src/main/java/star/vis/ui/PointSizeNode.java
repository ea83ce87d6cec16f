/*
 * Exposes a scalar displayer's point size as a bean node and re-fires each change reported by its
 * observable as a "PointSize" property change, using the notification argument as the new value.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;
import star.vis.ScalarDisplayer;

public class PointSizeNode extends StarBeanNode
{
  public PointSizeNode(final ScalarDisplayer.PointSize ps) throws IntrospectionException {
    super(ps);

    ps.getPropertyChangeObservable().addObserver(new NeoObserver() {
      @Override
      public void update(final NeoSubject subject, final Object arg) {
        firePropertyChange("PointSize", null, arg);
      }
    });
  }
}
