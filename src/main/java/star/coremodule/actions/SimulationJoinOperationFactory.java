/*
 * Factory that registers, at construction, the join operations available for a simulation. Each
 * one is keyed by the simple class name of the operation it joins, or by a fixed name for the
 * batch case.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;

public class SimulationJoinOperationFactory extends JoinOperationFactory<SimulationProcessObject>
{

	public SimulationJoinOperationFactory(SimulationProcessObject simObj)
	{
		super(simObj);
		initiateAvailableJoinOperations();
	}
	
	private void initiateAvailableJoinOperations()
	{
	    // Each key is paired with a constructor reference for its join operation. The batch entry
	    // uses the literal key StarBatch rather than a class name.
	    addOperation(IterateOperation.class.getSimpleName(), 		JoinIterateOperation::new);
	    addOperation(WorkflowOperationBase.class.getSimpleName(), JoinWorkflowOperation::new);
	    addOperation(PlayMacroOperation.class.getSimpleName(), 	JoinPlayMacroOperation::new);
	    addOperation(GenerateMeshOperation.class.getSimpleName(), 	JoinGenerateMeshOperation::new);
	    addOperation("StarBatch", JoinStarRootBatchOperation::new);
	}

}
