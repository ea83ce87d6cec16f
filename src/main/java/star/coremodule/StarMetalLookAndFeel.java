/*
 * Builds the Swing defaults table for a look and feel based on Metal. It starts from Metal's own
 * defaults and adds its own colour, border, font, icon, caret-blink and margin entries, plus three
 * replacement UI delegate classes. getDefaults builds the table once and caches it in the defaults
 * field. While super.getDefaults runs, it calls back into initClassDefaults, so the delegate class
 * names are in place before putDefaults adds the rest. Some entries depend on the host: Windows
 * adds toggle-button border and margin entries, a system property turns off caret blinking, and
 * environment variables choose or list fonts. Two static painting helpers draw hover backgrounds
 * and outlines for buttons, reading their colours back from UIManager at paint time.
 */
package star.coremodule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jdesktop.swingx.util.OS;
import org.openide.util.ImageUtilities;

import star.base.neo.NeoSplitPaneUI;
import star.coremodule.ui.StarMetalButtonUI;
import star.coremodule.ui.StarMetalToggleButtonUI;

/**
 * Every Metal default that is not named in the tables below stays in force, because the put
 * methods only replace or add keys. The static helpers and table builders can be used without an
 * instance.
 */
public class StarMetalLookAndFeel extends MetalLookAndFeel {

