package star.coremodule.beaninfo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.beans.FeatureDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.netbeans.beaninfo.editors.FileEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.RemoteFileBrowser;
import star.base.neo.ServerConnection;
import star.common.RootObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.RemoteFile;
import star.coremodule.ui.StarFileChooser;
import star.coremodule.ui.StarFileOpenChooser;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Support for the File Editor.
 *
 */
abstract class StarFileEditor extends FileEditor {

    @StarField( "The selected file does not exist, please try again")
    private static final String FILE_NOT_FOUND = Localizer.getField("FILE_NOT_FOUND");

    /**
     * Keys read from the property's FeatureDescriptor values through retrievePropertyValue.
     */
    public static final String PROPERTY_SHOW_DIRECTORIES = "directories";
    public static final String PROPERTY_SHOW_FILES = "files";
    public static final String PROPERTY_OPEN = "open";
    public static final String PROPERTY_FILTER = "filter";
    public static final String PROPERTY_FILTER_COLLECTION = "filter_collection";
    public static final String PROPERTY_OPEN_EXTENSIONS = "open_extensions";
    public static final String PROPERTY_BASE_DIR = "baseDir";
    public static final String PROPERTY_EXT_DESCRIPTIONS = "ext_descriptions";
    public static final String ALLOW_NON_EXISTENT_FILES = "allowNonExistentFiles";
    public static final String ALLOW_MULTIPLE_FILES_SELECTION = "allow_multiple_files_selection";

    protected static final String FILE_EXT_SEPARATOR = ",";
    protected static final String CURRENT_DIRECTORY = ".";

    private static final boolean DEFAULT_ALLOW_FILE_SELECTION = true;
    private static final boolean DEFAULT_ALLOW_DIRECTORY_SELECTION = true;
    private static final FileFilter DEFAULT_FILE_FILTER = null;
    private static final boolean DEFAULT_CONFIGURE_FOR_OPEN = true;
    private static final boolean DEFAULT_MULTISELECT = false;
    private static final boolean DEFAULT_ALLOW_NONEXISTENT_FILES = false;
    /**
     * Null marks the lazy getters as not yet resolved.
     */
    private static final String[] DEFAULT_FILTER_EXTENSIONS = null;
    private static final String[] DEFAULT_FILTER_DESCRIPTIONS = null;
    private static final List<FileFilter> DEFAULT_FILTERS = Collections.emptyList();

    private static final Logger LOGGER = Logger.getLogger(StarFileEditor.class.getName());

    private RootObject      rootObject              = null;
    private String[]        filterExtensions        = DEFAULT_FILTER_EXTENSIONS;
    private String[]        filterDescriptions      = DEFAULT_FILTER_DESCRIPTIONS;
    private FeatureDescriptor descriptor            = null;
    private File            baseDirectory           = null;
    private StarFileChooser   fileChooser;
    private Dialog          dialog                  = null;
    private final BiFunction<StarFileEditor, File, StarFileChooser> chooserCreator;
    private final Function<ServerConnection, RemoteFileBrowser> browserProvider;

    /**
     * browserProvider may be null, which the remote branches check. chooserCreator is applied
     * without a check.
     */
    protected StarFileEditor(BiFunction<StarFileEditor, File, StarFileChooser> chooserCreator,
                               Function<ServerConnection, RemoteFileBrowser> browserProvider) {
        this.chooserCreator = chooserCreator;
        this.browserProvider = browserProvider;
    }

    /**
     * Retrieves the file filter to used in the file chooser, as specified in
     * the expression annotation.
     *
     * @return a {@link FileFilter}
     */
    FileFilter getFileFilter() {
        return retrievePropertyValue(FileFilter.class, PROPERTY_FILTER).orElse(DEFAULT_FILE_FILTER);
    }


