package star.base.neo;

import java.awt.Font;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Class to hold a Font and write it
 * to the journal
 */
public class FontArgument implements NeoJournableArgument {
	private String name;
	private int style;
	private int size;
	/**
	 * Format of the font string: name, style and size
	 */
	@StarField("%1$s-%2$s-%3$d")
	private static final String FONT_FORM = Localizer.getField("FONT_FORM"); //$NON-NLS-1$

	/**
	 * Constructor
	 * @param font the font to hold
	 */
	public FontArgument(Font font){
		this.name = font.getName();
		// The style is kept as the raw int bit mask and is journaled as that number.
		this.style = font.getStyle();
		this.size = font.getSize();
	}
	
	/**
	 * Return string representation of font
	 * @param f the font, may be null
	 * @return string, empty if the font is null
	 */
	public static String getFontString(Font f){
		String ret = "";
		if (f != null){
			int ft = f.getStyle();
			String sstring = "";
			// Any style other than plain, bold or italic alone, such as BOLD|ITALIC, is reported
			// as bolditalic. With the default format, bold 12-point Arial gives "Arial-bold-12".
			if (ft == Font.PLAIN) {
				sstring = "plain";
			} else if (ft == Font.BOLD){
				sstring = "bold";
			} else if (ft == Font.ITALIC){
				sstring = "italic";
			} else {
				sstring = "bolditalic";
			}
			ret = String.format(FONT_FORM, f.getName(), sstring, f.getSize());
		}

		return ret;
	}
	
	@Override
	public String asJournal() {
		// For example, bold 12-point Arial gives new java.awt.Font("Arial", 1, 12).
		return "new java.awt.Font(\"" + name + "\", " + style + ", " + size + ")";
	}
}
