package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.SshTunnelSettings;
import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

/**
 * Settings tree node that exposes the shared SSH tunnel settings instance.
 */
public class SshTunnelSettingsNode
  extends SettingsNode
{

  /**
   * Creates a node for the SSH tunnel settings singleton.
   *
   * @throws IntrospectionException if the introspection fails.
   */
  public SshTunnelSettingsNode()
    throws IntrospectionException
  {
    // Wraps the singleton, so every node of this type edits the same settings.
    super(SshTunnelSettings.getNeoSingleton());
    setIconBaseWithExtension("star/coremodule/icons/SimulationDataNodeIconOpen.gif");
  }

  /**
   * Creates a node for the SSH tunnel settings.
   *
   * @return a new instance of this type of node.
   * @throws java.beans.IntrospectionException
   *          if the bean introspection fails.
   */
  public static StarBeanNode create()
    throws IntrospectionException
  {
    return new SshTunnelSettingsNode();
  }
}