    /**
     * Yields the empty default when the property is not a Supplier or its result is not a
     * Collection. Elements that are not FileFilters are dropped.
     */
    List<FileFilter> getFileFilters() {
        List<FileFilter> filters = DEFAULT_FILTERS;
        final Optional<Stream<?>> stream =
                retrievePropertyValue(Supplier.class, PROPERTY_FILTER_COLLECTION)
                .map(Supplier::get)
                .filter(Collection.class::isInstance)
                .map(Collection.class::cast)
                .map(Collection::stream);
        if(stream.isPresent()) {
            filters = stream.get()
                    .filter(FileFilter.class::isInstance)
                    .map(FileFilter.class::cast)
                    .collect(Collectors.toList());
        }
        return filters;
    }

    /**
     * Retrieves the base directory to be used for this editor.  This
     * may be retrieved from the expression annotation or the result of
     * {@link #getDefaultBaseDirectory()}.
     *
     * @return a {@link File}
     */
    final File getBaseDirectory() {
        // Cached after the first call. If this runs before attachEnv sets the descriptor, the
        // default directory is cached and the annotation is never read.
        if (baseDirectory == null) {
            baseDirectory = retrievePropertyValue(File.class, PROPERTY_BASE_DIR)
                    .orElseGet(this::getDefaultBaseDirectory);
        }
        return baseDirectory;
    }

    /**
     * Set the base directory
     *
     * @param directory the new base directory
     */
    final void setBaseDirectory(File directory) {
        baseDirectory = directory;
    }

    /**
     * Returns the default base directory to be used by the editor.
     *
     * @return a {@link File}
     */
    protected abstract File getDefaultBaseDirectory();

    /**
     * Checks whether selection of non-existent files is allowed, as
     * specified by the annotation.  By default, if a value isn't
     * specified in the annotation, selection of non-existent files
     * is considered false.
     *
     * @return true if allowed; false otherwise
     */
    boolean isNonExistentFileSelectionAllowed() {
        return retrievePropertyValue(Boolean.class, ALLOW_NON_EXISTENT_FILES)
                .orElse(DEFAULT_ALLOW_NONEXISTENT_FILES);
    }

    /**
     * Checks whether file selection is allowed, as specified by the expression
     * annotation.  By default, if a value isn't specified in the annotations,
     * file selection is considered allowable.
     *
     * @return true if allowed; false otherwise
     */
    boolean isFileSelectionAllowed() {
        return retrievePropertyValue(Boolean.class, PROPERTY_SHOW_FILES)
                .orElse(DEFAULT_ALLOW_FILE_SELECTION);
    }

    /**
     * Checks whether directory selection is allowed, as specified by the expression
     * annotation.  By default, if a value isn't specified in the annotations,
     * directory selection is considered allowable.
     *
     * @return true if allowed; false otherwise
     */
    boolean isDirectorySelectionAllowed() {
        return retrievePropertyValue(Boolean.class, PROPERTY_SHOW_DIRECTORIES)
                .orElse(DEFAULT_ALLOW_DIRECTORY_SELECTION);
    }

    /**
     * Checks whether multiple selection is enabled.  By default, if the value
     * isn't specified as true in the annotations, multiple selection is
     * considered disabled.
     *
     * @return true if enabled; false otherwise
     */
    boolean isMultiselect() {
        return retrievePropertyValue(Boolean.class, ALLOW_MULTIPLE_FILES_SELECTION)
                .orElse(DEFAULT_MULTISELECT);
    }

    /**
     * Retrieves the list of filter extensions to be used by this editor.
     *
     * @return an array of strings
     */
    protected String[] getFileFilterExtensions() {
        // Null means not resolved yet. When the property is absent, the field stays null and the
        // lookup repeats on every call. The split does no trimming, so "csv, txt" gives "csv" and
        // " txt".
        if (filterExtensions == null) {
            filterExtensions = retrievePropertyValue(String.class, PROPERTY_OPEN_EXTENSIONS)
                    .map(s -> s.split(FILE_EXT_SEPARATOR))
                    .orElse(DEFAULT_FILTER_EXTENSIONS);
        }
        return filterExtensions;
    }

