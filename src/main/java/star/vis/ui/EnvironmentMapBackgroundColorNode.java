/*
 * Tree node for an environment map background color that adds nothing to the generic client-server
 * node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.EnvironmentMapBackgroundColor;

public class EnvironmentMapBackgroundColorNode extends ClientServerObjectNode
{
	public EnvironmentMapBackgroundColorNode(EnvironmentMapBackgroundColor envMapBackgroundColor) throws IntrospectionException
	{
		super(envMapBackgroundColor);
	}
}
