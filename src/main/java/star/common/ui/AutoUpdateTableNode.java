/*
 * Table node that badges its icon while the table's update settings have automatic extraction on,
 * and asks for a new icon when that setting changes.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;

import star.common.AutoUpdateTable;
import star.common.TableUpdate;

public class AutoUpdateTableNode extends TableNode {
  
  /**
   * Held strongly here because the registered framework listener references it only weakly; it is
   * created on the first icon decoration and then reused.
   */
  private UpdateListener _updateListener = null;

  public AutoUpdateTableNode(AutoUpdateTable aTable) throws IntrospectionException {
    super(aTable, aTable);
  }
  
  protected Image applyIconDecoration(Image icon) {
    Image image = icon;

    try {
      TableUpdate tup=((AutoUpdateTable)getTable()).getTableUpdate();
      
      if (_updateListener==null) {
        _updateListener = new UpdateListener();
        tup.addPropertyChangeListener(WeakListeners.propertyChange(_updateListener,tup));
      }
      
      // The badge is merged at offset (14, 0) onto the base icon; any exception in this block
      // leaves the icon undecorated.
      if (image!=null && tup.getAutoExtract()) {
        Image badge = ImageUtilities.loadImage("star/coremodule/icons/activeBadge.gif");
        image = ImageUtilities.mergeImages(image, badge, 14, 0);
      }
    }
    catch(Exception e) {
    }
    return super.applyIconDecoration(image);
  }

  
  private class UpdateListener implements PropertyChangeListener {
    final String AUTO_EXTRACT_PROP = "AutoExtract";
    /**
     * Only AutoExtract changes request a new icon; other property changes on the table update are
     * ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals(AUTO_EXTRACT_PROP))
        fireIconChange();
    }
  }
}
