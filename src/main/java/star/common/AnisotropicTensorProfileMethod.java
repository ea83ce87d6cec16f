package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The AnisotropicTensorProfileMethod class is intended to be used as a
 * custom profile method on the profile class. It implements a general
 * anisotropic composite tensor defined on a local orientation.
 */
@StarBean(
  display = "Anisotropic Tensor",
  hint = "General anisotropic tensor profile method")
public class AnisotropicTensorProfileMethod extends CompositeTensorProfileMethod {

  /**
   * Calls the constructor of the superclass.
   * @param key ClientServerObjectKey.
   */
  public AnisotropicTensorProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(
    display = "Orientation",
    hint="Local orientation the tensor is defined on",
    editor = LocalOrientationEditor.class)
  public LocalOrientationBase getLocalOrientation(){
    // The same key is used by setLocalOrientation below.
    return (LocalOrientationBase) getClientServerObject("LocalOrientation");
  }

  public void setLocalOrientation(LocalOrientationBase orientation) {
      set("LocalOrientation", orientation);
  }

  /**
   * Change coordinateSystem of LocalOrientation.
   * @param coordinateSystem coordinate system to be set.
   * @deprecated Use localOrientation instead.
   */
  @Deprecated
  @Override
  public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
    // A lab system is written into the current orientation in place. The cast assumes that
    // orientation is a LocalOrientation and throws otherwise.
    if (coordinateSystem instanceof LabCoordinateSystem) {
      LocalOrientationBase localOrientationBase = getLocalOrientation();
      LocalOrientation localOrientation = (LocalOrientation) localOrientationBase;
      localOrientation.setCoordinateSystem(coordinateSystem);
      return;
    } else {
      // Find the PhysicsValueManager either as the grandparent or on the owning region,
      // then create a new local orientation there.
      PhysicsValueManager pvm;
      // The manager is either the grandparent or held by a Region five levels up; any other parent
      // chain fails on the cast.
      if (getParent().getParent() instanceof PhysicsValueManager)
        pvm = (PhysicsValueManager) getParent().getParent();
      else {
          Region region = (Region) getParent().getParent().getParent().getParent().getParent();
          pvm = region.get(PhysicsValueManager.class);
      }
      LocalOrientationManager localOrientationManager = pvm.get(LocalOrientationManager.class);
      // Every call with a non-lab system creates a new orientation, and the previous one is not
      // reused.
      LocalOrientation localOrientation = localOrientationManager.CreateLocalOrientation();
      localOrientation.setCoordinateSystem(coordinateSystem);
      setLocalOrientation(localOrientation);
    }
  }

}
