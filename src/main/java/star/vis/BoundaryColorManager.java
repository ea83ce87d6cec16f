/*
 * A single, lazily created instance maps boundary classes to default display colours. The table is
 * filled once at construction with 16 entries. A lookup matches the exact runtime class of the
 * object passed in, so a subclass of a listed boundary type is not found and gets black. For
 * matched types the stored StarColor instance itself is returned, while getDefaultColor turns the
 * result into a DoubleVector of RGB components.
 */
package star.vis;

import java.util.Hashtable;

import star.base.neo.DoubleVector;
import star.common.BaffleBoundary;
import star.common.ContactBoundary;
import star.common.FanBoundary;
import star.common.FreeStreamBoundary;
import star.common.FullyDevelopedBoundary;
import star.common.InletBoundary;
import star.common.InternalBoundary;
import star.common.MassFlowBoundary;
import star.common.MixingPlaneInflowBoundary;
import star.common.MixingPlaneOutflowBoundary;
import star.common.OutletBoundary;
import star.common.PorousBaffleBoundary;
import star.common.PressureBoundary;
import star.common.RGBColors;
import star.common.StagnationBoundary;
import star.common.StarColor;
import star.common.SymmetryBoundary;
import star.common.WallBoundary;

 /**
 * Class to manage the mapping between boundary type and default color
 * 
 */
public class BoundaryColorManager 
{
    /** The singleton instance */
    private static BoundaryColorManager _singleton = null;
    
    /**
     * Raw table keyed by boundary Class with StarColor values.
     */
    private Hashtable colorMap = new Hashtable();
    
    static public BoundaryColorManager getSingleton() 
    {
        // The instance is created on the first call and reused on every later call.
        if (null == _singleton) {
            _singleton = new BoundaryColorManager();
        }
        return _singleton;
    }
    
    private BoundaryColorManager() 
    {
        createDefaultBoundaryColors();
    }
    
    /**
     * Calling this again puts the same 16 keys back, replacing each entry with a new StarColor.
     */
    public void createDefaultBoundaryColors()
    {
        colorMap.put(BaffleBoundary.class, new StarColor(RGBColors.BRICK, RGBColors.brick));
        colorMap.put(FreeStreamBoundary.class, new StarColor(RGBColors.MELON, RGBColors.melon));
        colorMap.put(InletBoundary.class, new StarColor(RGBColors.ALIZARIN_CRIMSON, RGBColors.alizarin_crimson));
        colorMap.put(OutletBoundary.class, new StarColor(RGBColors.GREEN, RGBColors.green));
        colorMap.put(ContactBoundary.class, new StarColor(RGBColors.SPRING_GREEN, RGBColors.spring_green));
        colorMap.put(InternalBoundary.class, new StarColor(RGBColors.CADMIUM_LEMON, RGBColors.cadmium_lemon));
        colorMap.put(FullyDevelopedBoundary.class, new StarColor(RGBColors.VIOLET, RGBColors.violet));
        colorMap.put(PressureBoundary.class, new StarColor(RGBColors.ORANGE, RGBColors.orange));
        colorMap.put(StagnationBoundary.class, new StarColor(RGBColors.ORCHID_DARK, RGBColors.orchid_dark));
        colorMap.put(SymmetryBoundary.class, new StarColor(RGBColors.BLUE, RGBColors.blue));
        colorMap.put(WallBoundary.class, new StarColor(RGBColors.SLATE_GREY, RGBColors.slate_grey));
        colorMap.put(MassFlowBoundary.class, new StarColor(RGBColors.EASTEREGG, RGBColors.eggshell));
        colorMap.put(MixingPlaneInflowBoundary.class, new StarColor(RGBColors.DODGER_BLUE, RGBColors.dodger_blue));
        colorMap.put(MixingPlaneOutflowBoundary.class, new StarColor(RGBColors.TURQUOISE, RGBColors.turquoise));
        colorMap.put(PorousBaffleBoundary.class, new StarColor(RGBColors.FLESH_OCHRE, RGBColors.flesh_ochre));
        colorMap.put(FanBoundary.class, new StarColor(RGBColors.CHOCOLATE, RGBColors.chocolate));


    }
    
    public StarColor getDefaultStarColor(Object type)
    {
        // Keys on type.getClass(): a WallBoundary instance gives slate grey, while an instance of
        // an unlisted class, including a subclass of a listed one, gets a new black StarColor. A
        // null argument throws NullPointerException.
        if (colorMap.containsKey(type.getClass()))
            return (StarColor)colorMap.get(type.getClass());
        else
            return new StarColor(RGBColors.BLACK, RGBColors.black);
    }
    
    public DoubleVector getDefaultColor(Object type)
    {
        // Wraps the RGB components of the default StarColor chosen above, so unmapped types yield
        // black here as well.
        return new DoubleVector(getDefaultStarColor(type).getRGB());
    }
                  
 }
