/*
 * Explorer node for a saved layout mode: its name follows the mode's presentation name, and
 * pasting a scene, plot or layout object onto it adds that object to the mode. The constructor
 * registers a property listener on the mode and finish removes it, so the two must pair.
 * createPasteTypes reads the clipboard content and offers one paste type per supported flavor;
 * each paste type adds a LayoutObject only when the object belongs to this node's simulation and
 * is not already in the mode.
 */
package star.coremodule.ui.layout.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.SimulationObject;
import star.common.StarPlot;
import star.coremodule.ui.layout.LayoutObject;
import star.coremodule.ui.layout.Mode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ModeNode extends ClientServerObjectManagerNode {
    
    private static Logger logger = Logger.getLogger(ModeNode.class.getName());
    
    /**
     * Held in a field so the very instance added in the constructor can be removed in finish().
     */
    private NameChangeListener _modeNameChangeListener = new NameChangeListener();    
      
    public ModeNode(Mode mode) throws IntrospectionException {
        super(mode);
        mode.addPropertyChangeListener(_modeNameChangeListener);
        superSetName();
    }
    
    @Override
    public void finish() {
         // Removing the listener stops later presentation name changes from updating a finished
         // node.
         getMode().removePropertyChangeListener(_modeNameChangeListener);
         super.finish();
    }
    
    public Mode getMode() {
        // The bean is the Mode given to the constructor.
        return (Mode)getBean();
    }
    
    @Override
    protected SystemAction[] createActions() {
        // The null entry places a separator between the edit action and the rest.
        return new SystemAction[] { getEditAction(), null,
                SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class),
                SystemAction.get(RenameModeAction.class) };
    }

    @Override
    public boolean canDestroy() {
        return true;
    }   

    private void superSetName() {
        // Name and display name are both set from the presentation name, and
        // firePropertySetsChange with nulls tells property views to refresh.
        super.setName(getMode().getPresentationName());
        setDisplayName(getMode().getPresentationName());
        firePropertySetsChange(null, null);
    }    
    
    //Updates the node name when the mode's presentation name changes
    private class NameChangeListener implements PropertyChangeListener {  
        @Override
        public void propertyChange(PropertyChangeEvent evt) {  
            // Other property changes of the mode leave the node's name unchanged.
            if ("PresentationName".equals(evt.getPropertyName())) {
                superSetName();
            }
        }    
    }
    
     ////////////////////////////////////////////////////////////
    //
    //    PASTE SUPPORT
    //
    ///////////////////////////////////////////////////////////
    @StarField("Duplicate Mode")
    private final static String COPY_LABEL = Localizer.getField("COPY_LABEL");        
    
    private class ScenePasteType extends PasteType {
        private Scene scene;
        
        public ScenePasteType(Scene pasteObj) {
            this.scene = pasteObj;                     
        }

        @Override
        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {            
            // Simulations are compared by identity; a scene from another simulation is ignored.
            if (scene.getSimulation() == ModeNode.this.getSimulation()) {
               // A scene already in the mode ends the paste without adding a duplicate.
               for(LayoutObject obj : getMode().getObjects()) {
                   if(scene.equals(obj.getSimulationObject()))
                       return null;
               }
               getMode().createLayoutObject(scene);
            } 
            return null;
        }
    }
    
    private class PlotPasteType extends PasteType {
        private StarPlot plot;
        
        public PlotPasteType(StarPlot pasteObj) {
            this.plot = pasteObj;                     
        }

        @Override
        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {            
            if (plot.getSimulation() == ModeNode.this.getSimulation()) {
               for(LayoutObject obj : getMode().getObjects()) {
                   if(plot.equals(obj.getSimulationObject()))
                       return null;
               }
               getMode().createLayoutObject(plot);
            } 
            return null;
        }
    }
    
    private class LayoutObjectPasteType extends PasteType {
        private LayoutObject lo;
        
        public LayoutObjectPasteType(LayoutObject pasteObj) {
            this.lo = pasteObj;                     
        }

        @Override
        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {       
            // A layout object with no simulation object is always copied as a new empty entry, so
            // repeated pastes can add several empty entries.
            SimulationObject newSO = lo.getSimulationObject();
            if(newSO == null){
                getMode().createLayoutObject(null);
            }
            else if (newSO.getSimulation() == getSimulation()) {
               for(LayoutObject obj : getMode().getObjects()) {
                   if(newSO.equals(obj.getSimulationObject()))
                       return null;
               }
               getMode().createLayoutObject(newSO);
            } 
            return null;
        }
    }
    
    public static DataFlavor sceneFlavor = new DataFlavor(Scene.class, "Scene");  
    public static DataFlavor plotFlavor = new DataFlavor(StarPlot.class, "StarPlot"); 
    public static DataFlavor layoutObjectFlavor = new DataFlavor(LayoutObject.class, "LayoutObject");
    
    @Override
    protected void createPasteTypes(Transferable t, List l) {        
        // Base paste types are kept, and the ones below are appended after them.
        super.createPasteTypes(t, l);
        // A failure reading any flavor skips the flavors checked after it and is only logged;
        // paste types already added stay in the list.
        try {    
            if (t.isDataFlavorSupported(sceneFlavor)) {
                Scene o = (Scene) t.getTransferData(sceneFlavor);
                l.add(new ScenePasteType(o));
            }
            if (t.isDataFlavorSupported(plotFlavor)) {
                StarPlot o = (StarPlot) t.getTransferData(plotFlavor);
                l.add(new PlotPasteType(o));
            }
             if (t.isDataFlavorSupported(layoutObjectFlavor)) {
                LayoutObject o = (LayoutObject) t.getTransferData(layoutObjectFlavor);
                l.add(new LayoutObjectPasteType(o));
            }
        } catch (Exception e) {
            logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, 
                       "Unable to paste object: " + e.getMessage(), e);
        }
    }    
}
