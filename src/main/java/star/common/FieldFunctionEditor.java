/*
 * Property-sheet editor that lets the user pick a field function in an ObjectSelector dialog,
 * limited to the function types flagged on the edited property. For a multi-node edit it first
 * checks that all nodes share at least one allowed type. The inner wrapper builds the selector
 * from the value the nodes have in common and returns a FieldFunctionInfo. setValue then applies
 * that function directly, or, when it cannot be created yet, requests asynchronous creation and
 * shows the pending function until the Acceptor callback writes the real function into the
 * property.
 */
package star.common;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoErrorManager;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.ui.outlineeditor.ProxyUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Property editor for field functions.
 */
public class FieldFunctionEditor extends CustomNodePropertyEditorSupport
{
    public static final String SCALARS = "scalars";
    public static final String VECTORS = "vectors";
    public static final String ARRAYS = "arrays";
    public static final String POSITIONS = "positions";
    public static final String SYMMETRIC_TENSORS = "symmetric tensor";
    
    /**
     * Maps property attribute names to the function type each one enables; getTypes reads these
     * attributes as Boolean flags on a property.
     */
    private static final Map<String, FieldFunctionTypeOption.Type> SELECTABLE_TYPES =
            new HashMap<String, FieldFunctionTypeOption.Type>();
    static
    {
        SELECTABLE_TYPES.put (SCALARS, FieldFunctionTypeOption.Type.SCALAR);
        SELECTABLE_TYPES.put (VECTORS, FieldFunctionTypeOption.Type.VECTOR);
        SELECTABLE_TYPES.put (ARRAYS, FieldFunctionTypeOption.Type.ARRAY);
        SELECTABLE_TYPES.put (POSITIONS, FieldFunctionTypeOption.Type.POSITION);
        SELECTABLE_TYPES.put (SYMMETRIC_TENSORS, FieldFunctionTypeOption.Type.SYMMETRIC_TENSOR);
    }
    
    /**
     * Format arguments are the function's presentation name, the property display name and the
     * node display name, in the order Acceptor.fieldFunctionCreated passes them.
     */
    @StarField ("Cannot set field function %1$s on property %2$s of %3$s")
    private static final String ASYNC_SET_ERROR = Localizer.getField ("ASYNC_SET_ERROR");
    
    private static final Logger logger = Logger.getLogger (FieldFunctionEditor.class.getName());
    
    @Override
    public void attachEnv (PropertyEnv env)
    {
        super.attachEnv (env);
        // Turns off text editing, so values arrive only through the custom selector.
        property.setValue ("canEditAsText", Boolean.FALSE);
    }
    
    @Override
    public boolean areValuesCombinable()
    {
        // A single-node edit is always combinable.
        if (!isMultiEdit())
        {
            return true;
        }
        // Starts from all five types and intersects each node's allowed types; for example, nodes
        // allowing {SCALAR, VECTOR} and {VECTOR} leave {VECTOR}, while {SCALAR} and {VECTOR} empty
        // the set and return false early.
        Set <FieldFunctionTypeOption.Type> availableTypes = 
                new HashSet<FieldFunctionTypeOption.Type> (SELECTABLE_TYPES.values());
        for (Node node : getSourceNodes())
        {
            availableTypes.retainAll (getTypes (getPropertyForNode (node)));
            if (availableTypes.isEmpty())
            {
                return false;
            }
        }
        return true;
    }
    
    protected Node.Property<FieldFunction> getPropertyForNode (Node node)
    {
        // Finds the property with the same name as the edited one on the given node.
        return ProxyUtils.findPropertyByName (node, property.getName());
    }

    private static Set<FieldFunctionTypeOption.Type> getTypes (Node.Property<?> source)
    {
        Set<FieldFunctionTypeOption.Type> types = new HashSet<FieldFunctionTypeOption.Type>();
        for (Map.Entry<String, FieldFunctionTypeOption.Type> entry : SELECTABLE_TYPES.entrySet())
        {
            // Only a Boolean.TRUE attribute counts; a missing or non-Boolean value leaves that
            // type out.
            if (Boolean.TRUE.equals (source.getValue (entry.getKey())))
            {
                types.add (entry.getValue());
            }
        }
        // With no flags set, the property accepts scalars only.
        if (types.isEmpty())
        {
            types.add (FieldFunctionTypeOption.Type.SCALAR);
        }
        return types;
    }

    /**
     * Passed to the selector descriptor as its representation filter; it returns null here, and
     * subclasses may override it.
     */
    protected Representation getFilterRepresentation()
    {
        return null;
    }

    @Override
    protected FieldFunctionSelectorWrapper createCustomEditorWrapper()
    {
        return new FieldFunctionSelectorWrapper();
    }
    
