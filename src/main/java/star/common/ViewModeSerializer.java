/*
 * Persists and restores the selected view of any container that implements ViewModeSetting, using
 * a setting keyed by the container's prefix. installListeners saves on every VIEW_MODE_PROPERTY
 * change, and uninstallListeners detaches that listener. A one-per-(container, prefix) listener
 * map and a restore flag are shared state across these calls.
 */
package star.common;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import star.annotation.Internal;

/**
 * A serializer for views that implement ViewModeSetting interface.
 */
@Internal
public class ViewModeSerializer extends AbstractSettingSerializer {
  
  protected Class<? extends ViewModeSetting> editorClass;
  
  /**
   * Listeners are keyed by container and prefix, so a repeated install reuses one listener and
   * uninstall can find the same instance.
   */
  private Map<Pair<Container,String>,PropertyChangeListener> listenerMap =
      new HashMap<Pair<Container,String>,PropertyChangeListener>();
  
  /**
   * This flag is set only inside restore, so view changes fired by setSelectedView do not write
   * the setting back.
   */
  private boolean restoreInProgress = false;
  
  public ViewModeSerializer(Class<? extends ViewModeSetting> clazz) {
    super();
    
    this.editorClass = clazz;
  }

  /** {@inheritDoc} */
  @Override
  public boolean supports(Container container) {
    
    if(container instanceof ViewModeSetting)
      return true;
    
    return false;
  }
  
  /** {@inheritDoc} */
  @Override
  public void save(Container container) {
    
    if(restoreInProgress)
      return;
    
    ViewModeSetting editor = (ViewModeSetting)container;

    settings.setSelectedEnum(getPrefix(container),
        editor.getSelectedView());
  }

  /** {@inheritDoc} */
  @Override
  public void restore(Container container) {
    
    try {
      restoreInProgress = true;
      
      ViewModeSetting editor = (ViewModeSetting) container;

      // The current view is the default when no setting is stored.
      editor.setSelectedView(settings.getSelectedEnum(getPrefix(container),
          editor.getSelectedView()));

    }
    finally {
      // The flag is cleared in finally, so later saves still work if restore throws.
      restoreInProgress = false;
    }
  }
  
  /** {@inheritDoc} */
  @Override
  public void installListeners(final Container container, final String prefix) {
    Pair<Container,String> pair = new Pair<Container,String>(container, prefix);
    // The cached listener is reused, but it is added to the container on every install call.
    PropertyChangeListener listener = listenerMap.get(pair);
    
    if(listener == null) {
      listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          save(container, prefix);
        }
      };
      
      listenerMap.put(pair, listener);
    }
    
    container.addPropertyChangeListener(ViewModeSetting.VIEW_MODE_PROPERTY,
        listener);
  }
  
  /** {@inheritDoc} */
  @Override
  public void uninstallListeners(Container container, String prefix) {
    // Removing the entry from the map first means a second uninstall finds nothing and does
    // nothing.
    PropertyChangeListener listener = listenerMap.remove(new Pair<Container,String>(container, prefix));
    
    if(listener != null) {
      container.removePropertyChangeListener(ViewModeSetting.VIEW_MODE_PROPERTY,
          listener);
    }
  }
}
