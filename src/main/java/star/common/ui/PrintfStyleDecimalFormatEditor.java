package star.common.ui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import star.annotation.Internal;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Provides a user interface to edit printf-style number formats for
 * decimal floating point numbers.  This editor is merely
 * a panel component, meaning that it can be used in a separate dialog or small
 * panel within a dialog.
 */
@Internal
public class PrintfStyleDecimalFormatEditor extends StarPanel {

    /**
     * Several of these localized texts also serve as keys elsewhere: PRECISION_LABEL and
     * SIGNIFICANT_DIGITS_LABEL name the two precision label cards.
     */
    @StarField("Precision")
    private final String PRECISION_OPTIONS = Localizer.getField("PRECISION_OPTIONS");
    @StarField("Minimum Number of Digits")
    private final String WIDTH_LABEL = Localizer.getField("WIDTH_LABEL");
    @StarField("Minimum number of label digits")
    private final String WIDTH_TOOLTIP = Localizer.getField("WIDTH_TOOLTIP");
    @StarField("Number of Decimal Digits")
    private final String PRECISION_LABEL = Localizer.getField("PRECISION_LABEL");
    @StarField("Number of digits to appear after the decimal point")
    private final String PRECISION_TOOLTIP = Localizer.getField("PRECISION_TOOLTIP");
    @StarField("Number of Significant Digits")
    private final String SIGNIFICANT_DIGITS_LABEL = Localizer.getField("SIGNIFICANT_DIGITS_LABEL");
    @StarField("Maximum number of significant digits to be printed")
    private final String SIGNIFICANT_DIGITS_TOOLTIP = Localizer.getField("SIGNIFICANT_DIGITS_TOOLTIP");

    /** Formatting options */
    @StarField("Overall Formatting")
    protected final String OVERALL_FORMATTING = Localizer.getField("OVERALL_FORMATTING");
    @StarField("Left-Justified Labels")
    private final String LEFT_JUSTIFIED = Localizer.getField("LEFT_JUSTIFIED");
    @StarField("Select for left-justified values within the width of the output")
    private final String LEFT_JUSTIFIED_TOOLTIP = Localizer.getField("LEFT_JUSTIFIED_TOOLTIP");
    @StarField("Print Sign")
    private final String PRINT_SIGN = Localizer.getField("PRINT_SIGN");
    @StarField("Select to place a sign in front of the output value")
    private final String PRINT_SIGN_TOOLTIP = Localizer.getField("PRINT_SIGN_TOOLTIP");
    @StarField("Zero Padding")
    private final String ZERO_PADDING = Localizer.getField("ZERO_PADDING");
    @StarField("Select to pad unused digits in front of the output with zeros")
    private final String ZERO_PADDING_TOOLTIP = Localizer.getField("ZERO_PADDING_TOOLTIP");
    @StarField("Print Decimal Point")
    private final String DECIMAL_POINT = Localizer.getField("DECIMAL_POINT");
    @StarField("Select to always print the decimal point")
    private final String DECIMAL_POINT_TOOLTIP = Localizer.getField("DECIMAL_POINT_TOOLTIP");

    /** Style options */
    @StarField("Style")
    private final String STYLE_OPTIONS = Localizer.getField("STYLE_OPTIONS");
    @StarField("Choose the required style of the output value")
    private final String STYLE_OPTIONS_TOOLTIP = Localizer.getField("STYLE_OPTIONS_TOOLTIP");
    @StarField("Use Upper Case")
    private final String UPPER_CASE = Localizer.getField("UPPER_CASE");
    @StarField("Select to use 'E' to identify the exponent")
    private final String UPPER_CASE_TOOLTIP = Localizer.getField("UPPER_CASE_TOOLTIP");
    @StarField("Decimal")
    private final String DECIMAL = Localizer.getField("DECIMAL");
    @StarField("Report value will be output in the form: [-]{m}.{f}")
    private final String DECIMAL_TOOLTIP = Localizer.getField("DECIMAL_TOOLTIP");
    @StarField("Scientific")
    private final String SCIENTIFIC = Localizer.getField("SCIENTIFIC");
    @StarField("Report value will be output in scientific notation: [+/-]{m}.{f}e[+/-]{x}")
    private final String SCIENTIFIC_TOOLTIP = Localizer.getField("SCIENTIFIC_TOOLTIP");
    @StarField("Best Fit")
    private final String BEST_FIT = Localizer.getField("BEST_FIT");
    @StarField("'Decimal' or 'Scientific' depending on which style provides the greatest precision in minimum space")
    private final String BEST_FIT_TOOLTIP = Localizer.getField("BEST_FIT_TOOLTIP");

