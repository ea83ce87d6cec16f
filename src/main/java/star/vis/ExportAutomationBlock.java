/*
 * Automation block that exports the objects in its Sources group as hardcopy files in an output
 * directory. Separate settings children handle scenes, plots, layout views and screenplays. The
 * tree shows a settings child only when the sources contain a type it applies to. The output path
 * is stored relative to the session's directory. getHardcopyFilePath turns it into an existing
 * directory for this client's platform, trimming paths written on the other platform and creating
 * missing folders. exportHardcopies is driven by server arguments, which supply postfix, time and
 * iteration. When an active-client ID is sent, only the matching client writes files.
 */
package star.vis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.jdesktop.swingx.util.OS;

import star.automation.AutomationBlock;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoProperty;
import star.base.neo.NeoServerPathArg;
import star.common.DynamicQuerySelectorInput;
import star.common.FilenamePostfixMode;
import star.common.FilenamePostfixParameter;
import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.ClientFileEditor;
import star.coremodule.beaninfo.RelativeFile;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Export", hint = "Export selected Objects", visualId = "Export")
public class ExportAutomationBlock extends AutomationBlock
{
    /**
     * Keys into this object's server-backed state: the sources, settings and postfix-parameter
     * keys resolve to child objects, and the rest to plain values.
     */
    private static final String SOURCES_TAG = "Sources";
    private static final String SCENE_SETTINGS_TAG = "SceneExportSettings";
    private static final String PLOT_SETTINGS_TAG = "PlotExportSettings";
    private static final String LAYOUTVIEW_SETTINGS_TAG = "LayoutViewExportSettings";
    private static final String SCREENPLAY_SETTINGS_TAG = "ScreenplayExportSettings";
    private static final String OUTPUT_PATH_TAG = "OutputPath";
    private static final String BASE_FILENAME_TAG = "BaseFilename";
    private static final String POSTFIX_MODE_TAG = "PostfixMode";
    private static final String POSTFIX_PARAMETER_TAG = "PostfixParameter";

    public ExportAutomationBlock(ClientServerObjectKey key)
    {
        super(key);
    }

    public ExportGroup getSources()
    {
        return (ExportGroup)getClientServerObject(SOURCES_TAG);
    }

    /**
     * Each call wraps the current ExportGroup, and the setter applies an edited input back to that
     * same group.
     */
    @StarBeanProperty(display = "Sources",
                      hint = "Select objects to be exported.",
                      index = 0)
    public DynamicQuerySelectorInput getSourcesInput()
    {
        return new DynamicQuerySelectorInput(getSources());
    }

    public void setSourcesInput(DynamicQuerySelectorInput input)
    {
        input.applyTo(getSources());
    }

    public SceneExportSettings getSceneSettings()
    {
        return (SceneExportSettings)getClientServerObject(SCENE_SETTINGS_TAG);
    }

    public PlotExportSettings getPlotSettings()
    {
        return (PlotExportSettings)getClientServerObject(PLOT_SETTINGS_TAG);
    }

    public LayoutViewExportSettings getLayoutViewSettings()
    {
        return (LayoutViewExportSettings)getClientServerObject(LAYOUTVIEW_SETTINGS_TAG);
    }

    public ScreenplayExportSettings getScreenplaySettings()
    {
        return (ScreenplayExportSettings)getClientServerObject(SCREENPLAY_SETTINGS_TAG);
    }

    /**
     * The value is stored relative to the default directory and turned back into an absolute
     * RelativeFile on read. The editor accepts folders that do not exist yet; getHardcopyFilePath
     * creates them when exporting.
     */
    @StarBeanProperty(display = "Output Directory",
                      hint = "Path to save image files on the client file system",
                      editor = ClientFileEditor.class,
                      index = 1,
                      booleanValues = @StarBeanProperty.BooleanValue(key = "allowNonExistentFiles",
                                                                     value = true))
    public File getOutputPath()
    {
        return new RelativeFile(getDefaultDirectory(this), getString(OUTPUT_PATH_TAG));
    }

    /**
     * Converts to a path relative to the default directory and stores it without the usual
     * notification. It then fires the change itself with a server-path argument.
     */
    public void setOutputPath(File f)
    {
        String relativePath = NeoFileUtils.getRelativePath(getDefaultDirectory(this), f);
        setSilently(OUTPUT_PATH_TAG, relativePath);
        firePropertyChange(OUTPUT_PATH_TAG, new NeoServerPathArg(relativePath));
    }

