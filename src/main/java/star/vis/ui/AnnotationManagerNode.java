/*
 * Presents an AnnotationManager as a tree node that offers creation, editing and pasting of
 * annotations. Each nested NewType supplies a localized label, a help context and a create(). That
 * create() asks the manager, off the event thread, for one kind of annotation, then selects and
 * expands its node once it exists. Pasting works with AnnotationNode's clipboard copy:
 * createPasteTypes looks for the annotation flavour and offers a paste type that asks the manager
 * for a copy. getNewTypes fixes which kinds are offered and in what order.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.AnnotationManager;
import star.vis.EdtUtils;

//------------------------------------------------------------------------------
public class AnnotationManagerNode extends ClientServerObjectManagerNode
{
    /**
     * This is the same manager object passed to the superclass; the create() methods of the nested
     * types call it directly.
     */
    private AnnotationManager _annotationManager;

    //--------------------------------------------------------------------------
    public AnnotationManagerNode(AnnotationManager aAnnotationManager)
    throws IntrospectionException
    {
        super(aAnnotationManager);
        _annotationManager = aAnnotationManager;
    }

    //--------------------------------------------------------------------------
    public AnnotationManager getAnnotationManager()
    {
        // Casts the superclass's bean to AnnotationManager; the paste path reaches the manager
        // through this accessor.
        return (AnnotationManager)this.getBean();
    }

    //--------------------------------------------------------------------------
    protected SystemAction[] createActions()
    {
        // Context actions in menu order: new object, then the superclass's edit action, then
        // paste.
        return new SystemAction[] {
            SystemAction.get(NewObjectAction.class),
            this.getEditAction(),
            SystemAction.get(PasteAction.class)
        };
    }

    //--------------------------------------------------------------------------
    private class AnnotationPasteType extends PasteType
    {
        /**
         * The annotation taken from the clipboard; it is only read to make a copy.
         */
        private Annotation _copiedAnn;

        //----------------------------------------------------------------------
        public AnnotationPasteType(Annotation annotation)
        {
            _copiedAnn = annotation;
        }

        //----------------------------------------------------------------------
        public Transferable paste()
        throws IOException
        {
            // The copy is created asynchronously, so paste() returns before the new annotation
            // exists.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                () -> getAnnotationManager().createCopy(_copiedAnn),
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );

            // Nothing is handed back for the clipboard; the new annotation reaches the tree later
            // through the selection callback.
            return null;
        }
    }

    //--------------------------------------------------------------------------
    protected void createPasteTypes(Transferable transferable,
        List<PasteType> pasteTypes)
    {
        // Keeps whatever paste types the superclass offers and only appends the annotation one.
        super.createPasteTypes(transferable, pasteTypes);

        try
        {
            // Only the annotation flavour is handled here; other flavours rely on the superclass
            // types already added.
            if(transferable.isDataFlavorSupported(Annotation.ANNOTATION_FLAVOR))
            {
                // This flavour is added by AnnotationNode.clipboardCopy, and its data is that
                // node's annotation.
                Annotation ann = (Annotation)transferable.getTransferData(
                    Annotation.ANNOTATION_FLAVOR);

                if(ann != null)
                {
                    // A disconnected annotation yields no paste type and ends the method early.
                    if (!ann.isConnected())
                    {
                        // this object has been destroyed
                        return;
                    }

                    // Singleton annotations are never offered for pasting, which matches
                    // AnnotationNode leaving Copy and Paste off their menu.
                    if(!ann.isSingleton())
                    {
                        // One paste type is added per transfer, and it carries the clipboard
                        // annotation into the copy request.
                        pasteTypes.add(new AnnotationPasteType(ann));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the transfer data is printed and swallowed, so the
            // superclass's paste types still stand.
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------
    @StarField("Simple Text")
    private final static String SIMPLE_TEXT = Localizer.getField("SIMPLE_TEXT");
    /**
     * Offers a simple text annotation. Like the other create types below, its label comes from the
     * localized field declared just above it, and its work runs through EdtUtils.supplyAsync.
     */
    public class CreateSimpleAnnotation extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            // The label shown for this entry, read once from the localized SIMPLE_TEXT field.
            return SIMPLE_TEXT;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            // The help context is keyed on this nested class.
            return new HelpCtx(CreateSimpleAnnotation.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // create() returns at once; selection of the new node happens later on the event
            // thread.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createSimpleAnnotation,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("3D Image")
    private final static String D3_IMAGE = Localizer.getField("D3_IMAGE");
    /**
     * Offers a 3D image annotation built by createImageAnnotation.
     */
    private class CreateImageAnnotation extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return D3_IMAGE;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreateImageAnnotation.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Follows the same asynchronous create-then-select pattern as CreateSimpleAnnotation,
            // but calls createImageAnnotation.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createImageAnnotation,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("2D Image")
    private final static String D2_IMAGE = Localizer.getField("D2_IMAGE");
    /**
     * Offers a 2D image annotation; its label field is D2_IMAGE, which is separate from D3_IMAGE
     * above.
     */
    private class CreateImageAnnotation2D extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return D2_IMAGE;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreateImageAnnotation2D.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Delegates to createImageAnnotation2D in the background, then selects the result.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createImageAnnotation2D,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("Background Image")
    private final static String D4_IMAGE = Localizer.getField("D4_IMAGE");
    /**
     * Offers a background image; its label comes from the field named D4_IMAGE.
     */
    private class CreateBackgroundImage extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return D4_IMAGE;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreateBackgroundImage.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Calls createBackgroundImage off the event thread and passes the returned annotation
            // to selectAndExpandNodeFor.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createBackgroundImage,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("Scene Image")
    private final static String SCENE_IMAGE = Localizer.getField("SCENE_IMAGE");
    /**
     * Offers a scene image annotation.
     */
    private class CreateSceneImage extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return SCENE_IMAGE;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreateSceneImage.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Makes a background call to createSceneImage, then selects its node on the event
            // thread.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createSceneImage,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("Plot Image")
    private final static String PLOT_IMAGE = Localizer.getField("PLOT_IMAGE");
    /**
     * Offers a plot image annotation.
     */
    private class CreatePlotImage extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return PLOT_IMAGE;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreatePlotImage.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Makes a background call to createPlotImage; create() itself does not wait for it.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createPlotImage,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("Scene Grid")
    private final static String SCENE_GRID = Localizer.getField("SCENE_GRID");
    /**
     * Offers a scene grid annotation.
     */
    private class CreateSceneGrid extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return SCENE_GRID;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreateSceneGrid.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Makes a background call to createSceneGrid, then selects and expands the new node.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createSceneGrid,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("Derived Data")
    private final static String DERIVEDDATA_IMAGE = Localizer.getField("DERIVEDDATA_IMAGE");
    /**
     * Offers a derived data annotation. The class and the manager call use the grid data name,
     * while the label uses DERIVEDDATA_IMAGE.
     */
    private class CreateGridDataAnnotation extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return DERIVEDDATA_IMAGE;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreateGridDataAnnotation.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Makes a background call to createGridDataAnnotation, then selects the node of the
            // annotation it returns.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createGridDataAnnotation,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    @StarField("Point Probe")
    private final static String POINT_PROBE = Localizer.getField("POINT_PROBE");
    /**
     * Offers a point probe annotation. This class is public like CreateSimpleAnnotation, while the
     * other create types are private.
     */
    public class CreatePointProbeAnnotation extends NewType
    {
        //----------------------------------------------------------------------
        public String getName()
        {
            return POINT_PROBE;
        }

        //----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(CreatePointProbeAnnotation.class);
        }

        //----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Makes a background call to createPointProbeAnnotation, then selects the new node.
            EdtUtils.supplyAsync(
                // perform this work on the background thread
                _annotationManager::createPointProbeAnnotation,
                // select and expand the new Annotation on the EDT after it has been created
                AnnotationManagerNode.this::selectAndExpandNodeFor
            );
        }
    }

    //--------------------------------------------------------------------------
    public NewType[] getNewTypes()
    {
        // Builds fresh instances on every call. The array order is the order in which the kinds
        // are offered, with simple text first and point probe last.
        return new NewType[]
        {
            new CreateSimpleAnnotation(),
            new CreateImageAnnotation2D(),
            new CreateImageAnnotation(),
            new CreateBackgroundImage(),
            new CreateSceneImage(),
            new CreatePlotImage(),
            new CreateSceneGrid(),
            new CreateGridDataAnnotation(),
            new CreatePointProbeAnnotation()
        };
    }
}
