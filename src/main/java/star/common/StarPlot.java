package star.common;

import com.klg.jclass.util.swing.encode.JCEncodeComponent;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observer;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.table.TableModel;

import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoObservable;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.UserException;
import star.common.graph.ChartStyleAssignment;
import star.common.graph.CsvFile;
import star.common.graph.DataSet;
import star.common.graph.Graph2D;
import star.common.graph.IModel;
import star.common.ui.ChartView;
import star.common.ui.PlotDnDListener;
import star.common.ui.ViewObjectView;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.PlotNewDataFocusAction;
import star.coremodule.actions.PlotZoomAction;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.Animateable;
import star.vis.Annotation;
import star.vis.AnnotationManager;
import star.vis.AnnotationProvider;
import star.vis.DataSetManager;
import star.vis.EdtUtils;
import star.vis.Highlightable;
import star.vis.PlotHighlightManager;
import star.vis.StarCanvas;
import star.vis.scenegraph.DrawableSession;
import star.vis.scenegraph.SsgProcessor;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.scenegraph.VisRendererManager;
import star.vis.scenegraph.ui.ChartInteractionWidget;
import star.vis.scenegraph.ui.ClientServerObjectWidgetUtils;
import star.vis.scenegraph.ui.PlotObjectSelectionUtils;