    @StarField("Wrong label format. Set to default.")
    private final String WARNING_STRING = Localizer.getField("WARNING_STRING");

    /**
     * Both fields are created lazily by their getters, so code should read them through
     * getWidthField and getPrecisionField.
     */
    private StarIntegerField _widthField = null;
    private StarIntegerField _precisionField = null;

    // Multiple labels that need to be in the same space.
    private JLabel _widthLabel;
    private JLabel _precisionLabel;
    private JLabel _significantDigitsLabel;
    /**
     * The card panel shows only one of _precisionLabel and _significantDigitsLabel at a time,
     * chosen by the selected style.
     */
    private CardLayout _precisionLabelCardLayout;
    private JPanel _precisionLabelCardPanel;

    private JCheckBox _leftJustifiedCheckBox = null;
    private JCheckBox _signCheckBox = null;
    private JCheckBox _zeroPaddingCheckBox = null;
    private JCheckBox _printDecimalPtCheckBox = null;
    private JCheckBox _upperCaseCheckBox = null;
    private NeoComboBox<String> _styleComboBox = null;
    
    /**
     * Created by makePanel through getWarningLabel; displayWarning relies on the constructor
     * having run makePanel.
     */
    private JLabel _warningLabel;

    /**
     * Creates a default instance of an object of this class
     *
     */
    public PrintfStyleDecimalFormatEditor() {
        // Builds every section right away, so all controls and the warning label exist before any
        // update call.
        makePanel();
    }

    /**
     * Updates the state of this editor based on the specified format.
     * @param format The format.
     */
    public void updateEditor(String format) {

        // Expects a spec such as "%-+10.3e": a leading '%', optional flags, optional width,
        // optional '.' and precision, then a style letter. Without a '.', everything except the
        // last character is the left part.
        int dotIdx = format.indexOf(".");
        String leftPart;
        String rightPart;
        if (dotIdx == -1) {
            leftPart = format.substring(0, format.length() - 1);
            rightPart = format.substring(format.length() - 1);
        }
        else {
            leftPart = format.substring(0, dotIdx);
            rightPart = format.substring(dotIdx + 1);
        }
        // The style letter is always the last character of the format, whether or not a precision
        // is given.
        char style = rightPart.charAt(rightPart.length() - 1);

        // Parse the number of digits from back to front
        int numIdx = leftPart.length() - 1;
        // Walks left over the width digits, leaving numIdx at the first width character. For
        // "%-+10" numIdx ends at 3 and the width is 10. The leading '%' stops the walk, so numIdx
        // is at least 1.
        while (numIdx >= 0) {
            char c = leftPart.charAt(numIdx);
            if (!Character.isDigit(c)) {
                numIdx++;
                break;
            }
            // A '0' preceded by a non-digit is the zero-padding flag, not part of the width. For
            // "%010", the width is 10 and the flags are "0".
            if (numIdx > 0 && c == '0') {
                char preC = leftPart.charAt(numIdx - 1);
                if (!Character.isDigit(preC)) {
                    numIdx++;
                    break;
                }
            }
            try {
                Integer.parseInt(Character.valueOf(c).toString());
            }
            catch (NumberFormatException e) {
                numIdx++;
                break;
            }
            numIdx--;
        }
        int numDigits = 0;
        // numIdx equals the length when there are no width digits, so the width stays 0.
        if (numIdx < leftPart.length()) {
            numDigits = Integer.parseInt(leftPart.substring(numIdx));
        }
        // numDigits is zero if "%.n" is entered.  Set to 1.
        if (numDigits == 0 && dotIdx != -1) {
            // A round trip through getLabelFormat therefore turns "%.3f" into "%1.3f".
            numDigits = 1;
        }

        // Get all the overall options, such as "-", "+", "0" and "#".
        String overallOptions = leftPart.substring(1, numIdx);

        // Find number of digits after decimal point
        numIdx = 0;
        // The pattern grows by one digit per pass, so each test checks that the whole prefix is
        // digits. The bound numIdx + 1 < length keeps the style letter out. "12e" gives 12 decimal
        // digits; "e" gives 0.
        String pattern = "\\d{1}";
        int num = 1;
        while (numIdx + 1 < rightPart.length() && rightPart.substring(
                0, numIdx + 1).matches(pattern)) {
            numIdx++;
            pattern = "\\d{" + ++num + "}";
        }
        int numDecDigits = 0;
        if (numIdx != 0) {
            numDecDigits = Integer.parseInt(rightPart.substring(0, numIdx));
        }

        // Update
        updatePrecisionPanel(numDigits, numDecDigits);
        updateOverallFormatPanel(overallOptions);
        updateStylePanel(style);
    }

