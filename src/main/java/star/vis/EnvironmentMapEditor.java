/*
 * Combo-box editor whose options are every environment map held by the current simulation's
 * EnvironmentMapManager.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Filling from {@code star.vis.EnvironmentMapManager}
 */
public class EnvironmentMapEditor extends NodeComboPropertyEditor {

	@Override
	public Collection getOptions(Node node) {

		return getSimulation().get(EnvironmentMapManager.class).getEnvironmentMaps();

	}

}
