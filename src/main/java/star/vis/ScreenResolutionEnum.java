/*
 * Lists the screen resolution choices. Each has a serialized integer code and a localized display
 * label, and two of them, CUSTOM and LOCKED_ASPECT_RATIO, are not concrete sizes. A static
 * initializer builds three read-only tables: one from aspect ratio to the resolutions offered for
 * it, one from each concrete resolution back to its aspect ratio, and one from each concrete
 * resolution to its pixel size. The instance lookups read the latter two tables and return null
 * for the two non-concrete entries, while the static lookup reads the first.
 */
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
 * The integer codes are grouped by hundreds per aspect ratio family: the 100s for 16:9, the 200s
 * for 16:10, the 300s for 4:3 and the 400s for 1:1, with 0 and 1 for the two non-concrete entries.
 */
public enum ScreenResolutionEnum implements Localizable, SerializableEnum {
    @StarField("Custom Resolution")
    CUSTOM(0),
    @StarField("Locked Aspect Ratio")
    LOCKED_ASPECT_RATIO(1),
    @StarField("640 x 360 / 360p (16:9)")
    RESOLUTION_360P(100),
    @StarField("854 x 480 / 480p (16:9)")
    RESOLUTION_480P(101),
    @StarField("1280 x 720 / HD (16:9)")
    RESOLUTION_HD(102),
    @StarField("1920 x 1080 / Full HD (16:9)")
    RESOLUTION_FULL_HD(103),
    @StarField("3840 x 2160 / 4K UHD (16:9)")
    RESOLUTION_4K_UHD(105),
    @StarField("640 x 400 / VGA- (16:10)")
    RESOLUTION_VGA_MINUS(200),
    @StarField("1280 x 800 / WXGA (16:10)")
    RESOLUTION_WXGA(201),
    @StarField("1920 x 1200 / WUXGA (16:10)")
    RESOLUTION_WUXGA(202),
    @StarField("640 x 480 / VGA (4:3)")
    RESOLUTION_VGA(300),
    @StarField("800 x 600 / SVGA (4:3)")
    RESOLUTION_SVGA(301),
    @StarField("1024 x 768 / XGA (4:3)")
    RESOLUTION_XGA(302),
    @StarField("1280 x 960 / SXGA- (4:3)")
    RESOLUTION_SXGA_MINUS(303),
    @StarField("1600 x 1200 / UXGA (4:3)")
    RESOLUTION_UXGA(304),
    @StarField("100 x 100 / 0.01 Megapixel Square (1:1)")
    RESOLUTION_SQ_100(400),
    @StarField("500 x 500 / 0.25 Megapixel Square (1:1)")
    RESOLUTION_SQ_500(401),
    @StarField("1000 x 1000 / 1 Megapixel Square (1:1)")
    RESOLUTION_SQ_1000(402);


    /**
     * Code returned by getValue for serialization, and it differs for each constant.
     */
    private final int value;
    private final String presentationName;

    /**
     * Built once in the static block. Each list begins with CUSTOM and LOCKED_ASPECT_RATIO,
     * followed by concrete resolutions from largest to smallest.
     */
    static final Map<AspectRatioEnum, ScreenResolutionEnum[]> aspectRatioToResolution;
    static final Map<ScreenResolutionEnum, AspectRatioEnum> resolutionToAspectRatio;
    static final Map<ScreenResolutionEnum, Dimension> resolutionToDimension;