    /**
     * Returns a label format C String based on the input parameters
     * @return The label format
     */
    public String getLabelFormat() {

        // Examples: flags "-#", width 10, decimals 3 and style 'e' give "%-#10.3e". With no flags,
        // width 0 and decimals 3 give "%.3e", and both 0 with Best Fit give "%g".
        String format = "%";

        // Overall options
        format += getOverallOptions();

        // Number of label digits
        int numDigits = getWidthField().getIntegerValue();
        // A nonzero width always writes the '.', so width 10 with 0 decimals gives "%10.f".
        // updateEditor reads that back as width 10 and 0 decimals.
        if (numDigits != 0) {
            format += Integer.toString(numDigits);
            format += ".";
        }

        // Number of decimal digits
        int numDecDigits = getPrecisionField().getIntegerValue();
        if (numDecDigits != 0) {
            // Adds the '.' only when the width branch has not already written it.
            if (numDigits == 0) {
                format += ".";
            }
            format += Integer.toString(numDecDigits);
        }

        format += getStyle();

        return format;
    }

    /**
     * Displays a warning label indicating an invalid format was entered.
     * @param flag If true, displays the label, if false hides it.
     */
    public void displayWarning(boolean flag) {
        // The label starts visible, as a JLabel does by default, until this is called with false.
        if (flag) {
            _warningLabel.setVisible(true);
        } else {
            _warningLabel.setVisible(false);    
        }        
    }

    /**
     * Updates the Precision panel with the specified values.
     * @param numDigits The number of label digits.
     * @param numDecDigits The number of decimal digits.
     */
    protected void updatePrecisionPanel(int numDigits, int numDecDigits) {

        getWidthField().setValue(numDigits);
        getPrecisionField().setValue(numDecDigits);
    }

    /**
     * Updates the Overall Formatting panel with the specified values.
     * @param options The overall options.
     */
    protected void updateOverallFormatPanel(String options) {

        // Flags are matched by presence, so their order in the string does not matter. An empty
        // string clears every box, including the two that start checked.
        if (!options.isEmpty()) {
            getLeftJustifiedCheckBox().setSelected(options.contains("-"));
            getSignCheckBox().setSelected(options.contains("+"));
            getZeroPaddingCheckBox().setSelected(options.contains("0"));
            getPrintDecimalPtCheckBox().setSelected(options.contains("#"));
        } else {
            getLeftJustifiedCheckBox().setSelected(false);
            getSignCheckBox().setSelected(false);
            getZeroPaddingCheckBox().setSelected(false);
            getPrintDecimalPtCheckBox().setSelected(false);
        }
    }

