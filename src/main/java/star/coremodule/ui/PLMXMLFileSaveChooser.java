package star.coremodule.ui;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * File save chooser that lets the user select a part type.
 */
public class PLMXMLFileSaveChooser extends StarFileSaveChooser {

    /**
     * _partList Combobox
     */
    private NeoComboBox<String> _partList = null;

    /**
     * _partType populated by _partList
     */
    private String _partType = null;

    /**
     * Creates a new instance of PLMXMLFileSaveChooser
     *
     * @param extensions Array of file filter extensions
     * @param extDescriptions Array of descriptions of file filter extensions
     * @param currentFile Current File
     * @param sim Simulation
     */
    public PLMXMLFileSaveChooser(String[] extensions, String[] extDescriptions,
            File currentFile, Simulation sim) {
        super(extensions, extDescriptions, currentFile, sim);
    }

    /**
     * Creates a new instance of PLMXMLFileSaveChooser
     *
     * @param extensions Array of file filter extensions
     * @param extDescriptions Array of descriptions of file filter extensions
     * @param currentFile Current File
     * @param sim Simulation
     * @param clientFileSystem Using client or grid filesystem
     */
    public PLMXMLFileSaveChooser(String[] extensions, String[] extDescriptions,
            File currentFile, Simulation sim,
            boolean clientFileSystem) {
        super(extensions, extDescriptions, currentFile, sim, clientFileSystem);
    }

    /**
     * Override the main createDialog menu and add in the filetype combo box
     *
     * @return JDialog
     * @param parent parent component
     * @exception HeadlessException If GraphicsEnvironment.isHeadless() returns
     * true.
     */
    @Override
    public JDialog createDialog(Component parent) throws HeadlessException {
        // The accessory is attached after super.createDialog returns; each call builds a new combo
        // box and replaces _partList.
        JDialog dialog = super.createDialog(parent);
        FileTypeComboBox t = new FileTypeComboBox();
        setAccessory(t);
        return dialog;
    }

    /**
     * List of part types for upload
     */
    private final static String FILETYPES[] =
    {"dbs", "stl", "nas", "pat", "inp", "fro", "jt"};

    /**
     * Label used on the part list
     */
    @StarField("Part Type:")
    private static final String LBL_PART_TYPE =
            Localizer.getField("LBL_PART_TYPE");

    /**
     * Default selection
     */
    @StarField("dbs")
    private static final String DEFAULT_SEL = Localizer.getField("DEFAULT_SEL");

    /**
     * Accessory panel holding the part type combo box.
     */
    private class FileTypeComboBox extends JPanel
            implements ActionListener {

        FileTypeComboBox() {
            setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
            NeoGui.setVerticalLayout(this);
            // Editable, so the user can type a part type not in FILETYPES, and getPartType returns
            // that text.
            _partList = new NeoComboBox<>(FILETYPES);
            _partList.setEditable(true);

            // "bif" is offered only when the simulation's import manager reports support for it.
            if (true == getSimulation().getImportManager().canImportMedina()) {
                _partList.addItem("bif");
            }

            // The listener is added before the default is selected, so any action event from that
            // selection sets _partType.
            _partList.addActionListener(this);
            add(new JLabel(LBL_PART_TYPE));
            add(_partList);

            //
            // set Default Part Type
            //
            _partList.setSelectedItem(DEFAULT_SEL);
        }

        /**
         * Stores the selected part type.
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            NeoComboBox cb = (NeoComboBox) e.getSource();

            if (null != cb) {
                // Holds the text as selected or typed; null if the box has no selection.
                _partType = (String) cb.getSelectedItem();
            }
        }
    }

    /**
     * @return the selected part type
     */
    public String getPartType() {
        // Null until the combo box has fired an action event.
        return _partType;
    }
}
