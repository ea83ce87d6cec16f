package star.coremodule.ui.plotsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

import star.common.RootObject;
import star.coremodule.ui.plotsetup.model.PlotElementType;
import star.coremodule.ui.plotsetup.model.TabModel;
import star.coremodule.ui.plotsetup.model.TabModelProperties;

/**
 * Instances of this class are used to create and hold the panels that are 
 * displayed in a {@link TabbedEditor}. The PlotElementEditor must retain 
 * references to both the panels and the tree table model so that it can control 
 * the elements as needed.  
 *
 */
public abstract class PlotElementEditor {
    
    
    /** 
     * The root references this panel will use.
     */
    protected RootObject root;
    
    /**
     * The element type this panel represents in the GUI.
     */
    protected PlotElementType elementType;

    /**
     * The tab model properties this panel should be kept in sync with.
     */
    protected TabModelProperties tabModelProps;
    
    /**
     * The tab model containing the tab model properties this class is kept in 
     * sync with.
     */
    protected TabModel tabModel;
    
    /**
     * Creates a new PlotElementEditor associated with the given root and 
     * PlotElementType.
     * 
     * @param root The RootObject to use.
     * @param elementType The PlotElementType being represented.
     * @param tabModel The TabModel containing the tab model properties.
     * @param tabModelProps The TabModelProperties this object is associated 
     * with.
     */
    public PlotElementEditor(RootObject root, PlotElementType elementType, 
                TabModel tabModel, TabModelProperties tabModelProps) {
        
        // All four references are required; a null fails fast here, before the listener is
        // attached.
        this.root = Objects.requireNonNull(root, "root must not be null");
        this.elementType = Objects.
            requireNonNull(elementType, "elementType must not be null");
        this.tabModel = Objects.
            requireNonNull(tabModel, "tabModel must not be null");
        this.tabModelProps = Objects.
            requireNonNull(tabModelProps, "tabModelProps must not be null");
        
        // This runs during construction, before subclass fields are initialized. An override of
        // attachObservedElementsListener or observedElementTypesChanged that is reached here sees
        // those fields unset.
        attachObservedElementsListener();
    }
    
    public void attachObservedElementsListener() {
        // The provider is looked up once for this element type. With no provider, no listener is
        // added and observedElementTypesChanged is never called from here.
        Optional<FilterModelProvider> fmp = 
                    tabModel.getFilterModelProvider(this.elementType);
        
        if(fmp.isPresent()) {
            // The lambda is not kept anywhere, so it cannot be removed; it stays attached as long
            // as tabModelProps holds it.
            tabModelProps.addModelPropertiesListener((e) -> {
                // The observed types are read again on every event, so a provider's list is not
                // fixed when the listener is attached.
                if(fmp.get().getObservedElementTypes().
                        contains(e.getElementType())) {
                    observedElementTypesChanged(e.getElementType(), 
                                e.getPreviousTabModelProperties());
                }
            });
        }
    }
    
    
    /**
     * A method to get the PlotElementType that is being represented by this 
     * PlotElementEditor.
     * 
     * @return The PlotElementType.
     */
    public PlotElementType getPlotElementType() {
        return elementType;
    }
    
    /** 
     * This method is called when a tab model property is changed that the 
     * property associated with the model filter provider for this element is 
     * observing. 
     * 
     * The panel should call updateModel on itself if appropriate.
     * 
     * @param elementType The PlotElementType whose selections were changed.
     * @param prevProp The previous TabModelProperties.
     */
    protected void observedElementTypesChanged(PlotElementType elementType,
            TabModelProperties prevProp) {}
    
    /**
     * This is public, so listeners may be added directly as well as through addActionListener.
     */
    public final EventListenerList listenerList = new EventListenerList();

    /**
     * A method to add an ActionListener with this editor panel as the source.  
     * 
     * All ActionListeners will be notified via calls to 
     * {@link #fireActionPerformed(java.awt.event.ActionEvent) fireActionPerformed}.  
     * 
     * @param l The listener to add.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }
    
    /**
     * A method to remove an ActionListener.
     * 
     * @param l The listener to remove.
     */
    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }
    
    /**
     * This method is used to fire the ActionListeners with an event.
     * 
     * @param e The ActionEvent to use.
     */
    public void fireActionPerformed(ActionEvent e) {
        
        // The passed event is mutated so that every listener sees this editor as the source,
        // whoever created the event.
        e.setSource(this);
        
        //
        // Notify observers
        //
        for(ActionListener a:listenerList.getListeners(ActionListener.class)) {
            // getListeners returns a copy, so adding or removing listeners during dispatch does
            // not affect this round.
            a.actionPerformed(e);
        }
        
    }
    
    /**
     * A method to get the SelectionPanel used in this panel, if one is used.
     * 
     * @return An Optional containing the panel, if one is used; an empty 
     * Optional if no panel is used.
     */
    public abstract Optional<SelectionPanel> getSelectorPanel();

    /**
     * A method to get the JComponent to use to display a button for this 
     * PlotElementEditor.
     * 
     * @return An Optional with the JComponent if this panel uses a button, or 
     * an empty Optional if no button component is used.
     */
    public abstract Optional<JComponent> getButtonComponent();
    
    
    /**
     * A method to get the JLabel to use to display a label for this 
     * PlotElementEditor.
     * 
     * @return An Optional with the JLabel if this panel uses a label, or 
     * an empty Optional if no label is used.
     */
    public abstract Optional<JLabel> getLabel();
    
    /**
     * Instructs this PlotElementEditor that it is now the active panel.  
     * Subsequent actions may involve transitioning to a different 
     * PlotElementEditor subclass.
     */
    public abstract void expand();
    
    /**
     * Instructs this PlotElementEditor that it is no longer the active panel.
     * Subsequent actions may involve transitioning to a different 
     * PlotElementEditor subclass.
     */
    public abstract void collapse();
    
    /**
     * Instructs this PlotElementEditor that it should display the visibility 
     * properties for its region.
     * 
     */
    public abstract void show();
    

    /**
     * Instructs this PlotElementEditor that it should hide the visibility 
     * properties for its region.
     * 
     */
    public abstract void hide();

    /**
     * Instructs this PlotElementEditor to verify if its panel should be 
     * displayed, and takes any actions necessary to support that condition.
     * 
     * @return true if the panel should display the combo components; false 
     * otherwise.
     */
    public abstract boolean shouldBeDisplayed();
    
    /**
     * A method to verify that this PlotElementEditor represents a panel whose 
     * corresponding tab model properties changes are complete. 
     * 
     * @return true if the panel's properties are complete; false if not.
     */
    public abstract boolean isComplete();
}
