package star.common;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.ui.ObjectIconFactory;
import star.coremodule.ui.OrderableListPropertyEditor;

/**
 * The OrderableOversetRegionListPropertyEditor is an OrderableListPropertyEditor that is designed to mark the 
 * Background Region of the overset grid.
 */
@Internal
public class OrderableOversetRegionListPropertyEditor extends OrderableListPropertyEditor
{
  public OrderableOversetRegionListPropertyEditor()
  {
    setCellRenderer(new RegionListCellRenderer());
  }

  /*   
  This Cell Renderer is used in a special case to mark the background region
  of a overset mesh. The marking scheme runs as follows:
  If a region does not have an overset boundary in any of its boundaries, it is the
  background region.
   */
  public class RegionListCellRenderer extends DefaultListCellRenderer
  {
    private boolean hasOversetBoundary(Region reg)
    {
      // One overset boundary is enough to mark the region as not the background.
      for (Boundary b : reg.getBoundaryManager().getBoundaries()) {
        if (b.getBoundaryType() instanceof OversetMeshBoundary) {
          return true;
        }
      }
      return false;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
      // Every value must be a Region, otherwise the casts below throw ClassCastException.
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      String bg = "";
      if (!hasOversetBoundary((Region) value)) {
        bg = " (Background)";
      }
      // The text is set after the super call so the "(Background)" suffix is not overwritten.
      label.setText(((Region) value).getPresentationName() + bg);

      // Set the icon
      ClientServerObject cso = (ClientServerObject) value;
      // DefaultListCellRenderer returns itself, so setting the icon here sets it on the returned
      // label.
      setIcon(ObjectIconFactory.getInstance().getObjectIcon(cso));

      return label;
    }
  }
}
