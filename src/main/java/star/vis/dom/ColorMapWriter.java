/*
 * Serializes a ColorMap into a DOM element of the object model. It reads the map's packed colour
 * and alpha vectors, regroups them into sorted maps keyed by position, and looks up a localized
 * name for the integer colour space. It then hands each of the three to the model as a captioned
 * child element. The captions and colour space names come from the localizer in the static
 * initializers, and they must be set before the name table is filled.
 */
package star.vis.dom;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

import star.base.neo.DoubleVector;
import star.common.dom.AbstractObjectModelWriter;
import star.common.dom.ObjectModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorMap;

public class ColorMapWriter extends AbstractObjectModelWriter<ColorMap>
  {  
    @StarField( "Color Space" ) 
    private static final String COLOR_SPACE_CAPTION;

    @StarField( "Color Values" ) 
    private static final String COLOR_VALUES_CAPTION;
    
    @StarField( "Alpha Values" ) 
    private static final String ALPHA_VALUES_CAPTION;    

    @StarField( "RGB" ) 
    private static final String COLOR_SPACE_RGB;
    
    @StarField( "HSV" ) 
    private static final String COLOR_SPACE_HSV;
    
    @StarField( "Lab" ) 
    private static final String COLOR_SPACE_LAB;
    
    @StarField( "Diverging" ) 
    private static final String COLOR_SPACE_DIVERGING;
    
    @StarField( "HSV-Wrapped" ) 
    private static final String COLOR_SPACE_HSV_WRAPPED;
    
    
    static
    {
        COLOR_SPACE_CAPTION = Localizer.getField( "COLOR_SPACE_CAPTION" );
        
        COLOR_VALUES_CAPTION = Localizer.getField( "COLOR_VALUES_CAPTION" );
        
        ALPHA_VALUES_CAPTION = Localizer.getField( "ALPHA_VALUES_CAPTION" );
        
        COLOR_SPACE_RGB = Localizer.getField( "COLOR_SPACE_RGB" );
        COLOR_SPACE_HSV = Localizer.getField( "COLOR_SPACE_HSV" );
        COLOR_SPACE_LAB = Localizer.getField( "COLOR_SPACE_LAB" );
        COLOR_SPACE_DIVERGING = Localizer.getField( "COLOR_SPACE_DIVERGING" );
        COLOR_SPACE_HSV_WRAPPED = Localizer.getField( "COLOR_SPACE_HSV_WRAPPED" );
    }
    
    private static final int NUM_COLOR_COMPONENTS = 3;
    private static final String CAPTION_ATTRIBUTE = "caption";
    private static final String COLORMAP_ATTRIBUTE = "colorMap";
    private static final String COLOR_SPACE_ELEMENT = "ColorSpace";
    private static final String COLOR_VALUES_ELEMENT = "ColorValues";
    private static final String ALPHA_VALUES_ELEMENT = "AlphaValues";
    
    /**
     * Maps the value of ColorMap.getColorSpace() to a display name. The next static block fills
     * it, and static initializers run in textual order, so the localized names above are already
     * assigned when it runs.
     */
    private static final Map< Integer, String > _mapColorSpaceNames = new TreeMap< Integer, String >();
    
    static
    {
        _mapColorSpaceNames.put( 0, COLOR_SPACE_RGB );
        _mapColorSpaceNames.put( 1, COLOR_SPACE_HSV );
        _mapColorSpaceNames.put( 2, COLOR_SPACE_LAB );
        _mapColorSpaceNames.put( 3, COLOR_SPACE_DIVERGING );
        _mapColorSpaceNames.put( 4, COLOR_SPACE_HSV_WRAPPED );
    }
    
    @Override
    protected void writeToObjectModel( ObjectModel model, ColorMap map, Element element )
    {
        element.setAttribute( COLORMAP_ATTRIBUTE, Boolean.toString(true) );
        
        // write as a map, even though it is not a map in the data model
        Map< Double, Color > mapColorValues = new TreeMap< Double, Color >();
        Map< Double, Double > mapAlphaValues = new TreeMap< Double, Double >();
        
        DoubleVector colorValues = map.getColorValues();
        DoubleVector alphaValues = map.getAlphaValues();
        
        // The colour vector is a flat run of four-double records: position, red, green, blue. For
        // example, 12 values give 12 / 4 = 3 entries, while 10 values give 2, because integer
        // division drops the trailing two.
        int recordSize = NUM_COLOR_COMPONENTS + 1; // include position with color components
        int colorValueCount = colorValues.size() / recordSize;
        
        for ( int i = 0; i < colorValueCount; ++i )
        {
            int index = i * recordSize;
            Double postn = colorValues.elementAt( index );
            // The float constructor of java.awt.Color expects each component in 0.0 to 1.0 and
            // throws IllegalArgumentException otherwise.
            float r = colorValues.elementAt( index + 1 ).floatValue();
            float g = colorValues.elementAt( index + 2 ).floatValue();
            float b = colorValues.elementAt( index + 3 ).floatValue();
            // TreeMap keeps the entries ordered by position, and a repeated position keeps only
            // the colour read last.
            mapColorValues.put( postn, new Color( r, g, b ) );
        }
        
        // The alpha vector holds (position, alpha) pairs, so an odd trailing value is ignored.
        int alphaValueCount = alphaValues.size() / 2;
        
        for ( int i = 0; i < alphaValueCount; ++i )
        {
            int index = i * 2;
            Double postn = alphaValues.elementAt( index );
            Double alpha = alphaValues.elementAt( index + 1 ); 
            mapAlphaValues.put( postn, alpha );
        }
        
        // A colour space index outside 0 to 4 has no entry, so get returns null here.
        String cspaceName = _mapColorSpaceNames.get( map.getColorSpace() );
        
        // The children are created in the order colour space, colour values, alpha values, and
        // each is tagged with its localized caption.
        Element elmtColorSpace = model.createAndPopulateElement( element, COLOR_SPACE_ELEMENT, cspaceName );
        elmtColorSpace.setAttribute( CAPTION_ATTRIBUTE, COLOR_SPACE_CAPTION );
        
        Element elmtColorValues = model.createAndPopulateElement( element, COLOR_VALUES_ELEMENT, mapColorValues );
        elmtColorValues.setAttribute( CAPTION_ATTRIBUTE, COLOR_VALUES_CAPTION );
        
        Element elmtAlphaValues = model.createAndPopulateElement( element, ALPHA_VALUES_ELEMENT, mapAlphaValues );
        elmtAlphaValues.setAttribute( CAPTION_ATTRIBUTE, ALPHA_VALUES_CAPTION );
    }
  }
