/*
 * Background setting that shows an environment map behind the scene. The map is rotated by an
 * axis-angle vector [x, y, z, angle], which screenplay animation can drive. The map is only
 * referenced, and journalChild gives it a path through this object's getter.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Environment Map Background",
          hint = "Select Environment Map Background")
public class EnvironmentMapBackgroundColor extends BackgroundColor implements ScreenplayComponentNameProvider {

  public EnvironmentMapBackgroundColor(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Environment Map",
                    editor = EnvironmentMapEditor.class,
                    hint = "Select environment map to render as background")
  public EnvironmentMap getEnvironmentMap() {
    return (EnvironmentMap) getClientServerObject("EnvironmentMap");
  }

  public void setEnvironmentMap(EnvironmentMap envMap) {
    set("EnvironmentMap", envMap);
  }

  public void setRotation(DoubleVector vals) {
    // Any vector whose size is not exactly four is ignored without error, and the stored rotation
    // keeps its previous value.
    if (!vals.isEmpty() && vals.size() == 4) {
      set("Rotation", vals);
    }
  }

  @StarBeanProperty(editor = EnvironmentMapBackgroundRotationEditor.class,
                    display = "Rotation",
                    hint = "Specify rotation as combination of axis and angle")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.EnvironmentMapBackgroundColor_Rotation)
  public DoubleVector getRotation() {
    return getDoubleVector("Rotation");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Compared by identity. For the current map the result is the journal symbol followed by
    // .getEnvironmentMap(). Any other child falls back to the superclass text, discarding the
    // prefix built above.
    if (child == getEnvironmentMap())
      j += "getEnvironmentMap()";
    else
      j = super.journalChild(child);
    return j;
  }

}
