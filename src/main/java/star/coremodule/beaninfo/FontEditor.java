/*
 * Edits a java.awt.Font property on a property sheet in two ways: an in-place text field that
 * parses text such as "name style size", and a custom panel with font, style and size lists plus a
 * preview. Text parsing goes through parseFontString, which writes the shared fields fontIndex,
 * fontStyle and fontSize; getFontFromString and the in-place validator read those fields right
 * after the call, so the two steps must run in that order. Font names come lazily from getNames,
 * from either the local list or a drawable session's list, depending on a property attribute read
 * in attachEnv. Painting prefers a rendered preview image and falls back to drawing the font
 * description as text.
 */
package star.coremodule.beaninfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableSession;

/**
 * Font property editor with an in-place text editor and a custom editor panel
 * offering font, style and size lists plus a preview.
 */
@SuppressWarnings("serial")
public class FontEditor extends InplaceNodePropertyEditorSupport {
    
    /**
     * Key of a property attribute read in attachEnv; a Boolean TRUE value selects the local font
     * list and keeps attachEnv from looking up a session.
     */
    public final static String USE_LOCAL_FONTS = "UseLocalFonts";
    
    @StarField("Plain") public static final String CTL_PLAIN = Localizer.getField("CTL_PLAIN");
    @StarField("Bold") public static final String CTL_BOLD = Localizer.getField("CTL_BOLD");
    @StarField("Italic") public static final String CTL_ITALIC = Localizer.getField("CTL_ITALIC");
    @StarField("BoldItalic") public static final String CTL_BOLDITALIC = Localizer.getField("CTL_BOLDITALIC");
    @StarField("Font") public static final String CTL_FONT = Localizer.getField("CTL_FONT");
    @StarField("t") public static final String CTL_FONT_mnemonic = Localizer.getField("CTL_FONT_mnemonic");
    @StarField("Font Style") public static final String CTL_FONTSTYLE = Localizer.getField("CTL_FONTSTYLE");
    @StarField("y") public static final String CTL_FONTSTYLE_mnemonic = Localizer.getField("CTL_FONTSTYLE_mnemonic");
    @StarField("Size") public static final String CTL_SIZE = Localizer.getField("CTL_SIZE");
    @StarField("S") public static final String CTL_SIZE_mnemonic = Localizer.getField("CTL_SIZE_mnemonic");
    @StarField("Preview") public static final String CTL_PREVIEW = Localizer.getField("CTL_PREVIEW");
    @StarField("N/A") public static final String CTL_ASCD = Localizer.getField("CTL_ASCD");
    
    @StarField("Text does not match any list contents.")
    private static final String MISMATCH_MSG = Localizer.getField("MISMATCH_MSG");
    
    @StarField("%s does not match any available font.")
    private static final String FONT_PARSE_MSG = Localizer.getField("FONT_PARSE_MSG");
    
    /**
     * Order matters: the index of each label (0 to 3) equals Font.PLAIN, Font.BOLD, Font.ITALIC
     * and Font.BOLD | Font.ITALIC. getStyleIndex results are used directly as Font styles, and
     * getFontValue maps list indexes through the same order.
     */
    public String[] styles = new String[] { 
        FontEditor.CTL_PLAIN,
        FontEditor.CTL_BOLD,
        FontEditor.CTL_ITALIC,
        FontEditor.CTL_BOLDITALIC
    };
    
    /**
     * Panel most recently returned by getCustomEditor; setCustomPropertyValue reads from it only
     * while it is showing.
     */
    protected FontPanel ce = null;
    /**
     * When false, the custom panel builds no size column, and getFontFromString replaces any
     * parsed size with the current font's size, or DEFAULT_FONT_SIZE when there is no current
     * font.
     */
    protected boolean editSize = true;
    
