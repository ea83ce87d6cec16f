/*
 * Holds an enable flag and a minimum-angle tolerance for a normal direction constraint. Each value
 * is stored under its own string key through the inherited get and set methods.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Normal Direction Constraint", hint = "Normal Direction Constraint")
public class NormalDirectionConstraintOnMappingTransientData extends ClientServerObject {
	public NormalDirectionConstraintOnMappingTransientData(ClientServerObjectKey key) {
		super(key);
	}

	@StarBeanProperty(display = "Enable", hint = "Enable normal direction constraint", index=1)
	public boolean getEnabled() {
		return getBoolean(ENABLED);
	}

	public void setEnabled(boolean newValue) {
		set(ENABLED, newValue);
	}

	@StarBeanProperty(display = "Minimum Angle(degrees)", hint = "Specify a lower limit for allowable angle between source and target normals.", index=2)
	public double getNormalcyTolerance() {
		return getDouble(NORMALCY_TOLERANCE);
	}

	/**
	 * A new tolerance is silently dropped while the constraint is disabled, so setEnabled(true)
	 * must come first. For example, setNormalcyTolerance(30) on a disabled object leaves the
	 * stored value unchanged.
	 */
	public void setNormalcyTolerance(double newValue) {
		if (getEnabled()) {
			set(NORMALCY_TOLERANCE, newValue);
		}
	}

	private static final String NORMALCY_TOLERANCE = "NormalcyTolerance";
	private static final String ENABLED = "Enabled";
}
