package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;

/**
 * An interface for classes that need to expose a list of objects to be displayed when
 * this object is displayed.
 * 
 */
public interface Displayable 
{
	/** 
	 * Returns the list of objects that should be displayed together when this object is to be displayed.
	 * @return A Collection of objects to be displayed for "this" object.
	 */
	Collection<? extends ClientServerObject> getObjectsToDisplay();
}
