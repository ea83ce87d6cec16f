package star.vis.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.DoubleVector;
import star.vis.ColorMap;

/**
 * A simple JComponent to show how the ColorMap is set.
 */
public class ColorBarDiagram extends JComponent implements Observer {
    /**
     * Width of the squares to be drawn on the transparent background of the color bar.
     */
    private static final int CHECKERBOARD_SIZE = 8;
    
    /**
     * Gray level of the dark checkerboard squares.
     */
    private static final double CHECKER_DARK = 0.25;
    
    /**
     * Gray level of the bright checkerboard squares.
     */
    private static final double CHECKER_BRIGHT = CHECKER_DARK + 0.5;
    
    /**
     * Height of the color bar.
     */
    private static final int DIAGRAM_HEIGHT = 50;
    
    /**
     * The bar shrinks if needed, but will not get smaller than this.
     */
    private static final int DIAGRAM_MIN_WIDTH = 20;
    
    /**
     * Size of the cached _image; the buffer is reallocated only when this changes.
     */
    private int _width;
    private int _height;
    private BufferedImage _image;
    private ColorBarWidget _parentWidget;
    
    /**
     * Constructor for ColorBarDiagram.
     * @param parentWidget
     */
    ColorBarDiagram(ColorBarWidget parentWidget) {
        _parentWidget = parentWidget;
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize() {
        return (new Dimension(DIAGRAM_MIN_WIDTH, DIAGRAM_HEIGHT));
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getMaximumSize()
     */
    public Dimension getMaximumSize() {
        // Short.MAX_VALUE lets layouts stretch the width freely while the height stays fixed.
        return (new Dimension(32767, DIAGRAM_HEIGHT));
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        return new Dimension(500, DIAGRAM_HEIGHT);
    }
    
    /**
     * The image is drawn at x = 6, so this leaves 6 pixels on each side. A width of 500 gives 488.
     */
    public int getRangeWidth() {
        // get a correct width of the bar
    	int offset = 12;
        return getWidth() - offset;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    protected void paintComponent(Graphics g) {
        int newWidth = getRangeWidth();
        int newHeight = getHeight();
        if (newWidth <= 0) {
            return;
        }
        
        if (_width != newWidth || _height != newHeight || _image == null) {
            _width = getRangeWidth();
            _height = getHeight();

            _image = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_RGB);
        }
        
        Collection<ColorControlPoint> colors = _parentWidget.getColorControlPoints();
        Collection<AlphaControlPoint> alphas = _parentWidget.getAlphaControlPoints();
        
        // The table is redrawn on every paint; only the buffer is reused.
        drawLookupTable(colors, alphas, _parentWidget.getColorspace(), _image, CHECKERBOARD_SIZE, ColorControlPoint.RAMP_SQRT);
        
        g.drawImage(_image, 6, 0, _width, _height, this);
    }
    
    /**
     * Draw the color bar representation of the current colors.
     * 
     * @param c Collection<ColorControlPoint> , colors in the bar.
     * @param a Collection<AlphaControlPoint> , alpha points for transparency.
     * @param colorspace The color space used for interpolation.
     * @param img The BufferedImage that represents the color map.
     * @param checkerSize Size of checker board squares in pixels.
     * @param rampType The interpolation ramp type.
     */
    public static void drawLookupTable(Collection<ColorControlPoint> c, Collection<AlphaControlPoint> a, int colorspace, BufferedImage img, int checkerSize, int rampType) {
        // Both iterators only move forward, so control points must be in ascending position order.
        // A point out of order is never revisited.
        final int bWidth = img.getWidth();
        final int bHeight = img.getHeight();
        final int intArray[] = new int[bWidth * bHeight];
        
        final Iterator<ColorControlPoint> _colorIt = c.iterator();
        final Iterator<AlphaControlPoint> _alphaIt = a.iterator();

        ColorControlPoint c1 = null;
        ColorControlPoint c2 = _colorIt.hasNext() ? _colorIt.next() : null;

        AlphaControlPoint a1 = null;
        AlphaControlPoint a2 = _alphaIt.hasNext() ? _alphaIt.next() : null;
        
        double ratio;

        // Fill the image one pixel column at a time.
        for (int x = 0; x < bWidth; x++) {
            // Determine the interpolation point
            ratio = ((double)x / (double)bWidth);
            
            // Advances until c2 is the first point at or beyond the ratio. Before the first point
            // c1 is null and c2's colour is used flat; past the last point c1's colour is used.
            while (c2 != null && ratio > c2.getPosition()) {
                c1 = c2;
                c2 = _colorIt.hasNext() ? _colorIt.next() : null;
            }

            // Get the color value by interpolating between two color points.
            final double red, green, blue, alpha;
            if (c1 == null && c2 == null) {
                red = 0;
                green = 0;
                blue = 0;
            } else if (c1 == null) {
                red = c2.getRed();
                green = c2.getGreen();
                blue = c2.getBlue();
            } else if (c2 == null) {
                red = c1.getRed();
                green = c1.getGreen();
                blue = c1.getBlue();
            } else {
                // Two points at the same position would divide by zero, so the midpoint is used
                // instead.
                double r = 0.5;
                if (c1.getPosition() != c2.getPosition()) {
                    // With c1 at 0.2, c2 at 0.6 and a ratio of 0.5, r = 0.3 / 0.4 = 0.75.
                    r = (ratio - c1.getPosition()) / (c2.getPosition() - c1.getPosition());
                }
                double[] result = ColorControlPoint.getInterpolatedColor(c1, c2, r, colorspace, rampType);
                
                red = result[0];
                green = result[1];
                blue = result[2];
            }
            
            while (a2 != null && ratio > a2.getPosition()) {
                a1 = a2;
                a2 = _alphaIt.hasNext() ? _alphaIt.next() : null;
            }

            if (a1 == null && a2 == null) {
                // With no alpha points the bar shows only the checkerboard.
                alpha = 0;
            } else if (a1 == null) {
                alpha = a2.getAlpha();
            } else if (a2 == null) {
                alpha = a1.getAlpha();
            } else {
                double r = 0.5;
                if (a1.getPosition() != a2.getPosition()) {
                    r = (ratio - a1.getPosition()) / (a2.getPosition() - a1.getPosition());
                }
                // Linear blend. Alphas of 0 and 1 with r = 0.25 give 0.25.
                alpha = (a2.getAlpha() * r) + (a1.getAlpha() * (1.0 - r));
            }
            
            // Convert it to integer for a BufferedImage
            int color = (255 << 24) 
                    | ((int)(255.0 * (CHECKER_DARK * (1.0 - alpha) + red * alpha) + 0.5) << 16)
                    | ((int)(255.0 * (CHECKER_DARK * (1.0 - alpha) + green * alpha) + 0.5) << 8)
                    | ((int)(255.0 * (CHECKER_DARK * (1.0 - alpha) + blue * alpha) + 0.5));
            // The colour is blended over a gray checker square and rounded by adding 0.5. At alpha
            // 0 a dark square is 64 (255 * 0.25 + 0.5 = 64.25) and a bright one is 191 (255 * 0.75
            // + 0.5 = 191.75).
            int colorSel = (255 << 24) 
                    | ((int)(255.0 * (CHECKER_BRIGHT * (1.0 - alpha) + red * alpha) + 0.5) << 16)
                    | ((int)(255.0 * (CHECKER_BRIGHT * (1.0 - alpha) + green * alpha) + 0.5) << 8)
                    | ((int)(255.0 * (CHECKER_BRIGHT * (1.0 - alpha) + blue * alpha) + 0.5));
    
            // Fill in one vertical column.
            for (int y = 0; y < bHeight; y++) {
                // Alternate dark and bright checkerboard squares.
                if ((x / checkerSize + y / checkerSize) % 2 == 0) {
                    // Row-major index, matching the scan size passed to setRGB below.
                    intArray[x + (y * bWidth)] = color;
                } else {
                    intArray[x + (y * bWidth)] = colorSel;
                }
            }
        }
        
        img.setRGB(0, 0, bWidth, bHeight, intArray, 0, bWidth);
    }
    
    /**
     * Draw the color bar representation of the current colors.
     * 
     * @param colorMap ColorMap , provides colors and transparency data of the bar.
     * @param img to draw into.
     * @param checkerSize in pixels.
     */
    public static void drawLookupTable(ColorMap colorMap, BufferedImage img, int checkerSize) {
        DoubleVector c = colorMap.getColorValues();
        DoubleVector a = colorMap.getAlphaValues();
        
        Vector<ColorControlPoint> colors = new Vector<ColorControlPoint>();
        Vector<AlphaControlPoint> alphas = new Vector<AlphaControlPoint>();
        
        // Colour values come in groups of four. Element 0 of each group is passed last and
        // elements 1 to 3 first. A trailing partial group is ignored.
        for (int i = 0; i < c.size()/4; i++) {
            colors.add(new ColorControlPoint(
                    c.elementAt(i*4+1).doubleValue(), 
                    c.elementAt(i*4+2).doubleValue(), 
                    c.elementAt(i*4+3).doubleValue(), 
                    c.elementAt(i*4).doubleValue()));
        }
        
        // Alpha values come in pairs, passed as element 1 then element 0. An odd trailing value is
        // ignored.
        for (int i = 0; i < a.size()/2; i++) {
            alphas.add(new AlphaControlPoint(
                    a.elementAt(i*2+1).doubleValue(), 
                    a.elementAt(i*2).doubleValue()));
        }

        // Same ramp type as paintComponent.
        drawLookupTable(colors, alphas, colorMap.getColorSpace(), img, checkerSize, ColorControlPoint.RAMP_SQRT);
    }
    
    /**
     * Draw the color bar representation of the current colors.
     * 
     * @param colorMap ColorMap , provides colors and transparency data of the bar.
     * @param img to draw into.
     * @param checkerSize in pixels.
     * @param bg for the rounded rectangle behind the text message.
     * @param fg for the text drawn on top of the rounded rectangle.
     * @param f the font used to draw the text over the color bar.
     * @param message the text to draw over the color bar.
     */
    public static void createComboBoxImage(ColorMap colorMap, BufferedImage img, int checkerSize, Color bg, Color fg, Font f, String message) {
        final int roundCornerSize = 5;
        // Paint the color bar.
        drawLookupTable(colorMap, img, checkerSize);
        
        // Draw the label over the color bar.
        int bchar = img.getWidth();
        int hchar = img.getHeight();
        
        Graphics2D g = (Graphics2D)img.getGraphics();

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setFont(f);

        FontMetrics fm = g.getFontMetrics();
        int bmsg = fm.stringWidth(message);
        int hmsg = fm.getHeight();
            
        // Centres the text horizontally. An image 200 wide with text 80 wide gives x = 60.
        int xmsg = (bchar - bmsg)/2;
        // y is the baseline: the text box is centred vertically, then shifted down by the ascent.
        int ymsg = (hchar - hmsg)/2 + fm.getAscent();
 
        // Draw a rounded rectangle around the text.
        g.setColor(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), 180));
        // The box starts 4 pixels left of the text and is 8 wider, giving 4 pixels of padding per
        // side. It starts 1 pixel above the text top and is 2 taller.
        g.fillRoundRect(xmsg-roundCornerSize+1, ymsg-fm.getAscent()-1, bmsg+8, hmsg+2, roundCornerSize, roundCornerSize);

        g.setColor(fg);
        g.drawString(message, xmsg, ymsg);            
        g.dispose();
    }

    /**
     * Repaints the diagram when an observed object changes.
     */
    public void update(Observable o, Object arg) {
        repaint();
    }
}
