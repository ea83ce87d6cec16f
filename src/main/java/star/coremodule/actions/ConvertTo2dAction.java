/*
 * Supplies the DialogAction base with a ConvertTo2dDialog, built from the active simulation and
 * the Region objects returned by lookupObjects.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Region;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ConvertTo2dDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Convert to &2D...")
public class ConvertTo2dAction extends DialogAction {

  protected BasicDialog createDialog() {
    Collection<Region> c = lookupObjects(Region.class);
    return new ConvertTo2dDialog(getSimulationProcessObject().getSimulation(), c);
  }
    
  protected String iconResource() 
  {
    return "star/coremodule/actions/icons/ConvertTo2dActionIcon.gif";
  }
  
}
