/*
 * Offers the interface boundaries of the edited node's region as choices; the node must implement
 * RegionProvider.
 */
package star.common;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class RegionInterfaceBoundaryEditor extends NodeComboPropertyEditor
{
  @SuppressWarnings({"unchecked"})
  public Collection getOptions( Node node )
  {
    return ((RegionProvider)node).getRegion().getBoundaryManager()
      .getObjectsOf(InterfaceBoundary.class);
  }
  
  @Override
  public void setAsText(String text) throws IllegalArgumentException
  {
    // Text is passed on only when options exist, or when it is non-empty and not NULL. Otherwise
    // it is ignored.
    if ((optionsAvailable() || (text!=null && !text.equals("") && !text.equals(NULL))))
        super.setAsText(text);
  }
}
