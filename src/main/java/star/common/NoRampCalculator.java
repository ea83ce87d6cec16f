package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A no ramp calculator
 *
 */
@StarBean(display="No Ramp Calculator", hint="No ramp value calculator")
public class NoRampCalculator extends RampCalculator {
	/**
     * Creates a new instance of NoRampCalculator
     */	
    public NoRampCalculator(ClientServerObjectKey key) {
        super(key);
    }

	/**
	 * Hidden from the tree; this calculator stands for no ramp being applied.
	 */
	@Override
	public boolean displayNodeOnTree() {
		return false;
	}
}
