/*
 * Wraps an LICSettings object as a plain client-server tree node and keeps a typed reference so
 * callers can get it back without casting.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.LICSettings;

public class LICSettingsNode extends ClientServerObjectNode {

  public LICSettingsNode(LICSettings settings) throws IntrospectionException {
    super(settings);
    _settings = settings;
  }

  public LICSettings getLICSettings() {
    return _settings;
  }

  private LICSettings _settings;
}
