/*
 * An abstract subtype of DirectBoundaryInterfaceBoundary that adds no members and only passes its
 * key through to the base.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class IndirectBoundaryInterfaceBoundary extends DirectBoundaryInterfaceBoundary {

  
	public IndirectBoundaryInterfaceBoundary(ClientServerObjectKey key) {
		super(key);
	}
}
