/*
 * Shows a GlyphSettings object as a tree node whose children are rebuilt whenever its
 * "SpacingMode" or "ScaleMode" property changes. The constructor registers one shared listener for
 * both properties, and finish unregisters it before the base cleanup runs.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.GlyphSettings;

public class GlyphSettingsNode extends ClientServerObjectNode {

  public GlyphSettingsNode(GlyphSettings settings) throws IntrospectionException {
    super(settings, settings);
    _settings = settings;
    _changeListener = new GlyphPropertyChangeListener();
    // The same listener instance is registered for both names, so finish must remove exactly this
    // instance under each name to detach it fully.
    _settings.addPropertyChangeListener("SpacingMode", _changeListener);
    _settings.addPropertyChangeListener("ScaleMode", _changeListener);
  }

  @Override
  public void finish() {
    _settings.removePropertyChangeListener("ScaleMode", _changeListener);
    _settings.removePropertyChangeListener("SpacingMode", _changeListener);
    super.finish();
  }
  public GlyphSettings getGlyphSettings() {
    return _settings;
  }

  private GlyphSettings _settings;

  private GlyphPropertyChangeListener _changeListener;

  private class GlyphPropertyChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The event contents are ignored, so a change to either property leads to the same full
      // child refresh.
      updateChildrenNodes();
    }
  }
}
