/*
 * Tree node for cyclic settings that passes the settings object as both constructor arguments of
 * ClientServerObjectNode.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.graph.CyclicSettings;

public class CyclicSettingsNode extends ClientServerObjectNode
{

  public CyclicSettingsNode(final CyclicSettings cyclicSettings) throws IntrospectionException
  {
    super(cyclicSettings, cyclicSettings);
  }
}