@StarBean(display = "Plot", hint="A plot", visualId="PlotNodeIcon")
public abstract class StarPlot extends SimpleViewObject
    implements TableDataExport, PlotSceneExport, TableModelProvider, Selectable, IModel, Highlightable, Animateable, AnnotationProvider {

    public static final String TARGET_WIDGET_MSG = "TargetWidget";

    private static final String INTERACTION_WIDGET_TAG = "Interaction";
    private static final String INTERACTION_STYLE_QUERY = "InteractionStyle";
    
    private static final String AXIS_MANAGER                = "AxisManager";
    private static final String DATA_SET_MANAGER            = "DataSetManager";
    private static final String CHART_STYLE_ASSIGNMENT      = "ChartStyleAssignment";
    private static final String HOVER_ACTION                = "HoverAction";
    private static final String HIGHLIGHTING_ENABLED        = "HighlightingEnabled";
    private static final String TITLE                       = "Title";
    private static final String TITLE_FONT                  = "TitleFont";
    private static final String FOOTER                      = "FooterText";
    private static final String FOOTER_FONT                 = "FooterFont";
    private static final String BACKCOMPAT_DATASETS         = "BackwardCompatDataSets";
    private static final String BACKCOMPAT_EXTERNAL         = "BackwardCompatExternal";
    
    public String getClassToCopy() {
        // Returns the runtime subclass name, not StarPlot.
        return getClass().getName();
    }

    @Override
    protected void openSpecific() {
        openViewObjectViewComponent();       
        if (getHighlightManager() != null) {
            getHighlightManager().notifyViewOpened(this);
        }
    }

    @Override
    protected void closeSpecific() {        
        closeViewObjectViewComponent();       
        if (getHighlightManager() != null) {
            getHighlightManager().notifyViewClosed(this);
        }
    }
    
    /*
     * Walk the parent hierarchy until we find a StarPlot instance
     */
    @Internal
    public static StarPlot getOwningPlot(ClientServerObject input) {
        // The walk stops at the first disconnected object. A StarPlot is returned only if it is
        // reached while still connected. Otherwise, including for null input, the result is null.
        ClientServerObject cso;
        for (cso = input; cso != null && cso.isConnected(); cso = cso.getParent()) {
            if (cso instanceof StarPlot) {
                break;
            }
            if (cso == cso.getParent()) {
                // a node that is its own parent would make this walk loop forever
                cso = null;
                break;
            }
        }
        // The connected check covers a loop that ended on a disconnected object, whatever its
        // type.
        return cso instanceof StarPlot && cso.isConnected() ? (StarPlot) cso : null;
    }

    @StarField("PostScript export is no longer supported from ${Branding.STAR_CCM_PRODUCT_NAME} Version 2020.3 on. Please use PDF export instead.")
    protected static final String PS_DEPRECATED_MESSAGE = Localizer.getField("PS_DEPRECATED_MESSAGE");

    public static enum StarPlotKey {
        Title,
        TitleFont,
        FooterText,
        PresentationName,
        ChartType,
        AutoLabel;
        
    }
    
    private NeoObservable _finishObservable = new NeoObservable();
    
    protected CanvasCollectionRenderer _chartCanvasCollectionRenderer = null;
    private final StarCanvas _renderWindow;  
    
    
    private static final Logger logger = Logger.getLogger(StarPlot.class.getName());
    
    private NeoObservable _chartObservable = new NeoObservable();
    private ChartView _chartView;
    private Graph2D _graph;
    public static final String TEXT_TAG         = "text";
    public static final String TRIGGER_TAG      = "Trigger";
    public static final String XLABEL_TAG       = "xLabel";
    public static final String YLABEL_TAG       = "yLabel";
    
    @StarField("Saving %1$s to %2$s")
    public static final String SAVE_PLOT_FMT = Localizer.getField("SAVE_PLOT_FMT");
    public static final int PNG = 0;
    public static final int JPG = 1;
    @Deprecated    // PostScript export is no longer supported
    public static final int PS = 2;
    public static final int PDF = 3;
    @Deprecated    // PostScript export is no longer supported
    public static final int EPS = 4;
    public static final int CSV = 5;
    public static final int SCE = 6;
    /**
     * HARDCOPY_ENUMS and HARDCOPY_TAGS are parallel arrays indexed by the format constants 0 to 6.
     * Their order must match the constants.
     */
    public static final int [] HARDCOPY_ENUMS = {PNG, JPG, PS, PDF, EPS, CSV, SCE};
    public static final String [] HARDCOPY_TAGS = {
            JCEncodeComponent.PNG.getShortName().toLowerCase(), 
            "jpg",
            JCEncodeComponent.PS.getShortName().toLowerCase(),
            JCEncodeComponent.PDF.getShortName().toLowerCase(),
            JCEncodeComponent.EPS.getShortName().toLowerCase(),
            "csv",
            "sce"
    };
    
    
    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 600;
    
    private NeoObservable finishRefreshObservable = new NeoObservable();
    
    // Supplier to provide additional menu items to the popup menu, which will be shown when right clicking on the plot in headed mode.
    private Supplier<List<JMenuItem>> additionalPopUpSupplier;

    public StarPlot(ClientServerObjectKey key) {
        super(key);
        if (RootObject.isHeadless()) {
            _renderWindow = null;
        } else {
            _renderWindow = new StarCanvas();
            // Field initializers run before the constructor body, so styleMouseListener is already
            // set. In headless mode there is no canvas and no listener.
            _renderWindow.addMouseListener(styleMouseListener);
        }
        _graph = new Graph2D(this);
    }
    
    protected final void serverPrint() {
        NeoProperty args = new NeoProperty();
        args.put("Plot", this);
        execute("StarPlot.printPlot", args);
    }
    
    private class InteractionStyleMouseListener extends MouseAdapter {
        @Override
        public void mouseEntered(MouseEvent e) {
            // Runs on every mouse entry, so the plot picks up toolbar changes made while the
            // pointer was elsewhere. Zoom takes precedence over any data-focus style.
            PlotZoomAction zAction = SystemAction.get(PlotZoomAction.class);
            PlotNewDataFocusAction dfAction = SystemAction.get(PlotNewDataFocusAction.class);
            if (zAction.isSelected()) {
                StarPlot.this.setInteractionStyle(ChartInteractionWidget.InteractionStyle.Zoom);
            } else if (dfAction.getInteractionStyle() != ChartInteractionWidget.InteractionStyle.Default) {
                StarPlot.this.setInteractionStyle(dfAction.getInteractionStyle());
            } else {
                StarPlot.this.setInteractionStyle(ChartInteractionWidget.InteractionStyle.Default);
            }
        }
    }
    private InteractionStyleMouseListener styleMouseListener = new InteractionStyleMouseListener();

    private PropertyChangeSupport interactionChanges = new PropertyChangeSupport(this);
    
    public void setInteractionStyle(ChartInteractionWidget.InteractionStyle style) {
        // The old value is queried before the message is sent, so the event carries the previous
        // style. PropertyChangeSupport fires nothing when the old and new ints are equal.
        int oldStyle = getInteractionStyle().value();
        // send message to plot CanvasRenderer to change interaction
        NeoProperty props = new NeoProperty();
        props.put(TARGET_WIDGET_MSG, INTERACTION_WIDGET_TAG);
        props.put(INTERACTION_STYLE_QUERY, style.value());
        getViewObjectRenderer().messageDrawableRendererState(getObjectKeyAsString(), props);
        
        // fire change
        interactionChanges.firePropertyChange(INTERACTION_STYLE_QUERY, oldStyle, style.value());
    }
    
    public ChartInteractionWidget.InteractionStyle getInteractionStyle() {
        // query plot CanvasRenderer for the current interaction
        NeoProperty props = new NeoProperty();
        props.put(TARGET_WIDGET_MSG, INTERACTION_WIDGET_TAG);
        Vector<NeoProperty> retPropsVector = getViewObjectRenderer().queryDrawableRendererState(getObjectKeyAsString(), props);
        // Parse for queried results.
        for (NeoProperty p: retPropsVector) {
            if (p.containsKey(INTERACTION_STYLE_QUERY)) {
                // The style is decoded by ordinal from the integer that setInteractionStyle sent
                // as style.value(). The round trip holds only while value() equals the enum
                // ordinal. An index outside the enum range throws ArrayIndexOutOfBoundsException.
                // The first property that carries the key wins.
                return ChartInteractionWidget.InteractionStyle.values()[p.getInt(INTERACTION_STYLE_QUERY)];
            }
        }
        // Used when the renderer reports no interaction style, including when it returns an empty
        // vector.
        return ChartInteractionWidget.InteractionStyle.Default;
    }
    
    public void addWidgetPropertyChangeListener(PropertyChangeListener l) {
        interactionChanges.addPropertyChangeListener(l);
    }

    /**
     * Remove a PropertyChangeListener from the listener list. This removes a PropertyChangeListener that was registered for all properties.
     * @param l PropertyChangeListener to be removed
     */
    public void removeWidgetPropertyChangeListener(PropertyChangeListener l) {
        interactionChanges.removePropertyChangeListener(l);
    }
    
    @Override
    final public void initialize() {
        doInitialize();
    }
    protected void doInitialize() {
        if (!RootObject.isHeadless()) {
            reinstallDnD();
        }
    }
    
    @Deprecated
    public Graph2D getGraph() {
        if (_graph == null) {
            _graph = new Graph2D(this);
        }
        return _graph;
    }

    @Override
    public void reinstallDnD() {
        CanvasCollectionRenderer renderer = getCanvasCollectionRenderer();
        if (renderer != null) {
            renderer.setDnDListener(getDnDListener());
            renderer.reinstallDnD();
        }
    }
    
    @Override
    public void uninstallDnD() {
        CanvasCollectionRenderer renderer = getCanvasCollectionRenderer();
        if (renderer != null) {
            renderer.uninstallDnD();
        }
    }
    
    /**
     * @return The DnD listener for this plot, can be null for inactive plots.
     */
    protected abstract PlotDnDListener<?> getDnDListener();
    
    /**
     * @return The CanvasCollectionRenderer responsible for rendering the plot in the ${Branding.STAR_CCM_PRODUCT_NAME} GUI.
     */
    public synchronized CanvasCollectionRenderer getCanvasCollectionRenderer() {
        // Creation is lazy and synchronized, so concurrent callers share one renderer. Forwarding
        // of VTK events is switched off only once, right after creation.
        if (_chartCanvasCollectionRenderer == null) {
            createCanvasCollectionRenderer();
            _chartCanvasCollectionRenderer.getInteractor().setEnableForwardVtkEvents(false);
        }
        return _chartCanvasCollectionRenderer;
    }
      
    private void createCanvasCollectionRenderer() {
        // Reached on the first renderer access. Without a drawable session (no native library)
        // there is no renderer manager: the renderer is made alone, as a scene's is, and its
        // scene graph calls do nothing.
        DrawableSession session = ApplicationManager.getSingleton().getRootObject(this).getDrawableSession();
        _chartCanvasCollectionRenderer =
            session == null ? new ChartCanvasCollectionRenderer(this) : session.getRendererManager().createRenderer(this);
    }
    
    /**
     * @return The Render Canvas, Can be null.
     */
    @Override
    public StarCanvas getRenderCanvas() {
        return _renderWindow;
    }
    
    public final void refreshChartRender() {
        render();
    }
     
    public void addChartObserver(Observer obs) {
        _chartObservable.addObserver(obs);
    }
    
    public void removeChartObserver(Observer obs) {
        _chartObservable.deleteObserver(obs);
    }
    
    public final void notifyRefreshRender(NeoProperty args) {
        render();
    }
    
    public final void notifyHardCopy(NeoProperty args) {
        // Do nothing
    }
    
    public void resetChartBounds() {
        NeoProperty args = new NeoProperty();
        args.put("StarPlot", this);
        execute("StarPlot.unlockAxesBounds", args);
        methodToJournal("resetChartBounds");
    }
        
    /**
     * @return The parent Plot Manager, if present
     */
    public PlotManager getPlotManager() {
        return (PlotManager) getParent(); // may be null
    }

    /**
     * @return The Plot Highlight Manager, if present
     */
    @Override
    public PlotHighlightManager getHighlightManager() {
        return getParent() instanceof PlotManager ? ((PlotManager) getParent()).getHighlightManager() : null;
    }
    
    /**
     * Registers an observer for the end of a refresh.
     *
     * @param obs is Observer object
     */
    public void addFinishRefreshObserver(Observer obs) {
        finishRefreshObservable.addObserver(obs);
    }
    
    /**
     * @param obs is Observer object
     */
    public void removeFinishRefreshObserver(Observer obs) {
        finishRefreshObservable.deleteObserver(obs);
    }
    
    public void addExternal(DataSet d) {
        getDataSetManager().addDataProvider(d);
    }
    
    public void finish() {
    }

    @Override
    public void disconnect() {
        // The renderer is released through the session before the field is cleared below. Without
        // a root object or session, only the field is cleared.
        RootObject sim = RootObject.getInstance(this);
        DrawableSession session = sim == null ? null : sim.getDrawableSession();
        if (session != null) {
            VisRendererManager mgr = session.getRendererManager();
            if (mgr != null) {
                mgr.killRenderer(_chartCanvasCollectionRenderer);
            }
        }
        
        kill();
                
        if (_graph != null) {
            _graph.finish();
        }
        // After disconnect, the deprecated getGraph would create a new Graph2D on its next call.
        _graph = null;
        
        // Finish observers are notified before the observable is finished, so they still receive
        // this last notification.
        _finishObservable.notifyObservers();
        _finishObservable.finish();
        
        finishRefreshObservable.finish();
        
        destroyViewObjectViewComponent();

        _chartView = null;        
        
        _chartObservable.finish();
        _chartCanvasCollectionRenderer = null;
        
        // Called last, after all plot-owned resources have been released.
        super.disconnect();
    }
    
    public void addFinishObserver(Observer anObserver) {
        _finishObservable.addObserver(anObserver);
    }
    
    @StarBeanProperty(display = "Title", hint = "Plot title")
    public String getTitle() {
        return getString(TITLE);
    }
    
    public void setTitle(String title) {
        set(TITLE, title);
    }
    
    @Deprecated
    public boolean getUseAntialiasing() {
        return true;
    }
    
    @Deprecated
    public void setUseAntialiasing(boolean v) {
    }

    public boolean getAutoLabel() {
        // Auto labelling is an alias for the hover-action property.
        return getHoverAction();
    }
    
    public void setAutoLabel(boolean v) {
        setHoverAction(v);
    }

    @StarBeanProperty(display = "Hover Interactions", hint = "Enable/Disable interactive responses to mouse hovering.", expert = true)
    public boolean getHoverAction() {
        return getBoolean(HOVER_ACTION);
    }
    
    public void setHoverAction(boolean v) {
        set(HOVER_ACTION, v);
    }
    
    @StarBeanProperty(display = "Show Highlights", hint = "Enable/Disable whether highlights should be shown in the plot.", expert = true)
    public boolean getHighlightingEnabled() {
        return getBoolean(HIGHLIGHTING_ENABLED);
    }
    
    public void setHighlightingEnabled(boolean v) {
        set(HIGHLIGHTING_ENABLED, v);
    }

    
    @StarBeanProperty(display = "Title Font", hint = "The title's font.", expert = true)
    public Font getTitleFont() {
        return getFont(TITLE_FONT);
    }
    public void setTitleFont(Font v) {
        set(TITLE_FONT, v);
    }
    
    @StarBeanProperty(display = "Footer", hint = "Footer text.", expert = true)
    public String getFooterText() {
        return getString(FOOTER);
    }
    
    public void setFooterText(String name) {
        set(FOOTER, name);
    }

    @StarBeanProperty(display = "Footer Font", hint = "The footer's font.", expert = true)
    public Font getFooterFont() {
        return getFont(FOOTER_FONT);
    }
    
    public void setFooterFont(Font v) {
        set(FOOTER_FONT, v);
    }
    
    
    
    /**
     * Remove all sources from the Plot
     */
    public void removeAllSources() {
        getDataSetManager().removeAllDataSets();
    }
    
    /**
     * @param datasetsFileName Contains the names for the data series
     * @param files Files to load; plt files become test data sets, other files are read as tables.
     * @return Vector<DataSet>
     */
    public Vector<DataSet> loadExternalDataSets(String [] datasetsFileName, File [] files) {        
        Vector<DataSet> datasets = new Vector<>();
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        TableManager tm = root.get(TableManager.class);
        // Without a TableManager, nothing is loaded and an empty vector is returned.
        if (tm != null) {
            DataSetManager dssm = getDataSetManager();
            // Entries of datasetsFileName are paired with files by index, so it must be at least
            // as long as files.
            for (int i=0;i<files.length;i++) {
                String fileName = files[i].getName();
                // A plain suffix test: any name ending in "plt" is loaded as test data, with or
                // without a dot before it.
                if (fileName.endsWith("plt")) {
                    TestDataSet ds = dssm.createTestDataSet();
                    ds.setSeriesName(datasetsFileName[i]);
                    ds.loadPlt(files[i], datasetsFileName[i]);
                    datasets.add(ds);
                }
                else {
                    try {
                        Table ft = tm.createFromFile(files[i].getCanonicalPath());
                        ExternalDataSet ds = ft.createDataSet(this);
                        ds.setSeriesName(datasetsFileName[i]);
                        datasets.add(ds);
                    } catch (IOException e) {
                        // Wrapped as unchecked. Data sets created for earlier files in the loop
                        // stay in the data set manager.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return datasets;
    }

    /**
     * @return The table model collating the tabular representation of the plot's data sets.
     */
    @Override
    public TableModel getTableModel() {
        // Data is synchronized here only off the event dispatch thread. The collated model can
        // still be synchronized later through its own synchronizeData.
        if (!EdtUtils.isEDT()) {
            synchronizeData();
        }
        Stream<TableModel> tms = getDataSetCollection().stream()
                .map(d->d.getTableModel());
        TableModel tm = new CollatedTableModel(tms) {
            @Override
            public void synchronizeData() {
                // Refreshes the plot's data sets before the collated columns are rebuilt.
                StarPlot.this.synchronizeData();
                super.synchronizeData();
            }
        };
        // The model is wrapped for filtering only when it has columns and filtering is enabled.
        if (filterTableData() && tm != null && tm.getColumnCount() > 0 && !(tm instanceof FilteredTableData)) {
            tm = new FilteredTableData(tm);
        }
        return tm;
    }
    
    @Internal
    public boolean filterTableData() {
        return true;
    }
    
    /**
     * Export the plot data to csv file. (File may contain multiple plots)
     * @param path Destination file path
     */
    public void export(String path) {
        export(new File(path), ",");
    }
    
    /**
     * Export the plot data to csv file. (File may contain multiple plots)
     * @param path Destination file path
     * @param delim Delimiter used in the csv file.
     */
    public void export(String path, String delim) {
        export(new File(path), delim);
    }
    
    public void exportScene(String path, String title, String description,
                            boolean append, boolean compressBinary) {
        // The boolean form maps true to LOSSLESS and false to OFF. The enum overload is the one
        // that journals.
        exportScene(path, title, description, append, 
                    compressBinary ? SceneFileCompressionLevel.LOSSLESS : SceneFileCompressionLevel.OFF);
    }
    
    /**
     * Writes the plot rendering scene graph to file (*.sce)
     * @param path (String) The path file is to be write to
     * @param title (String) A title to be read by file readers
     * @param description (String) A description to be read by file readers
     * @param append (boolean) Whether to append plot as a new record in an existing file
     * @param compressionLevel (SceneFileCompressionLevel) set compression level
     *    Off (no compression),Lossless or various levels of lossy compression
     */
    @Override
    public void exportScene(String path, String title, String description,
        boolean append, SceneFileCompressionLevel compressionLevel) {
        // Called for its side effect: it makes sure _chartCanvasCollectionRenderer exists before
        // the field is used directly below.
        getCanvasCollectionRenderer();
        triggerUpdateAndWait();
        boolean generateThumb = false;
        
        printExportMessage(compressionLevel != SceneFileCompressionLevel.OFF, path);        
        
        // The thumbnail flag is always false here. The lossy level is taken from the enum even
        // when binary compression is off.
        SceneFileExportImport.FileIoStatus status = _chartCanvasCollectionRenderer.writeRecord(path, title,
                description, append, compressionLevel.getCompressBinary(),
                compressionLevel.getLossyCompressionLevel(), generateThumb);
        
        printExportStatus(status, path);
        
    
        SsgProcessor.flush();
        NeoJournableArgument[] argsArray = {
            new NeoPathArg(path),
            new NeoStringArg(title),
            new NeoStringArg(description),
            new NeoBoolArg(append),
            new NeoEnumArg(compressionLevel)
        };
        methodToJournal("exportScene", argsArray);
    }
    
    /**
     * Export the plot data to csv file. (File may contain multiple plots)
     * @param f Destination file
     * @param delim Delimiter used in the csv file.
     */
    @Override
    public void export(File f, String delim) {
        CsvFile.save(f, getTableModel(), delim, s->{});

        NeoJournableArgument[] argsArray = {
            new NeoPathArg(f.getPath()),
            new NeoStringArg(delim)
        };
        methodToJournal("export", argsArray);   
    }
    
    @Override
    @Internal
    public boolean exportToClientFileSystem() {
        return true;
    }
    
    /**
     * Export the plot to image file with default size
     * @param outputFileName Destination file path (String).
     */
    public void setOutput(String outputFileName) {
        boolean useWindow = isOpen() && _renderWindow != null && _renderWindow.getWidth() > 5 && _renderWindow.getHeight() > 5;
        encodeSpecific(outputFileName, "png", useWindow ? _renderWindow.getWidth() : -1,
                useWindow ? _renderWindow.getHeight() : -1, false, true, true, false);
        
        NeoJournableArgument[] argsArray = {
            new NeoStringArg(outputFileName)
        };
        methodToJournal("setOutput", argsArray);
    }
    
    /**
     * Prints the plot to an image file in the given format.
     * @param destFile - The destination file where the image will be written
     * @param width - The predefined pixel width to use
     * @param height - The predefined pixel height to use
     */
    
    @Override
    
    public void printToFile(File destFile, int width, int height) {
        encode(destFile.getPath(), width, height);
        
    }
    
    /**
     * Export the plot to image file with default image size
     * @param filename (String) Destination file path (i.e.: X:\\MyFiles\\myFileName.png)
     * If the file does NOT have a PNG, JPG, PDF or CSV extension, no export will be done. 
     */
    public void encode(String filename) {
        String ext = null;
        // Extension extraction needs a dot that is neither the first nor the last character.
        // "plot.PNG" gives "png", "a.tar.gz" gives "gz", and ".png" or "plot." give nothing, so no
        // export happens.
        int i = filename.lastIndexOf('.');
        
        if (i > 0 &&  i < filename.length() - 1) {
            ext = filename.substring(i+1).toLowerCase();
        }
        
        if(ext != null) {    
            encode(filename, ext);
        }
    }
    
    /**
     * Export the plot to image file with default image size
     * @param filename (String) Destination file path (i.e.: X:\\MyFiles\\myFileName.png)
     * @param enctype (String) ("png","jpg","pdf")
     */
    public void encode(String filename, String enctype) {
        int w = -1;
        int h = -1;
        // If window is open, use its current size
        if(isOpen() && _renderWindow != null) {
            int newWidth = _renderWindow.getWidth();
            int newHeight = _renderWindow.getHeight();
            if(newWidth > 5 && newHeight > 5) { // Avoid 0-ish sized windows.
                w = newWidth;
                h = newHeight;
            }
        }
        encode(filename, enctype, w, h);
    }
    
    /**
     * Export the plot to image file with given size.
     *
     * @param filename (String)         Destination file path (i.e.: X:\\MyFiles\\myFileName.png)
     *                                  If the file does not have a PNG, JPG, PDF or CSV extension, no export will be done.
     * @param w (int)                   image width in pixels
     * @param h (int)                   image height in pixels
     */
    public void encode(String filename, int w, int h) {
        String ext = null;
        int i = filename.lastIndexOf('.');
        if (i > 0 &&  i < filename.length() - 1) {
            ext = filename.substring(i+1).toLowerCase();
        }
        
        if (ext != null) {
            encode(filename, ext, w, h);
        }

    }
    
    /**
     * Exports the plot to an image file.
     * @param filename (String) Destination file path (i.e.: X:\\MyFiles\\myFileName.png)
     * @param enctype (String) ("png", "jpg", "pdf")
     * @param w (int) image width in pixels
     * @param h (int) image height in pixels
     */
    public void encode(String filename, String enctype, int w, int h) {
        encodeSpecific(filename, enctype, w, h, true, true, true, false);
    }

    /**
     * Exports the plot to an image file.
     * @param filename (String) Destination file path (i.e.: X:\\MyFiles\\myFileName.png)
     * @param enctype (String) ("png", "jpg", "pdf")
     * @param w (int) image width in pixels
     * @param h (int) image height in pixels
     * @param useAntiAliasing (bool) image anti aliasing
     * @param transparentBackground (bool) Should the background be exported transparent.
     * Note: This only works for the "png" encoding type (case insensitive), for vector encodings like "pdf" the 
     * background is always transparent and this parameter makes no difference.
     */
    public void encode(String filename, String enctype, int w, int h, boolean useAntiAliasing, boolean transparentBackground) {
        encodeSpecific(filename, enctype, w, h,true, true, useAntiAliasing, transparentBackground);
    }
    
    /**
     * Export the plot to image file with given size.
     * The refresh parameter has no effect.
     * @param filename (String) Destination file path (i.e.: X:\\MyFiles\\myFileName.png)
     * @param enctype (String) ("png","jpg","pdf")
     * @param w (int) image width in pixels
     * @param h (int) image height in pixels
     * @param refresh (boolean) ignored
     */
    public void encode(String filename, String enctype, int w, int h, boolean refresh) {
        encode(filename, enctype, w, h);
    }

    /**
     * Export the plot to image file with given size.
     *
     * @param filename                  Destination file path (i.e.: X:\\MyFiles\\myFileName.png)
     * @param enctype                   ("png","jpg","pdf")
     * @param w                         The pixel width desired for the output
     * @param h                         The pixel height desired for the output
     * @param journal                   Whether the execution should be journaled
     * @param flush                     Whether the post execution flush should occur
     * @param useAntiAliasing           image anti aliasing
     * @param transparentBackground     Should the background be exported transparent.
     *                                  Note: This only works for the "png" encoding type (case insensitive), for vector
     *                                  encodings like "pdf" the background is always transparent and this parameter makes
     *                                  no difference.
     */
    protected void encodeSpecific(String filename, String enctype, int w, int h, boolean journal,
                                  boolean flush, boolean useAntiAliasing, boolean transparentBackground) {
        if (enctype == null) {
            return;
        }
        
        JCEncodeComponent.Encoding enc = null;
        if (enctype.equalsIgnoreCase(JCEncodeComponent.PNG.getShortName())) {
            enc = JCEncodeComponent.PNG;
        } else if (enctype.equalsIgnoreCase(JCEncodeComponent.PDF.getShortName())) {
            enc = JCEncodeComponent.PDF;
        } else if (enctype.equalsIgnoreCase(JCEncodeComponent.JPEG.getShortName()) || enctype.equalsIgnoreCase("jpg")) {
            enc = JCEncodeComponent.JPEG;
        } else if (enctype.equalsIgnoreCase(JCEncodeComponent.PS.getShortName()) || enctype.equalsIgnoreCase(JCEncodeComponent.EPS.getShortName())) {
            // PS and EPS are rejected with a user message before any directory is prepared or any
            // rendering is triggered.
            NeoErrorManager.getSingleton().notify(new UserException(PS_DEPRECATED_MESSAGE), NeoErrorManager.USER_INFO);
            return;
        }
        
        // CSV is accepted without an encoding. Any other type that matches none of the branches
        // above is dropped without a message.
        if (enc == null && !enctype.equalsIgnoreCase("csv")) {
            return;
        }
        
        // Only prepareForWrite can throw here. When it fails, the error is reported and nothing is
        // rendered or journaled.
        int safeWidth;
        int safeHeight;
        try {
            // Make sure that the directory we're writing to exists
            NeoFileUtils.prepareForWrite(new File(filename));
            // Both sizes fall back together: if either w or h is negative, the export uses the
            // 600x600 default. For example, w=800 and h=-1 gives 600x600, not 800x600.
            safeWidth = (w >= 0 && h >= 0) ? w : DEFAULT_WIDTH;
            safeHeight = (w >= 0 && h >= 0) ? h : DEFAULT_HEIGHT;
        } catch (UserException e) {
            NeoErrorManager.getSingleton().notify(e);
            return;
        }

        // Waits for pending updates so that the image or table reflects the current plot state.
        triggerUpdateAndWait();
        
        if (getParent() instanceof PlotManager && ((PlotManager) getParent()).getVerbose()) {
            RootObject root = ApplicationManager.getSingleton().getRootObject(this);
            root.println(String.format(SAVE_PLOT_FMT, getPresentationName(), filename));
        }

        if (enctype.equalsIgnoreCase("csv")) {
            export(filename);
        } else {
            getCanvasCollectionRenderer().printToFile(filename, enctype, safeWidth, safeHeight, useAntiAliasing, transparentBackground);
        }
        
        if (flush) {
            SsgProcessor.flush();
        }
        // CSV output is left out of the journal here because export(String) already journals its
        // own "export" call. Journaling here as well would record the same output twice.
        if (journal && !enctype.equalsIgnoreCase("csv")) {
            NeoJournableArgument[] argsArray = {
                new NeoPathArg(filename),
                new NeoStringArg(enctype),
                new NeoIntArg(safeWidth),
                new NeoIntArg(safeHeight),
                new NeoBoolArg(useAntiAliasing),
                new NeoBoolArg(transparentBackground)
            };
            methodToJournal("encode", argsArray);
        }
    }
    
    public Image getPlotImage(int width, int height) {
        printError();
        return null;
    }
    
    public Image getPlotImageNoRefresh(int width, int height) {
        return null;
    }

    public DataSetManager getDataSetManager() {
        return (DataSetManager) getClientServerObject(DATA_SET_MANAGER);
    }
    
    /**
     * @return a collection of all dataSet from both internal and external lists.
     */
    @Internal
    abstract public List<DataSet> getDataSetCollection();
    
    @Internal
    public void synchronizeData() {
        synchronizeData(getDataSetCollection());
    }

    protected void synchronizeData(Collection<DataSet> dsets) {
        // Only inactive data sets are synchronized here.
        for (DataSet dset : dsets) {
            if (!dset.isActive()) {
                dset.synchronizeData();
            }
        }
    }
    
    @Deprecated
    public Axes getAxes() {
        AxisManager axisManager = getAxisManager();
        // Returns null unless the axis manager is Cartesian 2D.
        if (axisManager instanceof Cartesian2DAxisManager) {
            return new Axes((Cartesian2DAxisManager) axisManager);
        }
        return null;
    }
    
    /**
     * @return AxisManager
     */
    public AxisManager getAxisManager() {
        return (AxisManager) getClientServerObject(AXIS_MANAGER);
    }
    
    /**
     * @return the MultiColLegend
     */
    public MultiColLegend getLegend() {
        return (MultiColLegend) getClientServerObject("MultiColLegend");
    }

    /**
     * @return the plot's named child objects followed by the inherited children
     */
    @Override
    public Collection<Object> getChildren() {
        // The named child objects come first, in a fixed order, followed by the inherited
        // children. Null entries are kept as returned.
        Vector<Object> keys = new Vector<>();
        keys.add(getDataSetManager());
        keys.add(getAxisManager());
        keys.add(getLegend());
        keys.add(getChartStyleAssignment());
        keys.add(getAnnotationPropManager());
        keys.addAll(super.getChildren());
        return keys;
    }
    
    @Internal
    public ChartStyleAssignment getChartStyleAssignment() {
        return (ChartStyleAssignment)getClientServerObject(CHART_STYLE_ASSIGNMENT);
    }
    
    /**
     * Assign the selected dataset with the default chart color and marker settings.
     *
     * @param dataSets Selected dataSets at the same time. Null will apply to all data sets.
     */
    public void assignStyleSettings(Collection<DataSet> dataSets) {   
        NeoProperty args = new NeoProperty();
        args.put("StarPlot", this);
        if (dataSets != null) {
            // Only object ids are sent to the server. A null collection sends no ids, and the
            // style is applied to all data sets.
            Vector<Long> dataSetIds = dataSets.stream().map(element -> element.getObjectId()).collect(Collectors.toCollection(Vector::new));
            args.put("DataSetIds", dataSetIds);
        }
        execute("StarPlot.ApplyChartStyleAssignment", args);
        
        if (dataSets != null) {
            ArrayList<DataSet> list = new ArrayList<>(dataSets);
            NeoJournableArgument[] argsArray = {
                new NeoJournalObjectListArg<DataSet>(DataSet.class, list)
            };
            methodToJournal("assignStyleSettings", argsArray);
        } else {
            // A null argument is journaled so that replay also applies the style to all data sets.
            NeoJournableArgument[] argsArray = {null};
            methodToJournal("assignStyleSettings", argsArray);
        }
    } // assignStyleSettings
    
    @Override
    public boolean isEmpty() {
        return false;
    }
    
    @Override
    public Object [] getKeys() {
        return StarPlotKey.values();
    }
    
    public static String getHardcopyExtension(int format) {
        // The format is used directly as an array index, so a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        return HARDCOPY_TAGS[format];
    }
    
    public void notifyPrint(NeoProperty msg) {
    }
    
    @Override
    public Annotation createAnnotation() {
        RootObject root = RootObject.getInstance(this);
        AnnotationManager manager = root.get(AnnotationManager.class);
        Annotation annotation = null;
        if (manager != null) {
            annotation = manager.createPlotImage(this);
        }
        return annotation;
    }
    
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + '.';
        // Named children are matched first. Axis managers get a type cast. Other children are then
        // looked up by presentation name in the backward-compatible group, and anything still
        // unmatched falls back to the inherited journaling.
        if (child == getDataSetManager()) {
            j += "getDataSetManager()";
    

        } else if (child == getDataSetGroup()) {
            j += "getDataSetGroup()";
        } else if (child == getExternal()) {
            j += "getExternal()";
        } else if (child == getLegend()) {
            j += "getLegend()";
        } else if (child == getAnnotationPropManager()) {
            j += "getAnnotationPropManager()";
        } else if (child == getAxisManager()) {
            j = child.getTypeCast(asJournalSymbol() + ".getAxisManager()");

        } else if (child == getChartStyleAssignment()) {
            j+= "getChartStyleAssignment()";
        } else if (getDataSetGroup().getDataSet(child.getPresentationName()) != null) {
                    j = child.getTypeCast(asJournalSymbol() + ".getDataSetGroup().getDataSet(" + child.getAsStringArg() + ")");
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
    
    public void notifyRefreshComplete() {
    }
    
    /**
     * Notify Plots finished refresh. This can be overwritten by StarPlot Subclasses.
     */
    protected void notifyRefreshCompleteSpecific() {
        
    }
    
    public void refresh() {
        
    }
    
    public void refreshAndWait() {
        
    }
    
    public void refreshClient() {
    }
    
    /**
     * DO NOT use this method! Use notifyPrint(NeoProperty args) insted.
     */
    
    @Deprecated
    public void notifyPrint(int iter, double time) {
        
    }
    
    //******************Start Deprecated Section*********************
    public static boolean inChartEnvironment() {
        // Only the presence of the variable matters; its value is ignored.
        return System.getenv().containsKey("USE_SSG_CHART");
    }
    
    public static void printError() {
    }
    
    public static void printFinishMe() {
        debugPrint("[StarPlot] Warning: Method not implemented in new Chart environment!!!!");
        whereAmI(3);
    }
    
    /**
     * Currently prints nothing.
     *
     * @param s The string to print out.
     */
    public static void debugPrint(String s) {
    }

    public static void printFixMe() {
        debugPrint("[StarPlot] Warning: Fix me!!!!");
        whereAmI(3);
    }
    
    /**
     * Prints frames 2 through depth+1 of the current stack. Index 0 is Thread.getStackTrace and
     * index 1 is this method, so both are skipped. With depth 3 the frames at indices 2, 3 and 4
     * are printed: the caller of whereAmI and the two frames above it.
     */
    private static void whereAmI(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        depth++;
        int i = 0;
        System.out.println("******** Trace start ************");
        for (StackTraceElement element:stack) {
            if (i > depth) {
                break;
            } else if (i > 1) {
                System.out.println(element.toString());
            }
            i++;
        }
        depth--;
        System.out.println("******** Trace end ************");
        System.out.println("");
    }
    
    @Deprecated
    public int getChartType() {
        return 0;
    }
    
    @Deprecated
    public void setChartType(int chartType) {
    }
    
    @Deprecated
    public DataSetGroup getDataSetGroup() {
        return (DataSetGroup)getClientServerObject(BACKCOMPAT_DATASETS);
    }
    
    @Deprecated
    public DataSetGroup getExternal() {
        return (DataSetGroup)getClientServerObject(BACKCOMPAT_EXTERNAL);        
    }
    
    /**
     * @deprecated Only exists for backward compatibility with Python scripts from new to old version.
     * @return The simulation (if the plot has a single simulation as its ancestor)
     */
    @Deprecated
    public Simulation getSimulation() {
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        // Returns null when the root object is not a Simulation.
        return (root instanceof Simulation) ? ((Simulation) root) : null;
    }

    //******************End Deprecated Section***********************
    
    @Internal
    final public SceneFileExportImport.FileIoStatus serverExportToSCE(String filename, boolean append, boolean compress, String title, String description) {
        SceneFileExportImport sceExport = new SceneFileExportImport(this);
        return sceExport.exportToSCE(filename, append, compress, title, description);
    }

    @Override
    @Internal
    public ViewObjectRenderer getViewObjectRenderer() {
        return getCanvasCollectionRenderer();
    }

    @Override
    @Internal
    public ViewObjectView getViewObjectView() {
        return _chartView;
    }

    @Override
    @Internal
    public void createViewObjectView() {
        // Created once and reused. disconnect clears the field.
        if (_chartView == null) {
            _chartView = new ChartView(this);
        }
    }
    
    @Override
    public boolean hasSomethingToAnimate() {
        return false;
    }

    @Override
    public double getPreferredStartTime() {
        return 0.0;
    }

    @Override
    public double getPreferredAnimationLength() {
        return 0.0;
    }
    
     @Override
    public void initializeForMovieExport() {
        // For plots, the initialize method is the only method that renders the plot.
        // For objects in the scene graph, this would be implemented differently.
        initialize();
     }

     @Override
     public ViewObjectRenderer.MovieState beginMovieExport(String fileName, int width, int height, double frameRate, int quality, boolean useAntialiasing) {
        return getViewObjectRenderer().startMovie(fileName, width, height, frameRate, quality, useAntialiasing);
     }
     
    @Override
    public void exportMovieFrameAsync() {
        // Pending updates are applied before the frame is captured, so the frame shows current
        // data.
        triggerUpdateAndWait();
        getViewObjectRenderer().writeFrameIntoMovieAsync();
    }  
    
    @Override
    public String exportMovieFrame() {
        return getViewObjectRenderer().writeFrameIntoMovie();
    }

    @Override
    public void endMovieExport() {
        getViewObjectRenderer().endMovie();
    }
    
    @Override
    public void writePngMovieFrameImageAsync(String fileName, int width, int height, boolean useAntialiasing, boolean useTransparentBackground) {
        // Movie frames are never journaled. The async variant also skips the flush, and
        // finalizeMovieExport performs it once at the end.
        encodeSpecific(fileName, JCEncodeComponent.PNG.getShortName(), width, height, false, false, useAntialiasing, useTransparentBackground);
    }

    @Override
    public void writePngMovieFrameImage(String fileName, int width, int height, boolean useAntialiasing, boolean useTransparentBackground) {
        encodeSpecific(fileName, JCEncodeComponent.PNG.getShortName(), width, height, false, true, useAntialiasing, useTransparentBackground);
    }
     
    @Override
    public void finalizeMovieExport() {
        SsgProcessor.flush();
    }

    /**
     * Set an additional menu item popup. It supplies a list of JMenuItems,
     * which are then shown below the standard on plot popup menu items.
     * If it has already been set, the old accessor will be replaced with this one.
     *
     * @param popUpActionSupplier A Supplier for the list of additional JMenuItems
     */
    @Override
    public void setAdditionalPopUpSupplier(Supplier<List<JMenuItem>> popUpActionSupplier) {
        // Replaces any supplier set before. Null clears it.
        additionalPopUpSupplier = popUpActionSupplier;
    }

    /**
     * Returns the Supplier for the additional pop up menu items or null if not set
     *
     * @return additionalPopUpSupplier
     */
    public Supplier<List<JMenuItem>> getAdditionalPopUpSupplier() {
        return additionalPopUpSupplier;
    }

    @Override
    public Dimension getDefaultSize() {
        return new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    
    /**
     * An internal method that gets the hit items, i.e. the ClientServerObjects that have been hit,
     * from the unpacked message properties vector.
     *
     * @param props  The unpacked message properties including the hit item info.
     * @return the hit items, or null if no item was picked
     */
    @Internal
    private Collection<ClientServerObject> getHitItems(NeoProperty props) {
        // PickedKey has the form "<class name>_<suffix>". An empty key means nothing was picked,
        // and null is returned.
        String itemName = props.getString("PickedKey");
        if (itemName.isEmpty()) {
            return null;
        }
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);

        ClientServerObject hitItem = null;
        int lastUnderscore = itemName.lastIndexOf('_');
        // Requires at least two characters before the last underscore. The object is looked up
        // only if that prefix names a loadable class; otherwise hitItem stays null.
        if (lastUnderscore > 1) {
            try {
                String className = itemName.substring(0, lastUnderscore);
                Class<?> c = Class.forName(className);
                if (c != null) {
                    hitItem = ClientServerObjectWidgetUtils.getCSO(root, itemName);
                }
            } catch (ClassNotFoundException e) {
                // Nothing to do, this is not a valid class
            }
        }

        if (hitItem instanceof MapsToPickableObject) {
            hitItem = ((MapsToPickableObject) hitItem).getMappedObject();
        }

        Collection<ClientServerObject> hitItems = new ArrayList<>();
        // For an aggregate, the picked indices select its sub-objects.
        if (hitItem instanceof PlotAggregateObject) {
            IntVector hitIndices = props.getIntVector("PickedIndices");
            hitItems = ((PlotAggregateObject) hitItem).getSubCSOs(hitIndices);

        }
        // If the aggregate yields no sub-objects, or the hit object is not an aggregate, the
        // single hit item is used instead. That item is null when the key did not resolve.
        if (hitItems.isEmpty()) {
            hitItems.add(hitItem);
        }

        return hitItems;
    }


    @Internal
    public void selectPlotObjects(NeoProperty msg) {
        // Both selection and the popup touch Swing, so the work is queued on the event dispatch
        // thread.
        EdtUtils.invoke(() -> {
            Collection<ClientServerObject> hitItems = getHitItems(msg);

            if (hitItems != null && !hitItems.isEmpty()) {
                if (msg.getBoolean("OpenContextMenu")) {
                    // On screen coordinates
                    Point pnt = MouseInfo.getPointerInfo().getLocation();
                    Point screenLoc = _renderWindow.getLocationOnScreen();
                    // Converts the pointer from screen coordinates to canvas coordinates. For
                    // example, a pointer at (500,300) over a canvas whose origin is at (420,250)
                    // gives (80,50).
                    PlotObjectSelectionUtils.showPopupMenu((int) pnt.getX() - (int) screenLoc.getX(),
                            (int) pnt.getY() - (int) screenLoc.getY(), _renderWindow, hitItems, this);
                } else {
                    // AddToSelection decides whether the hit items extend the current selection or
                    // replace it.
                    PlotObjectSelectionUtils.selectPlotObjects(msg.getBoolean("AddToSelection"), hitItems);
                }
            }
        });
    }
}
