package star.coremodule;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.text.StyleContext;

/**
 * Loads fonts from streams and registers them.
 */
class FontLoader {

  private static final String FONT_ATTRIBUTE_KEY = "FONT_ATTRIBUTE_KEY";
  private static final int DEFAULT_SIZE = 12;
  private static final FontCreator DEFAULT_FONT_CREATOR = new FontCreator() {};
  private final Consumer<Font> fontRegistrant;
  private final FontCreator fontCreator;
  private final Supplier<StyleContext> contextSupplier;

  interface FontCreator {
    /**
     * The default simply delegates to Font.createFont; tests can pass a different creator.
     */
    default Font createFont(int format, InputStream fontStream) throws FontFormatException, IOException {
      return Font.createFont(format, fontStream);
    }
  }

  /**
   * Create a default FontLoader.
   */
  public FontLoader() {
    this(DEFAULT_FONT_CREATOR, GraphicsEnvironment.getLocalGraphicsEnvironment()::registerFont, StyleContext::new);
  }

  /**
   * Mainly here for ease of testing.
   */
  FontLoader(FontCreator fontCreator, Consumer<Font> fontRegistrant, Supplier<StyleContext> contextSupplier) {
    this.fontCreator = fontCreator;
    this.fontRegistrant = fontRegistrant;
    this.contextSupplier = contextSupplier;
  }

  /**
   * Load and register the font from the InputStream with the given format. 
   *
   * @param format The format of the font
   * @param fontStream contains the font data
   * @return The loaded font.
   * @throws FontFormatException if the font does not contain a usable font
   * @throws IOException if a read error occurs.
   */
  public Font loadFont(int format, InputStream fontStream) throws FontFormatException, IOException {
    Font font = fontCreator.createFont(format, fontStream);
    // The composite is resolved before registering, so the registered font is the same one
    // returned to the caller.
    font = getComposite(font);
    fontRegistrant.accept(font);
    return font;
  }

  private Font getComposite(Font font) {
    // A fresh context is supplied for each call, so the attribute added to its default style does
    // not carry over between loads.
    StyleContext styleContext = contextSupplier.get();
    styleContext.getStyle("default").addAttribute(FONT_ATTRIBUTE_KEY, font);
    // Font.createFont yields a 1-point font. Resolving by family and style here returns the font
    // at DEFAULT_SIZE, that is 12 point.
    return styleContext.getFont(font.getFamily(), font.getStyle(), DEFAULT_SIZE);
  }

}
