/*
 * Redistributes the axes of parallel-coordinates charts evenly across the chart area, for every
 * axis manager or chart found in the lookup.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.ParallelAxisManager;
import star.common.ParallelCoordinates;
import star.locale.annotation.StarAction;

@StarAction(display = "Respan Axes", hint = "Redistribute all axes in the chart uniformly within the chart area")
public class RespanAxesAction  extends RootAction  {

  @Override
  public void performAction() {
    
    // Managers looked up directly are merged with the managers of any charts, so both kinds of
    // selection get respanned.
    Collection<ParallelAxisManager> managers = lookupObjects(ParallelAxisManager.class);
    Collection<ParallelCoordinates> plots = lookupObjects(ParallelCoordinates.class);
    
    for (ParallelCoordinates plot : plots) {
      managers.add((ParallelAxisManager) plot.getAxisManager());
    }
    
    for (ParallelAxisManager manager : managers) {
      manager.respanAxes();
    }
  }
}
