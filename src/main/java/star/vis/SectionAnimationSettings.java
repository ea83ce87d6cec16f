/*
 * Sweep animation settings for sections, adding access to the AnimatingSection child stored under
 * the "CopyPart" tag.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Section Settings",
        hint = "Section sweep animation settings")
public class SectionAnimationSettings extends SweepAnimationSettings {
  public SectionAnimationSettings(ClientServerObjectKey key) {
    super(key);
  }

  public AnimatingSection getAnimationPart() {
    return (AnimatingSection) getClientServerObject("CopyPart");
  }

}
