/*
 * Window update for plots that stores the animation file format as an enum property under one tag.
 * Deprecated int-based accessors convert to and from that enum. Format-specific settings are added
 * as extra children.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Update", hint = "Plot Update")
public class PlotUpdate extends WindowUpdate {

  private static final String ANIMATION_FILE_FORMAT_TAG = "AnimationFileFormat";

  public PlotUpdate(ClientServerObjectKey key) {

    super(key);
  }

  @StarBeanProperty(display = "File Format", hint = "Hardcopy Format for Animation Files", link = ANIMATION_FILE_FORMAT_TAG)
  public PlotHardcopyFormat getAnimationFileFormatEnum() {

    return getEnum(ANIMATION_FILE_FORMAT_TAG, PlotHardcopyFormat.class);
  }

  public void setAnimationFileFormat(PlotHardcopyFormat format) {

    this.set(ANIMATION_FILE_FORMAT_TAG, format);
  }

  @Deprecated
  public int getAnimationFileFormat() {

    return getAnimationFileFormatEnum().getValue();
  }

  @Deprecated
  public void setAnimationFileFormat(int format) {

    // Maps the int to the matching PlotHardcopyFormat element before storing, so both setters
    // write the same enum property.
    setAnimationFileFormat(SerializableEnum.Utils.getElement(PlotHardcopyFormat.class, format));
  }

  @Override
  public Collection<Object> getChildren() {

    Collection<Object> children = super.getChildren();

    // Image and document formats add hardcopy properties, SCE adds scene-file properties, and any
    // other format adds nothing beyond the inherited children.
    switch (this.getAnimationFileFormatEnum()) {
      case PNG:
      case JPG:
      case PDF:
      case PS:
      case EPS:

        children.add(this.getHardcopyProperties());
        break;

      case SCE:

        children.add(this.getSceneFileProperties());
        break;

      default:
        break;
    }
    return children;
  }

}
