package star.common;

import star.base.neo.ClientServerObject;

/** Interface that a provider may implement if it wants to return a special display object
 * for itself when displaying in the model part context. */
public interface DisplayableInContext 
{
	/** @return the object to be displayed in the model part context.
	 */
	public ClientServerObject getObjectToDisplayInModelPartContext();
}
