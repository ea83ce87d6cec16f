/*
 * Turns on part points for the selected SimulationPartManager. The action is enabled only when a
 * manager is selected and its part points are still off. The change runs in a
 * SimulationLockOperation subclass whose performAction calls enablePartPoints on the stored
 * manager.
 */
package star.coremodule.actions;

import star.common.SimulationPartManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action to enable Part Points in the given SimulationPartManager.
 */
@StarAction(display="Enable Part Points")
public class EnablePartPointsAction extends ActiveSimulationAction
{
	public void setEnabled(boolean v)
	{
		if (! v)
		{
			super.setEnabled(v);
		}
		else
		{
			SimulationPartManager manager = lookupObject(SimulationPartManager.class);
			// A missing manager disables the action instead of failing later.
			boolean isNotEnabled = manager != null && (! manager.getEnablePartPoints());
			super.setEnabled(isNotEnabled);
		}
	}



	public void performAction()
	{

		new EnablePartPointsOperation(getSimulationProcessObject(),
				lookupObject(SimulationPartManager.class)).execute();

	}


    @StarOperation(title="Detach Mesh Operation Part")
    private class EnablePartPointsOperation extends SimulationLockOperation
    {
    	SimulationPartManager _manager;
    	
    	public EnablePartPointsOperation(SimulationProcessObject spo,
    					SimulationPartManager manager)
		{
			super(spo);
			// The manager is captured at construction, so the operation acts on the one looked up
			// when the action ran.
			_manager = manager;
		}
    			
		@Override
		protected void performAction()
		{
			_manager.enablePartPoints();
		}
    }

}
