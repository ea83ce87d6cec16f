/*
 * Explorer node for a PieStyle. It passes the style to the superclass in both argument positions
 * and offers a menu of customise, apply chart defaults, copy and paste.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.PieStyle;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.RootCustomizeAction;

/**
 * Explorer node for star.common.PieStyle.
 */
public class PieStyleNode extends ClientServerObjectNode {
  public PieStyleNode(PieStyle aStyle) throws IntrospectionException {
    super(aStyle, aStyle);
  }

  protected SystemAction[] createActions() {
    // Nulls separate customise, chart defaults, and the copy and paste pair, and there is no
    // delete or rename.
    SystemAction[] systemActions = {
      SystemAction.get(RootCustomizeAction.class),
      null,
      SystemAction.get(ApplyChartDefaultsAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class)
    };

    return systemActions;
  }
}
