package star.coremodule.ui;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Function;

import star.common.CommandParserModel;
import star.common.RecentItems;
import star.common.StarSettings;
import star.common.ui.RecentFilesSelectionPanel;
import star.coremodule.ApplicationConfig;
import star.coremodule.io.FileInfo;
import star.vis.EdtUtils;

/**
 * Panel allowing for selection of a backup/template file for a model.<p>
 * The panel will interact with the backup/template used in the model
 * given to the constructor. The file selected in the panel will be
 * updated in the model, and changing the backup/template in the model
 * will change the backup/template displayed in the panel.
 */
public final class TemplateSelectionPanel extends RecentFilesSelectionPanel {
    private final CommandParserModel parserModel;
    private final Function<ApplicationConfig, RecentItems<File>> recentTemplatesProvider;

    /**
     * Takes the recent template list from the StarSettings singleton. The private constructor
     * accepts the provider, so another source can be supplied.
     */
    TemplateSelectionPanel(CommandParserModel model) {
        this(model, StarSettings.getSingleton()::getRecentTemplateFiles);
    }

    private TemplateSelectionPanel(CommandParserModel model,
                                   Function<ApplicationConfig, RecentItems<File>> templatesProvider) {
        Objects.requireNonNull(model);
        Objects.requireNonNull(templatesProvider);
        parserModel = model;
        recentTemplatesProvider = templatesProvider;

        // State is copied from the model before the listeners are added. Later changes arrive only
        // through the two property listeners below.
        updateTemplateFiles(parserModel.getApplicationConfig());
        setSelectedFile(parserModel.getTemplateFile());

        parserModel.addPropertyChangeListener("ApplicationConfig", this::processConfigChanged);
        parserModel.addPropertyChangeListener("TemplateFile", this::processTemplateChanged);
    }

    /**
     * Configuration did change, so change the combo box entries.
     */
    private void processConfigChanged(PropertyChangeEvent evt) {
        // The value is read from the event now, so the queued update uses this event's config even
        // if the model changes again before it runs.
        ApplicationConfig config = (ApplicationConfig) evt.getNewValue();
        EdtUtils.invokeLater(() -> {
            updateTemplateFiles(config);
        });
    }

    private void processTemplateChanged(PropertyChangeEvent evt) {
        File file = (File) evt.getNewValue();
        // Model events may come from any thread, so the combo box is only touched from the queued
        // task.
        EdtUtils.invokeLater(() -> {
            setSelectedFile(file);
        });
    }

    @Override
    protected void processSelectionChanged(File selectedFile) {
        parserModel.setTemplateFile(selectedFile);
    }

    private void updateTemplateFiles(ApplicationConfig config) {
        // With no config, or one without template support, the recent files are set to null and
        // the previous file info provider is left in place.
        RecentItems<File> recentFiles = null;

        if (config != null && config.supportsTemplates()) {
            ArrayList<FileInfo> fileInfoList = new ArrayList<>();
            // Template first, then its backup. Either may be absent, so the list holds zero to two
            // entries.
            config.getFileInfo(ApplicationConfig.FileType.Template).ifPresent(fileInfoList::add);
            config.getFileInfo(ApplicationConfig.FileType.TemplateBackup).ifPresent(fileInfoList::add);
            // The list is captured once. A later config change installs a new provider instead of
            // editing this one.
            setFileInfoListProvider(() -> {
                return fileInfoList;
            });
            recentFiles = recentTemplatesProvider.apply(config);
        }
        setRecentFiles(recentFiles);
    }

}
