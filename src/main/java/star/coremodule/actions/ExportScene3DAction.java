/*
 * Exports the one selected scene either as a scene file with a title, description and compression
 * level, or as a VRML file. createFileChooser builds a save chooser with an accessory panel for
 * those three fields, a validator whose canAppend answer later decides whether to append, and a
 * listener that rebuilds the compression list when the file type changes. fileSelected reads the
 * fields and the validator, then starts a thread that exports the scene and, after that call
 * returns, journals the same export. The panel widgets are fields shared by both methods and
 * reused each time the chooser is opened.
 */
package star.coremodule.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.OverwriteAppendSceneFileValidator;
import star.common.SceneFileCompressionLevel;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.ui.SceneNode;

@StarAction(display = "Export 3D Visualization File...")
public class ExportScene3DAction extends FileChooserAction
{
    @StarField("Title:")
    private static final String TITLE_LABEL = Localizer.getField("TITLE_LABEL");

    @StarField("Description:")
    private static final String DESCRIPTION_LABEL = Localizer.getField("DESCRIPTION_LABEL");

    @StarField("Compression:")
    private static final String COMPRESSION_LABEL = Localizer.getField("COMPRESSION_LABEL");

    @StarField("Choose a compression level. Lossy options may not preserve certain elements (e.g. mesh lines).")
    private static final String COMPRESSION_TOOLTIP = Localizer.getField("COMPRESSION_TOOLTIP");

    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.PVIZ_VIEWER} file (*.sce)")
    private static final String SCE_DESCRIPTION = Localizer.getField("SCE_DESCRIPTION");

    @StarField("VRML file (*.wrl)")
    private static final String VRML_DESCRIPTION = Localizer.getField("VRML_DESCRIPTION");

    @StarField("Save Scene File")
    private static final String TITLE = Localizer.getField("TITLE");

    /**
     * Set when the title resolves to an empty string; createFileChooser clears it for each new
     * chooser.
     */
    private boolean invalidCaseNameEntered = false;

    /** The node name we're exporting */
    private String sceneName = "";

    private JTextField txtTitle = new JTextField();
    private JTextField txtDescription = new JTextField();
    private NeoComboBox<SceneFileCompressionLevel> cmbCompressionLevel = new NeoComboBox<SceneFileCompressionLevel>();
    /**
     * Replaced by a new instance each time the chooser is built, so canAppend reflects only the
     * current dialog.
     */
    private OverwriteAppendSceneFileValidator validator = null;
    /**
     * Static, so it is shared by every instance; fileSelected records each scene-file title here
     * and makeAccessoryPanel loads it into the title field.
     */
    private static String lastTitle = "";

    @Override
    protected NeoFileChooser createFileChooser()
    {
        validator = new OverwriteAppendSceneFileValidator(TITLE);
        invalidCaseNameEntered = false;

        // Scene files come first; with the accept-all filter removed and filter 0 selected, the
        // chooser opens on .sce, so all five compression levels are offered at first.
        final NeoFileChooser dlg = new StarFileSaveChooser(new String[] { "sce", "wrl" }, new String[] { SCE_DESCRIPTION, VRML_DESCRIPTION }, null, getRootProcessObject().getRootObject(), true);
        dlg.setFileValidator(validator);
        dlg.setAcceptAllFileFilterUsed(false);
        dlg.setFileFilter(dlg.getChoosableFileFilters()[0]);
        dlg.setDialogTitle(TITLE);

        final Collection<SceneNode> sceneNodes = lookupObjects(SceneNode.class);
        // Default name: the session name without its extension, or "star" when there is none, then
        // "_" and the sanitized scene name; a session "run.sim" with scene "Scene 1" gives "run_"
        // followed by the sanitized form of "Scene 1".
        String n = NeoFileUtils.getNameMinusExtension(getRootProcessObject().getRootObject().getSessionPath());
        if (n == null || n.isEmpty()) n = "star"; // NOT a placeable string

        // next() throws on an empty collection; setEnabled enables the action only when exactly
        // one scene node is selected.
        sceneName = sceneNodes.iterator().next().getDisplayName();
        if (sceneName != null && !sceneName.isEmpty()) n += ("_" + NeoFileUtils.sanitizeName(sceneName));
        dlg.setAccessory(makeAccessoryPanel());
        // Runs after makeAccessoryPanel, so the scene name replaces the lastTitle that the panel
        // put in the title field.
        txtTitle.setText(sceneName);
        updateCompressionChoices(dlg.getFileFilter());
        // Resets whatever index updateCompressionChoices kept, so each new chooser starts on OFF.
        cmbCompressionLevel.setSelectedIndex(0);
        cmbCompressionLevel.setToolTipText(COMPRESSION_TOOLTIP);

        dlg.setSelectedFile(new File(n));

        // JFileChooser fires this property when the file type changes; switching between .sce and
        // .wrl rebuilds the compression list to match.
        dlg.addPropertyChangeListener("fileFilterChanged", new PropertyChangeListener()
        {
            public void propertyChange(final PropertyChangeEvent evt) 
            {
                updateCompressionChoices(dlg.getFileFilter());
            }
        });

        return dlg;
    }

    @Override
    protected void fileSelected(final File outputFile)
    {
        if (outputFile.getName().endsWith(".sce"))
        {
            // An empty title field falls back to the scene name, so the title is empty only when
            // both are.
            final String title = txtTitle.getText().length() > 0 ? txtTitle.getText() : sceneName;
            final String description = txtDescription.getText();
            final SceneFileCompressionLevel compressionLevel = cmbCompressionLevel.getItemAt(cmbCompressionLevel.getSelectedIndex());
            // False when no validator exists; otherwise the validator's answer from the chooser
            // decides whether the export appends to an existing file.
            final Boolean append = validator != null && validator.canAppend();

            // Recorded before the checks below, even when they stop the export.
            lastTitle = title;

            if (title == null) return;
            if (title.isEmpty())
            {
                invalidCaseNameEntered = true;
                return;
            }
            final SceneNode sceneNode = lookupObject(SceneNode.class);
            
            // The export and the journal call run in order on a new thread, so the caller is not
            // held and the journal entry is written only after the export call returns.
            final Thread t = new Thread() {
                @Override
                public void run() 
                {
                    sceneNode.getScene().export3DSceneFileAndWait(outputFile.getAbsolutePath(), title, description, append.booleanValue(), compressionLevel);
                    sceneNode.getScene().journalSceneFileExport(outputFile.getAbsolutePath(), title, description, append.booleanValue(), compressionLevel);
                }
            };
            t.start();
        }
        else
        {
            // Any name not ending in ".sce" comes here. A ".wrl" name gets VRML. Anything else gets a
            // scene file with LOSSLESS compression, and the title, description and compression
            // fields are ignored.
            final SceneNode sceneNode = lookupObject(SceneNode.class);
            
            final Thread t = new Thread() {
                @Override
                public void run() 
                {
                    if (outputFile.getName().endsWith("wrl"))
                    {
                        sceneNode.getScene().exportVRMLFileAndWait(outputFile.getAbsolutePath());
                        sceneNode.getScene().journalVRMLFileExport(outputFile.getAbsolutePath());
                    }
                    else
                    {
                        // This path passes the File itself, with no title or description, and
                        // always uses lossless compression.
                        sceneNode.getScene().export3DSceneFileAndWait(outputFile, SceneFileCompressionLevel.LOSSLESS);
                        sceneNode.getScene().journalSceneFileExport(outputFile, SceneFileCompressionLevel.LOSSLESS);
                    }
                }
            };
            t.start();
        }
    }

    private void updateCompressionChoices(final FileFilter f)
    {
        // Rebuilding the list clears the selection, so the old index is saved first to restore it
        // afterwards.
        final int selInd = cmbCompressionLevel.getSelectedIndex();
        cmbCompressionLevel.removeAllItems();
        cmbCompressionLevel.addItem(SceneFileCompressionLevel.OFF);
        cmbCompressionLevel.addItem(SceneFileCompressionLevel.LOSSLESS);

        if (f.getDescription().equals(SCE_DESCRIPTION))
        {
            cmbCompressionLevel.addItem(SceneFileCompressionLevel.LOW);
            cmbCompressionLevel.addItem(SceneFileCompressionLevel.MEDIUM);
            cmbCompressionLevel.addItem(SceneFileCompressionLevel.HIGH);
        }

        // Keeps the old choice when it still exists: with HIGH at index 4, switching to VRML
        // leaves two items and min(4, 1) selects LOSSLESS; on the first call the index is -1 and
        // stays -1.
        cmbCompressionLevel.setSelectedIndex(Math.min(selInd, cmbCompressionLevel.getItemCount() - 1));
    }

    private JPanel makeAccessoryPanel()
    {
        txtTitle.setText(lastTitle);
        txtTitle.setEditable(true);
        txtDescription.setEditable(true);
        // Sizes the combo for HIGH, so its width stays the same while items are removed and added.
        cmbCompressionLevel.setPrototypeDisplayValue(SceneFileCompressionLevel.HIGH);

        final JLabel lbTitle = new JLabel(TITLE_LABEL);
        lbTitle.setLabelFor(txtTitle);

        final JLabel lbDescription = new JLabel(DESCRIPTION_LABEL);
        lbDescription.setLabelFor(txtDescription);

        final JLabel lbCompression = new JLabel(COMPRESSION_LABEL);
        lbCompression.setLabelFor(cmbCompressionLevel);
        lbCompression.setToolTipText(COMPRESSION_TOOLTIP);

        final JPanel panel = NeoGui.createVerticalBoxPanel();
        // Leaves a 6-pixel gap on the left edge only.
        panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));

        final GroupLayout layout = new GroupLayout(panel);
        layout.setAutoCreateGaps(true);
        panel.setLayout(layout);

        // Horizontally, a label column sits next to a field column; vertically, there are three
        // rows, each aligning a label and its field on the text baseline.
        final GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup().addComponent(lbTitle).addComponent(lbDescription).addComponent(lbCompression));
        hGroup.addGroup(layout.createParallelGroup().addComponent(txtTitle).addComponent(txtDescription).addComponent(cmbCompressionLevel));

        final GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lbTitle).addComponent(txtTitle));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lbDescription).addComponent(txtDescription));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lbCompression).addComponent(cmbCompressionLevel));

        layout.setHorizontalGroup(hGroup);
        layout.setVerticalGroup(vGroup);

        return panel;
    }

    public void setEnabled(boolean v)
    {
        // Disabling always passes through; enabling needs exactly one scene node, which
        // createFileChooser and fileSelected both rely on.
        if (!v) {
            super.setEnabled(v);
        } else {
            final Collection nodes = lookupObjects(SceneNode.class);
            super.setEnabled(nodes.size() == 1);
        }
    }
}