    /**
     * Set the filter extensions
     *
     * @param extensions the new filter extensions
     */
    protected void setFileFilterExtensions(String[] extensions) {
        filterExtensions = extensions;
    }

    /**
     * Retrieves the list of filter descriptions to be used be this editor.
     *
     * @return an array of strings
     */
    protected String[] getFilterDescriptions() {
        // Same lazy rule and comma split as the extensions.
        if (filterDescriptions == null) {
            filterDescriptions = retrievePropertyValue(String.class, PROPERTY_EXT_DESCRIPTIONS)
                    .map(s -> s.split(FILE_EXT_SEPARATOR))
                    .orElse(DEFAULT_FILTER_DESCRIPTIONS);
        }
        return filterDescriptions;
    }

    /**
     * Set the filter descriptions
     *
     * @param descriptions the new filter descriptions
     */
    protected void setFilterDescriptions(String[] descriptions) {
        filterDescriptions = descriptions;
    }

    /**
     * Checks whether this editor is configured for an open dialog.  By default,
     * if a value isn't specified in the annotation, a configured open dialog
     * is considered true.
     *
     * @return true if configured for open; false otherwise
     */
    boolean isConfiguredForOpen() {
        return retrievePropertyValue(Boolean.class, PROPERTY_OPEN)
                .orElse(DEFAULT_CONFIGURE_FOR_OPEN);
    }

    /**
     * Retrieves the file chooser used to select the file(s).
     *
     * @return a {@link javax.swing.JFileChooser} or null if one hasn't been set
     */
    StarFileChooser getFileChooser() {
        return fileChooser;
    }


    /**
     * Attaches the environment passed in to this object. It is guaranteed
     * to be called before getCustomEditor() and anything that needs
     * environment properties should be initialized or configured here.
     *
     * @param env the environment to initialize it for
     */
    public void attachEnv(PropertyEnv env) {

        // Resolved only on the first attach. get() throws NoSuchElementException when no
        // StarBeanNode with a non-null root object is among the beans or source nodes.
        if (rootObject == null) {
            rootObject = findRootObject(env).get();
        }
        descriptor = env.getFeatureDescriptor();
        // With multiselect, getAsText renders a list like "[a, b]", and setAsText would treat that
        // as one path, so text editing is turned off.
        if (isMultiselect())
            descriptor.setValue("canEditAsText", false);
    }

    /**
     * Empty when no descriptor is attached yet, the key is absent, or the value has the wrong
     * type. A wrongly typed annotation value therefore falls back silently to the caller's
     * default.
     */
    private <C> Optional<C> retrievePropertyValue(Class<C> cls, String key) {
        return  Optional.ofNullable(descriptor)
                .map(d -> d.getValue(key))
                .filter(cls::isInstance)
                .map(cls::cast);
    }

    private Optional<RootObject> findRootObject(PropertyEnv env) {
        Stream<?> stream = Stream.of(env.getBeans());
        Object source = getSource();
        // A Node[] source adds its nodes to the search. findAny may return any match, not
        // necessarily the first.
        if(source instanceof Node[]) {
            stream = Stream.concat(stream, Stream.of(((Node[])source)));
        }
        return stream
                .filter(StarBeanNode.class::isInstance)
                .map(StarBeanNode.class::cast)
                .map(StarBeanNode::getRootObject)
                .filter(Objects::nonNull)
                .findAny();
    }

    /**
     * Gets the text of the current file value.
     *
     * @return the file name
     */
    public String getAsText() {
        final Object value = getValue();
        String text = "";
        // A null or other value gives "". A collection gives the list form, such as "[a, b]", with
        // non-File items skipped.
        if(value instanceof File) {
            text = toString((File)value);
        } else if(value instanceof Collection) {
            text = ((Collection<?>)value)
                    .stream()
                    .filter(File.class::isInstance)
                    .map(File.class::cast)
                    .map(this::toString)
                    .collect(Collectors.toList())
                    .toString();
        }
        return text;
    }

