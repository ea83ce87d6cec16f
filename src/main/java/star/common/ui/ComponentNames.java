/*
 * Applies the fixed "CommonEditor" prefix; for example OBJECT_SELECTOR_NAME yields
 * "CommonEditor.ObjectSelector" as both component name and help ID.
 */
package star.common.ui;

import javax.swing.JComponent;

class ComponentNames
{
  public static void setNameAndHelpContext(JComponent component, String name)
  {
    ComponentNameUtils.setNameAndHelpContext(component, NAME_PREFIX, name);
  }

  public static final String DYNAMIC_QUERY_EDITOR_NAME = "DynamicQueryEditor";
  public static final String OBJECT_SELECTOR_NAME = "ObjectSelector";
  public static final String QUERY_EDITOR_NAME = "QueryEditor";

  private static final String NAME_PREFIX = "CommonEditor";
}
