/*
 * Adds only a constructor typed to SymbolStyleWithSpacing; its menu and rename and delete rules
 * come from SymbolStyleNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.SymbolStyleWithSpacing;

public class SymbolStyleWithSpacingNode extends SymbolStyleNode {
  public SymbolStyleWithSpacingNode(SymbolStyleWithSpacing ss)
    throws IntrospectionException
  {
    super(ss);
  }
}