    /**
     * Set the file represented by the file name
     *
     * @param path the file name
     * @throws NullPointerException if passed a null file name
     */
    @Override
    public void setAsText(final String path) {
        // The check runs before anything is stored, so an invalid path leaves the current value
        // untouched.
        Objects.requireNonNull(path);

        final File file = convertToFile(path);
        if (!isNonExistentFileSelectionAllowed() && !isFileValid(file)) {
            throw new NeoException(FILE_NOT_FOUND);
        }
        super.setAsText(path);
        // Runs last, so the stored value is the base-relative or remote file from convertToFile.
        setValue(file);
    }

    private final File convertToFile(String path) {
        final File baseDir = getBaseDirectory();
        File currentFile;
        if(baseDir instanceof RemoteFile) {
            String remotePath = path;
            // "." maps to an empty remote path, so it resolves to the remote base directory
            // itself. toString maps an empty path back to ".".
            if(CURRENT_DIRECTORY.equals(path)) {
                remotePath = "";
            }
            RemoteFileBrowser remoteBrowser = ((RemoteFile)baseDir).getFileSystem();
            RemoteFile remoteFile = new RemoteFile(remoteBrowser, remotePath);
            currentFile = new RemoteFile(remoteBrowser, NeoFileUtils.getAbsolutePath(baseDir, remoteFile));
        } else {
            currentFile = new RelativeFile(baseDir, path);
        }
        return currentFile;
    }

    private final boolean isFileValid(File file) {
        return (file != null && file.exists());
    }

    /**
     * Computes the file filter mode to use.
     *
     * @return an integer indicating which selection mode to use
     */
    private int computeSelectionMode() {

        int mode = JFileChooser.FILES_AND_DIRECTORIES;
        final boolean fileSelect = isFileSelectionAllowed();
        final boolean directorySelect = isDirectorySelectionAllowed();

        // Only one flag set narrows the mode. Both true, or both false, leave
        // FILES_AND_DIRECTORIES.
        if (fileSelect != directorySelect) {
            mode = fileSelect ? JFileChooser.FILES_ONLY : JFileChooser.DIRECTORIES_ONLY;
        }
        return mode;
    }

    /**
     * Returns the String representation of specified file.
     *
     * @param file the file for which to compute the String
     * @return the file name
     */
    private String toString(File file) {
        if(file == null) {
            return "";
        }

        // A relative file under a remote base is rewrapped as a RemoteFile, so the relative path
        // is computed on the remote file system.
        if(file instanceof RelativeFile) {
            File baseDir = ((RelativeFile)file).getBaseDir();
            if(baseDir instanceof RemoteFile) {
                file = new RemoteFile( ((RemoteFile)baseDir).getFileSystem(),
                        file.toString());
            }
        }

        final String path = file.getPath();
        if(path.isEmpty()) {
            return CURRENT_DIRECTORY;
        }

        return NeoFileUtils.getRelativePath(getBaseDirectory(), file);
    }

