/*
 * Shows a save-file chooser for one tabular file type, with a field-delimiter combo box in the
 * accessory panel. The constructor builds the panel, and getDelimiter maps the combo box's
 * selected index back to the delimiter string.
 */
package star.coremodule.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ExportTabularFileChooser extends StarFileSaveChooser
{
    @StarField("Comma Separated Values files (*.csv)")
    private static final String CSV_DESC =
        Localizer.getField("CSV_DESC");
    private static final String CSV_EXT = "csv";

    private NeoComboBox _delimiters = null;

    public ExportTabularFileChooser(RootProcessObject rootDataObj,
                                   boolean clientFileSystem)
    {
        // Defaults to the csv extension and its localized description.
        this(CSV_EXT, CSV_DESC, rootDataObj, clientFileSystem);
    }

    public ExportTabularFileChooser(String extension, String description,
                                   RootProcessObject rootDataObj,
                                   boolean clientFileSystem)
    {
        // No current file is passed, so nothing is preselected.
        super(new String[] { extension },
              new String[] { description },
              null,
              rootDataObj.getRootObject(),
              clientFileSystem);

        setAccessory(makeAccessoryPanel());
    }

    @StarField("Field Delimiter:")
    private static final String FIELD_DELIMITER =
        Localizer.getField("FIELD_DELIMITER");
    @StarField("Set the field separator delimiter")
    private static final String TIP =
        Localizer.getField("TIP");
    @StarField("space ( )")
    private static final String SPACE =
        Localizer.getField("SPACE");
    @StarField("comma (,)")
    private static final String COMMA =
        Localizer.getField("COMMA");
    @StarField("tab (\t)")
    private static final String TAB =
        Localizer.getField("TAB");
    @StarField("semicolon (;)")
    private static final String SEMI =
        Localizer.getField("SEMI");

    /**
     * DELIMITERS and DELIMITER_DESCS are parallel arrays. The combo box index of a description is
     * the index of its delimiter here, so the two must be reordered together.
     */
    private static String[] DELIMITERS = {
        " ",
        ",",
        "\t",
        ";"
    };

    private static String[] DELIMITER_DESCS = {
        SPACE,
        COMMA,
        TAB,
        SEMI
    };

    public String getDelimiter()
    {
        // A selected index of -1 would be out of range; the combo box starts with COMMA selected.
        return DELIMITERS[_delimiters.getSelectedIndex()];
    }

    /**
     * Each call creates a new combo box and replaces _delimiters, so getDelimiter reads whichever
     * combo box was built last.
     */
    public JPanel makeAccessoryPanel()
    {
        _delimiters = new NeoComboBox<>();
        for (String d : DELIMITER_DESCS) {
            _delimiters.addItem(d);
        }

        // The default is selected by its localized description, which is the COMMA string added in
        // the loop above.
        _delimiters.setSelectedItem(COMMA);
        _delimiters.setToolTipText(TIP);

        JPanel dp = NeoGui.createNamedVerticalPair(FIELD_DELIMITER,
                                                   68,
                                                   _delimiters);
        dp.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
        return dp;
    }
}