    /**
     * The string form stores v exactly as given, without relative conversion.
     */
    public void setOutputPath(String v)
    {
        set(OUTPUT_PATH_TAG, v);
    }

    @StarBeanProperty(display = "Base Filename",
                      hint = "Each exported file's name will start with this",
                      index = 2)
    public String getBaseFilename()
    {
        return getString(BASE_FILENAME_TAG);
    }

    public void setBaseFilename(String baseFilename)
    {
        set(BASE_FILENAME_TAG, baseFilename);
    }

    @StarBeanProperty(display = "Postfix",
                      hint = "Specify a postfix to distinguish saved files",
                      index = 3)
    public star.common.FilenamePostfixMode getPostfixMode()
    {
        return getEnum(POSTFIX_MODE_TAG, FilenamePostfixMode.class);
    }

    public void setPostfixMode(FilenamePostfixMode strategy)
    {
        set(POSTFIX_MODE_TAG, strategy);
    }

    public FilenamePostfixParameter getPostfixParameter()
    {
        return (FilenamePostfixParameter)getClientServerObject(POSTFIX_PARAMETER_TAG);
    }

    /**
     * Refreshes observers so getChildren is reread, then expands this node so newly shown children
     * are visible.
     */
    public void notifyChildrenChanged(NeoProperty args)
    {
        getChangedObservable().notifyObservers();
        expandNode();
    }

    /**
     * Builds the visible child list: the postfix parameter appears only in PARAMETER mode. Each
     * settings object appears only if the current sources contain a type it handles, so the list
     * follows changes to sources and postfix mode.
     */
    @Override
    public Collection<Object> getChildren()
    {
        ArrayList<Object> objects = new ArrayList<Object>();
        if (getPostfixMode() == FilenamePostfixMode.PARAMETER)
        {
            objects.add(getPostfixParameter());
        }
        if (this.getSceneSettings().containsApplicableType(this.getSources().getObjects()))
        {
            objects.add(this.getSceneSettings());
        }
        if (this.getPlotSettings().containsApplicableType(this.getSources().getObjects()))
        {
            objects.add(this.getPlotSettings());
        }
        if (this.getLayoutViewSettings()
                .containsApplicableType(this.getSources().getObjects()))
        {
            objects.add(this.getLayoutViewSettings());
        }
        if (this.getScreenplaySettings()
                .containsApplicableType(this.getSources().getObjects()))
        {
            objects.add(this.getScreenplaySettings());
        }
        return objects;
    }

    @Override
    public boolean isEmpty()
    {
        return getSources().isEmpty();
    }

    @Override
    @StarBeanProperty(expert = false,
                      display = "Tags",
                      hint = "Tags",
                      index = 1000,
                      link = "TagGroup")
    public ObjectSelectorInput getTagsInput()
    {
        return super.getTagsInput();
    }

    /**
     * Matches children by identity. For the sources group the result is the block's journal symbol
     * followed by ".getSources()". Any other child falls back to the superclass naming.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = this.asJournalSymbol() + ".";

        if (child == getSources())
        {
            return j += "getSources()";
        }
        else if (child == getPostfixParameter())
        {
            return j += "getPostfixParameter()";
        }
        else if (child == getSceneSettings())
        {
            return j += "getSceneSettings()";
        }
        else if (child == getPlotSettings())
        {
            return j += "getPlotSettings()";
        }
        else if (child == getLayoutViewSettings())
        {
            return j += "getLayoutViewSettings()";
        }
        else if (child == getScreenplaySettings())
        {
            return j += "getScreenplaySettings()";
        }
        else
        {
            return j = super.journalChild(child);
        }
    }

    /**
     * The work is passed to EdtUtils.invoke. Each link from root to process node is null-checked,
     * so nothing happens while no tree view is available.
     */
    private void expandNode()
    {
        EdtUtils.invoke(() -> {
            RootObject root = RootObject.getInstance(this);
            if (root != null && root.getRootProcessObject() != null
                    && root.getRootProcessObject().getRootProcessNode() != null)
            {
                RootProcessNode rpn = root.getRootProcessObject().getRootProcessNode();
                rpn.getRootObjectView().expandNode(StarBeanNode.getNode(rpn, this));
            }
        });
    }

