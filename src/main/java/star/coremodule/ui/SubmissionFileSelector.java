/*
 * Lists every file of a task's directory tree and lets the user pick which to download, with every
 * file selected once loading finishes. Loading goes through an injected loader: it receives a
 * supplier that walks the task's tree with the extractor and a consumer that fills the list. The
 * public constructor uses a new SubmissionPathExtractor and EdtUtils::supplyAsync; the
 * package-level one lets a caller pass others. A checkbox for deleting the server files is shown
 * only for owned repositories.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.Task;
import star.vis.EdtUtils;

/** Used to select the files of a task to download. */
class SubmissionFileSelector extends JComponent {
    @StarField("All files selected in the above list will be downloaded") private static final String PROMPT = Localizer.getField("PROMPT");
    @StarField("Permanently delete the files on Job Manager after downloading (cannot be undone)") private static final String DELETE_SERVER_FILES = Localizer.getField("DELETE_SERVER_FILES");

    private final JList<Path> list;
    private final JCheckBox deleteServerFiles;

    public SubmissionFileSelector(Task task) {
        this(task, new SubmissionPathExtractor(), EdtUtils::supplyAsync);
    }

    SubmissionFileSelector(
        Task task,
        SubmissionPathExtractor extractor,
        BiConsumer<Supplier<Stream<Path>>,Consumer<Stream<Path>>> loader) {
        // A null task fails here, before any component is built.
        Objects.requireNonNull(task, "task may not be null");

        setLayout(new BorderLayout(6,6));

        list = new JList<>();
        add(new JScrollPane(list));

        JPanel bottomPanel = NeoGui.createVerticalPanel(6);

        deleteServerFiles = new JCheckBox(DELETE_SERVER_FILES, false);
        deleteServerFiles.setBorder(BorderFactory.createEmptyBorder());
        
        // the delete option is only shown for owned repositories
        deleteServerFiles.setVisible(task.isOwnedRepository());
        
        bottomPanel.add(new JLabel(PROMPT));
        bottomPanel.add(deleteServerFiles);
        add(bottomPanel, BorderLayout.SOUTH);

        // The list stays empty until the loader hands the file stream to setListFiles.
        loader.accept(
            () -> extractor.getAllFiles(
                task.getDirTree("")),
            this::setListFiles);
    }

    private void setListFiles(Stream<Path> files) {
        Vector<Path> data = files.collect(Collectors.toCollection(Vector::new));
        list.setListData(data);
        // Selects every row, so by default all files are downloaded; e.g. 5 paths select indices 0
        // to 4.
        list.addSelectionInterval(0, list.getModel().getSize()-1);
    }

    public List<Path> getSelectedFiles() {
        // Returns the selected paths in list order, as relative paths from the extractor.
        return list.getSelectedValuesList();
    }

    public boolean isDeleteServerFiles() {
        // Reads the checkbox even when it is hidden; hidden, it stays at its initial false unless
        // set elsewhere.
        return deleteServerFiles.isSelected();
    }

}