    /**
     * Updates the state of the style editor panel based on the specified
     * style character.
     * @param style The style character.
     */
    protected void updateStylePanel(char style) {

        // Indices follow the item order in getStyleComboBox: 0 Decimal, 1 Scientific, 2 Best Fit.
        // Any other letter, including 'F', falls back to lower-case Best Fit.
        switch (style) {
            case 'e':
                getStyleComboBox().setSelectedIndex(1);
                getUpperCaseCheckBox().setSelected(false);
                break;
            case 'E':
                getStyleComboBox().setSelectedIndex(1);
                getUpperCaseCheckBox().setSelected(true);
                break;
            case 'f':
                getStyleComboBox().setSelectedIndex(0);
                getUpperCaseCheckBox().setSelected(false);
                break;
            case 'g':
                getStyleComboBox().setSelectedIndex(2);
                getUpperCaseCheckBox().setSelected(false);
                break;
            case 'G':
                getStyleComboBox().setSelectedIndex(2);
                getUpperCaseCheckBox().setSelected(true);
                break;
            default:
                getStyleComboBox().setSelectedIndex(2);
                getUpperCaseCheckBox().setSelected(false);
        }

        // Update the precision label based on the selected style
        updatePrecisionLabel();
    }

    /**
     * Changes the precision label and tooltip based on the selected style.
     */
    protected void updatePrecisionLabel() {

        // Best Fit shows the significant-digits label and tooltip; Decimal and Scientific show the
        // decimal-digits ones. The names passed to show must be the ones used when the cards were
        // added.
        char style = getStyle();
        if ((style == 'g') || (style == 'G')) {
            getPrecisionField().setToolTipText(SIGNIFICANT_DIGITS_TOOLTIP);
            _precisionLabelCardLayout.show(_precisionLabelCardPanel, 
                    SIGNIFICANT_DIGITS_LABEL);
        } else {
            getPrecisionField().setToolTipText(PRECISION_TOOLTIP);
            _precisionLabelCardLayout.show(_precisionLabelCardPanel, 
                    PRECISION_LABEL);
        }        
    }

    /**
     * Returns the user-specified style character
     * @return The style character.
     */
    protected char getStyle() {
        char style;
        int styleIdx = getStyleComboBox().getSelectedIndex();
        // Decimal always maps to 'f'; the upper-case box has no effect on it.
        if (styleIdx == 0) {
            style = 'f';
        } else if (styleIdx == 1) {
            style = getUpperCaseCheckBox().isSelected() ? 'E' : 'e';
        } else {
            style = getUpperCaseCheckBox().isSelected() ? 'G' : 'g';
        }
        return style;
    }

    /**
     * Returns the user-specified overall options.
     * @return The overall options.
     */
    protected String getOverallOptions() {

        // Flags are always emitted in the order "-+0#".
        String format = "";
        if (getLeftJustifiedCheckBox().isSelected()) {
            format += "-";
        }
        if (getSignCheckBox().isSelected()) {
            format += "+";
        }
        if (getZeroPaddingCheckBox().isSelected()) {
            format += "0";
        }
        if (getPrintDecimalPtCheckBox().isSelected()) {
            format += "#";
        }
        return format;
    }

    /**
     * Returns a tooltip for a style combo box item based on the specified index
     * @param index The style index.
     * @return The tooltip.
     */
    protected String getStyleTooltip(int index) {
        // Indices must match the addItem order in getStyleComboBox. Any other index, such as -1,
        // yields an empty tooltip.
        switch (index) {
            case 0:
                return DECIMAL_TOOLTIP;
            case 1:
                return SCIENTIFIC_TOOLTIP;
            case 2:
                return BEST_FIT_TOOLTIP;
            default:
                return "";
        }
    }

    /**
     * Creates a panel that contains the overall format options.
     * @return The panel.
     */
    protected JPanel makeOverallFormattingPanel() {
        JPanel panel = NeoGui.createVerticalPanel();
        panel.add(getLeftJustifiedCheckBox());
        panel.add(getSignCheckBox());
        panel.add(getZeroPaddingCheckBox());
        panel.add(getPrintDecimalPtCheckBox());
        panel.setBorder(NeoGui.createTitledBorder(OVERALL_FORMATTING));
        return panel;
    }