    /**
     * Regex for a single whitespace character, so two spaces in a row produce an empty token; the
     * parser ignores such tokens because they match no style, fail to parse as a number, and match
     * no name on their own.
     */
    private static final String SEPARATOR = "\\s";
    /**
     * The first entry (3) is the smallest accepted size and the last (48) sets the preview panel's
     * preferred height.
     */
    private static final Integer[] SIZES = new Integer[] { 3, 5, 8, 10, 12, 14, 18, 24, 36, 48 };
    /**
     * Upper bound for parsed sizes and for the size field; getFontFromString also clamps the final
     * size to it.
     */
    private static final int MAX_FONT_SIZE = 200;
    /**
     * Size used for in-place painting, so the value fits a text-field-height row.
     */
    private static final Font TEXT_FIELD_FONT = UIManager.getFont("TextField.font");
    /**
     * Used when there is no current font, when editSize is false and a size is typed, and when the
     * panel has no size field.
     */
    private static final int DEFAULT_FONT_SIZE = 24;
    
    /**
     * Lazily built by getNames; cleared in attachEnv and replaced with a merged, sorted list by
     * FontPanel.getDefaultFont.
     */
    private String[] names;
    /**
     * Results of parseFontString; -1 means the part was not found in the text.
     */
    private int fontIndex = -1;
    private int fontStyle = -1;
    private int fontSize = -1;
    /**
     * Set only in attachEnv, and only when remote fonts are requested and a RootProcessObject is
     * in the global action context; when set, it also renders preview images.
     */
    private DrawableSession session;
    private boolean useLocalFonts = true;
    
    /**
     * Uses the session's list only when a session exists and local fonts are not requested;
     * otherwise it uses the local list. The result is cached until attachEnv clears it.
     */
    private String[] getNames() {
        if (names == null) {
            if (session != null && !useLocalFonts) {
                names = session.getSSGFonts();
            } else {
                names = DrawableSession.getLocalSSGFonts();
            }
        }
        return names;
    }
    
