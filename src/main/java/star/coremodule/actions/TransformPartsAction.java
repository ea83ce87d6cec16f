/*
 * Groups the five part transform actions returned by getActions under one Transform submenu
 * without an icon.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.CompositePart;
import star.locale.annotation.StarAction;

@StarAction(display = "Transform")
public class TransformPartsAction extends SubMenuAction implements CompositePartAssemblyAction
{

  @Override
  public boolean useIcon()
  {
    return false;
  }

  /**
   * Offered only when the assembly holds no dummy part and all its parts are detached; a dummy
   * part rules it out even if every part is detached.
   */
  @Override
  public boolean isAvailable(CompositePart.CompositePartAssemblyInfo info)
  {
    if (info.containsDummyPart())
      return false;
    if (info.areAllPartsDetached())
      return true;
    return false;
  }

  @Override
  public SystemAction[] getActions()
  {
    return new SystemAction[] { SystemAction.get(TransposePartCoordinateSystemAction.class), SystemAction.get(ScalePartsAction.class),
        SystemAction.get(TranslatePartsAction.class), SystemAction.get(RotatePartsAction.class), SystemAction.get(ReflectPartsAction.class) };
  }

}
