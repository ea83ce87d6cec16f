/*
 * Lists the contour fill styles a scalar displayer can use, each with a persisted integer value, a
 * localized name and an icon. The integers do not follow declaration order (NATIVE is 6,
 * CELL_FILLED 0, NODE_SMOOTH 4), so conversions must go through getValue and not ordinal.
 */
package star.vis;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.ProvidesIcon;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumerated contour style options in the scalar representation part
 * of that visualization node.
 */
public enum ScalarFillMode implements Localizable, ProvidesIcon, SerializableEnum
{
 
    @StarField(value = "Automatic")
    NATIVE(6, "star/coremodule/icons/scalarAutoIcon14.png"),
   
    @StarField(value = "Filled")
    CELL_FILLED(0, "star/coremodule/icons/scalarFilledCellIcon14.gif"),

    @StarField(value = "Smooth Filled")
    NODE_FILLED(1, "star/coremodule/icons/scalarFilledSmoothIcon14.gif"),

    @StarField(value = "Smooth Filled + Lines")
    NODE_FILLED_WITH_LINES(5, "star/coremodule/icons/scalarFilledSmooth+LinesIcon14.gif"),

    @StarField(value = "Line")
    NODE_LINES(2, "star/coremodule/icons/scalarLineIcon14.gif"),

    @Deprecated
    @StarField(value = "Filled + Mesh")
    CELL_FILLED_MESH(3, "star/coremodule/icons/scalarFilledCellMeshIcon14.gif"),

    @StarField(value = "Smooth Blended")
    NODE_SMOOTH(4, "star/coremodule/icons/scalarSmoothBlendedIcon14.gif");

    private final int value;
    private final String presentationName;
    private final ImageIcon icon;

    /**
     * Runs once per constant when the enum loads; the localized name is keyed by the constant's
     * name, such as NODE_SMOOTH, not by its display label, and the icon is loaded from the given
     * classpath path.
     */
    private ScalarFillMode(int value, String imagePath)
    {
        this.value = value;
        this.presentationName = Localizer.getField(this.name());
        this.icon = new ImageIcon(ImageUtilities.loadImage(imagePath));
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String getPresentationName()
    {
        return presentationName;
    }

    @Override
    public ImageIcon getIcon()
    {
        return icon;
    }
}
