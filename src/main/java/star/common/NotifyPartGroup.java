/*
 * Adds nothing to PartGroup beyond a constructor that passes its key through.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class NotifyPartGroup extends PartGroup {
	
	public NotifyPartGroup(ClientServerObjectKey key) {
		super(key);
	}
}
