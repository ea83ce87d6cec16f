/*
 * An abstract subtype of DirectBoundaryInterface that adds no members and only passes its key to
 * the base.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class IndirectBoundaryInterface extends DirectBoundaryInterface {

	public IndirectBoundaryInterface(ClientServerObjectKey key) {
		super(key);
	}
}
