/*
 * Tree node for a fill style; renaming and deleting it are both refused.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.FillStyle;

public class FillStyleNode extends ClientServerObjectNode {

  public FillStyleNode (final FillStyle fs) throws IntrospectionException {
    super(fs, false);
  }

  @Override
  public boolean canRename() { return false; }

  @Override
  public boolean canDestroy() { return false;}
}
