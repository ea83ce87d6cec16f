/*
 * Presents a BorderStyleSettings object as an explorer node whose context menu offers customize,
 * apply chart defaults, copy and paste.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.BorderStyleSettings;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.RootCustomizeAction;

/**
 * The interface that exposes BorderStyleSettings to the world of Nodes.
 */
public class BorderStyleSettingsNode extends ClientServerObjectNode {
  public BorderStyleSettingsNode(BorderStyleSettings borderStyleSettings)
      throws IntrospectionException {
    super(borderStyleSettings, false);
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entries act as separators, splitting the menu into three groups: customize, then
    // apply chart defaults, then copy and paste.
    return new SystemAction[]{SystemAction.get(RootCustomizeAction.class), null,
                              SystemAction.get(ApplyChartDefaultsAction.class), null,
                              SystemAction.get(CopyAction.class),
                              SystemAction.get(PasteAction.class)};
  }
}