    /**
     * Creates a panel that contains the precision values.
     * @return The panel.
     */
    protected JPanel makePrecisionPanel() {

        _widthLabel = new JLabel(WIDTH_LABEL);
        _widthLabel.setToolTipText(WIDTH_TOOLTIP);
        _precisionLabel = new JLabel(PRECISION_LABEL, 
                SwingConstants.RIGHT);
        _precisionLabel.setToolTipText(PRECISION_TOOLTIP);
        _significantDigitsLabel = new JLabel(SIGNIFICANT_DIGITS_LABEL, 
                SwingConstants.RIGHT);
        _significantDigitsLabel.setToolTipText(SIGNIFICANT_DIGITS_TOOLTIP);

        // Use a card layout for the label so only one will be displayed at
        // a time.  The label displayed depends on the value of 'Style'.  This
        // emulates multiple labels in the same pixel
        // space of an overall panel.
        _precisionLabelCardLayout = new CardLayout();
        _precisionLabelCardPanel = new JPanel(_precisionLabelCardLayout);
        // Cards are keyed by the localized label texts, so the two texts must differ for show to
        // tell them apart.
        _precisionLabelCardPanel.add(_precisionLabel, PRECISION_LABEL);
        _precisionLabelCardPanel.add(_significantDigitsLabel, 
                SIGNIFICANT_DIGITS_LABEL);

        // Emulate the labels/fields to value/unit used in widget editors
        JPanel precisionPanel = new JPanel();
        List<List<? extends Component>> components = 
                new ArrayList<List<? extends Component>>();

        // Each inner list is one row: a label followed by its field.
        components.add(Arrays.asList(new JComponent[]{
            _widthLabel, getWidthField()}));
        components.add(Arrays.asList(new JComponent[]{
            _precisionLabelCardPanel, getPrecisionField()}));
        NeoGui.applyGroupLayoutTo(precisionPanel, components, 6, 2);

        precisionPanel.setBorder(NeoGui.createTitledBorder(PRECISION_OPTIONS));
        return precisionPanel;
    }

    /**
     * Creates a panel that contains the style options.
     * @return The panel.
     */
    protected JPanel makeStylePanel() {

        JPanel stylePanel = NeoGui.createVerticalPanel(6);
        stylePanel.add(getStyleComboBox());
        stylePanel.add(
                NeoGui.createCenteredHorizontalBoxPanel(getUpperCaseCheckBox()));
        stylePanel.setBorder(NeoGui.createTitledBorder(STYLE_OPTIONS));

        return stylePanel;
    }

    /**
     * Adds the panels to this panel and lays them out vertically.
     */
    protected void makePanel() {
        // Sections are stacked top to bottom in this order, with the warning label last.
        NeoGui.setVerticalLayout(this, 12);
        add(makeOverallFormattingPanel());
        add(makePrecisionPanel());
        add(makeStylePanel());
        add(getWarningLabel());
    }

    protected JLabel getWarningLabel() {
        if (_warningLabel == null) {
            _warningLabel = new JLabel("");
            _warningLabel.setForeground(Color.red);
            _warningLabel.setText(WARNING_STRING);
        }
        return _warningLabel;
    }
    
    /**
     * Returns the LeftJustified checkbox, creating it as necessary.
     * @return The checkbox.
     */
    protected JCheckBox getLeftJustifiedCheckBox() {
        if (_leftJustifiedCheckBox == null) {
            _leftJustifiedCheckBox = new JCheckBox(LEFT_JUSTIFIED);
            _leftJustifiedCheckBox.setToolTipText(LEFT_JUSTIFIED_TOOLTIP);
            // Starts checked, as does the print decimal point box; the sign and zero-padding boxes
            // start unchecked.
            _leftJustifiedCheckBox.setSelected(true);
        }
        return _leftJustifiedCheckBox;
    }

