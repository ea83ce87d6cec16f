package star.common.expression;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.common.AbstractSettingSerializer;
import star.common.Pair;

/**
 * Class for serializing JScrollPane's.
 */
@Internal
public class PlotSettingsJScrollPaneSerializer extends AbstractSettingSerializer
{

    /** The selected nodes */
    private Node[] selectedNodes;

    /** The settings management object. */
    private PlotPreviewSettings settings = PlotPreviewSettings.getSettings();

    /**
     * Matched by exact class in supports, so subclasses of this scroll pane class are not handled.
     */
    private Class<? extends JScrollPane> scrollPaneClass;

    private Class<PlotPreviewEditor> plotEditorClass;

    private Map<Pair<Container, String>, AdjustmentListener> adjustmentListenerMap = new HashMap<Pair<Container, String>, AdjustmentListener>();

    public PlotSettingsJScrollPaneSerializer(Class<? extends JScrollPane> clazz,
            Class<PlotPreviewEditor> plotEditorClass,
            Node[] nodes){
        super();
        this.scrollPaneClass = clazz;
        this.selectedNodes = nodes;
        this.plotEditorClass = plotEditorClass;
    }

    /**
     * Determines if this component serialization delegate can handle a given type of container.
     * @param container The <code>Container</code> to check.
     * @return <code>True</code> if the container is of the scroll pane class.
     */
    @Override
    public boolean supports(Container container)
    {
        if (this.scrollPaneClass.equals(container.getClass())){
            return true;
        }
        return false;
    }

    /**
     * Saves the container's serializable properties.
     * <p ignoreXhtml="true"> 
     * These properties will later be restored using the <code>restore()</code> method.
     * </p>
     * @see #restore
     * @param container The JScrollPane to save.
     */
    @Override 
    public void save(Container container) 
    {
        // The one viewport position is stored under every selected node's name.
        JScrollPane scrollPane = (JScrollPane)container;

        for (Node node: this.selectedNodes) {
            this.settings.getPlotSettings(node.getName()).setScrollbarPositions(scrollPane.getViewport().getViewPosition());
        } 
    }

    /**
     * Restores the component. 
     * <p ignoreXhtml="true"> 
     * Sets the serializable properties of the JScrollPane to the values previously saved
     * using the <code>save()</code> method.
     * </p>
     * @see #save
     * @param container The JScrollPane to restore.
     */
    @Override
    public void restore(Container container)
    {
        // Each selected node's position is applied in turn, so the last node's stored position is
        // what stays. With no selected nodes nothing changes.
        for (Node node: this.selectedNodes) {
            Point position = this.settings.getPlotSettings(node.getName()).getScrollbarPositions();

            // Null when no ancestor has exactly the editor class; the position is then skipped.
            PlotPreviewEditor plotEditor = (PlotPreviewEditor) this.getParentStarContainer(container);

            if (plotEditor != null) {  
                plotEditor.setScrollbarPositions(position);
            }
        }
    }

    /**
     * Recursively get the parent container up to the enclosing PlotPreviewEditor instance.
     */
    private Container getParentStarContainer(Container childContainer)
    {
        Container parentContainer = childContainer.getParent();

        // Stops at the top of the hierarchy, or if a container reports itself as its own parent.
        if ((parentContainer == childContainer) || (parentContainer == null)){
            return null;
        } else if (parentContainer.getClass().equals(plotEditorClass)){
            return parentContainer;
        } else {
            return this.getParentStarContainer(parentContainer);
        }
    }

    /** 
     * Establishes a listener to perform the actual saving and updating of settings. 
     * @param container The scroll pane to attach the adjustment listener to.
     * @param resourceName The name that the container will save its settings under.
     */
    @Override
    public void installListeners(Container container, final String resourceName)
    {
        JScrollPane scrollPane = (JScrollPane)container;

        // One listener is cached per container and resource name. A repeated install reuses it,
        // and uninstall builds an equal pair to find it.
        final Pair<Container,String> pair = new Pair<Container, String>(container, resourceName);

        AdjustmentListener adjustmentListener = this.adjustmentListenerMap.get(pair);

        if (adjustmentListener == null){
            // Any movement of either scrollbar saves the settings under resourceName.
            adjustmentListener = e -> {
                this.save(container, resourceName);
            };

            this.adjustmentListenerMap.put(pair, adjustmentListener);
        }

        // The same listener goes on both bars, so uninstall must remove it from both.
        scrollPane.getHorizontalScrollBar().removeAdjustmentListener(adjustmentListener);
        scrollPane.getHorizontalScrollBar().addAdjustmentListener(adjustmentListener);

        scrollPane.getVerticalScrollBar().removeAdjustmentListener(adjustmentListener);
        scrollPane.getVerticalScrollBar().addAdjustmentListener(adjustmentListener );
    }

    /** 
     * Removes an installed adjustment listener from the scroll bars of a scroll pane. 
     * @param container The scroll pane to remove the adjustment listener from.
     * @param resourceName The name that the serializer used for saving and restoring
     *                     settings for the container. 
     */
    @Override
    public void uninstallListeners(Container container, final String resourceName)
    {
        JScrollPane scrollPane = (JScrollPane)container;

        final  AdjustmentListener adjustmentListener = this.adjustmentListenerMap.get(new Pair<Container, String>(container, resourceName));
        // Nothing was installed for this pair, so nothing is removed. The map entry is kept after
        // removal.
        if (adjustmentListener != null){
            scrollPane.getHorizontalScrollBar().removeAdjustmentListener(adjustmentListener);
            scrollPane.getVerticalScrollBar().removeAdjustmentListener(adjustmentListener);
        }
    }
}
