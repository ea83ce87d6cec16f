/*
 * Settings node for the singleton LicenseSettings with a license icon. create is a static factory
 * that returns a new node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.LicenseSettings;
import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

/**
 * The node for the license settings.
 *
 */
public class LicenseSettingsNode extends SettingsNode {

  public LicenseSettingsNode() throws IntrospectionException {

    // Every node built here wraps the same singleton settings object.
    super(LicenseSettings.getSingleton());

    this.setIconBaseWithExtension("star/coremodule/icons/LicenseNodeIcon.png");

  }

  public static StarBeanNode create() throws IntrospectionException {
    return new LicenseSettingsNode();
  }

}
