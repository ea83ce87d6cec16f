package star.vis;

import java.awt.Font;

import star.coremodule.beaninfo.FontEditor;

public class NoSizeFontEditor extends FontEditor {
    /**
     * Fixed font name returned by getVTKSubstituteFont for every ID.
     */
    public static final String SIEMENS_SANS_GLOBAL = "Siemens Sans Global";
    /**
     * Positional arguments: 1 is the name, 2 the style name, 3 the integer point size.
     */
    public static final String FONT_FORM            = "%1$s-%2$s-%3$d";
    public static final String FONT_FORM_NO_SIZE    = "%1$s-%2$s";
    
    public NoSizeFontEditor() {
        // Turns off size editing in the inherited editor.
        editSize = false;
    }
    
    @Override
    public String getFontString(Font f)  {
        // The size is omitted: name, a space, then the style name. A null font gives the text
        // "null".
        return f != null ? f.getName() + " " + getStyleName(f.getStyle()) : "null";
    }
    
    /** {@inheritDoc} */
    @Override
    public void setCustomPropertyValue() {
        // Leaves the value unchanged unless ce is non-null and reports isShowing().
        if (ce != null && ce.isShowing()) {
            setValue(ce.getPropertyValue());
        }
    }
    
    /**
     * Return a String representation of the specified Font object,
     * i.e., &lt;name&gt;-&lt;style&gt;-&lt;point size&gt;.
     */
    public static String getFontStringWithSize(Font f) {
        if (f != null) {
            return String.format(FONT_FORM, f.getName(), getStyleName(f.getStyle()), f.getSize());
        } else {
            // A null font gives an empty string here, unlike getFontString.
            return "";
        }
    }
    
    /**
     * Return a String representation of the specified Font object,
     * i.e., &lt;name&gt;-&lt;style&gt;.
     */
    public static String getFontStringWithoutSize(Font f) {
        if (f != null) {
            return String.format(FONT_FORM_NO_SIZE, f.getName(), getStyleName(f.getStyle()));
        } else {
            return "";
        }
    }
    
    protected static String getVTKSubstituteFont(int vtkFontID) {
        // The ID is ignored.
        return SIEMENS_SANS_GLOBAL;
    }
    
    /**
     * Method for getting the VTK font ID for the named font.
     * Always returns 0.
     *
     * @param fontName the name of the font.
     *
     * @return Always 0
     */
    public static int getVTKIDOfFont(String fontName) {
        return 0;
    }

}
