/*
 * Tree node for a monitor normalization type; it passes the type to the client-server node base
 * and adds no behaviour.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.MonitorNormalizationType;

public class MonitorNormalizationTypeNode extends ClientServerObjectNode
{
     public MonitorNormalizationTypeNode(MonitorNormalizationType aType)
           throws IntrospectionException
	{
		super(aType);
	}
}
