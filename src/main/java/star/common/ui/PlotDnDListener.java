/*
 * Handles drags and drops onto a plot. dragOver accepts a drag whose flavors match the list built
 * in the constructor, or a multi-object transfer whose contents match it, and layout-view rules
 * replace that result when the plot is open in a layout. drop sends layout-supported data to the
 * layout popup or to annotation creation, multi-object data through getMultiObjects to the
 * subclass hook processMultiTransferable, and style managers to processStyleManagerDrop. The
 * protected helpers pass dropped data providers, annotations and style managers on to the plot's
 * managers, and the flavor list's order decides which object getTransferObject returns.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.base.neo.ClientServerObject;
import star.common.StarPlot;
import star.common.ViewObject;
import star.common.graph.DataSet;
import star.common.graph.PlotStyleInfoManager;
import star.common.graph.ui.PlotStyleInfoManagerNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.AnnotationProvider;
import star.vis.ui.LayoutUtil;

public abstract class PlotDnDListener<PlotType extends StarPlot> extends ChartDnDAdapter
{
    /**
     * Label of the popup action that creates an annotation from a dropped annotation provider.
     */
    @StarField("Import Annotation")
    private static final String ANNOTATION_CREATE_DESCRIPTION = Localizer.getField("ANNOTATION_CREATE_DESCRIPTION");

    private PlotType plot = null;
    /**
     * Flavors this listener accepts, in the order getTransferObject tries them; dragOver,
     * getMultiObjects and getTransferObject all read this one list.
     */
    protected Vector<DataFlavor> dataFlavors;

    /**
     * Registers five flavors: scene, plot, two other scene kinds and the plot style manager.
     */
    public PlotDnDListener(final PlotType plot) {
        dataFlavors = new Vector<>();
        this.plot = plot;
        this.dataFlavors.add(LayoutUtil.sceneFlavor);
        this.dataFlavors.add(LayoutUtil.plotFlavor);
        this.dataFlavors.add(LayoutUtil.mdxSceneFlavor);
        this.dataFlavors.add(LayoutUtil.ecoolSceneFlavor);
        this.dataFlavors.add(PlotStyleInfoManagerNode.STYLE_INFO_MANAGER_FLAVOR);
    }

    final PlotType getPlot() {
        return this.plot;
    }

    /**
     * Keeps only elements that are instances of clazz and casts them, so a collection holding a
     * DataSet and an Annotation, filtered with Annotation.class, yields a stream of just the
     * Annotation.
     */
    protected static final <T> Stream<T> getFilteredStream(final Collection<?> original, final Class<T> clazz) {
        return original.stream().filter(clazz::isInstance).map(clazz::cast);
    }

    /**
     * A DataSet is copied into the plot's data set manager, and any other provider is added
     * asynchronously as a one-element list.
     */
    protected <T extends ClientServerObject> void dropDataProvider(T dataProvider) {
        if(dataProvider instanceof DataSet)
            plot.getDataSetManager().createCopy((DataSet)dataProvider);
        else
            plot.getDataSetManager().addDataProvidersAsynchronously(Collections.singletonList(dataProvider));
    }


    protected <T extends ClientServerObject> void dropDataProviders(Collection<T> dataProviders) {
        // partitioningBy always creates both the TRUE and FALSE keys, even for empty lists, so
        // neither get returns null. For [DataSet A, provider B, DataSet C], B is added in one
        // asynchronous call and A and C are copied one at a time.
        Map<Boolean, List<T>> splitStream = dataProviders.stream().collect(Collectors.partitioningBy(DataSet.class::isInstance));
        plot.getDataSetManager().addDataProvidersAsynchronously(splitStream.get(Boolean.FALSE));

        // data sets are copied one by one
        splitStream.get(Boolean.TRUE).forEach(this::dropDataProvider);
    }


    /**
     * Creates one annotation prop on the plot; the popup's AnnotationCreateAction calls this.
     */
    protected final void processAnnotationDrop(Annotation ann) {
       getPlot().getAnnotationPropManager().createAnnotationProp(ann);
    }

    protected final void dropAnnotations(Collection<Annotation> anns) {
        getPlot().getAnnotationPropManager().createPropsForAnnotations(anns);
    }

    /**
     * Applies the manager's style info to a list that holds only this plot.
     */
    protected final void processStyleManagerDrop(PlotStyleInfoManager styleMgr) {
        styleMgr.applyStyleInfoToPlots(Collections.singletonList(getPlot()));
    }


    /**
     * Receives the set of objects read from every entry of a multi-object drop; the subclass
     * decides which of them to use.
     */
    public abstract boolean processMultiTransferable(final Collection<Object> transferable, final DropTargetDropEvent event);

    /**
     * Collects the data for every supported flavor of every contained transferable. The HashSet
     * drops an object that is reachable under two flavors. An exception while reading one
     * transferable is reported, and the remaining transferables are still read.
     */
    protected final Collection<Object> getMultiObjects(MultiTransferObject mto) {
        final HashSet<Object> ret = new HashSet<>();
        final int count = mto.getCount();
        for (int i = 0; i < count; i++) {
            try {
                final Transferable t = mto.getTransferableAt(i);
                for (final DataFlavor flavor : this.dataFlavors)
                    if (t.isDataFlavorSupported(flavor))
                        ret.add(t.getTransferData(flavor));

            }
            catch (Exception ex) {
                ex.printStackTrace();
                System.err.println("Exception" + ex.getMessage());
            }
        }
        return ret;
    }


    // return the first object.
    protected final Object getTransferObject(Transferable t) {
        try {
            // Tries the flavors in list order and returns the data of the first one the
            // transferable supports. It returns null when none match or when reading throws.
            for (final DataFlavor flavor : this.dataFlavors) {
                if (t.isDataFlavorSupported(flavor)) {
                    return t.getTransferData(flavor);
                }
            }
            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // Moves keyboard focus to the canvas renderer as soon as a drag enters the plot.
        this.plot.getCanvasCollectionRenderer().requestFocus();
    }
    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }


    @Override
    public void dragOver(final DropTargetDragEvent event) {
        boolean acceptDrag = false;
        final Transferable transferable = event.getTransferable();
        // A multi-object transfer is accepted only when the MultiTransferObject reports support
        // for the flavor array; a read failure leaves acceptDrag false, so the drag is rejected.
        if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
            try {
                final MultiTransferObject mto = (MultiTransferObject)transferable.getTransferData(ExTransferable.multiFlavor);
                if (mto.areDataFlavorsSupported(this.dataFlavors.toArray(new DataFlavor[0]))) {
                    acceptDrag = true;
                }
            }
            catch (IOException | UnsupportedFlavorException ex4) {}
        }
        else {
            // For a single transfer, one matching flavor among those currently offered is enough.
            final DataFlavor[] flavs = event.getCurrentDataFlavors();
            acceptDrag = Arrays.stream(flavs).anyMatch(this.dataFlavors::contains);
        }

        // if the main plot is open in the layout, call up layout view droplet routines.
        if (LayoutUtil.isOpenInLayoutView(this.getPlot())) {
            // This assignment replaces the earlier decision, so a drag accepted above can be
            // rejected here, or the reverse; the annotation flavor is always allowed in layout
            // view.
            acceptDrag = LayoutUtil.canDrop(event, this.getPlot()) || event.isDataFlavorSupported(Annotation.ANNOTATION_FLAVOR);
        }

        // An accepted drag is always offered as a copy, never as a move.
        if (acceptDrag)
            event.acceptDrag(DnDConstants.ACTION_COPY);
        else
            event.rejectDrag();
    }




    @Override
    public void drop(final DropTargetDropEvent event) {
        final Transferable transferable = event.getTransferable();
        // A drop with neither ACTION_COPY nor ACTION_MOVE returns without accepting or rejecting.
        if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == DnDConstants.ACTION_NONE) {
            return;
        }

        // Layout-supported flavors are checked before the multi-object and style-manager branches,
        // so they take precedence.
        if (LayoutUtil.isDataFlavorSupported(event)) {

            // offer an annotation create action, so the view and annotate
            // can be done at the same time.
            Action annotationCreateAction = null;
            // obj is null when no listed flavor can be read, and then no annotation action is
            // offered.
            final Object obj = this.getTransferObject(transferable);
            if (obj instanceof AnnotationProvider) {
                final AnnotationProvider provider = (AnnotationProvider)obj;
                annotationCreateAction = new AnnotationCreateAction(provider);
            }

            // check for a layout drop popup.
            final JPopupMenu menu = LayoutUtil.handleViewObjectDrop(this.getPlot(), (ViewObject)obj, annotationCreateAction);
            // The layout popup, which can include the annotation action, opens at the drop point
            // on the render canvas.
            if (menu != null) {
                menu.show(this.getPlot().getRenderCanvas(), event.getLocation().x, event.getLocation().y);
            }

                // if this is an annotation provider then let's create an annotation.
            else if (obj instanceof AnnotationProvider) {
                final AnnotationProvider provider = (AnnotationProvider)obj;
                // Runs only when the layout returned no popup, so the annotation is created at
                // once rather than offered as a menu choice.
                final Annotation annotation = provider.createAnnotation();
                this.getPlot().getAnnotationPropManager().createAnnotationProp(annotation);
            }
        }
        else if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
            try {
                final MultiTransferObject mto = (MultiTransferObject)transferable.getTransferData(ExTransferable.multiFlavor);
                // Objects from all contained transferables, with duplicates removed, go to the
                // subclass hook.
                this.processMultiTransferable(this.getMultiObjects(mto), event);
            }
            catch (IOException | UnsupportedFlavorException exception) {
                final Exception e = exception;
                e.printStackTrace();
                System.err.println("Exception" + e.getMessage());
            }
        }
        else if (transferable.isDataFlavorSupported(PlotStyleInfoManagerNode.STYLE_INFO_MANAGER_FLAVOR)) {
            // getTransferObject returns null on a read failure, so a null result skips the style
            // application.
            final PlotStyleInfoManager obj2 = (PlotStyleInfoManager)this.getTransferObject(transferable);
            if (obj2 != null) {
                this.processStyleManagerDrop(obj2);
            }
        }
        else {
            // Rejection happens only when none of the three flavor branches match.
            event.rejectDrop();
        }
    }

    /**
     * Popup entry that creates the annotation only when the user picks it, which can be after the
     * drop has finished.
     */
    private class AnnotationCreateAction extends AbstractAction
    {

        private final AnnotationProvider _provider;

        private AnnotationCreateAction(final AnnotationProvider provider) {
            super(ANNOTATION_CREATE_DESCRIPTION);
            this._provider = provider;
        }

        public void actionPerformed(final ActionEvent e) {
            final Annotation annotation = this._provider.createAnnotation();
            // A provider that returns no annotation leaves the plot unchanged.
            if (annotation != null) {
                PlotDnDListener.this.processAnnotationDrop(annotation);
            }
        }
    }
}
