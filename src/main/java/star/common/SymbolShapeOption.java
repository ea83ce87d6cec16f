/*
 * Enumerated option for plot symbol shapes. Each enum constant carries its integer code, a
 * localized name, and a small icon drawn once when the enum is initialized. drawImageIcon sizes a
 * transparent ARGB image and sets up anti-aliased drawing in the list foreground colour. drawImage
 * then renders the shape by switching on the deprecated int constants, whose values match the enum
 * codes.
 */
package star.common;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SymbolShapeOption extends EnumeratedOption<SymbolShapeOption.Type> {
  public enum Type implements Localizable, SerializableEnum, ProvidesIcon  {
    @StarField("None") NONE					 (0),
    @StarField("Horizontal Line") HORIZONTAL_LINE (1),
    @StarField("Vertical Line") VERTICAL_LINE   (2),
    @StarField("Cross") CROSS               (3),
    @StarField("Plus") PLUS                (4),
    @StarField("Star") STAR                (5),
    @StarField("Filled Square") FILLED_SQUARE  (6),
    @StarField("Empty Square") EMPTY_SQUARE   (7),
    @StarField("Filled Circle") FILLED_CIRCLE  (8),
    @StarField("Empty Circle") EMPTY_CIRCLE   (9),
    @StarField("Filled Triangle") FILLED_TRIANGLE (10),
    @StarField("Filled Diamond") FILLED_DIAMOND  (11);
        

    private Type(int value) {
      _value = value;
      // The localization key is the constant's name(), for example "FILLED_SQUARE".
      _presentationName = Localizer.getField(name());
      // A 10-pixel symbol gets a 2-pixel border plus 3 extra pixels of width, giving an image 17
      // wide and 14 high.
      _icon = drawImageIcon(value, 2, iconSideLength, 3);
    }

    public int getValue() { return _value; }
    public String getPresentationName() { return _presentationName; } 
    public ImageIcon getIcon() { return _icon; }
    private final int _value;
    private final String _presentationName;
    private final ImageIcon _icon;
    private static final int iconSideLength = 10;
  };
  
  /**
   * Creates the option.
   * @param key the unique key of this object
   */
  public SymbolShapeOption(ClientServerObjectKey key) {
    super(key);
  }
  
  static ImageIcon drawImageIcon(int value, int buffer, int length, int addedXBuffer) {
    // The extra X buffer widens only the image, not the area passed to drawImage. A 10-pixel
    // symbol therefore spans x 2 to 12, leaving 2 spare pixels on the left and 5 on the right.
    BufferedImage bi = new BufferedImage(length+2*buffer+addedXBuffer, length+2*buffer, BufferedImage.TYPE_INT_ARGB);
    
    //create an anti-aliased drawing
    Graphics2D g = bi.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    // 1-pixel stroke with square caps and mitred joins.
    g.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
    
    //use the list foreground color
    g.setColor(UIManager.getColor("List.foreground"));
    
    //draw the symbol
    drawImage(g, value, buffer, length);
    
    // Releases the graphics context once the symbol is drawn; the image keeps the pixels.
    g.dispose();

    return new ImageIcon(bi);
  }

  static void drawImage(Graphics2D g, int value, int lowerBound, int length) {
    // An odd length is cut by one so the midpoint falls on a whole pixel. With lowerBound 2, a
    // length of 10 or 11 both give upperBound 12 and midPoint 7.
    if (length %2 !=0) {
      length--;
    }
    int upperBound = lowerBound+length;
    int midPoint   = lowerBound+length/2;
    
    // NONE and any unknown code match no case, leaving the image fully transparent.
    switch (value) {
      case SymbolShapeOption.HORIZONTAL_LINE:
        g.drawLine(lowerBound, midPoint, upperBound, midPoint);
        break;
        
      case SymbolShapeOption.VERTICAL_LINE:
        g.drawLine(midPoint, lowerBound, midPoint, upperBound);
        break;
        
      // No break here: STAR draws the horizontal and vertical lines, then falls into CROSS to add
      // the diagonals, giving eight arms.
      case SymbolShapeOption.STAR:
        g.drawLine(lowerBound, midPoint, upperBound, midPoint);
        g.drawLine(midPoint, lowerBound, midPoint, upperBound);
        
      case SymbolShapeOption.CROSS: {
          // The diagonals are pulled in by a third of lowerBound, rounded. lowerBound 2 gives
          // round(0.67) = 1, so the diagonals run from 3 to 11 instead of 2 to 12.
          int expansion = Math.round((float)lowerBound/(float)3);
          lowerBound+=expansion;
          upperBound-=expansion;
          g.drawLine(lowerBound,lowerBound,upperBound,upperBound);
          g.drawLine(lowerBound,upperBound,upperBound,lowerBound);
          break;
        }
        
      case SymbolShapeOption.PLUS:
        g.drawLine(lowerBound, midPoint, upperBound, midPoint);
        g.drawLine(midPoint, lowerBound, midPoint, upperBound);
        break;
        
      case SymbolShapeOption.FILLED_SQUARE:
        // fillRect covers length pixels, while drawRect below spans length + 1 because it outlines
        // the edge.
        g.fillRect(lowerBound, lowerBound, length, length);
        break;
        
      case SymbolShapeOption.EMPTY_SQUARE:
        g.drawRect(lowerBound, lowerBound, length, length);
        break;
        
      case SymbolShapeOption.FILLED_CIRCLE:
        g.fillOval(lowerBound, lowerBound, length, length);
        break;
        
      case SymbolShapeOption.EMPTY_CIRCLE:
        g.drawOval(lowerBound, lowerBound, length, length);
        break;
        
      case SymbolShapeOption.FILLED_TRIANGLE:
        // The apex is at the top centre and the base runs along the bottom, since y grows
        // downwards.
        int[] xTriPoints = new int[]{lowerBound, midPoint, upperBound};
        int[] yTriPoints = new int[]{upperBound, lowerBound, upperBound};
        g.fillPolygon(xTriPoints,yTriPoints,3);
        break;
        
      case SymbolShapeOption.FILLED_DIAMOND:
        // The points go left, top, right, bottom around the midpoint.
        int[] xDiaPoints = new int[]{lowerBound, midPoint, upperBound, midPoint};
        int[] yDiaPoints = new int[]{midPoint, lowerBound, midPoint, upperBound};
        g.fillPolygon(xDiaPoints,yDiaPoints,4);
        break;
        
    }
  }
  
  //Deprecated integer values of the symbol shapes.
  @Deprecated public static final int NONE           = 0;
  /**
   * Each value must equal the code of the same-named enum constant, because the constructor passes
   * that code to drawImage, which matches it against these constants.
   */
  @Deprecated public static final int HORIZONTAL_LINE = 1;
  @Deprecated public static final int VERTICAL_LINE   = 2;
  @Deprecated public static final int CROSS           = 3;
  @Deprecated public static final int PLUS           = 4;
  @Deprecated public static final int STAR           = 5;
  @Deprecated public static final int FILLED_SQUARE  = 6;
  @Deprecated public static final int EMPTY_SQUARE   = 7;
  @Deprecated public static final int FILLED_CIRCLE  = 8;
  @Deprecated public static final int EMPTY_CIRCLE   = 9;
  @Deprecated public static final int FILLED_TRIANGLE = 10;
  @Deprecated public static final int FILLED_DIAMOND  = 11;
}