    /**
     * Creates the file chooser for the specified working file.
     *
     * @param workingFile the file to initialize the chooser with
     * @return a {@link StarFileChooser}
     */
    StarFileChooser createFileChooser(final File workingFile) {
        final StarFileChooser chooser = chooserCreator.apply(this, workingFile);
        final int selectionMode = computeSelectionMode();
        final boolean multiselect = isMultiselect();
        chooser.setFileSelectionMode(selectionMode);
        chooser.setMultiSelectionEnabled(multiselect);

        final FileFilter filter = getFileFilter();
        // A single filter wins over the collection. From the collection, the first filter is
        // preselected. Accept-all is enabled only when there is no filter, no collection and no
        // extension list.
        if (filter != null) {
            chooser.setFileFilter(filter);
        } else {
            final Collection<FileFilter> filters = getFileFilters();
            if (!filters.isEmpty()) {
                filters.forEach(chooser::addChoosableFileFilter);
                chooser.setFileFilter(filters.iterator().next());
            } else if (this.getFileFilterExtensions() == null) {
                chooser.setAcceptAllFileFilterUsed(true);
            }
        }

        File f = workingFile;
        // Inorder for the FileChooser.getCurrentDirectory() to work,
        // 'workingFile', which is going to become the current directory in
        // the below statements, should not be a file.
        if (selectionMode == JFileChooser.DIRECTORIES_ONLY && !f.exists()) {
            f = getBaseDirectory();
        }

        if (f.isDirectory()) {
            try {
                // On failure the chooser keeps its own current directory, and the error is only
                // logged.
                chooser.setCurrentDirectory(f.getCanonicalFile());
            } catch (IOException e1) {
                LOGGER.log(Level.INFO,
                        "Unable to compute canonical file to set StarFileChooser current directory",
                        e1);
            }
        } else if (multiselect) {
            final Object value = getValue();
            if (value instanceof Collection) {
                Collection<?> items = (Collection) value;
                File[] files = items.stream()
                        .filter(File.class::isInstance)
                        .map(File.class::cast)
                        .toArray(File[]::new);
                chooser.setSelectedFiles(files);
            }
        } else {
            chooser.setSelectedFile(f);
        }

        return chooser;
    }

    File computeInitialFileValue() {
        File f;
        final Object value = getValue();
        // Multiselect requires the value to be a Collection of File. A null value or an empty
        // collection starts at ".". In single mode the value
        // may be null.
        if (isMultiselect()) {
            final Collection<File> files = (Collection<File>)value;
            if (files == null || files.isEmpty()) {
                f = new File(CURRENT_DIRECTORY);
            } else {
                f = files.iterator().next();
            }
        } else {
            f = (File)value;
        }
        return f;
    }

    /**
     * @return the File to initialize our chooser with
     */
    private File computeWorkingFile() {
        final File f;
        final File baseDirectory;
        // Requires attachEnv to have set the root object first.
        final RootObject root = getRootObject();

        final File initial = computeInitialFileValue();
        f = initial != null ? initial : new File(CURRENT_DIRECTORY);

        if (f instanceof RelativeFile) {
            // On a remote root with a browser, the base directory is re-rooted on the server
            // unless it already equals the working directory.
            if (root.isRemote() && browserProvider != null) {
                baseDirectory = ((RelativeFile) f).getBaseDir();
                if(!baseDirectory.equals(NeoFileUtils.getPwd())) {
                    // update the base directory for the file editor to be able
                    // to resolve relative path.
                    RemoteFileBrowser browser = browserProvider.apply(root.getServer());
                    setBaseDirectory(getFilePath(new RemoteFile(browser, baseDirectory.toString())));
                }
            } else {
                setBaseDirectory(getFilePath(((RelativeFile) f).getBaseDir()));
            }
        }

        // Runs after any base directory change above, because getFilePath resolves relative paths
        // against getBaseDirectory.
        final File workingFile;
        if (!root.isRemote()) {
            workingFile = getFilePath(f);
        } else if (browserProvider != null) {
            RemoteFileBrowser browser = browserProvider.apply(root.getServer());
            workingFile = getFilePath(new RemoteFile(browser, f.toString()));
        } else {
            // Without a browser, a remote value is used unchanged.
            workingFile = f;
        }
        return workingFile;
    }

    protected JPanel getAccessoryPanel() {
        return null;
    }

    protected Optional<File> getCustomDirectory() {
        return Optional.empty();
    }

    /**
     * Gets a custom component to take over editing the property
     * value in the property sheet.
     *
     * @return the file chooser dialog
     */
    @Override
    public Component getCustomEditor() {

        // Computed first, since it may reset the base directory that the chooser and later
        // conversions use.
        final File workingFile = computeWorkingFile();
        fileChooser = createFileChooser(workingFile);
        final JPanel accessoryPanel = getAccessoryPanel();
        if(accessoryPanel != null) {
            fileChooser.setAccessory(accessoryPanel);
        }
        // Applied after createFileChooser, so a custom directory overrides the directory chosen
        // there.
        getCustomDirectory().ifPresent(fileChooser::setCurrentDirectory);
        // Each call builds a new chooser and dialog and replaces the fields that
        // processDialogAction reads.
        dialog = fileChooser.createDialog(null);
        fileChooser.addActionListener(this::processDialogAction);
        return dialog;
    }

