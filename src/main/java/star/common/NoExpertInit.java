package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A no expert initializer
 *
 */
@StarBean(display="No Expert Initialization", hint="No automatic initialization")
public class NoExpertInit extends ExpertInit {
	/**
	 * Creates a new instance of NoExpertInit
	 */	
	public NoExpertInit(ClientServerObjectKey key) {
		super(key);
	}

	/**
	 * Hidden from the tree because this initializer stands for no automatic initialization.
	 */
	@Override
	public boolean displayNodeOnTree() {
		return false;
	}
}
