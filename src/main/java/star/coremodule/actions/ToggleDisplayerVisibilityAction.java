/*
 * Flips the visibility of the displayer behind each selected displayer provider, so a mixed
 * selection swaps each item's state rather than making them all match.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.locale.annotation.StarAction;
import star.vis.DisplayerProvider;

/**
 * A <code>SystemAction</code> which will alter the visibility of the selected Displayer.
 * 
 */
@StarAction(display = "Toggle Visibility")
public class ToggleDisplayerVisibilityAction extends ActiveSimulationAction
{

  @Override
  public void performAction()
  {
    Collection c = lookupObjects(DisplayerProvider.class);
    Iterator it = c.iterator();
    while (it.hasNext()) {
      DisplayerProvider dp = (DisplayerProvider) it.next();
      dp.getDisplayer().toggleVisibility();
    }
  }

}