    @Override
    public void setValue (Object value)
    {
        // A FieldFunctionInfo comes from the custom editor; any other value goes straight to the
        // superclass.
        if (value instanceof FieldFunctionInfo)
        {
            FieldFunctionInfo info = (FieldFunctionInfo) value;
            // True when the function already exists, or when the simulation iterator is not busy
            // so the child can be created synchronously by getFunction.
            if (info.canGetFunctionNow())
            {
                super.setValue (info.getFunction());
            }
            else
            {
                // The callback is bound to the first source node, which is used only in the error
                // message, and to the edited property, which receives the created function.
                info.createFunction (new Acceptor (getSourceNodes()[0], property));
                // Until the function has been created asynchronously, report the pending function.
                super.setValue (getSimulation().getFieldFunctionManager().getPendingFunction());
            }
        }
        else
        {
            super.setValue (value);
        }
    }
    
    /**
     * Callback that stores the asynchronously created function in the property; a failed set is
     * logged as severe and not rethrown.
     */
    private static class Acceptor implements FieldFunctionCreator.FieldFunctionCallbackAcceptor
    {
        private final Node node;
        private final Node.Property<FieldFunction> property;
        
        public Acceptor (Node node, Node.Property<FieldFunction> property)
        {
            this.node = node;
            this.property = property;
        }

        @Override
        public void fieldFunctionCreated (FieldFunction function)
        {
            try
            {
                property.setValue (function);
            }
            catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
            {
                String message = String.format (ASYNC_SET_ERROR, function.getPresentationName(),
                        property.getDisplayName(), node.getDisplayName());
                logger.log (NeoErrorManager.SEVERE, message, e);
            }
        }
        
    }
    
    
    protected final class FieldFunctionSelectorWrapper implements CustomEditorWrapper<FieldFunctionInfo>
    {
        /**
         * Returned by getValue when the selector has no selection, meaning no function is chosen.
         */
        private final FieldFunctionInfo nullFunctionInfo;
        
        private FieldFunctionInfo value;
        private final ModelDescriptor descriptor;
        
        private ObjectSelector selector;
        
        public FieldFunctionSelectorWrapper()
        {
            // Null when the source nodes hold different functions.
            FieldFunction selected = getSelectedFunction();
            this.nullFunctionInfo = new FieldFunctionInfo (getSimulation().getFieldFunctionManager().getNullFunction());
            if (selected == null)
            {
                value = nullFunctionInfo;
            }
            else
            {
                value = new FieldFunctionInfo (selected);
            }
            // The null function is never shown as selected in the selector, although value still
            // wraps it; if every node holds the null function, the selector opens with nothing
            // selected.
            if (nullFunctionInfo.getFunction().equals (selected))
            {
                selected = null;
            }
            // Single selection only, limited to the types flagged on the edited property.
            descriptor = new FieldFunctionSelectorDescriptor.Builder (getSimulation())
                    .types (getTypes (property)).selected (selected).multiSelect (false)
                    .representation (getFilterRepresentation()).build();
            
        }
        
        ModelDescriptor getDescriptor()
        {
            return descriptor;
        }

        private FieldFunction getSelectedFunction()
        {
            Node[] sourceNodes = getSourceNodes();
            // Takes the first node's value; if any other node differs, the result is null, so a
            // mixed multi-edit shows no selection.
            FieldFunction selected = (FieldFunction) getValueFromProperty (sourceNodes[0]);
            if (selected != null)
            {
                for (int i = 1; i < sourceNodes.length; i++)
                {
                    if (!selected.equals (getValueFromProperty (sourceNodes[i])))
                    {
                        return null;
                    }
                }
            }
            return selected;
        }
        
        @Override
        public Component getContent()
        {
            // Built lazily on first display; OK stays disabled until the user changes the
            // selection.
            if (selector == null)
            {
                enableOK (false);
                selector = new ObjectSelector (getDescriptor());
                selector.addSelectionListener (new SelectionListener()
                    {
                        @Override
                        public void selectionChanged (SelectionEvent e)
                        {
                            enableOK (true);
                        }
                    });
            }
            return selector;
        }

        @Override
        public FieldFunctionInfo getValue()
        {
            if (selector == null)
            {
                // Before the selector is shown, or after destroy, the initial value is returned.
                return value;
            }
            if (selector.hasSelection())
            {
                // multiSelect is false, so the first selected key is the only one;
                // FieldFunctionInfo decides from the key whether it names an existing function or
                // holds creation arguments.
                return new FieldFunctionInfo (getSimulation(),
                        (CsoKeyProvider) selector.getSelected().iterator().next());
            }
            return nullFunctionInfo;
        }
        
        @Override
        public void destroy()
        {
            // After this, getValue falls back to the initial value and the next getContent builds
            // a new selector.
            selector = null;
        }

        @Override
        public void registerSettingSerializer (AbstractComponentSettings dialogSettings)
        {
            dialogSettings.registerSettingSerializerObjects (new ViewModeSerializer (ViewModeSetting.class));
        }
    }
}
