/*
 * Settings tree node for the shared parallel settings singleton, with a fixed icon; the static
 * factory builds a new node around that same singleton on each call.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.ParallelSettings;
import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

public class ParallelSettingsNode extends SettingsNode
{
  public ParallelSettingsNode() throws IntrospectionException
  {
    super(ParallelSettings.getSingleton());
    setIconBaseWithExtension("star/coremodule/icons/SimulationDataNodeIconOpen.gif");
  }

  public static StarBeanNode create() throws java.beans.IntrospectionException
  {
    return new ParallelSettingsNode();
  }
}
