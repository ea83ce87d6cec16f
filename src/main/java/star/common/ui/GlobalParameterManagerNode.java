package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.NamedObject;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.FilePathGlobalParameter;
import star.common.GlobalParameterBase;
import star.common.GlobalParameterManager;
import star.common.ScalarGlobalParameter;
import star.common.VectorGlobalParameter;
import star.coremodule.actions.NewObjectAction;

/**
 * Exposes the GlobalParameterManager object functionality to the user interface.
 * 
 */
@Internal
public class GlobalParameterManagerNode extends GroupableObjectManagerNode
{
    
    private static final Logger logger = Logger.getLogger(GlobalParameterManagerNode.class.getName());
    
    
    /**
     * Constructor for GlobalParameterManagerNode.
     * @param manager GlobalParameterManager to represent.
     * @throws IntrospectionException 
     */
    public GlobalParameterManagerNode(GlobalParameterManager manager) throws IntrospectionException {
        super(manager);
    }
    
    /**
     * @return The GlobalParameterManager that this node represents. 
     */
    public GlobalParameterManager getGlobalParameterManager() {
        // Assumes the represented object is a GlobalParameterManager.
        return (GlobalParameterManager)getObject();
    }

    /**
     * Constructs the inherited set of actions for this node and then adds the 
     * actions that are specific to this node.
     */
    protected SystemAction[] createActions()
    {
        List<SystemAction> superActions = new ArrayList<SystemAction>(
                                                            Arrays.asList(super.createActions()) );
        // New goes to the front of the inherited actions.
        superActions.add(0, SystemAction.get(NewObjectAction.class));
        // Paste goes right after the last separator. For example, [A, null, B] becomes [New, A,
        // null, Paste, B]. With no null, lastIndexOf gives -1 and Paste lands at index 0, before
        // New.
        superActions.add(superActions.lastIndexOf(null) + 1, SystemAction.get(PasteAction.class));
        return superActions.toArray(new SystemAction[superActions.size()]);
    }
    
    /**
     * Defines the types of objects that can be created as children of this node.
     * @return The list of creatable object types.
     */
    public NewType[] getNewTypes() {
        // The array order is the order shown in the new-object menu.
        return new NewType[]{new NewScalarGlobalParameterType(), 
                             new NewVectorGlobalParameterType(),
                             new NewFilePathGlobalParameterType()};
    }
    
/**
 * Allows the user to create ScalarGlobalParameter objects from the new
 * object menu of the GlobalParameterManager node.
 */
    private class NewScalarGlobalParameterType extends NewType  {
        public String getName() {
            return GlobalParameterManager.NEW_SCALAR_GLOBAL_PARAMETER_LABEL;
        }
        public HelpCtx getHelpCtx() {
            return new HelpCtx("ScalarGlobalParameter");
        }
        public void create() throws IOException {
            // The menu label doubles as the name requested for the new parameter.
            NamedObject newParameter = getGlobalParameterManager()
              .createGlobalParameter(ScalarGlobalParameter.class, this.getName());
            selectNodeFor(newParameter);
        }
    }

    /**
     * Allows the user to create VectorGlobalParameter objects from the new
     * object menu of the GlobalParameterManager node.
     */
    private class NewVectorGlobalParameterType extends NewType  {
        public String getName() {
            return GlobalParameterManager.NEW_VECTOR_GLOBAL_PARAMETER_LABEL;
        }
        public HelpCtx getHelpCtx() {
            return new HelpCtx("VectorGlobalParameter");
        }
        public void create() throws IOException {
            NamedObject newParameter = getGlobalParameterManager()
              .createGlobalParameter(VectorGlobalParameter.class, this.getName());
            selectNodeFor(newParameter);
        }
    }
    
    /**
     * Allows the user to create FilePathGlobalParameter objects from the new
     * object menu of the GlobalParameterManager node.
     */
    private class NewFilePathGlobalParameterType extends NewType  {
        public String getName() {
            return GlobalParameterManager.NEW_FILEPATH_GLOBAL_PARAMETER_LABEL;
        }
        public HelpCtx getHelpCtx() {
            return new HelpCtx("FilePathGlobalParameter");
        }
        public void create() throws IOException {
            NamedObject newParameter = getGlobalParameterManager()
              .createGlobalParameter(FilePathGlobalParameter.class, this.getName());
            selectNodeFor(newParameter);
        }
    }
    
    
    /**
     * Allows pasting of copied global parameter nodes from the clipboard.
     */
    private class GlobalParameterPasteType extends PasteType
    {
        private NamedObject data;
        
        public GlobalParameterPasteType(NamedObject data)
        {
            this.data = data;
        }
        
        public Transferable paste() throws IOException
        {
            // The manager derives the copy's name from the source parameter.
            String name = getGlobalParameterManager().formatDisplayNameForCopy(data);
            // Creating from the source's runtime class makes the copy the same concrete parameter
            // type.
            NamedObject newParameter = getGlobalParameterManager().createGlobalParameter(data.getClass(), name);
            // Properties are copied only after the new parameter exists under its own name.
            newParameter.copyProperties(data);
            
            selectNodeFor(newParameter);
            
            // No reason to change the clipboard contents
            return null;
        }
    }
    
    /**
     * Adds paste types for global parameters found in the Transferable.
     * @param t The Transferable to be pasted
     * @param l The list of PasteTypes.
     */
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // Inherited paste types come first; global parameter types are appended after them.
        super.createPasteTypes(t,l); 
        
        // Pasting a node on the clipboard.
        try
        {
            // This is an else-if, so a transferable carrying both flavors yields a single paste
            // type.
            if (t.isDataFlavorSupported(GlobalParameterBaseNode.GLOBAL_PARAMETER_FLAVOR))
            {
                NamedObject parameter = (GlobalParameterBase)
                t.getTransferData(GlobalParameterBaseNode.GLOBAL_PARAMETER_FLAVOR);
                // Parameters no longer connected, for example deleted since the copy, are not
                // offered.
                if (parameter != null && parameter.isConnected())
                {
                    l.add(new GlobalParameterPasteType(parameter));
                }
            }
            else if (t.isDataFlavorSupported(FilePathGlobalParameterNode.FILE_PATH_GLOBAL_PARAMETER_FLAVOR))
            {
                NamedObject parameter = (FilePathGlobalParameter)
                t.getTransferData(FilePathGlobalParameterNode.FILE_PATH_GLOBAL_PARAMETER_FLAVOR);
                if (parameter != null && parameter.isConnected())
                {
                    l.add(new GlobalParameterPasteType(parameter));
                }
            }
        }
        catch (UnsupportedFlavorException | IOException e)
        {
            // On failure nothing more is added; paste types already in the list remain.
            logger.log(Level.WARNING, e.getLocalizedMessage(), e);
        }
    }
}
