package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Specialized implementation of PlaneManagerBase for the plane sections of volume rendering.
 */
@StarBean(
  display = "Plane Sections",
  hint    = "Collection of Volume Rendering Plane Sections"
)
public class VolumeRenderingPlaneSectionManager extends PlaneManagerBase<VolumeRenderingPlaneSection>
{

  public VolumeRenderingPlaneSectionManager(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Scene getScene()
  {
    return (Scene)getClientServerObject("Scene");
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Like the clip planes, every child is journalled as a typed getPlane(...) call on this manager.
    return child.getTypeCast(asJournalSymbol() + ".getPlane(" + child.getAsStringArg() + ")");
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return VolumeRenderingPlaneSection.class;
  }
}
