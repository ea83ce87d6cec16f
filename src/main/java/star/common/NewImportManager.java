/*
 * Manages NewImport objects as a simulation object manager. It reports NewImport.class as the
 * managed type, keeps its children hidden and returns a fixed child order of 25.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Manager for imported models
 *
 */
@StarBean(display="Imported Models", hint="New imported models manager")
public class NewImportManager extends SimulationObjectManager<NewImport> {
	public NewImportManager(ClientServerObjectKey key) {
		super(key);
	}

	public boolean childVisible() {
		return false;
	}
	
	public int childOrder() {
    	return 25;
    }
	
	@Override
	public Class<? extends ClientServerObject> getManagedType() {
		return NewImport.class;
	}
}
