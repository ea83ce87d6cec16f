/*
 * Tree node for a Legend that keeps the Legend it was built with and returns it from getLegend.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.Legend;

public class LegendNode extends ClientServerObjectNode {

  Legend _legend;

  public LegendNode(Legend legend) throws IntrospectionException {
    super(legend);
    _legend = legend;

  }

  public Legend getLegend() {
    return _legend;
  }

}
