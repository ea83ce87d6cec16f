/*
 * Asks for confirmation, then clears the simulation's solution without resetting its mesh. The
 * clearing runs inside a lock operation built on the current simulation process object.
 */
package star.coremodule.actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarAction(display = "&Clear Solution without Mesh Reset...")
public class ClearSolutionWithoutMeshResetAction extends ActiveSimulationAction
{

	/**
	 * Uses the same icon as the action that shows the clear solution dialog.
	 */
	protected String iconResource() { return "star/coremodule/actions/icons/ClearSolutionActionIcon.png"; }

	/** Clear Solution Without Mesh Reset? */
	@StarField(value = "Clear Solution Without Mesh Reset?")
	static private final String CLEAR_Q = Localizer.getField("CLEAR_Q");

	/** Clear Solution Without Mesh Reset */
	@StarField(value = "Clear Solution Without Mesh Reset")
	static private final String CLEAR = Localizer.getField("CLEAR");

	public void performAction()
	{
         // A yes/no confirmation built from the localized question and title fields.
         NotifyDescriptor d = new NotifyDescriptor.Confirmation(CLEAR_Q, CLEAR, NotifyDescriptor.YES_NO_OPTION);
	 Object dialogResult = DialogDisplayer.getDefault().notify(d);

	 // Only an explicit Yes creates and runs the operation; any other answer leaves the solution
	 // as it is.
	 if(NotifyDescriptor.YES_OPTION == dialogResult)
	 {
	 	ClearSolutionWithoutMeshResetOperation op = new ClearSolutionWithoutMeshResetOperation(getSimulationProcessObject());
	 	op.execute();
	 }
    }

	@StarOperation(title = "Clearing Solution without Mesh Reset")
	private class ClearSolutionWithoutMeshResetOperation extends SimulationLockOperation
	{
		public ClearSolutionWithoutMeshResetOperation(SimulationProcessObject simDataObj)
		{
			super(simDataObj);
		}

		protected void performAction()
		{
        	// The mesh is kept and only the solution state is cleared.
        	getSimulation().getSolution().clearSolutionWithoutMeshReset();
		}
	}
}
