/*
 * Gives a component the name prefix.name, such as CommonEditor.QueryEditor, and uses the same
 * string as its help ID.
 */
package star.common.ui;

import javax.swing.JComponent;

import org.openide.util.HelpCtx;

public class ComponentNameUtils
{
  public static void setNameAndHelpContext(JComponent component, String prefix, String name)
  {
    String fullName = prefix + "."+ name;
    component.setName(fullName);
    HelpCtx.setHelpIDString(component, fullName);
  }

}