    /**
     * Shared palette for the tables below. Within each family the numeric suffix rises with
     * lightness. The gray steps run from 0x00 per channel for PURE_BLACK_1 through 0x5A, 0x96,
     * 0xAA, 0xBE and 0xDC to 0xFA for PURE_BLACK_12. PURE_BLACK_1 is the only public colour, so
     * other classes can reuse it.
     */
    public static final Color PURE_BLACK_1 = Color.BLACK;
    private static final Color PURE_BLACK_4 = new Color(0x5A, 0x5A, 0x5A);
    private static final Color PURE_BLACK_7 = new Color(0x96, 0x96, 0x96);
    private static final Color PURE_BLACK_8 = new Color(0xAA, 0xAA, 0xAA);
    private static final Color PURE_BLACK_9 = new Color(0xBE, 0xBE, 0xBE);
    private static final Color PURE_BLACK_10 = new Color(0xDC, 0xDC, 0xDC);
    private static final Color PURE_BLACK_12 = new Color(0xFA, 0xFA, 0xFA);
    /**
     * Blue family. NATURAL_BLUE_10 is the selection background for lists, tables, trees, menus and
     * text. NATURAL_BLUE_7 is the focus colour, and NATURAL_BLUE_11 the hover background for
     * buttons and lists. The channels grow from suffix 1 to 11 as with the grays.
     */
    private static final Color NATURAL_BLUE_1 = new Color(0x00, 0x37, 0x4B);
    private static final Color NATURAL_BLUE_3 = new Color(0x00, 0x55, 0x78);
    private static final Color NATURAL_BLUE_LIGHT = new Color(0x55, 0xA0, 0xB9);
    private static final Color NATURAL_BLUE_7 = new Color(0x73, 0xB4, 0xC8);
    private static final Color NATURAL_BLUE_10 = new Color(0xCD, 0xE6, 0xEB);
    private static final Color NATURAL_BLUE_11 = new Color(0xDA, 0xEC, 0xF0);
    /**
     * Given in decimal rather than hex. LIGHT_BLUE and DISABLED_BLACK feed only the toggle border.
     * ERROR colours the error dialog title pane and the nb.errorForeground entry.
     */
    private static final Color LIGHT_BLUE = new Color(122, 138, 153);
    private static final Color DISABLED_BLACK = new Color(153, 153, 153);
    private static final Color ERROR = new Color(250, 20, 45);
    /**
     * The PL_BLOOD_RED pair styles the error dialog title pane and the NATURAL_RED trio the
     * warning dialog title pane. In each case the lowest suffix is the foreground and the higher
     * ones the shadow or background.
     */
    private static final Color PL_BLOOD_RED_1 = new Color(0x4B, 0x05, 0x00);
    private static final Color PL_BLOOD_RED_7 = new Color(0xC8, 0x78, 0x73);
    private static final Color NATURAL_RED_1 = new Color(0x41, 0x14, 0x32);
    private static final Color NATURAL_RED_7 = new Color(0xD7, 0x69, 0x8C);
    private static final Color NATURAL_RED_10 = new Color(0xF5, 0xC8, 0xDC);
    /**
     * Alpha is 0, so anything filled with it leaves what lies beneath visible. It is used only for
     * TabbedPane.tabAreaBackground.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    /**
     * These three are wrapped as ColorUIResource, which marks an installed value as coming from
     * the look and feel. Swing's install code replaces such values on a later updateUI, but keeps
     * plain Color values that a component already holds. The plain Color entries in the tables
     * lack that mark.
     */
    private static final ColorUIResource WHITE_RESOURCE = new ColorUIResource(Color.WHITE);
    /**
     * Wraps PURE_BLACK_12. It serves as the inactive background of text and formatted text fields.
     */
    private static final ColorUIResource PURE_BLACK_11_RESOURCE = new ColorUIResource(StarMetalLookAndFeel.PURE_BLACK_12);
    private static final ColorUIResource PURE_BLACK_1_RESOURCE = new ColorUIResource(StarMetalLookAndFeel.PURE_BLACK_1);
    /**
     * A single shared compound border. EnableDisableBorder, built from LIGHT_BLUE and
     * DISABLED_BLACK, is the outer part, and MarginPlusButtonBorder(1) sits inside it.
     * getBorderDefaults installs it as ToggleButton.border on Windows only.
     */
    private static final Border TOGGLE_BORDER = BorderFactory.createCompoundBorder(new EnableDisableBorder(StarMetalLookAndFeel.LIGHT_BLUE, StarMetalLookAndFeel.DISABLED_BLACK), new MarginPlusButtonBorder(1));
    /**
     * A one-pixel PURE_BLACK_8 line border. This one instance serves every progress bar, scroll
     * pane, text pane, titled border and tool tip that takes the default.
     */
    private static final Border LINE_BORDER = BorderFactory.createLineBorder(StarMetalLookAndFeel.PURE_BLACK_8);
    /**
     * One pixel of blank inset on every side. Split panes and tool bars keep that spacing but draw
     * no line.
     */
    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1,1,1,1);
    /**
     * Environment variable naming a font that replaces the default font family.
     */
    private static final String STAR_DEFAULT_FONT_ENV = "STARCCMP_FONT";

    /**
     * Environment variable that, when set, prints the font defaults.
     */
    private static final String STAR_LIST_FONTS_ENV = "STARCCMP_LIST_FONTS";
    /**
     * Fallback families chosen by getDefaultFontName when STARCCMP_FONT is unset or empty. The
     * second one is picked only when the default locale's language is Japanese.
     */
    private static final String DEFAULT_FONT_FAMILY = "Siemens Sans Global";
    private static final String JAPANESE_FONT_FAMILY = "Siemens Sans Global JPN";
    /**
     * UIManager key holding the font size. getDefaultFont reads it and writes DEFAULT_FONT_SIZE
     * there when it is absent, so a size put under this key before the table is built takes
     * effect.
     */
    private static final String CUSTOM_FONT_SIZE = "customFontSize";
    private static final int DEFAULT_FONT_SIZE = 14;
    /**
     * Resource path pattern for the tree icons. %s becomes close or open, giving
     * star/coremodule/icons/node_close.png and star/coremodule/icons/node_open.png.
     */
    private static final String TREE_ICON_FMT = "star/coremodule/icons/node_%s.png";
    /**
     * Cache for getDefaults, null until the first call. After that the same table is returned
     * every time, so environment variables, system properties and the stored font size are read
     * only during that first build.
     */
    UIDefaults defaults = null;

    /**
     * super.getDefaults builds Metal's table and, while doing so, calls initClassDefaults below,
     * so the delegate class names are set first. putDefaults then overwrites or adds the remaining
     * keys on top of Metal's values in that same table.
     */
    @Override
    public UIDefaults getDefaults() {
        if (defaults == null) {
            defaults = super.getDefaults();
            StarMetalLookAndFeel.putDefaults(defaults);
        }
        return defaults;
    }

    /**
     * Name, ID and description are fixed strings that only identify this look and feel. Nothing in
     * the tables depends on them.
     */
    @Override
    public String getName() {
        return "StarMetalLookAndFeel";
    }

    @Override
    public String getID() {
        return "StarMetalLookAndFeel";
    }

    @Override
    public String getDescription() {
        return "Star Metal Look And Feel";
    }

    /**
     * Metal's delegate names go in first. getClassDefaults then replaces the SplitPaneUI, ButtonUI
     * and ToggleButtonUI entries, because putDefaults keeps the last value stored for a key.
     * Swapping the two calls would let Metal's names win.
     */
    @Override
    protected void initClassDefaults(UIDefaults defaults) {
        super.initClassDefaults(defaults);
        defaults.putDefaults(StarMetalLookAndFeel.getClassDefaults());
    }

    /**
     * Applies each group to the given table in a fixed order. The font pairs are stored before
     * putFontDefaults prints its listing, so the listing includes them. The blink-rate and margin
     * steps add entries only when their conditions hold, leaving Metal's values otherwise. Being
     * static and package-private, this works on any UIDefaults passed in, not only the cached one.
     */
    static void putDefaults(javax.swing.UIDefaults defaults) {
        StarMetalLookAndFeel.putColorDefaults(defaults);
        StarMetalLookAndFeel.putBorderDefaults(defaults);
        StarMetalLookAndFeel.putFontDefaults(defaults);
        StarMetalLookAndFeel.putIconDefaults(defaults);
        StarMetalLookAndFeel.putBlinkRateDefaults(defaults);
        StarMetalLookAndFeel.putMarginDefaults(defaults);
    }

    private static void putMarginDefaults(javax.swing.UIDefaults defaults) {
        // Toggle margins of 2 pixels are set only when the os.name system property contains
        // Windows. On other systems Metal's margin stays.
        if (System.getProperty("os.name").contains("Windows")) {
            defaults.putDefaults(StarMetalLookAndFeel.getMarginDefaults());
        }
    }

    private static void putColorDefaults(javax.swing.UIDefaults defaults) {
        defaults.putDefaults(StarMetalLookAndFeel.getColorDefaults());
    }

    private static void putBorderDefaults(javax.swing.UIDefaults defaults) {
        defaults.putDefaults(StarMetalLookAndFeel.getBorderDefaults());
    }

    /**
     * Stores the font pairs, then optionally prints every font-like entry to standard output as
     * key: value, one per line.
     */
    private static void putFontDefaults(javax.swing.UIDefaults defaults) {
        defaults.putDefaults(StarMetalLookAndFeel.getFontDefaults());

        // Any value of STARCCMP_LIST_FONTS turns the listing on, even an empty string, because
        // only null means the variable is unset.
        if (System.getenv(STAR_LIST_FONTS_ENV) != null) {
            // print the font entries of the defaults
            Enumeration<Object> keys = defaults.keys();
            // Walks the whole table, Metal's entries included, not only the keys just put. The
            // keys come from a hash table, so the lines appear in no fixed order.
            while (keys.hasMoreElements()) {
                String key = keys.nextElement().toString();
                // The match is a case-insensitive test on the key's ending. Button.font,
                // defaultFont, FileChooser.listFont and UnderlinedDefault.font all match, while a
                // key such as Button.background does not.
                if (key.toLowerCase().endsWith("font")) {
                    // UIDefaults.get resolves lazy and active entries, so printing can create
                    // objects that would otherwise be built only on first use.
                    System.out.println(key + ": " + defaults.get(key));
                }
            }
        }
    }

    private static void putIconDefaults(javax.swing.UIDefaults defaults) {
        defaults.putDefaults(StarMetalLookAndFeel.getIconDefaults());
    }

    private static void putBlinkRateDefaults(javax.swing.UIDefaults defaults) {
        // Boolean.getBoolean is true only when the system property star.disableCursorBlink equals
        // true ignoring case, for example -Dstar.disableCursorBlink=TRUE. Any other value, or no
        // property, keeps Metal's blink rates.
        final boolean disableBlink = Boolean.getBoolean("star.disableCursorBlink");
        if (disableBlink) {
            defaults.putDefaults(StarMetalLookAndFeel.getDisabledBlinkRates());
        }
    }

    /**
     * Maps Swing UI class IDs to delegate class names. Swing loads each class by this name when a
     * component of that kind creates its UI, so each class must stay loadable under its name. The
     * names come from getName, so renaming a class carries through here.
     */
    static Object[] getClassDefaults() {
        return new Object[] {
                "SplitPaneUI", NeoSplitPaneUI.class.getName(),
                "ButtonUI", StarMetalButtonUI.class.getName(),        
                "ToggleButtonUI",StarMetalToggleButtonUI.class.getName()
        };
    }

    /**
     * Toggle button margins, applied on Windows only.
     */    
    static Object[] getMarginDefaults() {
        // Wrapped as InsetsUIResource, so Swing's button setup replaces only a null margin or one
        // that came from a look and feel. A margin set on a button by program code is left as it
        // is.
        return new Object[] {
                "ToggleButton.margin", new InsetsUIResource(2, 2, 2, 2)
        };
    }    
    
    /**
     * Returns a flat key/value array in the layout UIDefaults.putDefaults expects: each even index
     * holds a key and the next element its value. It covers Swing component keys, system colour
     * names such as control and textText, and additional keys read by other UI code.
     */
    static Object[] getColorDefaults() {
        // putDefaults stores the pairs from first to last, so where a key appears more than once,
        // the later value is the one kept. An edit must add or remove exactly two elements. A
        // single missing element shifts every later pair and turns keys into values.
        return new Object[] {
                "Button.background", PURE_BLACK_12,
                "Button.darkShadow", PURE_BLACK_12,
                "Button.disabledText", PURE_BLACK_4,
                "Button.disabledIcon", PURE_BLACK_8,
                "Button.disabledToolBarBorderBackground", PURE_BLACK_12,
                "Button.focus", NATURAL_BLUE_7,
                "Button.foreground", PURE_BLACK_1,
                "Button.highlight", PURE_BLACK_12,
                "Button.hoverBackground", NATURAL_BLUE_11,
                "Button.light", PURE_BLACK_12,
                "Button.select", NATURAL_BLUE_10,
                "Button.shadow", PURE_BLACK_12,
                "Button.toolBarBorderBackground", PURE_BLACK_4,
                "CheckBox.background", PURE_BLACK_12,
                "CheckBox.disabledText", PURE_BLACK_4,
                "CheckBox.focus", NATURAL_BLUE_7,
                "CheckBox.foreground", PURE_BLACK_1,
                "CheckBoxMenuItem.acceleratorForeground", PURE_BLACK_4,
                "CheckBoxMenuItem.acceleratorSelectionForeground", PURE_BLACK_1,
                "CheckBoxMenuItem.background", PURE_BLACK_12,
                "CheckBoxMenuItem.disabledForeground", PURE_BLACK_4,
                "CheckBoxMenuItem.foreground", PURE_BLACK_1,
                "CheckBoxMenuItem.selectionBackground", NATURAL_BLUE_10,
                "CheckBoxMenuItem.selectionForeground", PURE_BLACK_1,
                "Checkbox.select", NATURAL_BLUE_10,
                "ColorChooser.background", PURE_BLACK_12,
                "ColorChooser.foreground", PURE_BLACK_1,
                "ColorChooser.swatchesDefaultRecentColor", PURE_BLACK_12,
                "ComboBox.background", PURE_BLACK_12,
                "ComboBox.buttonBackground", PURE_BLACK_12,
                "ComboBox.buttonDarkShadow", PURE_BLACK_12,
                "ComboBox.buttonHighlight", PURE_BLACK_12,
                "ComboBox.buttonShadow", PURE_BLACK_12,
                "ComboBox.disabledBackground", PURE_BLACK_12,
                "ComboBox.disabledForeground", PURE_BLACK_4,
                "ComboBox.foreground", PURE_BLACK_1,
                "ComboBox.selectionBackground", NATURAL_BLUE_10,
                "ComboBox.selectionForeground", PURE_BLACK_1,
                "Desktop.background", PURE_BLACK_12,
                "DesktopIcon.background", PURE_BLACK_12,
                "DesktopIcon.foreground", PURE_BLACK_1,
                "EditorPane.background", PURE_BLACK_12,
                "EditorPane.caretForeground", PURE_BLACK_1,
                "EditorPane.foreground", PURE_BLACK_1,
                "EditorPane.inactiveForeground", PURE_BLACK_4,
                "EditorPane.selectionBackground", NATURAL_BLUE_10,
                "EditorPane.selectionForeground", PURE_BLACK_1,
                "FormattedTextField.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "FormattedTextField.caretForeground", PURE_BLACK_1,
                "FormattedTextField.foreground", PURE_BLACK_1,
                "FormattedTextField.inactiveBackground", StarMetalLookAndFeel.PURE_BLACK_11_RESOURCE,
                "FormattedTextField.inactiveForeground", PURE_BLACK_4,
                "FormattedTextField.selectionBackground", NATURAL_BLUE_10,
                "FormattedTextField.selectionForeground", PURE_BLACK_1,
                "InternalFrame.activeTitleBackground", NATURAL_BLUE_10,
                "InternalFrame.activeTitleForeground", PURE_BLACK_1,
                "InternalFrame.borderColor", PURE_BLACK_8,
                "InternalFrame.borderDarkShadow", PURE_BLACK_12,
                "InternalFrame.borderHighlight", PURE_BLACK_12,
                "InternalFrame.borderLight", PURE_BLACK_12,
                "InternalFrame.borderShadow", PURE_BLACK_8,
                "InternalFrame.inactiveTitleBackground", PURE_BLACK_12,
                "InternalFrame.inactiveTitleForeground", PURE_BLACK_4,
                "Label.background", PURE_BLACK_12,
                "Label.disabledForeground", PURE_BLACK_4,
                "Label.disabledShadow", PURE_BLACK_12,
                "Label.foreground", PURE_BLACK_1,
                "List.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "List.dropCellBackground", StarMetalLookAndFeel.WHITE_RESOURCE,
                "List.dropLineColor", StarMetalLookAndFeel.WHITE_RESOURCE,
                "List.focusCellHighlightBorder", BorderFactory.createLineBorder(NATURAL_BLUE_7),
                "List.foreground", PURE_BLACK_1,
                "List.hoverBackground", NATURAL_BLUE_11,
                "List.selectionBackground", NATURAL_BLUE_10,
                "List.selectionForeground", PURE_BLACK_1,
                "Menu.acceleratorForeground", PURE_BLACK_4,
                "Menu.acceleratorSelectionForeground", PURE_BLACK_1,
                "Menu.background", PURE_BLACK_12,
                "Menu.disabledForeground", PURE_BLACK_4,
                "Menu.foreground", PURE_BLACK_1,
                "Menu.selectionBackground", NATURAL_BLUE_10,
                "Menu.selectionForeground", PURE_BLACK_1,
                "MenuBar.background", Color.WHITE,
                "MenuBar.borderColor", Color.WHITE,
                "MenuBar.foreground", PURE_BLACK_1,
                "MenuBar.highlight", Color.WHITE,
                "MenuBar.shadow", Color.WHITE,
                "MenuItem.acceleratorForeground", PURE_BLACK_4,
                "MenuItem.acceleratorSelectionForeground", PURE_BLACK_1,
                "MenuItem.background", PURE_BLACK_12,
                "MenuItem.disabledForeground", PURE_BLACK_4,
                "MenuItem.foreground", PURE_BLACK_1,
                "MenuItem.selectionBackground", NATURAL_BLUE_10,
                "MenuItem.selectionForeground", PURE_BLACK_1,
                "Nb.ScrollPane.Border.color", PURE_BLACK_8,
                "Nb.browser.picker.background.light",  PURE_BLACK_12,
                "Nb.browser.picker.foreground.light", PURE_BLACK_12,
                "OptionPane.background", PURE_BLACK_12,
                "OptionPane.errorDialog.border.background", PURE_BLACK_8,
                "OptionPane.errorDialog.titlePane.background", StarMetalLookAndFeel.ERROR,
                "OptionPane.errorDialog.titlePane.foreground", PL_BLOOD_RED_1,
                "OptionPane.errorDialog.titlePane.shadow",  PL_BLOOD_RED_7,
                "OptionPane.foreground", PURE_BLACK_1,
                "OptionPane.messageForeground", PURE_BLACK_1,
                "OptionPane.questionDialog.border.background", PURE_BLACK_8,
                "OptionPane.questionDialog.titlePane.background", NATURAL_BLUE_7,
                "OptionPane.questionDialog.titlePane.foreground", NATURAL_BLUE_1,
                "OptionPane.questionDialog.titlePane.shadow", NATURAL_BLUE_3,
                "OptionPane.warningDialog.border.background", PURE_BLACK_8,
                "OptionPane.warningDialog.titlePane.background", NATURAL_RED_10,
                "OptionPane.warningDialog.titlePane.foreground", NATURAL_RED_1,
                "OptionPane.warningDialog.titlePane.shadow", NATURAL_RED_7,
                "Panel.background", PURE_BLACK_12,
                "Panel.foreground", PURE_BLACK_1,
                "PasswordField.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "PasswordField.caretForeground", PURE_BLACK_1,
                "PasswordField.foreground", PURE_BLACK_1,
                "PasswordField.inactiveBackground", PURE_BLACK_12,
                "PasswordField.inactiveForeground", PURE_BLACK_4,
                "PasswordField.selectionBackground", NATURAL_BLUE_10,
                "PasswordField.selectionForeground", PURE_BLACK_1,
                "PopupMenu.background", PURE_BLACK_12,
                "PopupMenu.foreground", PURE_BLACK_1,
                "ProgressBar.background", PURE_BLACK_12,
                "ProgressBar.foreground", NATURAL_BLUE_10,
                "ProgressBar.selectionBackground", NATURAL_BLUE_10,
                "PropSheet.disabledForeground", PURE_BLACK_4,
                "PropSheet.selectedSetBackground", NATURAL_BLUE_10,
                "PropSheet.selectedSetForeground", PURE_BLACK_1,
                "PropSheet.selectionBackground", NATURAL_BLUE_10,
                "PropSheet.selectionForeground", PURE_BLACK_1,
                "PropSheet.setBackground", PURE_BLACK_10,
                "PropSheet.setForeground", PURE_BLACK_1,
                "RadioButton.background", PURE_BLACK_12,
                "RadioButton.darkShadow", PURE_BLACK_12,
                "RadioButton.disabledText", PURE_BLACK_4,
                "RadioButton.focus", NATURAL_BLUE_7,
                "RadioButton.foreground", PURE_BLACK_1,
                "RadioButton.highlight", PURE_BLACK_12,
                "RadioButton.light", PURE_BLACK_12,
                "RadioButton.select", NATURAL_BLUE_10,
                "RadioButton.shadow", PURE_BLACK_12,
                "RadioButtonMenuItem.acceleratorForeground", PURE_BLACK_4,
                "RadioButtonMenuItem.acceleratorSelectionForeground", PURE_BLACK_1,
                "RadioButtonMenuItem.background", PURE_BLACK_12,
                "RadioButtonMenuItem.disabledForeground", PURE_BLACK_4,
                "RadioButtonMenuItem.foreground", PURE_BLACK_1,
                "RadioButtonMenuItem.selectionBackground", NATURAL_BLUE_10,
                "RadioButtonMenuItem.selectionForeground", PURE_BLACK_1,
                "ScrollBar.background", PURE_BLACK_12,
                "ScrollBar.darkShadow", PURE_BLACK_7,
                "ScrollBar.foreground", PURE_BLACK_12,
                "ScrollBar.highlight", PURE_BLACK_12,
                "ScrollBar.shadow", PURE_BLACK_8,
                "ScrollBar.thumb", NATURAL_BLUE_7,
                "ScrollBar.thumbDarkShadow", PURE_BLACK_7,
                "ScrollBar.thumbHighlight", PURE_BLACK_8,
                "ScrollBar.thumbShadow", PURE_BLACK_7,
                "ScrollBar.track", PURE_BLACK_12,
                "ScrollBar.trackHighlight", PURE_BLACK_7,
                "ScrollPane.background", PURE_BLACK_12,
                "ScrollPane.foreground", PURE_BLACK_1,
                "Separator.background", PURE_BLACK_12,
                "Separator.foreground", PURE_BLACK_8,
                "Separator.highlight", PURE_BLACK_12,
                "Separator.shadow", PURE_BLACK_12,
                "Slider.altTrackColor", PURE_BLACK_7,
                "Slider.background", PURE_BLACK_12,
                "Slider.focus", NATURAL_BLUE_7,
                "Slider.foreground", NATURAL_BLUE_7,
                "Slider.highlight", PURE_BLACK_12,
                "Slider.shadow", PURE_BLACK_12,
                "Slider.tickColor", PURE_BLACK_1,
                "Spinner.background", PURE_BLACK_12,
                "Spinner.foreground", PURE_BLACK_12,
                "SplitPane.background", PURE_BLACK_12,
                "SplitPane.darkShadow", PURE_BLACK_12,
                "SplitPane.dividerFocusColor", PURE_BLACK_12,
                "SplitPane.highlight", PURE_BLACK_12,
                "SplitPane.shadow", PURE_BLACK_12,
                "SplitPaneDivider.draggingColor", PURE_BLACK_8,
                "TabRenderer.selectedActivatedBackground", NATURAL_BLUE_10,
                "TabRenderer.selectedActivatedForeground", PURE_BLACK_1,
                "TabRenderer.selectedForeground", PURE_BLACK_1,
                "TabbedPane.background", PURE_BLACK_12,
                "TabbedPane.borderHightlightColor", PURE_BLACK_8,
                "TabbedPane.contentAreaColor", PURE_BLACK_12,
                "TabbedPane.darkShadow", PURE_BLACK_8,
                "TabbedPane.focus", NATURAL_BLUE_7,
                "TabbedPane.foreground", PURE_BLACK_1,
                "TabbedPane.highlight", PURE_BLACK_8,
                "TabbedPane.light", PURE_BLACK_12,
                "TabbedPane.selectHighlight", PURE_BLACK_12,
                "TabbedPane.selected", NATURAL_BLUE_10,
                "TabbedPane.shadow", PURE_BLACK_8,
                "TabbedPane.tabAreaBackground", TRANSPARENT,
                "TabbedPane.unselectedBackground", PURE_BLACK_12,
                "Table.background", Color.WHITE,
                "Table.background1", Color.WHITE,
                "Table.background2", PURE_BLACK_12,
                "Table.border", PURE_BLACK_8,
                "Table.borderAllEditable", PURE_BLACK_8,
                "Table.defaultGrid", PURE_BLACK_8,
                "Table.dropCellBackground", StarMetalLookAndFeel.WHITE_RESOURCE,
                "Table.dropLineColor", PURE_BLACK_8,
                "Table.dropLineShortColor",PURE_BLACK_1,
                "Table.focusCellBackground", StarMetalLookAndFeel.WHITE_RESOURCE,
                "Table.focusCellForeground", PURE_BLACK_1,
                "Table.foreground", PURE_BLACK_1,
                "Table.gridColor", PURE_BLACK_8,
                "Table.noneditableGrid", PURE_BLACK_8,
                "Table.selectionBackground", NATURAL_BLUE_10,
                "Table.selectionForeground", PURE_BLACK_1,
                "Table.selectionBackground1", NATURAL_BLUE_10,
                "Table.selectionBackground2",NATURAL_BLUE_10,
                "Table.sortIconColor", NATURAL_BLUE_10,
                "TableHeader.background", PURE_BLACK_10,
                "TableHeader.focusCellBackground", NATURAL_BLUE_7,
                "TableHeader.foreground", PURE_BLACK_1,
                "TextArea.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "TextArea.caretForeground", PURE_BLACK_1,
                "TextArea.foreground", PURE_BLACK_1,
                "TextArea.inactiveForeground", PURE_BLACK_4,
                "TextArea.selectionBackground", NATURAL_BLUE_10,
                "TextArea.selectionForeground", PURE_BLACK_1,
                "TextField.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "TextField.caretForeground", PURE_BLACK_1,
                "TextField.darkShadow", PURE_BLACK_8,
                "TextField.foreground", PURE_BLACK_1,
                "TextField.highlight", PURE_BLACK_12,
                "TextField.inactiveBackground", StarMetalLookAndFeel.PURE_BLACK_11_RESOURCE,
                "TextField.inactiveForeground", PURE_BLACK_4,
                "TextField.light", PURE_BLACK_12,
                "TextField.selectionBackground", NATURAL_BLUE_10,
                "TextField.selectionForeground", PURE_BLACK_1,
                "TextField.shadow", PURE_BLACK_8,
                "TextPane.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "TextPane.caretForeground", PURE_BLACK_1,
                "TextPane.foreground", PURE_BLACK_1,
                "TextPane.inactiveForeground", PURE_BLACK_4,
                "TextPane.selectionBackground", NATURAL_BLUE_10,
                "TextPane.selectionForeground", PURE_BLACK_1,
                "TitledBorder.titleColor", PURE_BLACK_1,
                "ToggleButton.background", PURE_BLACK_12,
                "ToggleButton.darkShadow", PURE_BLACK_12,
                "ToggleButton.disabledText", PURE_BLACK_4,
                "ToggleButton.focus", NATURAL_BLUE_7,
                "ToggleButton.foreground", PURE_BLACK_1,
                "ToggleButton.highlight", PURE_BLACK_12,
                "ToggleButton.hoverBackground", NATURAL_BLUE_11,
                "ToggleButton.light", PURE_BLACK_12,
                "ToggleButton.select", NATURAL_BLUE_10,
                "ToggleButton.shadow", PURE_BLACK_12,
                "ToolBar.background", PURE_BLACK_12,
                "ToolBar.borderColor", PURE_BLACK_12,
                "ToolBar.darkShadow", PURE_BLACK_12,
                "ToolBar.dockingBackground", PURE_BLACK_12,
                "ToolBar.dockingForeground", PURE_BLACK_7,
                "ToolBar.floatingBackground", PURE_BLACK_12,
                "ToolBar.floatingForeground", PURE_BLACK_7,
                "ToolBar.foreground", PURE_BLACK_1,
                "ToolBar.highlight", PURE_BLACK_12,
                "ToolBar.light", PURE_BLACK_12,
                "ToolBar.shadow", PURE_BLACK_12,
                "ToolTip.background", NATURAL_BLUE_10,
                "ToolTip.backgroundInactive", PURE_BLACK_12,
                "ToolTip.foreground", PURE_BLACK_1,
                "ToolTip.foregroundInactive", PURE_BLACK_4,
                "Tree.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "Tree.dropCellBackground", StarMetalLookAndFeel.WHITE_RESOURCE,
                "Tree.dropLineColor", PURE_BLACK_8,
                "Tree.foreground", PURE_BLACK_1,
                "Tree.hash", PURE_BLACK_9,
                "Tree.line", PURE_BLACK_9,
                "Tree.selectionBackground", NATURAL_BLUE_10,
                "Tree.selectionBorderColor", NATURAL_BLUE_7,
                "Tree.selectionForeground", PURE_BLACK_1,
                "Tree.textBackground", StarMetalLookAndFeel.WHITE_RESOURCE,
                "Tree.textForeground", PURE_BLACK_1,
                "Viewport.background", PURE_BLACK_12,
                "Viewport.foreground", PURE_BLACK_1,
                "activeCaption", NATURAL_BLUE_10,
                "activeCaptionBorder", PURE_BLACK_8,
                "activeCaptionText", StarMetalLookAndFeel.PURE_BLACK_1_RESOURCE,
                "control", PURE_BLACK_12,
                "controlDkShadow", PURE_BLACK_8,
                "controlHighlight", StarMetalLookAndFeel.WHITE_RESOURCE,
                "controlLtHighlight", StarMetalLookAndFeel.WHITE_RESOURCE,
                "controlText", PURE_BLACK_1,
                "desktop", PURE_BLACK_12,
                "inactiveCaption", PURE_BLACK_12,
                "inactiveCaptionBorder", PURE_BLACK_12,
                "inactiveCaptionText", PURE_BLACK_4,
                "info", NATURAL_BLUE_10,
                "infoText", PURE_BLACK_1,
                "menu", PURE_BLACK_12,
                "menuText", PURE_BLACK_1,
                "nb.errorForeground", StarMetalLookAndFeel.ERROR,
                "nb.explorer.unfocusedSelBg", NATURAL_BLUE_10,
                "nb.warningForeground", PURE_BLACK_1,
                "nbProgressBar.popupDynaText.foreground", PURE_BLACK_10,
                "nbProgressBar.popupText.foreground", PURE_BLACK_1,
                "nbProgressBar.popupText.selectBackground", NATURAL_BLUE_10,
                "nbProgressBar.popupText.selectForeground", PURE_BLACK_1,
                "scrollbar", PURE_BLACK_12,
                "text", PURE_BLACK_12,
                "textHighlight", NATURAL_BLUE_10,
                "textHighlightText", PURE_BLACK_1,
                "textInactiveText", PURE_BLACK_4,
                "textText", PURE_BLACK_1,
                "window", PURE_BLACK_12,
                "windowBorder", PURE_BLACK_8,
                "windowText", PURE_BLACK_1,
                "NbTabControl.borderColor", PURE_BLACK_8,
                "NbTabControl.borderShadowColor", PURE_BLACK_12,
                "NbTabControl.editorTabBackground", PURE_BLACK_12,
                "NbTabControl.editorBorderShadowColor", PURE_BLACK_12,
                "NbTabControl.focusedTabBackground",  NATURAL_BLUE_10,
                "NbTabControl.selectedTabBrighterBackground", NATURAL_BLUE_10,
                "NbTabControl.selectedTabDarkerBackground", NATURAL_BLUE_10,
                "NbTabControl.mouseoverTabBrighterBackground",  NATURAL_BLUE_10,
                "NbTabControl.mouseoverTabDarkerBackground", NATURAL_BLUE_10,
                "NbTabControl.inactiveTabBrighterBackground", PURE_BLACK_12,
                "NbTabControl.inactiveTabDarkerBackground", PURE_BLACK_12,
                "workplace_fill", PURE_BLACK_12,
                "winclassic_tab_sel_gradient", PURE_BLACK_12,
                "NbExplorerView.background", PURE_BLACK_12,
                "close_button_border_focus", NATURAL_BLUE_7,
                "tab_sel_fill", PURE_BLACK_12,
                "tab_focus_fill_upper", NATURAL_BLUE_10,
                "tab_focus_fill_lower", NATURAL_BLUE_10,
                "tab_unsel_fill_upper", PURE_BLACK_12,
                "tab_unsel_fill_lower", PURE_BLACK_12,
                "tab_mouse_over_fill_upper", NATURAL_BLUE_10,
                "tab_mouse_over_fill_lower", NATURAL_BLUE_10,
                "tab_attention_fill_upper", NATURAL_BLUE_10,
                "tab_attention_fill_lower", NATURAL_BLUE_10,
                "tab_unsel_fill", PURE_BLACK_12,
                "tab_focus_fill_bright", NATURAL_BLUE_10,
                "tab_focus_fill_dark", NATURAL_BLUE_10,
                "tab_unsel_fill_bright", PURE_BLACK_12,
                "tab_unsel_fill_dark", PURE_BLACK_12,
                "tab_border", PURE_BLACK_8,
                "tab_bottom_border", PURE_BLACK_8,
                "tab_sel_border", PURE_BLACK_8,
                "tab_unsel_fill_bright_upper", PURE_BLACK_12,
                "tab_unsel_fill_dark_upper", PURE_BLACK_12,
                "tab_unsel_fill_bright_lower", PURE_BLACK_12,
                "tab_unsel_fill_dark_lower", PURE_BLACK_12,
                "tab_focus_fill_bright_lower", PURE_BLACK_12,
                "tab_focus_fill_dark_lower", PURE_BLACK_12,
                "tab_mouse_over_fill_bright_upper", NATURAL_BLUE_10,
                "tab_mouse_over_fill_dark_upper", NATURAL_BLUE_10,
                "tab_mouse_over_fill_bright_lower", NATURAL_BLUE_10,
                "tab_mouse_over_fill_dark_lower", NATURAL_BLUE_10,
                "tab_border_inner", PURE_BLACK_12,
                "tab_highlight_header_fill", PURE_BLACK_12,
                "tab_highlight_header", PURE_BLACK_12,
                "tab_sel_fill_dark",  PURE_BLACK_12,
                "tab_sel_bottom_border",  PURE_BLACK_8,
                "tab_highlight_header",  PURE_BLACK_12,
                "tab_sel_fill_bright",  NATURAL_BLUE_10,
                "nb.popupswitcher.foreground",  PURE_BLACK_1,
                "nb.popupswitcher.background",  PURE_BLACK_12,
                "nb.popupswitcher.selectionForeground",  PURE_BLACK_1,
                "nb.popupswitcher.selectionBackground",  NATURAL_BLUE_10,
                "nb.output.selectionBackground",  NATURAL_BLUE_10,
                "NbExplorerView.quicksearch.background.top", PURE_BLACK_12,
                "NbExplorerView.quicksearch.background.bottom", PURE_BLACK_12,
                "NbExplorerView.quicksearch.border", PURE_BLACK_8,
                "nb.explorer.unfocusedSelBg", NATURAL_BLUE_10,
                "nb.explorer.unfocusedSelFg", PURE_BLACK_1,
                "nb.core.ui.popupList.background", PURE_BLACK_12,
                "NbSlideBar.rollover", PURE_BLACK_12,
                "NbBrushedMetal.darkShadow", PURE_BLACK_12,
                "NbBrushedMetal.lightShadow", PURE_BLACK_12,
                "nb.search.sandbox.regexp.wrong", StarMetalLookAndFeel.WHITE_RESOURCE,
                "nimbusBorder" ,PURE_BLACK_8,
                "nbProgressBar.popupText.background",  PURE_BLACK_12,
                "nbProgressBar.popupDynaText.foreground",   PURE_BLACK_1,
                "nbProgressBar.popupText.foreground",   PURE_BLACK_1,
                "nbProgressBar.popupText.selectBackground",  NATURAL_BLUE_10,
                "nbProgressBar.popupText.selectForeground",   PURE_BLACK_1,
                "progress.windowMaskColor",  PURE_BLACK_12,
                "nb.explorer.noFocusSelectionBackground", NATURAL_BLUE_10,
                "nb.explorer.noFocusSelectionForeground", PURE_BLACK_1,
                "Tree.dropLine", PURE_BLACK_8,
                "netbeans.ps.background", StarMetalLookAndFeel.WHITE_RESOURCE,
                "netbeans.ps.buttonColor",  PURE_BLACK_12,
                "plm.linkColor", NATURAL_BLUE_LIGHT,
                "readOnlyForeground", PURE_BLACK_4
        };
    }

    /**
     * Returns border pairs built from the shared static borders: seven pairs, fourteen elements.
     * On Windows the ToggleButton.border pair is put in front, giving sixteen elements.
     */
    private static Object[] getBorderDefaults() {
        Object[] ret = new Object[] {
                "ProgressBar.border", StarMetalLookAndFeel.LINE_BORDER,
                "ScrollPane.border", StarMetalLookAndFeel.LINE_BORDER,
                "SplitPane.border", StarMetalLookAndFeel.EMPTY_BORDER,
                "TextPane.border", StarMetalLookAndFeel.LINE_BORDER,
                "TitledBorder.border", StarMetalLookAndFeel.LINE_BORDER,
                "ToolBar.border", StarMetalLookAndFeel.EMPTY_BORDER,
                "ToolTip.border", StarMetalLookAndFeel.LINE_BORDER,
        };

        // Uses the same os.name test as putMarginDefaults, so the toggle border and the toggle
        // margin are both set or both left to Metal.
        if (System.getProperty("os.name").contains("Windows")) {
            Object[] toggle = new Object[] {
                    "ToggleButton.border", StarMetalLookAndFeel.TOGGLE_BORDER
            };

            // The list only joins the two arrays. Their keys differ, so placing the toggle pair
            // first changes nothing about the result, and toArray returns the combined pairs as a
            // plain Object array.
            List list = new LinkedList();
            list.addAll(Arrays.asList(toggle));
            list.addAll(Arrays.asList(ret));
            ret = list.toArray();
        }

        return ret;
    }

    /**
     * Both fonts are built once per call and shared by every key that uses them. The underline
     * font differs only by the UNDERLINE attribute. Calling getDefaultFont also stores the size in
     * UIManager when none is there.
     */
    private static Object[] getFontDefaults() {
        Font defaultFont = getDefaultFont();
        Font underlineFont = getUnderlineFont();

        // Every component key gets the same plain default font. UnderlinedDefault.font is the only
        // key given the underlined variant.
        return new Object[] {
                "Button.font", defaultFont,
                "CheckBox.font", defaultFont,
                "CheckBoxMenuItem.font", defaultFont,
                "CheckBoxMenuItem.acceleratorFont", defaultFont,
                "ColorChooser.font", defaultFont,
                "ComboBox.font", defaultFont,
                "controlFont", defaultFont,
                "defaultFont", defaultFont,
                "DesktopIcon.font", defaultFont,
                "EditorPane.font", defaultFont,
                "FileChooser.listFont", defaultFont,
                "FormattedTextField.font", defaultFont,
                "InternalFrame.titleFont", defaultFont,
                "Label.font", defaultFont,
                "List.font", defaultFont,
                "Menu.acceleratorFont", defaultFont,
                "Menu.font", defaultFont,
                "MenuBar.font", defaultFont,
                "MenuItem.acceleratorFont", defaultFont,
                "MenuItem.font", defaultFont,
                "OptionPane.buttonFont", defaultFont,
                "OptionPane.font", defaultFont,
                "OptionPane.messageFont", defaultFont,
                "Panel.font", defaultFont,
                "PasswordField.font", defaultFont,
                "PopupMenu.font", defaultFont,
                "ProgressBar.font", defaultFont,
                "RadioButton.font", defaultFont,
                "RadioButtonMenuItem.acceleratorFont", defaultFont,
                "RadioButtonMenuItem.font", defaultFont,
                "ScrollPane.font", defaultFont,
                "Slider.font", defaultFont,
                "Spinner.font", defaultFont,
                "TabbedPane.font", defaultFont,
                "Table.font", defaultFont,
                "TableHeader.font", defaultFont,
                "TextArea.font", defaultFont,
                "TextField.font", defaultFont,
                "TextPane.font", defaultFont,
                "TitledBorder.font", defaultFont,
                "ToggleButton.font", defaultFont,
                "ToolBar.font", defaultFont,
                "ToolTip.font", defaultFont,
                "Tree.font", defaultFont,
                "Viewport.font", defaultFont,
                "windowTitleFont", defaultFont,

                "UnderlinedDefault.font", underlineFont,
        };
    }

    /**
     * Loads the collapse and expand icons from class-path resources each time the table is built.
     * The true argument tells ImageUtilities to look for localized variants of the path as well.
     */
    private static Object[] getIconDefaults() {
        Object[] icons = new Object[] {
                "Tree.collapsedIcon", ImageUtilities.loadImageIcon(String.format(TREE_ICON_FMT, "close"), true),
                "Tree.expandedIcon", ImageUtilities.loadImageIcon(String.format(TREE_ICON_FMT, "open"), true)
        };

        return icons;
    }

    /**
     * Sets caretBlinkRate to zero for each text component kind. Swing text UIs pass this rate to
     * their caret, and a rate of 0 shows the caret without blinking. The zeros autobox to Integer.
     */
    private static Object[] getDisabledBlinkRates() {
        return new Object[] {
                "PasswordField.caretBlinkRate", 0,
                "TextField.caretBlinkRate", 0,
                "FormattedTextField.caretBlinkRate", 0,
                "TextArea.caretBlinkRate", 0,
                "TextPane.caretBlinkRate", 0
        };
    }

    /**
     * Gets the default font for the metal look and feel.
     * @return the default font
     * @see #getUnderlineFont()
     */
    private static Font getDefaultFont() {
        // The value is cast to Integer, so any other type stored under customFontSize throws
        // ClassCastException here.
        Integer fontSize = (Integer) UIManager.get(CUSTOM_FONT_SIZE);
        if (fontSize == null) {
            // Storing the fallback means later reads, including the second call made by
            // getUnderlineFont, also see 14.
            fontSize = DEFAULT_FONT_SIZE;
            UIManager.put(CUSTOM_FONT_SIZE, fontSize);
        }
        // If the family is not installed, java.awt.Font falls back to the Dialog logical font
        // rather than failing. Example: with no stored size, no STARCCMP_FONT and an English
        // default locale, this returns a plain 14-point font of DEFAULT_FONT_FAMILY.
        return new Font(StarMetalLookAndFeel.getDefaultFontName(), Font.PLAIN, fontSize);
    }

    /**
     * Gets the underline font based on the default font for the metal look and feel.
     * @return the underlined default font
     * @see #getDefaultFont()
     */
    private static Font getUnderlineFont() {
        // The map holds only UNDERLINE_ON. deriveFont keeps the family, style and size from
        // getDefaultFont and adds the underline.
        Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
        fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        return getDefaultFont().deriveFont(fontAttributes);
    }

    /**
     * Gets the name of the default font. Can be overridden by using an environment variable STARCCMP_FONT.
     */
    static String getDefaultFontName() {
        String defaultFontName = System.getenv(STAR_DEFAULT_FONT_ENV);
        // An empty STARCCMP_FONT counts as unset. Example: unset with default locale ja_JP gives
        // JAPANESE_FONT_FAMILY, and with en_US gives DEFAULT_FONT_FAMILY. STARCCMP_FONT=Dialog
        // returns Dialog whatever the locale.
        if (defaultFontName == null || defaultFontName.equals("")) {
            // Compares only the language part of the JVM default locale, so ja_JP and plain ja
            // both match.
            if (Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
                defaultFontName = JAPANESE_FONT_FAMILY;
            } else {
                defaultFontName = DEFAULT_FONT_FAMILY;
            }
        }
        return defaultFontName;
    }

    /**
     * Fills the button area with ToggleButton.hoverBackground only while the pointer is over an
     * enabled button, and paints nothing otherwise. c must be an AbstractButton or the cast
     * throws.
     */
    public static void paintRolloverButtonBackground(Graphics g, Component c) {
        AbstractButton button = (AbstractButton) c;
        ButtonModel model = button.getModel();
        if ( model.isRollover() && model.isEnabled() ) {
            // The colour is read from UIManager at paint time, so it follows whatever the
            // installed table holds (NATURAL_BLUE_11 here), not a constant in this class.
            g.setColor(UIManager.getColor("ToggleButton.hoverBackground"));
            Dimension size = button.getSize();
            // fillRect covers width by height pixels from the origin, so subtracting 1 leaves the
            // last column and row unfilled. A 40x20 button gets a 39x19 fill covering x 0 to 38
            // and y 0 to 18.
            int width = size.width - 1;
            int height = size.height - 1;
            g.fillRect(0, 0, width, height);
        }
    }

    /**
     * Draws a one-pixel outline in InternalFrame.borderColor (PURE_BLACK_8 here), and a second
     * inner outline for the default button. It does this only on Windows as reported by the SwingX
     * OS helper, not by the os.name test used by the tables. A null c passes the cast and is
     * stopped by the null test.
     */
    public static void paintButtonBorder(Graphics g, Component c) {
        AbstractButton button = (AbstractButton) c;
        if (button != null && OS.isWindows()) {
            Border border = button.getBorder();
            // Skipped when the button has no border, when the border's exact class is EmptyBorder,
            // or when its direct parent is a JToolBar. The class test is exact, so subclasses of
            // EmptyBorder, such as MatteBorder, still get the outline.
            if (border != null && !border.getClass().equals(EmptyBorder.class) && !(button.getParent() instanceof JToolBar)) {
                Dimension size = button.getSize();
                // drawRect spans width+1 by height+1 pixels, so using size minus 1 lands the
                // outline on the button's last column and row. A 40x20 button is outlined from 0,0
                // to 39,19.
                int width = size.width - 1;
                int height = size.height - 1;
                g.setColor(UIManager.getColor("InternalFrame.borderColor"));
                // isDefaultButton exists only on JButton, so toggle buttons and other
                // AbstractButtons never get the inner outline.
                if (button instanceof JButton && ((JButton) button).isDefaultButton()) {
                    // The inner outline sits one pixel in on every side. For a 40x20 button it
                    // runs from 1,1 to 38,18, giving the default button a doubled edge.
                    g.drawRect(1, 1, width - 2, height - 2);
                }
                g.drawRect(0, 0, width, height);
            }
        }
    }
}