    /**
     * Reads the attribute first, then clears the cached names, so the next getNames call rebuilds
     * the list from the source chosen here.
     */
    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);
        useLocalFonts = Boolean.TRUE.equals(property.getValue(USE_LOCAL_FONTS));
        names = null;
        Lookup lookup = Utilities.actionsGlobalContext();
        RootProcessObject processObject = lookup.lookup(RootProcessObject.class);
        if (processObject != null && !useLocalFonts) {
            session = processObject.getRootObject().getDrawableSession();
        }
    }

    /**
     * Parts of the text that are not recognised fall back to the current value's name, style or
     * size, so partial text such as "bold" changes only the style.
     */
    @Override
    public void setAsText(String string) {
        setValue(getFontFromString(string));
    }

    @Override
    public String getAsText() {
        Font f = (Font) getValue();
        return getFontString(f);
    }

    /**
     * Returns null, so the property is not offered as a fixed list of choices; values are entered
     * through the text field or the custom panel.
     */
    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    /**
     * Paints in in-place mode, so the font is shown at the text-field size.
     */
    @Override
    public void paintValue(Graphics g, Rectangle rectangle) {
        Font font = (Font) getValue();
        paintValue(g, rectangle, font, true);
    }

    /**
     * Commits only while the panel is on screen, so a panel that has been closed does not
     * overwrite the value.
     */
    public void setCustomPropertyValue () {
        if (ce != null && ce.isShowing()) {
            setValue (ce.getPropertyValue());
        }
    }
    
    /**
     * A null font falls back to the current value. If that is also null, the graphics' own font is
     * used and the label reads "null". The preview is rendered in the graphics' current colour, by
     * the session when there is one and locally otherwise.
     */
    public void paintValue(Graphics gg, Rectangle rectangle, Font font, boolean inPlace) {
        Graphics2D g2 = (Graphics2D) gg;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Font originalFont = g2.getFont();
        if (font == null) {
            font = (Font) getValue();
        }
        // Description used as the preview label text, for example "Serif Bold 12".
        String fontName = getFontString(font);
        Font paintFont = font == null ? originalFont : font;
        assert paintFont != null : "paintFont must exist.";
        
        if (inPlace) {
            // Keeps the name and style but takes the size from TEXT_FIELD_FONT, so even a 48-point
            // value fits the row.
            paintFont = new Font(paintFont.getName(), paintFont.getStyle(), TEXT_FIELD_FONT.getSize());
        }
        BufferedImage fontPreviewImage;
        if (session != null) {
            fontPreviewImage = session.getFontPreviewImage(fontName, paintFont, gg.getColor());
        } else {
            fontPreviewImage = DrawableSession.getLocalFontPreviewImage(fontName, paintFont, gg.getColor());
        }
        // A preview image of 1 pixel or less in either dimension, or none (no renderer), is treated
        // as unavailable, and the value is drawn as text instead.
        if (fontPreviewImage != null && fontPreviewImage.getWidth() > 1 && fontPreviewImage.getHeight() > 1) {
            // Centred vertically: for a rectangle at y 0 with height 20 and an image height of 14,
            // the image is drawn at y 3.
            g2.drawImage(fontPreviewImage, rectangle.x, rectangle.y + (rectangle.height - fontPreviewImage.getHeight()) / 2, null);
        } else {
            FontMetrics fm = g2.getFontMetrics(paintFont);
            // A line taller than the cell is redrawn at 12 points instead.
            if (fm.getHeight() > rectangle.height) {
                paintFont = paintFont.deriveFont(12f);
                fm = g2.getFontMetrics(paintFont);
            }
            g2.setFont(paintFont);
            // The baseline sits at top + (height - line height) / 2 + ascent; for height 20, line
            // height 16 and ascent 12, the text is drawn at y 14, which centres the line.
            g2.drawString(getFontString(font),
                    rectangle.x,
                    rectangle.y + (rectangle.height - fm.getHeight()) / 2 + fm.getAscent());
            // Restores the caller's font, which was changed just above.
            g2.setFont(originalFont);
        }
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Produces "name style size" with the localized style label, for example Font("Serif",
     * Font.BOLD, 12) gives "Serif Bold 12". parseFontString accepts this same format back, and a
     * null font gives "null".
     */
    public String getFontString(Font f) {
        return f != null ? f.getName() + " " + getStyleName(f.getStyle()) + " " + f.getSize() : "null";
    }
    
    /**
     * Defaults come from the current value, or from the first font name, plain style and 24 points
     * when there is none. For example, with a current value of Serif Plain 12, the text "bold 18"
     * yields a size of 18 and style 1 but no name, so the result is Serif Bold 18.
     */
    private Font getFontFromString(String string) {
        Font font = (Font) getValue();
        String defaultName = font != null ? font.getName() : getNames()[0];
        int defaultStyle = font != null ? font.getStyle() : 0;
        int defaultSize = font != null ? font.getSize() : DEFAULT_FONT_SIZE;

        // Must run before the fields below are read, because it resets and refills them.
        parseFontString(string, font);

        String nameFromIndex = getFontName(fontIndex);
        // getFontName returns "" for index -1, which selects the default name.
        String fontName = !nameFromIndex.isEmpty() ? nameFromIndex : defaultName;
        if (fontStyle == -1) {
            fontStyle = defaultStyle;
        }
        // A size that is missing (-1) or below 3 falls back to the default size, and so does any
        // size when size editing is off.
        if (!editSize || fontSize < SIZES[0]) {
            fontSize = defaultSize;
        }
        // Parsing already rejects sizes above 200, so this mainly caps a current font that is
        // larger than MAX_FONT_SIZE.
        fontSize = Math.min(fontSize, MAX_FONT_SIZE);
        return new Font(fontName, fontStyle, fontSize);
    }
    
    /**
     * Resets the three parse fields, then fills them. Text equal to the current font's description
     * (ignoring case) takes its parts directly. Other text is lowercased and scanned from the last
     * token back: each token is tried as a style, then as a size, and otherwise tokens 0..i are
     * joined and prefix-matched against the font names, ending the scan at the first match. For
     * example, "times new roman bold 14" gives size 14, then Bold, then a name lookup for "times
     * new roman".
     */
    private void parseFontString(String value, Font font) {
        fontIndex = -1;
        fontStyle = -1;
        fontSize = -1;
        if (value != null) {
            if (font != null && getFontString(font).equalsIgnoreCase(value)) {
                fontIndex = getIndexOfString(font.getName(), getNames());
                fontStyle = font.getStyle();
                fontSize = font.getSize();
            } else {
                String[] values = value.trim().toLowerCase().split(SEPARATOR);
                // Scanning backward lets the style and size at the end be consumed first, so the
                // name can span several leading tokens.
                for (int i = values.length - 1; i > -1; i--) {
                    boolean styleFound = false;
                    // A style is taken only once; a later style word is treated as part of the
                    // name.
                    if (fontStyle == -1) {
                        fontStyle = getStyleIndex(values[i]);
                        styleFound = fontStyle != -1;
                    }
                    boolean sizeFound = false;
                    if (!styleFound && fontSize == -1) {
                        try {
                            // Non-numeric tokens, including empty ones, throw
                            // NumberFormatException here, which is swallowed so the token can
                            // still be tried as a name.
                            int tempSize = Integer.valueOf(values[i]);
                            // Out-of-range numbers such as 2 or 300 leave the size unset and fall
                            // through to the name lookup.
                            if (tempSize >= SIZES[0] && tempSize <= MAX_FONT_SIZE) {
                                // A size is still recorded when editSize is false, so validateText
                                // counts it as recognised.
                                fontSize = editSize ? tempSize : DEFAULT_FONT_SIZE;
                                sizeFound = true;
                            } else {
                                fontSize = -1;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (!styleFound && !sizeFound) {
                        String remainder;
                        // Rejoins tokens 0..i with single spaces, so multi-word names are matched
                        // as one string.
                        if (i > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < i + 1; j++) {
                                if (sb.length() > 0) {
                                    sb.append(' ');
                                }
                                sb.append(values[j]);
                            }
                            remainder = sb.toString();
                        } else {
                            remainder = values[i];
                        }
                        // Prefix match, so "tim" selects the first name that starts with "tim".
                        fontIndex = getIndexOfString(remainder, getNames());
                        if (fontIndex != -1) {
                            // Stops at the first match; the tokens before i were already included
                            // in the remainder.
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Case-insensitive prefix match that returns the first hit in array order; null, blank text or
     * no match gives -1. Used for both font names and style labels.
     */
    private int getIndexOfString(String value, String[] values) {
        if (value != null && values != null) {
            value = value.toLowerCase().trim();
            if (!value.isEmpty()) {
                for (int i = 0; i < values.length; i++) {
                    if (values[i].toLowerCase().startsWith(value)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Any out-of-range index, including -1, gives "", which callers treat as "no name".
     */
    private String getFontName(int index) {
        try {
            return getNames()[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }
    
    /**
     * Forwards every environment state change to setCustomPropertyValue, which commits the panel's
     * font only while it is showing.
     */
    @Override
    public void envStateChanged(PropertyChangeEvent evt) {
        setCustomPropertyValue ();        
    }

    @Override
    protected InplaceEditor createInplaceEditor() {
        return new FontEditorInplaceEditor();
    }

    @Override
    public Component getCustomEditor() {
        // Builds a new panel on each call and remembers it in ce.
        return ce = new FontPanel ();
    }
    
    /**
     * Tests the bits independently, so 3 gives BoldItalic, 0 gives Plain, and any other bits are
     * ignored.
     */
    public static String getStyleName(int i) {
        if ((i & Font.BOLD) > 0) {
            if ((i & Font.ITALIC) > 0) {
                return FontEditor.CTL_BOLDITALIC;
            }
            return FontEditor.CTL_BOLD;
        }
        if ((i & Font.ITALIC) > 0) {
            return FontEditor.CTL_ITALIC;
        }
        return FontEditor.CTL_PLAIN;
    }
    
    /**
     * Exact, case-insensitive match against the localized labels; the returned index 0 to 3 equals
     * the Font style constant.
     */
    private int getStyleIndex(String string) {
        if (string != null) {
            string = string.toLowerCase().trim();
            if (!string.isEmpty()) {
                for (int i = 0; i < styles.length; i++) {
                    if (styles[i].toLowerCase().equals(string)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Custom editor panel whose lists and text fields are kept in sync; any committed change calls
     * setValue, which pushes the selected font to the editor and repaints the preview.
     */
    protected class FontPanel extends JPanel {
        private FontPanelTextField tfFont;
        private FontPanelTextField tfStyle;
        private NeoIntegerField sizeField;
        private JList lFont;
        private JList lStyle;
        private JList lSize;
        private Font font = null;

        public FontPanel() {
            // Snapshot of the editor value at construction; it seeds the initial selections.
            this.font = (Font) getValue();
            initComponents ();            
        }
        
        /**
         * With no font, it uses the first name, plain style and 24 points. Otherwise it merges the
         * font's own name into the names, deduplicated and sorted, so the list can select it even
         * if it is not installed. This replaces the editor's shared cache, so later in-place
         * parsing sees the merged list too.
         */
        private Font getDefaultFont() {
            Font f = font;
            if (f == null) {
                f = new Font(getFontName(0), Font.PLAIN, DEFAULT_FONT_SIZE);
            } else {
                HashSet<String> nameSet = new HashSet<String>();
                nameSet.add(f.getName());
                nameSet.addAll(Arrays.asList(getNames()));
                List<String> sortedList = new ArrayList<String>(nameSet);
                Collections.sort(sortedList);
                names = sortedList.toArray(new String[sortedList.size()]);
            }
            return f;
        }
        
        private void initComponents() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBorder(NeoGui.createDialogContentBorder());
            // Must run before the lists are built, because it may replace the names array they are
            // built from.
            Font defaultFont = getDefaultFont();
            
            JPanel listPanel = new JPanel();
            listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.X_AXIS));
            
            listPanel.add(getFontListPanel(defaultFont));
            listPanel.add(NeoGui.relatedHorizontalStrut());
            listPanel.add(getStyleListPanel(defaultFont));
            
            // Without a size column, sizeField stays null and getFontValue uses DEFAULT_FONT_SIZE.
            if (editSize) {
                listPanel.add(NeoGui.relatedHorizontalStrut());
                listPanel.add(getSizeListPanel(defaultFont));
            }
            add(listPanel);
            add(NeoGui.relatedVerticalStrut());
            add(getPreviewPanel());
        }
        
        private JPanel getPreviewPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(NeoGui.createTitledBorder(CTL_PREVIEW));
            
            // Paints the panel's current selection at full size (not in in-place mode), so the
            // preview shows the real point size.
            JPanel preview = new JPanel() {
                @Override
                public void paint(Graphics g) {
                    // Width and height are reduced by one so the drawing area stays inside the
                    // component.
                    Rectangle rectangle = new Rectangle(
                            0,
                            0,
                            this.getSize().width - 1,
                            this.getSize().height - 1);
                    paintValue(g, rectangle, (Font)getPropertyValue(), false);
                }
            };
            Dimension size = preview.getPreferredSize();
            // Preferred height is 48, the largest preset size.
            size.height = SIZES[SIZES.length - 1];
            preview.setPreferredSize(size);
            // Lets the BoxLayout stretch the preview to fill the free space.
            preview.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
            
            panel.add(preview, BorderLayout.CENTER);
            return panel;
        }
        
        private JPanel getFontListPanel(Font defaultFont) {
            // Created only once; the text field is bound to this list and to the names array for
            // prefix matching.
            if (lFont == null) {
                lFont = new JList(getNames());
                lFont.setSelectedValue(defaultFont.getName(), true);
                tfFont = new FontPanelTextField(defaultFont.getName(), lFont, getNames());
            }

            JLabel fontLabel = NeoGui.createLabeledComponent(CTL_FONT, CTL_FONT_mnemonic.charAt(0), lFont);
            return getListPanel(fontLabel, tfFont, lFont);
        }
        
        private JPanel getStyleListPanel(Font defaultFont) {
            // Both the list and the text field start on the label of the default font's style.
            if (lStyle == null) {
                lStyle = new JList(styles);
                lStyle.setSelectedValue(getStyleName(defaultFont.getStyle()), true);
                tfStyle = new FontPanelTextField(getStyleName(defaultFont.getStyle()), lStyle, styles);
            }
            
            JLabel styleLabel = NeoGui.createLabeledComponent(CTL_FONTSTYLE, CTL_FONTSTYLE_mnemonic.charAt(0), lStyle);
            return getListPanel(styleLabel, tfStyle, lStyle);
        }
        
        private JPanel getSizeListPanel(Font defaultFont) {
            // The field accepts 3 to 200 while the list offers the presets; updateSizeList keeps
            // the list selection in step with the field.
            if (editSize && sizeField == null) {
                lSize = new JList(SIZES);
                sizeField = new NeoIntegerField(SIZES[0], MAX_FONT_SIZE, defaultFont.getSize());
                // The list and the field share an accessible name and description.
                lSize.getAccessibleContext().setAccessibleName(sizeField.getAccessibleContext().getAccessibleName());
                sizeField.getAccessibleContext().setAccessibleDescription(lSize.getAccessibleContext().getAccessibleDescription());
                updateSizeList(defaultFont.getSize());
                lSize.getAccessibleContext().setAccessibleDescription(CTL_ASCD);
                sizeField.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Reacts only while the field has focus, then syncs the list and commits.
                        if (sizeField.hasFocus()) {
                            updateSizeList(sizeField.getValue());
                            setValue();
                        }
                    }
                });
            }
            if (sizeField != null) {
                JLabel sizeLabel = NeoGui.createLabeledComponent(CTL_SIZE, CTL_SIZE_mnemonic.charAt(0), sizeField);
                return getListPanel(sizeLabel, sizeField, lSize);
            }
            // Reached only when editSize is false, and initComponents does not call this method in
            // that case.
            return null;
        };
        
        private JPanel getListPanel(JLabel label, final NeoFormattedTextField field, final JList list) {
            final JPanel listPanel = new JPanel(new BorderLayout(0, 6));

            list.getAccessibleContext().setAccessibleDescription(CTL_ASCD);
            // Acts only when the list itself has focus, so selections made by the text field's
            // validation do not write back into the field.
            list.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (!list.isSelectionEmpty() && list.hasFocus()) {
                        // Copies the selected entry into the paired field, then commits the font.
                        field.setValue(list.getSelectedValue());
                        setValue();
                    }
                }
            });
            JPanel textPanel = NeoGui.createVerticalPanel(2);
            textPanel.add(label);
            textPanel.add(field);
            listPanel.add(textPanel, BorderLayout.NORTH);
            
            JScrollPane scrollPane = new JScrollPane(list);
            listPanel.add(scrollPane, BorderLayout.CENTER);
            
            Dimension prefSize = listPanel.getPreferredSize();
            // Makes the panel one and a half times the list's width, for example 120 pixels
            // becomes 180.
            prefSize.width = scrollPane.getPreferredSize().width * 3 / 2;
            listPanel.setPreferredSize(prefSize);
            
            Dimension minSize = listPanel.getMinimumSize();
            // A minimum width of 0 lets the columns shrink when the dialog is narrow.
            minSize.width = 0;
            listPanel.setMinimumSize(minSize);
            
            // Scrolls the initial selection into view.
            list.ensureIndexIsVisible(list.getSelectedIndex());
            
            return listPanel;
        }
        
        public Object getPropertyValue() throws IllegalStateException {
            return getFontValue();
        }
        
        /**
         * Builds the font from the current selections; the size comes from the field, or
         * DEFAULT_FONT_SIZE without one. A style index with no case, such as -1 for no selection,
         * keeps style 0 (plain).
         */
        private Font getFontValue() {
            int size = DEFAULT_FONT_SIZE;
            if (sizeField != null) {
                size = sizeField.getIntegerValue();
            }
            int i = lStyle.getSelectedIndex();
            int ii = 0;
            switch (i) {
                case 0:
                    ii = Font.PLAIN;
                    break;
                case 1:
                    ii = Font.BOLD;
                    break;
                case 2:
                    ii = Font.ITALIC;
                    break;
                case 3:
                    ii = Font.BOLD | Font.ITALIC;
                    break;
            }
            return new Font((String) lFont.getSelectedValue(), ii, size);
        }
        
        private void setEditorValue() {
            // Qualified with FontEditor.this because this panel's own setValue() hides the outer
            // method.
            FontEditor.this.setValue(getFontValue());
        }

        /**
         * A preset size is selected and anything else clears the selection; for example, 18
         * selects its entry while 16 leaves none.
         */
        private void updateSizeList(int size) {
            if (Arrays.asList(SIZES).contains(new Integer(size))) {
                lSize.setSelectedValue(new Integer(size), true);
            } else {
                lSize.clearSelection();
            }
        }
        
        /**
         * Commits, then revalidates the parent and repaints so the preview reflects the new font.
         */
        void setValue() {
            setEditorValue();
            this.invalidate();
            Component p = getParent();
            if (p != null) {
                p.validate();
            }
            this.repaint();
        }
        
        /**
         * Text field paired with a list: typing prefix-matches the text against values and selects
         * the matching entry, while Enter or loss of focus commits the list's selection and
         * rewrites the text to that entry.
         */
        private class FontPanelTextField extends FontEditorTextField {

            private JList list;
            private String[] values;

            public FontPanelTextField(String text, JList list, String[] values) {
                super();
                setText(text);
                this.values = values;
                this.list = list;

                addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        completeEdit();
                    }
                });
            }

            @Override
            protected void processFocusEvent(FocusEvent e) {
                super.processFocusEvent(e);
                // Runs after the default focus handling, so leaving the field commits as Enter
                // does.
                if (e.getID() == FocusEvent.FOCUS_LOST) {
                    completeEdit();
                }
            }

            /**
             * Commits the list selection rather than the typed text, then replaces the text with
             * the selected entry and clears any error.
             */
            private void completeEdit() {
                FontPanel.this.setValue();
                setText(list.getSelectedValue().toString());
                showError(null);
            }

            @Override
            public void setValue(Object value) {
                // Called by the list listener with the selected label; setting the text also fires
                // the document listener.
                setText((String)value);
                validateText();
            }

            @Override
            protected void validateText() {
                // Matches only while the user is typing in the field; text set while the field is
                // unfocused, such as from the list, clears the error without moving the selection.
                if (hasFocus()) {
                    int index = getIndexOfString(getText(), values);
                    if (index != -1) {
                        list.setSelectedIndex(index);
                        list.ensureIndexIsVisible(list.getSelectedIndex());
                        showError(null);
                    } else {
                        showError(MISMATCH_MSG);
                    }
                } else {
                    showError(null);
                }
            }
        }
    }//end FontPanel definition
    
    /**
     * In-place text editor on the property sheet: text is converted by FontFormatter, Enter
     * commits the parsed font, and Escape restores the value loaded at connect or reset.
     */
    private class FontEditorInplaceEditor extends FontEditorTextField implements InplaceEditor {

        private PropertyEditor editor;
        private PropertyModel pm;
        /**
         * Value captured in reset and restored when the command is "failure".
         */
        private Object originalValue;
                
        
        public FontEditorInplaceEditor() {
            super();
            setFormatterFactory(new DefaultFormatterFactory(new FontFormatter()));
            setYieldFocus(true);
        }

        public void clear() {
            editor = null;
            originalValue = null;
        }

        public void connect(PropertyEditor pe, PropertyEnv env) {
            // Stores the editor and loads its current value; the environment is not kept.
            editor = pe;
            reset();
        }

        public void reset() {
            Font value = (Font) editor.getValue();
            originalValue = value;
            setValue(value);
        }

        public JComponent getComponent() {
            return this;
        }

        public boolean supportsTextEntry() {
            return true;
        }

        public KeyStroke[] getKeyStrokes() {
            return null;
        }

        public PropertyEditor getPropertyEditor() {
            return editor;
        }

        public PropertyModel getPropertyModel() {
            return pm;
        }

        public void setPropertyModel(PropertyModel pm) {
            this.pm = pm;
        }

        public boolean isKnownComponent(Component c) {
            // Claims every component as its own.
            return true;
        }

        @Override
        public void setActionCommand(String command) {
            super.setActionCommand(command);
            if ("failure".equals(command)) {
                setValue(originalValue);
            } else {
                FontEditor.this.setValue(getFontFromString(getText()));
            }
        }

        @Override
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            boolean postActionEvent = false;
            if (pressed) {
                // Handles Enter and Escape before the default bindings run; both keys are
                // consumed.
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        e.consume();
                        setActionCommand("success");
                        break;
                    case KeyEvent.VK_ESCAPE:
                        e.consume();
                        setActionCommand("failure");
                        postActionEvent = true;
                        break;
                }
            }
            // After Escape, an action event is posted only if the default binding handled the key.
            boolean result = super.processKeyBinding(ks, e, condition, pressed);
            if (result && postActionEvent) {
                postActionEvent();
            }
            return result;
        }

        /**
         * Runs on every edit. It reports an error when a single token matches nothing, or when
         * several tokens match no name and also lack a style or a size; for example, "bold 12"
         * passes because it has both, while "foo bar" fails.
         */
        @Override
        protected void validateText() {
            String text = getText().trim();
            parseFontString(text, (Font) FontEditor.this.getValue());
            String[] values = text.split(SEPARATOR);
            String msg = null;
            if ( values.length == 0 ||
                    (values.length == 1 && fontIndex == -1 && fontStyle == -1 && fontSize == -1) ||
                    (values.length > 1 && fontIndex == -1 && (fontStyle == -1 || fontSize == -1))) {
                msg = String.format(FONT_PARSE_MSG, text);
            }
            showError(msg);
        }

    }//end FontEditorInplaceEditor definition
    
    /**
     * Base class whose document listener calls validateText on every insert, removal or attribute
     * change, so subclasses validate as the user types.
     */
    private abstract class FontEditorTextField extends NeoFormattedTextField<Font> {

        public FontEditorTextField() {
            getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    validateText();
                }
                public void removeUpdate(DocumentEvent e) {
                    validateText();
                }
                public void insertUpdate(DocumentEvent e) {
                    validateText();
                }
            });
        }

        protected abstract void validateText();
    }//end FontEditorTextField definition
    
    /**
     * Converts between text and Font through the outer parser and formatter. Text is turned into a
     * font via getFontFromString, with unrecognised parts falling back to the current value, and a
     * value that is not a Font formats as "".
     */
    private class FontFormatter extends JFormattedTextField.AbstractFormatter {

        @Override
        public Object stringToValue(String text) throws ParseException {
            return getFontFromString(text);
        }

        @Override
        public String valueToString(Object value) throws ParseException {
            if (value instanceof Font) {
                return getFontString((Font)value);
            }
            return "";
        }

    }//end FontFormatter definition
}
