package star.common.expression;

import java.awt.Container;

import javax.swing.JComboBox;

import org.openide.nodes.Node;

import star.common.PlotSettingsComboBoxSerializer;

/**
 * Plot preview settings serializer for the independent variable list
 */
class VariableContextSerializer extends PlotSettingsComboBoxSerializer
{
    private Class<PlotPreviewEditor> plotEditorClass;

    @SuppressWarnings("unchecked")
    public VariableContextSerializer(Class<JComboBox> clazz, Class<PlotPreviewEditor> plotEditorClass, Node[] nodes)
    {
        super(clazz, nodes);
        this.plotEditorClass = plotEditorClass;
    }

    /**
     * Determines if this serializer handles the given container.
     * @param container The Container to check.
     * @return <code>true</code> if this is a combo box inside a plot preview editor.
     */
    @Override
    public boolean supports(Container container)
    {
        // Requires the exact combo box class inside a plot editor, so save and restore can rely on
        // finding the editor.
        if (comboBoxClass.equals(container.getClass()) && (this.getParentStarContainer(container) != null)){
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
     * @param container The <code>Container</code> to save.
     */
    @Override
        public void save(Container container)
        {
            super.save(container);

            PlotPreviewEditor plotEditor = (PlotPreviewEditor) this.getParentStarContainer(container);

            // Registers the editor's simulation so stored settings are cleared when its server
            // closes. The same root again is a no-op.
            this.settings.setRootObject(plotEditor.getRootObject());   

            // The first selected node alone decides whether contexts are saved; with depVar null
            // nothing is stored.
            String dependentVar = this.settings.getPlotSettings(this.selectedNodes[0].getName()).getDepVar();

            if (dependentVar != null){
                for (Node node: this.selectedNodes) {
                    // Every selected node receives the same map instance from the editor.
                    this.settings.getPlotSettings(node.getName()).saveVariableContext(plotEditor.getVariableContextMap());
                }
            }
        }

    /**
     * Restores the component. This method assumes that the <code>save()</code> method has 
     * previously been called to store the serializable properties. 
     * @see #save
     * @param container The <code>Container</code> to restore.
     */
    @Override
        public void restore(Container container)
        {
            super.restore(container);

            PlotPreviewEditor plotEditor = (PlotPreviewEditor) this.getParentStarContainer(container);
            // Only the first selected node's contexts are merged. loadVariableContext never
            // returns null, so an unsaved node merges an empty map.
            plotEditor.mergeVariableContextMap( this.settings.getPlotSettings(this.selectedNodes[0].getName()).loadVariableContext());
        }

    /**
     * Recursively get the parent container up to the enclosing PlotPreviewEditor instance.
     */
    private Container getParentStarContainer(Container childContainer)
    {
        Container parentContainer = childContainer.getParent();

        // Stops at the top of the hierarchy, or at a container that is its own parent.
        if ((parentContainer == childContainer) || (parentContainer == null)) {
            return null;
        } else if (parentContainer.getClass().equals(this.plotEditorClass)) {
            return parentContainer;
        } else {
            return this.getParentStarContainer(parentContainer);
        }
    }
}
