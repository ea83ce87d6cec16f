/*
 * Supplies combo choices for choosing an indirect region interface: a leading null entry, then
 * every IndirectRegionInterface in the simulation's interface manager.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class IndirectRegionInterfaceEditor extends NodeComboPropertyEditor {

	@Override
	public Collection getOptions(final Node node) {
		final Vector v = new Vector();
        // The null entry comes first, so the combo always offers an empty choice, even when no
        // interfaces exist.
        v.add(null);
        for(Object ob: this.getSimulation().getInterfaceManager().getObjectsOf(IndirectRegionInterface.class)){
            v.add(ob);
        }
        return v;
	}
}
