/*
 * A part surface tied to a host part surface; it reports itself visible, ignores visibility
 * changes, and turns rename attempts into a warning.
 */
package star.common;

import java.util.logging.Level;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

public class PartSurfaceProxy extends PartSurface {

  /**
   * Localized warning format; %1$s receives the surface's current presentation name.
   */
  @StarField("WARNING: Cannot rename surface %1$s")
  private static final String WARN_CANNOT_RENAME = Localizer.getField( "WARN_CANNOT_RENAME");

  public PartSurfaceProxy(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Host Surface", hint = "Matching Part Surface this surface is associated with", editor = ReadOnlyObjectsEditorSupport.class)
  public PartSurface getHostPartSurface() {
    return (PartSurface) getClientServerObject("HostPartSurface");
  }

  /**
   * Returning true means PartSurfaceManager's filters, which drop invisible proxies, keep
   * instances of this class.
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * Empty, so isVisible is unaffected by any call here.
   */
  public void setVisibility(boolean val) {
  }

  @Override
  public boolean canRename() {
    return false;
  }

  @Override
  public void setPresentationName(String newValue) {
    // canRename is false here, so the name is left unchanged and a WARNING-level NeoException is
    // passed to the error manager instead of being thrown.
    if (canRename()) {
      super.setPresentationName(newValue);
    } else {
      NeoErrorManager.getSingleton().notify(new NeoException(String.format(WARN_CANNOT_RENAME, getPresentationName()), Level.WARNING));
    }
  }
}
