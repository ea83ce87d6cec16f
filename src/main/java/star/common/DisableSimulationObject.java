package star.common;

/**
 * Implemented by simulation objects that can be disabled.
 */
public interface DisableSimulationObject 
{
	/**
	 * Disables this object.
	 */
	public void disable();
}