    public void exportHardcopies(NeoProperty args)
    {
        // With several clients attached, only the one whose drawable-session ID matches writes
        // files; the others log a line and return.
        if (args.containsKey("ActiveClientID"))
        {
            RootObject root = RootObject.getInstance(this);
            if (root.getDrawableSession().getClientId() != args.getLong("ActiveClientID"))
            {
                root.println("Ignoring server request for inactive client: "
                        + args.getLong("ActiveClientID"));
                return;
            }
        }
        String postfix = args.getString("Postfix");
        double time = args.getDouble("Time");
        int iteration = args.getInt("Iteration");

        // Only the scene export also receives time and iteration. Every settings object gets the
        // full source list and the same directory, base name and postfix.
        this.getSceneSettings().export(this.getSources().getObjects(),
                                       getHardcopyFilePath(),
                                       getBaseFilename(),
                                       postfix,
                                       time,
                                       iteration);
        this.getPlotSettings()
                .export(this.getSources().getObjects(),
                        getHardcopyFilePath(),
                        getBaseFilename(),
                        postfix);
        this.getLayoutViewSettings()
                .export(this.getSources().getObjects(),
                        getHardcopyFilePath(),
                        getBaseFilename(),
                        postfix);
    }

    /**
     * Resolves the stored output path to a usable directory. An empty value means the default
     * directory. Any directory that cannot be used or created also falls back to that default.
     */
    public File getHardcopyFilePath()
    {
        String filePath = getString(OUTPUT_PATH_TAG);
        if (filePath.equals(""))
        {
            return getDefaultDirectory(this);
        }

        boolean isWindows = OS.isWindows();

        // Paths written on the other platform are cut down to their last segment. For example,
        // "C:\out\images" on a non-Windows client becomes "images", which is then resolved under
        // the default directory. On Windows, an absolute Unix path is trimmed only if it does not
        // exist.
        if (!isWindows
                && (isAbsoluteWindowsPath(filePath) || isWindowsDrivePath(filePath)))
        {
            filePath = normalizeAnimationFilePath();
        }
        else if (isWindows && isAbsoluteLinuxPath(filePath))
        {
            File f = new File(filePath);
            if (!f.exists())
            {
                filePath = normalizeAnimationFilePath();
            }
        }

        File f = new File(NeoFileUtils.getAbsolutePath(getDefaultDirectory(this),
                                                       new File(filePath)));
        // Keeps f if it is an existing directory, or if it did not exist and mkdirs succeeded. An
        // existing regular file or a failed creation falls back to the default directory.
        if (!(f.exists() && f.isDirectory()) && !(!f.exists() && f.mkdirs()))
        {
            f = getDefaultDirectory(this);
        }
        return f;

    }

    public static boolean isAbsoluteLinuxPath(String filePath)
    {
        return filePath.startsWith("/");
    }

    /**
     * Matches a drive letter and colon at the start, such as "C:\data" or "d:".
     */
    public static boolean isWindowsDrivePath(String filePath)
    {
        return filePath.matches("^[a-zA-Z]:.*");
    }

    public static boolean isAbsoluteWindowsPath(String filePath)
    {
        // The Java literal is two backslashes, so this matches UNC paths such as "\\server\share".
        return filePath.startsWith("\\\\");
    }

    /**
     * Returns the text after the last slash or backslash and stores it silently, so later reads
     * see the trimmed value.
     */
    private String normalizeAnimationFilePath()
    {
        String filePath = getString(OUTPUT_PATH_TAG);
        if (filePath.equals(""))
        {
            return getDefaultDirectory(this).getAbsolutePath();
        }

        // The floor of 2 keeps a bare drive root intact: for "C:\" last is 2, the length is not
        // greater than 3, and the path is returned unchanged. For "C:\out\images" last is 6,
        // giving "images".
        int last = Math.max(2, Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\')));
        if (filePath.length() > last + 1)
        {
            filePath = filePath.substring(last + 1);
            setSilently(OUTPUT_PATH_TAG, filePath);
        }

        return filePath;
    }

    /**
     * Uses the folder containing the session file when there is a root and that folder exists;
     * otherwise it uses NeoFileUtils.getPwd().
     */
    static File getDefaultDirectory(ClientServerObject cso)
    {
        RootObject root = ApplicationManager.getSingleton().getRootObject(cso);
        if (root != null)
        {
            File f = new File(root.getSessionPath());
            if (f != null)
            {
                f = f.getParentFile();
            }
            if (f != null && f.exists())
            {
                return f;
            }
        }
        return NeoFileUtils.getPwd();
    }

}