    private void processDialogAction(ActionEvent evt) {
        if(JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand())) {
            setSelectedFile();
        }
        // The dialog is disposed on every action, approve or cancel.
        dialog.dispose();
    }

    private void setSelectedFile() {
        // Chooser results that do not exist are dropped in multiselect, or stored as null in
        // single mode, unless ALLOW_NON_EXISTENT_FILES is set.
        if(isMultiselect()) {
            List<File> files = Stream.of(fileChooser.getSelectedFiles())
                    .map(this::getSingleFileToSelect)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            setSelectedFiles(files);
        } else {
            File f = fileChooser.getSelectedFile();
            setValue(getSingleFileToSelect(f));
        }
    }

    protected void setSelectedFiles(List<File> files) {
        setValue(files);
    }

    /**
     * Returns null for a null file, or a missing one unless non-existent files are allowed.
     * Otherwise the path is rebuilt against the base directory, remote or local.
     */
    private File getSingleFileToSelect(final File f) {
        File fileToSelect = null;

        final File baseDir = getBaseDirectory();
        if (isFileValid(f) || (f != null && isNonExistentFileSelectionAllowed())) {
            if(baseDir instanceof RemoteFile) {
                fileToSelect = new RemoteFile( ((RemoteFile)baseDir).getFileSystem(),
                        f.getPath());
            } else {
                fileToSelect = new RelativeFile(baseDir, f.getPath());
            }
        }
        return fileToSelect;
    }

    private final File getFilePath(final File f) {
        final File baseDir = getBaseDirectory();
        String separator;
        if(f instanceof RemoteFile) {
            separator = String.valueOf(((RemoteFile)f).getRemotePathSeparator());
        } else {
            separator = File.separator;
        }
        // replaceAll takes a regex and a replacement string, so a backslash separator is doubled
        // to stand for one literal backslash in the replacement.
        if(separator.equals("\\"))
            separator = separator+separator;
        // Only the opposite separator is rewritten: with "/" the pattern is an escaped single
        // backslash, otherwise "/". For example "a/b" becomes "a\b" when the separator is a
        // backslash.
        String toReplaceSeparator = separator.equals("/")?"\\\\":"/";

        final String path = f.toString().replaceAll(toReplaceSeparator,
                separator);
        // Relative remote paths are resolved against the base directory, which the cast requires
        // to be a RemoteFile.
        if(f instanceof RemoteFile) {
            if(f.isAbsolute())
                return new RemoteFile(((RemoteFile)f).getFileSystem(), path);
            else
                return new RemoteFile((RemoteFile) baseDir, path);
        } else {
            if(f.isAbsolute()) {
                return new File(path);
            } else {
                return new File(baseDir, path);
            }
        }
    }

    protected RootObject getRootObject() {
        return rootObject;
    }

    protected static StarFileChooser createFileChooser(final StarFileEditor editor,
                                                        final File workingFile,
                                                        final boolean client) {
        final StarFileChooser chooser;
        final String[] extensions = editor.getFileFilterExtensions();
        final String[] descriptions = editor.getFilterDescriptions();
        final RootObject root = editor.getRootObject();
        final boolean open = editor.isConfiguredForOpen();

        // The open flag picks an open or save chooser. The client flag is passed through
        // unchanged.
        if (open) {
            chooser = new StarFileOpenChooser(extensions, descriptions, workingFile, root, client);
        } else {
            chooser = new StarFileSaveChooser(extensions, descriptions, workingFile, root, client);
        }
        return chooser;
    }

}
