/*
 * Presents sweep animation settings as a client-server tree node. Its label is the presentation
 * name of the settings' "Part" object, and its children are rebuilt whenever the "Precompute"
 * property changes. The listener is attached in the constructor and detached in finish, so finish
 * must run before the node is dropped.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.NamedObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.vis.SweepAnimationSettings;

public class SweepAnimationSettingsNode extends ClientServerObjectNode
{
  private SweepAnimationSettings _settings;
  private SweepPropertyChangeListener _changeListener;

  public SweepAnimationSettingsNode(SweepAnimationSettings settings) throws IntrospectionException
  {
    super(settings, settings);
    _settings = settings;
    _changeListener = new SweepPropertyChangeListener();
    // Only changes to "Precompute" trigger a child refresh; other property changes of the settings
    // are not listened to.
    _settings.addPropertyChangeListener("Precompute", _changeListener);
  }

  @Override
  public void finish()
  {
    _settings.removePropertyChangeListener("Precompute", _changeListener);
    super.finish();
  }

  @Override
  public String getName()
  {
    if(_settings == null){
      return "";
    }
    
    try {
      return ((NamedObject) _settings.getClientServerObject("Part")).getPresentationName();
    } catch (Exception e) {
      // no usable part; fall back to an empty name
    }
    return "";
  }

  private class SweepPropertyChangeListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      SweepAnimationSettingsNode.this.updateChildrenNodes();
    }
  }
}
