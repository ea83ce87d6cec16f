package star.vis;

import java.awt.Dimension;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An ENUM type to specify predefined aspect ratio used for scene dimension
 * selection.
 */
public enum AspectRatioEnum implements Localizable, SerializableEnum {

  /**
   * Do not use any fixed aspect ratio. The scene takes up the full window.
   */
  @StarField("Fit Screen")
  FIT_SCREEN(0),

  /**
   * Use a 16:9 aspect ratio with the scene being rendered in the viewport.
   */
  @StarField("16:9")
  RATIO_16_9(1),

  /**
   * Use a 16:10 aspect ratio with the scene being rendered in the viewport.
   */
  @StarField("16:10")
  RATIO_16_10(2),

  /**
   * Use a 4:3 aspect ratio with the scene being rendered in the viewport.
   */
  @StarField("4:3")
  RATIO_4_3(3),

  /**
   * Use a 1:1 aspect ratio with the scene being rendered in the viewport.
   */
  @StarField("1:1")
  RATIO_1_1(4);

  /**
   * Mapping of aspect ratio enum to the aspect ratio dimension. This must be
   * normalised by whether it is representing a portrait or landscape
   * orientation.
   */
  final static Map<AspectRatioEnum,Dimension> aspectRatioToDimension;

  static {
    // FIT_SCREEN gets no entry, because getDimension returns before any lookup for it.
    Map<AspectRatioEnum,Dimension> tempMap = new HashMap<>();

    // Fill in the map for each possible size this must be normalised
    // by the AspectRatioOrientation Enum
    tempMap.put(RATIO_16_9, new Dimension(16, 9));
    tempMap.put(RATIO_16_10, new Dimension(16, 10));
    tempMap.put(RATIO_4_3, new Dimension(4, 3));
    tempMap.put(RATIO_1_1, new Dimension(1, 1));

    // The map is wrapped so it cannot be altered after class init. Landscape results are these
    // stored instances, so callers must not change a returned Dimension.
    aspectRatioToDimension = Collections.unmodifiableMap(tempMap);
  }

  /**
   * The int value for this enum
   */
  private final int value;

  /**
   * The presentation name for this enum
   */
  private final String presentationName;

  /**
   * The constructor.
   *
   * @param value The value
   */
  private AspectRatioEnum(final int value) {
    // This is the number getValue reports for the constant.
    this.value = value;
    // Display text is looked up by the constant's name, so renaming a constant changes its
    // localizer key.
    this.presentationName = Localizer.getField(this.name());
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }

  /**
   * Returns the dimension
   *
   * @param aspectRatioOrientation the orientation; portrait swaps width and height
   *
   * @return The aspect ratio found in the map. This will be null for
   *         FIT_SCREEN.
   *
   */
  public Dimension getDimension(final AspectRatioOrientationEnum aspectRatioOrientation) {
    // FIT_SCREEN yields null, so callers must check for it before reading width or height.
    if (this == FIT_SCREEN)
      return null;
    else {
      Dimension unswapped = aspectRatioToDimension.get(this);
      // Any orientation other than PORTRAIT, including null, gives the stored landscape dimension.
      // For example, RATIO_16_9 in portrait gives a new 9x16 Dimension.
      if (aspectRatioOrientation == AspectRatioOrientationEnum.PORTRAIT) {
        // Swap the width and height if we want a portrait orientation
        return new Dimension(unswapped.height, unswapped.width);
      } else {
        return unswapped;
      }
    }
  }
}
