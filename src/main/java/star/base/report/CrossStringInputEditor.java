/*
 * Combo editor that lists the tags of the node, cast to CrossTagProvider, and turns the chosen
 * text into a CrossStringInput with no provider attached.
 */
package star.base.report;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class CrossStringInputEditor extends NodeComboPropertyEditor
{
  public Collection getOptions(Node node)
  {
    return ((CrossTagProvider)node).getCrossTags();
  }
  
  public void setAsText(String text) throws IllegalArgumentException
  {
    setValue(new CrossStringInput(text));
  }
}
