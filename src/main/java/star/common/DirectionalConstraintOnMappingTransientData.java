package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A directional constraint object.
 */
@StarBean(display="Directional Constraint", hint="Directional Constraint")
public class DirectionalConstraintOnMappingTransientData extends ClientServerObject
{
	/**
	 * A single flag, stored as a boolean attribute of this object.
	 */
	public DirectionalConstraintOnMappingTransientData(ClientServerObjectKey k) { super(k); }
	
	
	/**
	 * @return an indication of whether directional constraint is enabled.
	 */
	@StarBeanProperty(display="Enable", hint="Enable directional constraint", index=1)
	public boolean getEnabled() { return getBoolean(ENABLED); }
	
	/**
	 *  Sets an indication of whether the directional constraint is enabled.
	 */
	public void setEnabled(boolean newValue) { set(ENABLED,newValue); }

	/**
	 * The getter and setter both use this key, so they always stay in step; renaming it changes
	 * the name of the stored attribute.
	 */
	private static final String ENABLED = "Enabled";
}
