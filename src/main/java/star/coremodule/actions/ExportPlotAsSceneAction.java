package star.coremodule.actions;

import java.io.File;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.OverwriteAppendSceneFileValidator;
import star.common.PlotSceneExport;
import star.common.SceneFileCompressionLevel;
import star.common.ui.StarPlotNode;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.ExportPlotAsSceneFileChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * The ExportPlotAsSceneAction is used to obtain the file. The most important function in this class is
 * <code>fileSelected</code>, which is invoked after the choosing the file has been done. For the filename and the
 * object, the plot is exported to the file. In order to be able to append to a file, <code>setFileValidator</code> is
 * invoked.
 *
 * <p>
 * The <code>createFileChooser</code> provides an extension to the file dialog, so the user is provided with two
 * text fields and a combo box for setting the title, description and compression level.
 *
 * <p>
 * The descriptions of some variables:
 *
 * @TITLE_LABEL: description of the title
 * @DESCRIPTION_LABEL: description of the description
 * @COMPRESSION_LABEL: description of the compression
 * @COMPRESSION_TOOLTIP: description of the compression tip
 * @lastTitle: the title of the last scene
 */
@StarAction(display = "Export as Scene (*.sce)")
public class ExportPlotAsSceneAction extends FileChooserAction {
    @StarField("Title:")
    private static final String TITLE_LABEL = Localizer.getField("TITLE_LABEL");

    @StarField("Description:")
    private static final String DESCRIPTION_LABEL = Localizer.getField("DESCRIPTION_LABEL");

    @StarField("Compression:")
    private static final String COMPRESSION_LABEL = Localizer.getField("COMPRESSION_LABEL");

    @StarField("Choose a compression level. Lossy options may not preserve certain elements (e.g. mesh lines).")
    private static final String COMPRESSION_TOOLTIP = Localizer.getField("COMPRESSION_TOOLTIP");

    /**
     * Created again for each chooser; fileSelected asks it whether to append to the file or
     * overwrite it.
     */
    private OverwriteAppendSceneFileValidator validator = null;
    /**
     * Static, so every instance shares it. makeAccessoryPanel pre-fills the title field with it.
     */
    private static String lastTitle = "";
    private String sceneName = "";
    /**
     * These components are kept across dialogs; each call to makeAccessoryPanel places the same
     * instances in a new panel.
     */
    private JTextField txtTitle = new JTextField();
    private JTextField txtDescription = new JTextField();
    private NeoComboBox<SceneFileCompressionLevel> cmbCompressionLevel = new NeoComboBox<SceneFileCompressionLevel>();

    @Override
    protected NeoFileChooser createFileChooser() {
        validator = new OverwriteAppendSceneFileValidator();
        final NeoFileChooser filechooser = new ExportPlotAsSceneFileChooser(getRootProcessObject());
        filechooser.setAccessory(makeAccessoryPanel());
        filechooser.setFileValidator(validator);
        Collection<StarPlotNode> plotNodes = lookupObjects(StarPlotNode.class);
        // At least one StarPlotNode must be selected; iterator().next() on an empty collection
        // throws NoSuchElementException.
        sceneName = plotNodes.iterator().next().getDisplayName();

        String n = "";
        RootProcessObject rpo = getRootProcessObject();
        if (rpo != null) {
            n = NeoFileUtils.getNameMinusExtension(rpo.getRootObject().getSessionPath());
        }

        if (sceneName != null && !sceneName.isEmpty()) {
            n = n + "_" + sceneName;
        }

        filechooser.setAccessory(makeAccessoryPanel());
        // Must come after makeAccessoryPanel, which sets the title field to lastTitle; this
        // replaces it with the plot's display name.
        txtTitle.setText(sceneName);

        return filechooser;
    }

    @Override
    protected void fileSelected(File selectedFile) {
        // An empty title field falls back to the scene name.
        final String title = txtTitle.getText().length() > 0 ? txtTitle.getText() : sceneName;
        final String description = txtDescription.getText();
        // All field values are read here on the calling thread, before the worker starts, so
        // doInBackground does not touch Swing components.
        final SceneFileCompressionLevel compressionLevel =
                cmbCompressionLevel.getItemAt(cmbCompressionLevel.getSelectedIndex());
        // False when no validator exists, which means overwrite.
        final Boolean append = validator != null && validator.canAppend();
        lastTitle = title;
        final PlotSceneExport data = lookupObject(PlotSceneExport.class);

        // Perform the export in a SwingWorker so it doesn't freeze the GUI
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            @Override
            public Void doInBackground() {
                // With no PlotSceneExport selected the worker writes nothing.
                if (data != null) {
                    data.exportScene(selectedFile.getAbsolutePath(),
                                     title,
                                     description,
                                     append,
                                     compressionLevel);
                }
                return null;
            }

        };
        worker.execute();

    }

    private JPanel makeAccessoryPanel() {
        txtTitle.setText(lastTitle);
        txtTitle.setEditable(true);
        txtDescription.setEditable(true);

        cmbCompressionLevel.setItems(SceneFileCompressionLevel.values());
        // Compression goes back to OFF each time a chooser is built; the last choice is not kept.
        cmbCompressionLevel.setSelectedItem(SceneFileCompressionLevel.OFF);
        cmbCompressionLevel.setToolTipText(COMPRESSION_TOOLTIP);

        final JLabel lbTitle = new JLabel(TITLE_LABEL);
        lbTitle.setLabelFor(txtTitle);
        final JLabel lbDescription = new JLabel(DESCRIPTION_LABEL);
        lbDescription.setLabelFor(txtDescription);
        final JLabel lbCompression = new JLabel(COMPRESSION_LABEL);
        lbCompression.setLabelFor(cmbCompressionLevel);
        lbCompression.setToolTipText(COMPRESSION_TOOLTIP);

        final JPanel panel = NeoGui.createVerticalPanel();
        // A 6-pixel left margin.
        panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
        GroupLayout layout = new GroupLayout(panel);
        layout.setAutoCreateGaps(true);
        panel.setLayout(layout);

        // Horizontally the panel has two columns, labels and then inputs. Vertically each row uses
        // baseline alignment, so a label lines up with the text of its input.
        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup().addComponent(lbTitle)
                              .addComponent(lbDescription).addComponent(lbCompression));
        hGroup.addGroup(layout.createParallelGroup().addComponent(txtTitle)
                              .addComponent(txtDescription).addComponent(cmbCompressionLevel));
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lbTitle).addComponent(txtTitle));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lbDescription).addComponent(txtDescription));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lbCompression).addComponent(cmbCompressionLevel));
        layout.setHorizontalGroup(hGroup);
        layout.setVerticalGroup(vGroup);

        return panel;
    }

}
