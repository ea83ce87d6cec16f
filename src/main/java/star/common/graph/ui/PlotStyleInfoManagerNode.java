/*
 * Shows a PlotStyleInfoManager as a tree node. Its menu and preferred action depend on whether the
 * manager's root object is a Simulation. When a transferable carries DataSet.DATASET_FLAVOR, a
 * "link objects" paste type is offered that saves that dataset's plot style info into the manager.
 * Copying puts the manager itself on the clipboard under STYLE_INFO_MANAGER_FLAVOR.
 */
package star.common.graph.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;
import star.common.Simulation;
import star.common.graph.DataSet;
import star.common.graph.PlotStyleInfoManager;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.ApplyManagedColorsToPlotsAction;
import star.coremodule.actions.DisplayPlotStyleInfoTablesAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PlotStyleInfoManagerNode extends ClientServerObjectNode {
    
    /**
     * Flavor whose representation class is PlotStyleInfoManager, used by clipboardCopy to expose
     * this node's manager.
     */
    public static final DataFlavor STYLE_INFO_MANAGER_FLAVOR = 
            new DataFlavor(PlotStyleInfoManager.class, "PlotStyleInfoManager");
    
    public PlotStyleInfoManagerNode(PlotStyleInfoManager cso) 
        throws IntrospectionException {
        super(cso);
    }
    
    public PlotStyleInfoManager getPlotStyleInfoManager() {
        return (PlotStyleInfoManager) getBean();
    }

    private boolean hasRootSim() {
        RootObject obj = ApplicationManager.getSingleton().
            getRootObject(getClientServerObject());
        return (obj instanceof Simulation);
    }

    @Override
    public Action getPreferredAction() {
        // The style-info tables action is the default only inside a Simulation, and otherwise the
        // inherited default applies.
        return hasRootSim() ? SystemAction.get(DisplayPlotStyleInfoTablesAction.class)
                            : super.getPreferredAction();
    }
    
    @Override
    protected SystemAction[] createActions() {
        List<SystemAction> actions = new ArrayList<> ();
 
        // Outside a Simulation the menu is reduced to copy and paste, without the leading group or
        // its separator.
        if (hasRootSim()) {
        actions.add(SystemAction.get(DisplayPlotStyleInfoTablesAction.class));
        actions.add(SystemAction.get(ApplyManagedColorsToPlotsAction.class));
        actions.add(null);
        }

        actions.add(SystemAction.get(CopyAction.class));
        actions.add(SystemAction.get(PasteAction.class));
        return actions.toArray(new SystemAction[actions.size()]);
    }
    
    /**
     * Holds the dataset read when paste types were built, so paste() acts on that dataset rather
     * than rereading the clipboard.
     */
    private class PlotStyleInfoPasteType extends PasteType {

        private DataSet _pasteNode;

        public PlotStyleInfoPasteType(DataSet pasteNode) {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName()
        {
            return LINK_OBJECTS;
        }

        @Override
        public Transferable paste() throws IOException {
            // Both values are checked because either may be null by the time the user picks this
            // paste option.
            PlotStyleInfoManager mgr = getPlotStyleInfoManager();
            
            if (_pasteNode != null && mgr != null) {
                mgr.savePlotStyleInfos(Collections.singletonList(_pasteNode));
            }
            
            // Returning null tells the paste framework to leave the clipboard unchanged.
            return null;
        }
    }
    
    /**
     * The display name of the paste type comes from the Localizer, with the annotation giving the
     * default text.
     */
    @StarField("Link Objects")
    private static final String LINK_OBJECTS = Localizer.getField("LINK_OBJECTS");
    
    @Override
    protected void createPasteTypes(final Transferable t, final List<PasteType> l) {
        // Inherited paste types come first, and the link option is appended after them.
        super.createPasteTypes(t, l);
        
        try {
            
            if (t.isDataFlavorSupported(DataSet.DATASET_FLAVOR)) {  
            
                // The cast relies on DATASET_FLAVOR always carrying a DataSet, as
                // DataSetNode.clipboardCopy supplies.
                DataSet ds = (DataSet) t.getTransferData(DataSet.DATASET_FLAVOR);
            
                // Allow paste link objects
                //
                if (ds != null) {
                   l.add(new PlotStyleInfoPasteType(ds));
                }
            }

        } catch (Exception e) {
            // If reading the transfer data throws, the trace is printed and only the link option
            // is dropped, so the inherited types stay in the list.
            e.printStackTrace();
        }
    }
    
    @Override
    public Transferable clipboardCopy() throws IOException {
        // Extends the inherited transferable, so existing flavors still work alongside the manager
        // flavor.
        Transferable superTrans = super.clipboardCopy();
        ExTransferable trans = ExTransferable.create(superTrans);
        trans.put(new ExTransferable.Single(STYLE_INFO_MANAGER_FLAVOR) {
            @Override
            protected Object getData() {
                return getPlotStyleInfoManager();
            }
        });
        return trans;
    }
}