    static {
        // NOTE:
        // Some of the entries are repeated meaning that a resolution list
        // for one aspect ratio may be contained in another.
        Map<AspectRatioEnum, ScreenResolutionEnum[]> aspectRatioMap =
                new HashMap<>();
        aspectRatioMap.put(AspectRatioEnum.FIT_SCREEN,
                new ScreenResolutionEnum[]{CUSTOM, LOCKED_ASPECT_RATIO});
        aspectRatioMap.put(AspectRatioEnum.RATIO_16_9,
                new ScreenResolutionEnum[]{
                        CUSTOM, LOCKED_ASPECT_RATIO, RESOLUTION_4K_UHD,
                        RESOLUTION_FULL_HD, RESOLUTION_HD,
                        RESOLUTION_480P, RESOLUTION_360P});
        aspectRatioMap.put(AspectRatioEnum.RATIO_16_10,
                new ScreenResolutionEnum[]{CUSTOM, LOCKED_ASPECT_RATIO,
                        RESOLUTION_WUXGA, RESOLUTION_WXGA,
                        RESOLUTION_VGA_MINUS});
        aspectRatioMap.put(AspectRatioEnum.RATIO_4_3,
                new ScreenResolutionEnum[]{CUSTOM, LOCKED_ASPECT_RATIO,
                        RESOLUTION_UXGA, RESOLUTION_SXGA_MINUS, RESOLUTION_XGA,
                        RESOLUTION_SVGA,
                        RESOLUTION_VGA});
        aspectRatioMap.put(AspectRatioEnum.RATIO_1_1,
                new ScreenResolutionEnum[]{
                        CUSTOM, LOCKED_ASPECT_RATIO, RESOLUTION_SQ_1000,
                        RESOLUTION_SQ_500, RESOLUTION_SQ_100});
        aspectRatioToResolution = Collections.unmodifiableMap(aspectRatioMap);

        Map<ScreenResolutionEnum, AspectRatioEnum> resolutionMap =
                new HashMap<>();
        // Inverts the aspect-ratio table. Each concrete resolution sits in exactly one list, so
        // HashMap iteration order cannot change which ratio it maps to.
        for (Map.Entry<AspectRatioEnum, ScreenResolutionEnum[]> aspectRatioEntry : aspectRatioToResolution.entrySet()) {
            for (ScreenResolutionEnum resolution :
                    aspectRatioEntry.getValue()) {
                // The two shared entries appear in every list and have no single aspect ratio, so
                // they are left out and their lookups return null.
                if (resolution != CUSTOM && resolution !=
                        LOCKED_ASPECT_RATIO) {
                    resolutionMap.put(resolution, aspectRatioEntry.getKey());
                }
            }
        }
        resolutionToAspectRatio = Collections.unmodifiableMap(
                resolutionMap);

        Map<ScreenResolutionEnum, Dimension> dimensionMap = new HashMap<>();

        // Only concrete resolutions get a size, and every size is stored in landscape order with
        // width not less than height.
        dimensionMap.put(RESOLUTION_4K_UHD, new Dimension(3840, 2160));
        dimensionMap.put(RESOLUTION_FULL_HD, new Dimension(1920, 1080));
        dimensionMap.put(RESOLUTION_HD, new Dimension(1280, 720));
        dimensionMap.put(RESOLUTION_480P, new Dimension(854, 480));
        dimensionMap.put(RESOLUTION_360P, new Dimension(640, 360));

        dimensionMap.put(RESOLUTION_WUXGA, new Dimension(1920, 1200));
        dimensionMap.put(RESOLUTION_WXGA, new Dimension(1280, 800));
        dimensionMap.put(RESOLUTION_VGA_MINUS, new Dimension(640, 400));

        dimensionMap.put(RESOLUTION_UXGA, new Dimension(1600, 1200));
        dimensionMap.put(RESOLUTION_SXGA_MINUS, new Dimension(1280, 960));
        dimensionMap.put(RESOLUTION_XGA, new Dimension(1024, 768));
        dimensionMap.put(RESOLUTION_SVGA, new Dimension(800, 600));
        dimensionMap.put(RESOLUTION_VGA, new Dimension(640, 480));

        dimensionMap.put(RESOLUTION_SQ_1000, new Dimension(1000, 1000));
        dimensionMap.put(RESOLUTION_SQ_500, new Dimension(500, 500));
        dimensionMap.put(RESOLUTION_SQ_100, new Dimension(100, 100));

        resolutionToDimension = Collections.unmodifiableMap(dimensionMap);
    }


    /**
     * Runs once per constant at class load, before the static block. The label is resolved through
     * Localizer from the constant's name and cached.
     */
    ScreenResolutionEnum(int value) {
        this.value = value;
        this.presentationName = Localizer.getField(name());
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
     * Returns null for CUSTOM and LOCKED_ASPECT_RATIO. For PORTRAIT it builds a new Dimension with
     * width and height swapped, so RESOLUTION_FULL_HD gives 1080 x 1920. Any other orientation,
     * including null, returns the instance held in the table.
     */
    public Dimension getDimension(AspectRatioOrientationEnum orientation) {
        if (!(this == CUSTOM || this == LOCKED_ASPECT_RATIO)) {
            Dimension dim = resolutionToDimension.get(this);
            if (orientation == AspectRatioOrientationEnum.PORTRAIT) {
                return new Dimension(dim.height, dim.width);
            }
            return dim;
        }
        return null;
    }

    /**
     * Looks the ratio up in the inverted table, and gives null for the two non-concrete entries.
     */
    public AspectRatioEnum getAspectRatio() {
        if (!(this == CUSTOM || this == LOCKED_ASPECT_RATIO)) {
            return resolutionToAspectRatio.get(this);
        }
        return null;
    }

    /**
     * Returns the stored array itself rather than a copy, so callers see its order: shared entries
     * first, then concrete sizes from largest to smallest. An aspect ratio with no entry, such as
     * null, yields null.
     */
    public static ScreenResolutionEnum[]
    getResolutionsWithAspectRatio(AspectRatioEnum aspectRatio) {
        if (aspectRatioToResolution.containsKey(aspectRatio)) {
            return aspectRatioToResolution.get(aspectRatio);
        }
        return null;
    }
}
