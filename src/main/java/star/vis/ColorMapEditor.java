/*
 * Property-sheet editor for ColorMap values, which cannot be edited as text. In the sheet it
 * paints the map as a swatch, and as its custom editor it opens a ColorMapPanel. Painting unpacks
 * the map's color and alpha vectors into control points and draws them into a cached image sized
 * to the cell. The custom editor wrapper loads the panel from the property and pushes each panel
 * change back as this editor's value. On cancel it restores the map that was current when the
 * panel was built.
 */
package star.vis;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.openide.explorer.propertysheet.PropertyEnv;

import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.AbstractComponentSettings;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ui.AlphaControlPoint;
import star.vis.ui.ColorBarDiagram;
import star.vis.ui.ColorControlPoint;
import star.vis.ui.ColorMapPanel;

public class ColorMapEditor extends CustomNodePropertyEditorSupport {

    /**
     * Handed to drawLookupTable as its checkerboard size.
     */
    private final int CHECKERBOARD_SIZE = 4;
    private int _width;
    private int _height;
    /**
     * This image is kept between paints and rebuilt only when the cell size changes.
     */
    private BufferedImage _image;

    @StarField("Color Map not in correct format")
    final static String INVALID_FORMAT =
            Localizer.getField("INVALID_FORMAT");

    @Override
    public void setValue(Object value) {
        // Any value that is not a ColorMap, including null, is rejected before the base class
        // stores it. This keeps the cast in paintValue valid once a value has been set.
        if (value == null || !(value instanceof ColorMap))
        {
            throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
        super.setValue(value); 
    }
    
    @Override
    public Object getValue() {
        return super.getValue(); 
    }
    
    @Override
    public String getAsText() {
        // There is no text form. setAsText ignores its input, and attachEnv turns off text editing
        // in the sheet.
        return null;
    }
    
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
    
    @Override
    public boolean isPaintable() {
        return true;
    }
        
    @Override
    public void paintValue(Graphics g, Rectangle rectangle) {
        ColorMap colorMap = (ColorMap)getValue();
        int newWidth = (int)rectangle.getWidth();
        int newHeight = (int)rectangle.getHeight();

        // A new image is allocated when none exists yet or when the width or height differs from
        // the cached one.
        if (_width != newWidth || _height != newHeight || _image == null) {
            _width = newWidth;
            _height = newHeight;
            _image = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_RGB);
        }

        DoubleVector colorValues = colorMap.getColorValues();
        DoubleVector alphaValues = colorMap.getAlphaValues();

        Vector<ColorControlPoint> colors = new Vector<ColorControlPoint>();
        Vector<AlphaControlPoint> alphas = new Vector<AlphaControlPoint>();
        // Colors are packed four doubles per point, and element 0 of each group becomes the last
        // constructor argument. For example, [0,1,0,0, 1,0,0,1] gives two points: (1,0,0,0) and
        // (0,0,1,1). Integer division drops a trailing partial group, so 10 values still give 2
        // points.
        for (int i = 0; i < colorValues.size() / 4; i++) {
            colors.add(new ColorControlPoint(
                    colorValues.elementAt(i*4+1).doubleValue(), colorValues.elementAt(i*4+2).doubleValue(),
                    colorValues.elementAt(i*4+3).doubleValue(), colorValues.elementAt(i*4).doubleValue()));
        }
        // Alphas are packed in pairs and swapped the same way, so [0,1, 1,0.5] gives (1,0) and
        // (0.5,1). A vector of 5 values gives 2 points.
        for (int i = 0; i < alphaValues.size() / 2; i++) {
            alphas.add(new AlphaControlPoint(
                    alphaValues.elementAt(i*2+1).doubleValue(), alphaValues.elementAt(i*2).doubleValue()));
        }

        ColorBarDiagram.drawLookupTable(colors, alphas, colorMap.getColorSpace(), _image, CHECKERBOARD_SIZE, ColorControlPoint.RAMP_SQRT);
        // The width and height passed here equal the image's own size, so the image is copied
        // unscaled at the rectangle's origin.
        g.drawImage(_image, rectangle.x, rectangle.y, _width, _height, null);
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // Nothing to do
    }
    
    @Override
    protected CustomNodePropertyEditorSupport.CustomEditorWrapper<ColorMap> createCustomEditorWrapper() {
        return new CustomColorMapEditorWrapper();
    }
    
    private class CustomColorMapEditorWrapper implements CustomNodePropertyEditorSupport.CustomEditorWrapper<ColorMap> {
        private ColorMapPanel cmapPanel = null;
        private ColorMap initColorMap;

        @Override
        public Component getContent() {
            // The panel is built on the first request and reused after that. initColorMap is
            // captured at that moment, and cancel later restores it.
            if (cmapPanel == null) {
                cmapPanel = new ColorMapPanel(null, true);                
                initColorMap = (ColorMap)ColorMapEditor.this.getValueFromProperty();
                setValue(initColorMap);
                                
                // Each panel change pushes the panel's preview map into the editor, so the editor
                // value tracks the panel while it is open.
                cmapPanel.getChangedObservable().addObserver(new Observer() {
                    @Override
                    public void update(Observable obs, Object obj) {
                        ColorMapEditor.this.setValue(cmapPanel.getPreviewColorMap());
                    }
                });                
            }
            
            return cmapPanel;
        }
        
        @Override
        public ColorMap getValue() {
            if (cmapPanel != null) {
                return cmapPanel.getColorMap();
            }
            // Before the panel exists, the value is read straight from the property.
            return (ColorMap)ColorMapEditor.this.getValueFromProperty();
        }
        
        private void setValue(ColorMap value) {
            if (cmapPanel != null) {
                // A null argument falls back to the property's current value.
                ColorMap colorMap = value != null ? value : (ColorMap)ColorMapEditor.this.getValueFromProperty();
                cmapPanel.setColorMap(colorMap);
            }
        }
    
        @Override
        public void onCancel() {
            // Undoes the preview values pushed by the observer by restoring the map captured when
            // the panel was built.
            ColorMapEditor.this.setValue(initColorMap);
        }
    
        @Override
        public void registerSettingSerializer(AbstractComponentSettings dialogSettings) {
            // This reads cmapPanel, so getContent must run before this method is called.
            dialogSettings.setPrefix(cmapPanel.getClass().getSimpleName());
        }
    }

    @Override
    public void attachEnv(PropertyEnv env) {

        // The inherited setup must run first, because it provides the property that the flag below
        // is set on.
        super.attachEnv(env);

        // Disallow editing the value as text
        property.setValue("canEditAsText", Boolean.FALSE);
    }

}
