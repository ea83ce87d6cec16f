/*
 * Tree node for a local coordinate system that badges its icon while the axis inputs are invalid.
 * It listens to the two axis error-code properties and refreshes the icon on change. finish
 * removes those listeners.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.ImageUtilities;

import star.common.LocalCoordinateSystem;

public class LocalCoordinateSystemNode extends CoordinateSystemNode
{
  /**
   * Kept in a field so finish can remove the exact instance that init registered.
   */
  private final PropertyChangeListener onValidInputchanged = e -> fireIconChange();
  
  public LocalCoordinateSystemNode(LocalCoordinateSystem aCoordinateSystem)
    throws IntrospectionException
  {
    super(aCoordinateSystem);
    init();
  }

  public LocalCoordinateSystemNode(LocalCoordinateSystem aCoordinateSystem, LocalCoordinateSystem manager)
    throws IntrospectionException
  {
    super(aCoordinateSystem, manager);
    init();
  }
  /**
   * Both constructors call this, so every instance listens for changes that affect axis validity.
   */
  private void init()
  {
    getCoordinateSystem().addPropertyChangeListener("XVectorErrorCode", onValidInputchanged);
    getCoordinateSystem().addPropertyChangeListener("XyPlaneErrorCode", onValidInputchanged);
  }
  
  @Override
  public Image applyIconDecoration(Image icon)
  {
    // The out-of-date badge is merged at pixel offset (8, 8) over the base icon.
    if (!((LocalCoordinateSystem) getCoordinateSystem()).areAxisInputsValid())
    {
      final Image badge = ImageUtilities.loadImage("star/coremodule/icons/OutOfDateBadge.png");
      icon = ImageUtilities.mergeImages(icon, badge, 8, 8);
    }
    return icon;
  }
  
  @Override
  protected Image getUndecoratedIcon(int i) 
  {
    return getCoordinateSystem().getIcon().getImage();
  }
  
  @Override
  public void finish()
  { 
    getCoordinateSystem().removePropertyChangeListener("XVectorErrorCode", onValidInputchanged);
    getCoordinateSystem().removePropertyChangeListener("XyPlaneErrorCode", onValidInputchanged);
    super.finish();
  }
}
