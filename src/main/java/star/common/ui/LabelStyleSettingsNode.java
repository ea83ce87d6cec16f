/*
 * Node for label style settings. Its context menu offers customize, apply chart defaults, copy and
 * paste.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.LabelStyleSettings;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.RootCustomizeAction;

public class LabelStyleSettingsNode extends ClientServerObjectNode {

  public LabelStyleSettingsNode(final LabelStyleSettings labelStyleSettings) throws IntrospectionException {

    super(labelStyleSettings, false);
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entries act as menu separators between the action groups.
    return new SystemAction[] { SystemAction.get(RootCustomizeAction.class), null,
        SystemAction.get(ApplyChartDefaultsAction.class), null, SystemAction.get(CopyAction.class),
        SystemAction.get(PasteAction.class) };
  }
}