    /**
     * Returns the print sign checkbox, creating it as necessary.
     * @return The checkbox.
     */
    protected JCheckBox getSignCheckBox() {
        if (_signCheckBox == null) {
            _signCheckBox = new JCheckBox(PRINT_SIGN);
            _signCheckBox.setToolTipText(PRINT_SIGN_TOOLTIP);
        }
        return _signCheckBox;
    }

    /**
     * Returns the zero padding checkbox, creating it as necessary.
     * @return The checkbox.
     */
    protected JCheckBox getZeroPaddingCheckBox() {
        if (_zeroPaddingCheckBox == null) {
            _zeroPaddingCheckBox = new JCheckBox(ZERO_PADDING);
            _zeroPaddingCheckBox.setToolTipText(ZERO_PADDING_TOOLTIP);
        }
        return _zeroPaddingCheckBox;
    }

    /**
     * Returns the print decimal point checkbox, creating it as necessary.
     * @return The checkbox.
     */
    protected JCheckBox getPrintDecimalPtCheckBox() {
        if (_printDecimalPtCheckBox == null) {
            _printDecimalPtCheckBox = new JCheckBox(DECIMAL_POINT);
            _printDecimalPtCheckBox.setToolTipText(DECIMAL_POINT_TOOLTIP);
            _printDecimalPtCheckBox.setSelected(true);
        }
        return _printDecimalPtCheckBox;
    }

    /**
     * Returns the use upper case checkbox, creating it as necessary.
     * @return The checkbox.
     */
    protected JCheckBox getUpperCaseCheckBox() {
        if (_upperCaseCheckBox == null) {
            _upperCaseCheckBox = new JCheckBox(UPPER_CASE);
            _upperCaseCheckBox.setToolTipText(UPPER_CASE_TOOLTIP);
        }
        return _upperCaseCheckBox;
    }

    /**
     * Returns the style combo box, creating it as necessary.
     * @return The combo box.
     */
    protected NeoComboBox<String> getStyleComboBox() {
        if (_styleComboBox == null) {
            _styleComboBox = new NeoComboBox<String>();
            _styleComboBox.setToolTipText(STYLE_OPTIONS_TOOLTIP);
            // This item order fixes the style indices used by getStyle, updateStylePanel and
            // getStyleTooltip.
            _styleComboBox.addItem(DECIMAL);
            _styleComboBox.addItem(SCIENTIFIC);
            _styleComboBox.addItem(BEST_FIT);
            _styleComboBox.setRenderer(new StyleComboBoxRenderer());
            // Any selection change refreshes the precision label, keeping label and tooltip in
            // step with the style.
            _styleComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    updatePrecisionLabel();
                }
            });
        }
        return _styleComboBox;
    }

    /**
     * Returns the width field, creating it as necessary.
     * @return The field.
     */
    protected StarIntegerField getWidthField() {
        if (_widthField == null) {
            _widthField = new StarIntegerField(0, 256, 6);
            _widthField.setToolTipText(WIDTH_TOOLTIP);
            _widthField.setYieldFocus(false);
            _widthField.setColumns(10);
        }
        return _widthField;
    }

    /**
     * Returns the precision field, creating it as necessary.
     * @return The field.
     */
    protected StarIntegerField getPrecisionField() {
        if (_precisionField == null) {
            _precisionField = new StarIntegerField(0, 256, 5);
            _precisionField.setToolTipText(PRECISION_TOOLTIP);
            _precisionField.setYieldFocus(false);
        }
        return _precisionField;
    }

    /**
     * Combo-box item renderer that displays the tooltip of the selected item.
     */
    private class StyleComboBoxRenderer extends BasicComboBoxRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // The tooltip goes on the list, not on the renderer, so the popup shows the
            // description of the highlighted style.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                // index is -1 when the closed combo box itself is painted, which gives an empty
                // tooltip.
                list.setToolTipText(getStyleTooltip(index));
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }
}
