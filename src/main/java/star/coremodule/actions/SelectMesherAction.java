/*
 * Offers the same continuum model selection dialog under a meshing label.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;

@StarAction(display = "Select Meshing Models...")
public class SelectMesherAction extends ContinuumModelAction
{
}
