/*
 * Joins a tree of layout panes and the view objects associated with its leaf panes into one view
 * that can be shown, printed to an image or exported as a movie. Image output walks the tree from
 * the root pane. It divides each rectangle among the children by their proportions along the
 * pane's axis and draws each leaf's view object into its slot, or white where there is none.
 * movieExportSettings carries the renderer and frame size from beginMovieExport until
 * finalizeMovieExport, so frame calls need beginMovieExport first. Asynchronous variants compute
 * slot geometry on the calling thread and give only the drawing to SsgProcessor.
 */
package star.vis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.JMenuItem;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.common.CanvasCollectionRenderer;
import star.common.HardcopyProperties;
import star.common.RootObject;
import star.common.Selectable;
import star.common.StarPlot;
import star.common.ViewObject;
import star.common.ui.LayoutViewContainer;
import star.common.ui.ViewObjectView;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.DrawableSession;
import star.vis.scenegraph.SsgProcessor;
import star.vis.scenegraph.ViewObjectRenderer;

@StarBean(display = "Layout View", 
          hint = "Organised View of Plots and Scenes", 
          visualId = "LayoutViewIcon")
public class LayoutView
    extends ViewObject
    implements Selectable, Animateable
{
    /**
     * ROOT_LAYOUT_PANE, LAYOUT_ASSOCIATION_MGR and UPDATE_POLICY name child objects read by the
     * getters; LAYOUT_VIEW is the argument key for the redistribute command.
     */
    private static final String ROOT_LAYOUT_PANE = "RootLayoutPane";
    private static final String LAYOUT_ASSOCIATION_MGR = "LayoutAssociationManager";
    private static final String LAYVIEW_REDISTRIBUTE_COMMAND = "Layout.RedistributeEvenly";
    private static final String LAYOUT_VIEW = "LayoutView";
    private static final String UPDATE_POLICY = "UpdatePolicy";

    /**
     * Created lazily by createViewObjectView; while it is null, getWidth and getHeight return -1
     * and getViewObjectView returns null.
     */
    private LayoutViewContainer layoutViewContainer;
    private final StarCanvas starCanvas;
    /**
     * Set by beginMovieExport and reset to null by finalizeMovieExport; exportMovieFrame,
     * exportMovieFrameAsync and endMovieExport dereference it without a check.
     */
    private MovieExportSettings movieExportSettings = null;
    
    /**
     * Holds the state of one movie export: the renderer that writes frames, plus the frame size
     * and antialiasing flag used for every frame.
     */
    private class MovieExportSettings
    {
        MovieExportSettings(ViewObjectRenderer renderer, int width, int height,
                boolean antiAliasing)
        {
            this.renderer = renderer;
            this.width = width;
            this.height = height;
            this.antiAliasing = antiAliasing;
        }
        
        void finish()
        {
            // A null renderer is skipped, so finish needs no check at the call site.
            if (renderer != null) {
                renderer.finish();
            }
        }

        final ViewObjectRenderer renderer;
        final int width;
        final int height;
        final boolean antiAliasing;
    }

    public LayoutView(ClientServerObjectKey key)
    {
        super(key);
        // No canvas is created in headless mode, so getRenderCanvas returns null there.
        if (RootObject.isHeadless()) {
            this.starCanvas = null;
        } else {
            this.starCanvas = new StarCanvas();
        }
    }

    public LayoutPane getRootLayoutPane()
    {
        return (LayoutPane) getClientServerObject(ROOT_LAYOUT_PANE);
    }

    public LayoutAssociationManager getLayoutAssociationManager()
    {
        return (LayoutAssociationManager) getClientServerObject(LAYOUT_ASSOCIATION_MGR);
    }
    
    public LayoutViewUpdate getLayoutViewUpdate()
    {
        return (LayoutViewUpdate) getClientServerObject(UPDATE_POLICY);
    }

    @Override
    protected void openSpecific()
    {
        this.openViewObjectViewComponent();
    }

    @Override
    protected void closeSpecific()
    {
        this.closeViewObjectViewComponent();
    }

    @Override
    public ViewObjectView getViewObjectView()
    {
        return layoutViewContainer;
    }

    @Override
    public void initialize()
    {}

    /**
     * The Height and Width change events always fire. The new size reaches the hardcopy properties
     * as the current resolution only when an update policy exists.
     */
    public void fireSizeChange(int width, int height)
    {
        firePropertyChange("Height");
        firePropertyChange("Width");
        LayoutViewUpdate update = getLayoutViewUpdate();
        if (update != null) {
            HardcopyProperties hp = update.getHardcopyProperties();
            hp.setCurrentResolution(width, height);
        }
    }
    
    @Override
    public void setAdditionalPopUpSupplier(Supplier<List<JMenuItem>> popUpActionSupplier)
    {
        // Nothing to do here
    }

    @Override
    public void createViewObjectView()
    {
        // Creates the container once; later calls keep the same container.
        if (layoutViewContainer == null) {
            layoutViewContainer = new LayoutViewContainer(this);
        }
    }

    @Override
    public void printToFile(File destFile, int width, int height)
    {
        // do nothing
    }

    @Override
    public StarCanvas getRenderCanvas()
    {
        return starCanvas;
    }

    @Override
    public ViewObjectRenderer getViewObjectRenderer()
    {
        // Has no renderer of its own; images are composed from the renderers of the associated
        // view objects.
        return null;
    }

    public void redistributeEvenly()
    {
        // The server command receives this view under LAYOUT_VIEW, and the call is journaled only
        // after execute returns.
        NeoProperty args = new NeoProperty();
        args.put(LAYOUT_VIEW, this);
        this.execute(LAYVIEW_REDISTRIBUTE_COMMAND, args);
        this.methodToJournal("redistributeEvenly");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String method;
        // The root pane, the association manager and the update policy each map to their getter
        // call on this view's journal symbol; any other child, including null, goes to the
        // superclass.
        if (child == this.getRootLayoutPane()) {
            method = "getRootLayoutPane()";
        } else if (child == this.getLayoutAssociationManager()) {
            method = "getLayoutAssociationManager()";
        } else if (child == null || child != this.getLayoutViewUpdate()) {
            return super.journalChild(child);
        } else {
            method = "getLayoutViewUpdate()";
        }
        return this.asJournalSymbol() + "." + method;
    }

    @Override
    public void disconnect()
    {
        // The view component is destroyed before the superclass disconnects.
        this.destroyViewObjectViewComponent();    
        super.disconnect();
    }

    @StarBeanProperty(display = "Width",
                      expert = true,
                      readOnly = true,
                      index = 1002,
                      booleanValues = {@StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)},
                      hint = "Layout width.")
    public int getWidth()
    {
        // Reports the container's width only when it is above 5 pixels: a 3-pixel-wide container
        // gives -1, as does a missing one.
        if(layoutViewContainer != null) {
            int w = layoutViewContainer.getWidth();
            if (w > 5) {
                return w;
            }
        }
        return -1;
    }

    @StarBeanProperty(display = "Height",
                      expert = true,
                      readOnly = true,
                      index = 1003,
                      booleanValues = {@StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)},
                      hint = "Layout height.")
    public int getHeight()
    {
        // Same rule as getWidth: 5 pixels or less, or no container, gives -1.
        if(layoutViewContainer != null) {
            int h = layoutViewContainer.getHeight();
            if (h > 5) {
                return h;
            }
        }
        return -1;
    }
    
    public Collection<Scene> getAssociatedScenes()
    {
        // Both association getters delegate to the association manager returned by
        // getLayoutAssociationManager.
        return getLayoutAssociationManager().getAssociatedScenes();
    }
    
    public Collection<StarPlot> getAssociatedPlots()
    {
        return getLayoutAssociationManager().getAssociatedPlots();
    }

    public void printToFile(String filePath, final int mag, int xres, int yres, boolean useAntiAliasing, boolean transparentBackground)
    {
        // Renders the whole layout into memory, writes it through the session's image writer, then
        // journals the call.
        DrawableSession session = ApplicationManager.getSingleton().getRootObject(this).getDrawableSession();
        // Transparency applies only to .png paths, matched case-insensitively: "shot.PNG" keeps
        // true, while "shot.jpg" turns it off.
        boolean actualTransparentBackground = transparentBackground && filePath.toLowerCase().endsWith(".png");
        BufferedImage image = printToBuffer(mag, xres, yres, useAntiAliasing, actualTransparentBackground);
        session.writeImageToFile(image, filePath, actualTransparentBackground);
        // The journal records the requested transparency flag, not the value actually used.
        methodToJournal("printToFile", new NeoPathArg(filePath), new NeoIntArg(mag), new NeoIntArg(xres), new NeoIntArg(yres), new NeoBoolArg(useAntiAliasing), new NeoBoolArg(transparentBackground));
    }
    
    @Internal
    public BufferedImage printToBuffer(int mag, int xres, int yres, boolean useAntiAliasing, boolean transparentBackground)
    {        
        // An ARGB image starts with every pixel fully transparent, so any region no pane draws
        // stays transparent.
        BufferedImage combinedImage = new BufferedImage(xres, yres, BufferedImage.TYPE_INT_ARGB);

        // Recursion starts at the root pane, at the origin, covering the whole image.
        printToBuffer(getRootLayoutPane(), combinedImage, xres, yres, 0, 0, mag, useAntiAliasing, transparentBackground);
        
        return combinedImage;
    }

    private void printToBuffer(LayoutPane pane, BufferedImage image, int width, int height, int x, int y, int mag, boolean useAntiAliasing, boolean transparentBackground)
    {
        // A pane with no children is a leaf: the chain yields an empty Optional if there is no
        // association, no reference or no view object.
        if(pane.getObjects().isEmpty())
        {
            Optional<ViewObject> vo = getLayoutAssociationManager()
                                              .getAssociationFor(pane)
                                              .map(LayoutAssociation::getLayoutViewObjectReference)
                                              .flatMap(LayoutViewObjectReference::getViewObject);
            if(vo.isPresent())
            {
                printToBuffer(vo.get(), image, width, height, x, y, mag, useAntiAliasing, transparentBackground);
            }
            else
            {
                // A leaf with no view object is filled white over its full slot.
                Graphics g = image.getGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(x, y, width, height);
                g.dispose();
            }
        }
        else
        {
            // One fraction per child in getObjects order, indexed by i as the loop advances.
            double[] proportion = pane.getProportions().getValue().toDoubleArray();
            LayoutPane.Axis orientation = pane.getAxis();
            int i = 0;
            int newX = x;
            int newY = y;
            for(LayoutPane subPane : pane.getObjects())
            {
                int newWidth = width;
                int newHeight = height;
                
                // Only the dimension along the axis is divided. With [0.25, 0.75], width 1000 and
                // LEFT_TO_RIGHT, the children get widths 250 and 750 at x and x+250, each with the
                // parent's full height. If the axis matches neither value, every child gets the
                // full rectangle at the same origin.
                if(orientation == LayoutPane.Axis.LEFT_TO_RIGHT)
                {
                    newWidth = (int) Math.round(proportion[i]*width);
                }
                else if(orientation == LayoutPane.Axis.TOP_TO_BOTTOM)
                {
                    newHeight = (int) Math.round(proportion[i]*height);
                }

                printToBuffer(subPane, image, newWidth, newHeight, newX, newY, mag, useAntiAliasing, transparentBackground);
                
                // The offset moves by the child's size after it is drawn, so the next child starts
                // where this one ended.
                if(orientation == LayoutPane.Axis.LEFT_TO_RIGHT)
                {
                    newX += newWidth;
                }
                else if(orientation == LayoutPane.Axis.TOP_TO_BOTTOM)
                {
                    newY += newHeight;
                }
                
                i++;
            }
        }
    }
    
    private void printToBuffer(ViewObject viewObj, BufferedImage image, int width, int height, int x, int y, int mag, boolean useAntiAliasing, boolean transparentBackground)
    {
        // When an aspect ratio is given, the largest box of that ratio that fits is used. For a
        // 800x400 slot and 4:3, widthAR is 200 and heightAR is about 133.3, so the box is 533x400,
        // shifted 133 pixels right and not shifted down.
        Dimension aspectRatio = viewObj.getAspectRatio().getDimension(viewObj.getAspectRatioOrientation());
        if(aspectRatio != null)
        {
            float widthAR = ((float) width) / aspectRatio.width;
            float heightAR = ((float) height) / aspectRatio.height;
            // Make sure that the width and height are as large as possible
            // without exceeding the width and height specified
            float baseSize = Math.min(widthAR, heightAR);
            int intWidth = Math.min(width, Math.round(baseSize * aspectRatio.width));
            int intHeight = Math.min(height, Math.round(baseSize * aspectRatio.height));
            
            // Center the aspect ratio preserved image in the box
            y += (height - intHeight) / 2;
            x += (width - intWidth)/ 2;
            height = intHeight;
            width = intWidth;
        }

        // The view object is rendered at the fitted size, then drawn at the slot's corner.
        BufferedImage viewObjectImage = getImageforViewObject(viewObj,  width, height, mag, useAntiAliasing, transparentBackground);

        Graphics g = image.getGraphics();
        g.drawImage(viewObjectImage, x, y, null);
        g.dispose();
    }
    
    private BufferedImage getImageforViewObject(ViewObject viewObject, int width, int height, int mag, boolean useAntiAliasing, boolean transparentBackground)
    {
        BufferedImage bufferedImage = null;
        // The object is updated and initialized before its renderer is asked for an image.
        viewObject.triggerUpdate();
        viewObject.initialize();
        bufferedImage = viewObject.getViewObjectRenderer().printToBuffer(mag, width, height, useAntiAliasing, transparentBackground);

        return bufferedImage;
    }
    
    /**
     * Composes a frame from slots computed earlier, always at magnification 1. Scenes get the
     * antialiasing and transparency flags; canvas collection renderers always get false for both.
     * Any other renderer, including null, leaves a white rectangle.
     */
    private BufferedImage printToBuffer(List<ViewObjectDimensions> dims, int width, int height, boolean useAntiAliasing, boolean transparentBackground)
    {
        BufferedImage combinedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = combinedImage.getGraphics();

        for(ViewObjectDimensions dim : dims)
        {
            if(dim.renderer instanceof DrawableScene)
            {
                BufferedImage image = dim.renderer.printToBuffer(1, dim.width, dim.height, useAntiAliasing, transparentBackground);
                g.drawImage(image, dim.x, dim.y, null);
            }
            else if(dim.renderer instanceof CanvasCollectionRenderer)
            {
                BufferedImage image = dim.renderer.printToBuffer(1, dim.width, dim.height, false, false);
                g.drawImage(image, dim.x, dim.y, null);
            }
            else
            {
                g.setColor(Color.WHITE);
                g.fillRect(dim.x, dim.y, dim.width, dim.height);
            }
        }
        
        g.dispose();
        return combinedImage;
    }

    @Override
    public Dimension getDefaultSize()
    {
        // Fixed default of 1280 by 1024 pixels.
        return new Dimension(1280, 1024);
    }
    
    /**
     * Keeps only the associated view objects that implement Animateable.
     */
    private Stream<Animateable> getAllAnimateableAssociationsStream()
    {
        Collection<ViewObject> associations = getLayoutAssociationManager().getAssociatedViewObjects(ViewObject.class);
        return associations.stream()
                           .filter(Animateable.class::isInstance)
                           .map(Animateable.class::cast);
    }
    
    @Override
    public boolean hasSomethingToAnimate()
    {
        // True if any associated object has something to animate; false when there are none.
        return getAllAnimateableAssociationsStream()
                   .anyMatch((a) -> a.hasSomethingToAnimate());
    }

    @Override
    public double getPreferredStartTime()
    {
        // Earliest preferred start among associations, or 0.0 when there are none.
        return getAllAnimateableAssociationsStream()
                .mapToDouble(Animateable::getPreferredStartTime)
                .min()
                .orElse(0.0);
    }
    
    @Override
    public double getPreferredAnimationLength()
    {
        // Longest preferred length among associations, or 0.0 when there are none.
        return getAllAnimateableAssociationsStream()
                .mapToDouble(Animateable::getPreferredAnimationLength)
                .max()
                .orElse(0.0);
    }

    @Override
    public void initializeForMovieExport()
    {
        // do nothing
    }

    @Override
    public ViewObjectRenderer.MovieState beginMovieExport(String fileName, int width, int height,
            double frameRate, int quality, boolean useAntialiasing)
    {
        // A new renderer keyed by this object's key string does the movie writing; the settings
        // keep it and the frame size for later frame calls.
        ViewObjectRenderer movieExportRenderer = new ViewObjectRenderer(getObjectKey().toString(),
                null, RootObject.getInstance(this));
        movieExportSettings = new MovieExportSettings(movieExportRenderer, width, height, useAntialiasing);
        return movieExportRenderer.startMovie(fileName, width, height,
                frameRate, quality, useAntialiasing);
    }

    @Override
    public String exportMovieFrame()
    {
        // Renders the whole layout synchronously at the stored size, with magnification 1 and an
        // opaque background.
        BufferedImage image = printToBuffer(1, movieExportSettings.width,
                movieExportSettings.height, movieExportSettings.antiAliasing, false);
        return movieExportSettings.renderer.writeCustomFrameIntoMovie(image);
    }

    @Override
    public void exportMovieFrameAsync()
    {
        // Slot geometry and renderers are collected on the calling thread, so the task uses that
        // snapshot of the pane tree.
        List<ViewObjectDimensions> dims = new ArrayList<>();
        getViewObjectDimensions(dims, getRootLayoutPane(), 0, 0, movieExportSettings.width, movieExportSettings.height);
        SsgProcessor.invoke(() -> {
            BufferedImage image = printToBuffer(dims, movieExportSettings.width,
                    movieExportSettings.height, movieExportSettings.antiAliasing, false);
            movieExportSettings.renderer.writeCustomFrameIntoMovie(image);
        });
    }

    @Override
    public void endMovieExport()
    {
        // Ends the movie and refreshes the rendering cache; the settings remain until
        // finalizeMovieExport clears them.
        movieExportSettings.renderer.endMovie();
        updateRenderingCache();
    }

    @Override
    public void writePngMovieFrameImage(String fileName, int width, int height,
            boolean useAntialiasing, boolean useTransparentBackground)
    {
        // Goes through printToFile, so each frame is also journaled.
        printToFile(fileName, 1, width, height, useAntialiasing, useTransparentBackground);
    }

    @Override
    public void writePngMovieFrameImageAsync(String fileName, int width, int height,
            boolean useAntialiasing, boolean useTransparentBackground)
    {
        List<ViewObjectDimensions> dims = new ArrayList<>();
        getViewObjectDimensions(dims, getRootLayoutPane(), 0, 0, width, height);
        // The session is looked up before the task is queued, and the task writes through it.
        DrawableSession session = ApplicationManager.getSingleton().getRootObject(this).getDrawableSession();
        SsgProcessor.invoke(() -> {
            BufferedImage image = printToBuffer(dims, width, height, useAntialiasing, useTransparentBackground);
            session.writeImageToFile(image, fileName, useTransparentBackground);
        });
    }

    @Override
    public void finalizeMovieExport()
    {
        // The null check lets this run when no export is active or after it already ran.
        if (movieExportSettings != null) {
            movieExportSettings.finish();
            movieExportSettings = null;
        }
    }

    @Override
    public boolean isEmpty()
    {
        // Emptiness depends only on whether an update policy exists.
        return this.getLayoutViewUpdate() == null;
    }

    @Override
    public Collection<Object> getChildren()
    {
        // Holds at most one child: the update policy, when present.
        Vector<Object> objects = new Vector<>();
        LayoutViewUpdate update = getLayoutViewUpdate();
        if (update != null) {
            objects.add(getLayoutViewUpdate());
        }
        return objects;
    }
    
    @Internal
    public void notifyCapture(NeoProperty args)
    {
        LayoutViewUpdate lvu = getLayoutViewUpdate();
        // Without an update policy there are no hardcopy settings, so the capture request is
        // ignored.
        if (lvu == null) {
            return;
        }
        
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        
        // A request naming a client other than this session's client is logged and ignored; a
        // request without ActiveClientID is always handled.
        if (args.containsKey("ActiveClientID")
                && root.getDrawableSession().getClientId() != args.getLong("ActiveClientID")) {
            root.println("Ignoring server print request for inactive client: " + args.getLong("ActiveClientID"));
            return;
        }

        int iter = args.getInt("Iteration");
        double time = args.getDouble("Time");
        
        // The file name is built from the iteration, the simulation time and the display name of
        // the policy's animation file format.
        String fp = this.generateHardcopyFilename(iter, time,
                lvu.getAnimationFileFormatEnum().getPresentationName(), lvu);
        
        HardcopyProperties hp = lvu.getHardcopyProperties();
        // Output size, magnification, antialiasing and transparency all come from the policy's
        // hardcopy properties.
        printToFile(fp, hp.getOutputMagnification(), hp.getOutputWidth(),
                hp.getOutputHeight(), hp.getUseAntiAliasing(), hp.getTransparentBackground());

        updateRenderingCache();
    }
    
    /**
     * Snapshot of one leaf slot: its position, size and the renderer to draw there, which is null
     * for an empty leaf.
     */
    private class ViewObjectDimensions
    {
        ViewObjectDimensions(int x, int y, int width, int height, ViewObjectRenderer renderer)
        {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.renderer = renderer;
        }
        
        final int x;
        final int y;
        final int width;
        final int height;
        final ViewObjectRenderer renderer;
    }
    
    /**
     * Walks the pane tree with the same proportional split as the recursive printToBuffer, but
     * appends one entry per leaf slot instead of drawing.
     */
    private void getViewObjectDimensions(List<ViewObjectDimensions> dims, LayoutPane pane, int x, int y, int width, int height)
    {
        if(pane.getObjects().isEmpty())
        {
            Optional<ViewObject> vo = getLayoutAssociationManager()
                    .getAssociationFor(pane)
                    .map(LayoutAssociation::getLayoutViewObjectReference)
                    .flatMap(LayoutViewObjectReference::getViewObject);
            if(vo.isPresent())
            {
                // The renderer is fetched now, so the later drawing task uses the renderer present
                // at collection time.
                dims.add(new ViewObjectDimensions(x, y, width, height,vo.get().getViewObjectRenderer()));
            }
            else
            {
                dims.add(new ViewObjectDimensions(x, y, width, height, null));
            }
        }
        else
        {
            double[] proportion = pane.getProportions().getValue().toDoubleArray();
            LayoutPane.Axis orientation = pane.getAxis();
            int i = 0;
            int newX = x;
            int newY = y;
            for(LayoutPane subPane : pane.getObjects())
            {
                int newWidth = width;
                int newHeight = height;
                
                if(orientation == LayoutPane.Axis.LEFT_TO_RIGHT)
                {
                    newWidth = (int) Math.round(proportion[i]*width);
                }
                else if(orientation == LayoutPane.Axis.TOP_TO_BOTTOM)
                {
                    newHeight = (int) Math.round(proportion[i]*height);
                }

                getViewObjectDimensions(dims, subPane, newX, newY, newWidth, newHeight);
                
                if(orientation == LayoutPane.Axis.LEFT_TO_RIGHT)
                {
                    newX += newWidth;
                }
                else if(orientation == LayoutPane.Axis.TOP_TO_BOTTOM)
                {
                    newY += newHeight;
                }
                
                i++;
            }
        }
    }
}
