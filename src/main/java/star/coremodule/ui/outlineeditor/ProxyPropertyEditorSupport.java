package star.coremodule.ui.outlineeditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.MultiCustomEditorSupport;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.coremodule.beaninfo.NodeComboPropertyEditor;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.coremodule.beaninfo.ReflectiveProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Provides a PropertyEditor interface for a list of underlying proxied
 * {@link Node.Property}s passed in through the constructor
 *
 */
public class ProxyPropertyEditorSupport extends PropertyEditorSupport implements
        ExPropertyEditor, InplaceEditor.Factory, MultiCustomEditorSupport {

    /**
     * This placeholder is shown when the proxied values differ. setAsText never forwards it to the
     * editor.
     */
    @StarField("<Different Values>")
    public static final String DIFFERENT_VALUES
            = Localizer.getField("DIFFERENT_VALUES");

    // cache this instead of repeatedly calling getSource()
    private Node[] nodes;
    private Node.Property<?>[] properties;
    // we simply delegate all methods to this editor
    private PropertyEditor primaryEditor;
    /**
     * This flag is set only in the constructor. The first change event from the primary editor
     * clears it, and nothing sets it again.
     */
    private boolean differentValues;
    private PropertyChangeListener valueChangeListener;

    private PropertyEnv _propertyEnv = null;

    /**
     * This listener is registered on the primary editor. After the first value change, the values
     * are treated as equal and the listener removes itself.
     */
    private class ValueChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            resetDifferentValues();
        }
    }

    /**
     * removePropertyChangeListener delegates to primaryEditor, which is where the listener was
     * added.
     */
    private void resetDifferentValues() {
        differentValues = false;
        removePropertyChangeListener(valueChangeListener);
        valueChangeListener = null;
    }

    public ProxyPropertyEditorSupport(Node[] originalNodes,
                                      Node.Property<?>[] originalProperties) {
        // Both arrays must be non-empty. Index 0 is used for primaryEditor and in
        // getValueFromProperty.
        if (null == originalNodes || originalNodes.length < 1) {
            throw new IllegalArgumentException("Parent node array cannot be "
                    + "null or zero-length.");
        }
        if (null == originalProperties || originalProperties.length < 1) {
            throw new IllegalArgumentException("Proxied property array cannot " +
                    "be null or zero-length.");
        }
        this.nodes = originalNodes;
        this.properties = originalProperties;
        // The source is the Node[] array, and getSourceNodes relies on that when it casts.
        setSource(nodes);
        // All reads, writes and text go through the first property's editor. The other editors
        // only receive their values, their source node and the env.
        primaryEditor = properties[0].getPropertyEditor();
        // get each property editor, and set a matching node on it
        // this is done because some of them reference their parent
        // nodes in order to function
        for (int i = 0; i < properties.length; i++) {
            Node.Property<?> prop = properties[i];
            PropertyEditor editor;
            // nodes[i] is paired with properties[i]. If there are fewer nodes than properties, the
            // array access below throws.
            editor = prop.getPropertyEditor();
            try {
                // Only push the property value into the editor if it differs
                if (!Objects.equals(editor.getValue(), prop.getValue())) {
                    editor.setValue(prop.getValue());
                }
            } catch (Exception e) {
                // If any property value cannot be read, construction is aborted.
                throw new NeoException("Could not get value for property: "
                        + prop, e, Level.WARNING);
            }
            // Each delegate editor sees only its own node as its source.
            if (editor instanceof PropertyEditorSupport) {
                ((PropertyEditorSupport) editor).setSource(
                        new Node[]{nodes[i]});
            }
        }

        // This is checked after every editor has been loaded. addPropertyChangeListener places the
        // listener on primaryEditor.
        differentValues = ProxyUtils.checkValuesDiffer(properties);
        if (differentValues) {
            valueChangeListener = new ValueChangeListener();
            addPropertyChangeListener(valueChangeListener);
        }
    }

    @Override
    public Object getSource() {
        return super.getSource();
    }

    // The source is always the array of proxied nodes
    public Node[] getSourceNodes() {
        return (Node[]) getSource();
    }

    @Override
    public void setValue(Object value) {
        // null values are ignored
        if (null != value) {
            primaryEditor.setValue(value);
        }
    }

    @Override
    public Object getValue() {
        if (differentValues) {
            return null;
        }
        return primaryEditor.getValue();
    }

    /**
     * Returns the editor value, falling back on the underlying property value
     * when the editor value is {@code null}
     *
     * @param <T> The type of the value obtained
     * @return The value of the property editor, falling back on the underlying
     * property value, defaulting to {@code null} when all else fails.
     * @throws NeoException
     */
    public <T> T getValueSafe() throws NeoException {
        // The cast is unchecked. A wrong T shows up as a ClassCastException at the caller's
        // assignment, not here.
        T value = (T) getValue();
        if (null == value) {
            value = getValueFromProperty();
        }
        return value;
    }

    /**
     * Returns a property value given the property name from the proxy property.
     * Use this for values of properties that are too complex to return just with
     * {@link #getValue() } if property value is {@code null} you will get a null
     * return.
     *
     * @param <T> The type of the value obtained
     * @return The value, or null as explained above.
     * @throws star.base.neo.NeoException
     */
    @SuppressWarnings("ThrowableResultIgnored")
    protected <T> T getValueFromProperty() throws NeoException {
        // The property is looked up by name on the first source node rather than read from
        // properties[0]. If the node has no property of that name, the resulting
        // NullPointerException is also wrapped in the NeoException.
        String propName = properties[0].getName();
        Node[] nodes = getSourceNodes();
        // We know there is at least 1 node or this will not be instantiated
        Node.Property<?> firstNodeProp
                = ProxyUtils.findPropertyByName(nodes[0], propName);
        try {
            return (T) firstNodeProp.getValue();
        } catch (Exception e) {
            throw new NeoException("Failed to get value from 0th node's "
                    + "properties: " + e.getMessage(), e,
                    NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    @Override
    public boolean isPaintable() {
        // While the values differ, painting is off, so the text path shows the placeholder
        // instead.
        return (differentValues ? false : primaryEditor.isPaintable());
    }

    @Override
    public void paintValue(Graphics gfx, Rectangle box) {
        if (isPaintable()) {
            primaryEditor.paintValue(gfx, box);
        }
    }

    @Override
    public String getAsText() {

        String editorText = primaryEditor.getAsText();

        if (NodeComboPropertyEditor.NONE_AVAILABLE.equals(editorText)) {

            // "none available" takes precedence over differing values
            return editorText;

        } else if (differentValues) {
            return DIFFERENT_VALUES;
        }

        return editorText;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // The placeholder text for differing values is never applied
        if (!DIFFERENT_VALUES.equals(text)) {
            primaryEditor.setAsText(text);
        }
    }

    @Override
    public String[] getTags() {

        // The result is the intersection of all editors' tags, in the primary editor's order. For
        // example, [A,B,C] and [B,C,D] give [B,C]. A null tag set from any later editor empties
        // the list, and so does a null first set even when later sets are non-null.
        boolean nonNullTags = false;

        String[] firstTags = primaryEditor.getTags();
        List<String> tags = new ArrayList<>();
        if (null != firstTags) {
            nonNullTags = true;
            tags.addAll(Arrays.asList(firstTags));
        }

        for (int i = 1; i < properties.length; i++) {
            String[] otherTags
                    = properties[i].getPropertyEditor().getTags();
            if (otherTags == null) {
                // Becomes empty, so we leave it empty
                tags.clear();
            } else {
                nonNullTags = true;
                tags.retainAll(Arrays.asList(otherTags));
            }
        }
        // This branch needs attachEnv to have run first, because _propertyEnv is read whenever
        // some editor has tags. When no tags are shared, text editing is switched off. When some
        // are shared, the attribute is cleared again.
        if (!nonNullTags) {
            // none of the properties have any tags
            return null;
        } else if (tags.isEmpty()) {
            // no tags in common - disable editing as text
            _propertyEnv.getFeatureDescriptor().setValue(
                    "canEditAsText", Boolean.FALSE);
            return null;
        } else {
            // reset editable text for this property
            if (_propertyEnv.getFeatureDescriptor()
                    instanceof ReflectiveProperty) {
                ((ReflectiveProperty) _propertyEnv.getFeatureDescriptor())
                        .clearAttribute("canEditAsText");
            }
        }
        String[] ret = new String[tags.size()];

        return tags.toArray(ret);
    }

    @Override
    public boolean shouldInvokeCustomEditor(MouseEvent e) {
        // The custom-editor decision comes entirely from the primary editor.
        if (primaryEditor instanceof MultiCustomEditorSupport) {
            return ((MultiCustomEditorSupport) primaryEditor)
                    .shouldInvokeCustomEditor(e);
        } else {
            return primaryEditor.supportsCustomEditor();
        }
    }

    @Override
    public Component getCustomEditor(MouseEvent e) {

        if (primaryEditor instanceof MultiCustomEditorSupport) {
            return ((MultiCustomEditorSupport) primaryEditor)
                    .getCustomEditor(e);
        }

        return primaryEditor.getCustomEditor();
    }

    @Override
    public Component getCustomEditor() {
        return primaryEditor.getCustomEditor();
    }

    @Override
    public String getJavaInitializationString() {
        return primaryEditor.getJavaInitializationString();
    }

    @Override
    public boolean supportsCustomEditor() {
        return primaryEditor.supportsCustomEditor();
    }

    @Override
    public InplaceEditor getInplaceEditor() {
        if (primaryEditor instanceof InplaceEditor.Factory) {
            return ((InplaceEditor.Factory) primaryEditor).getInplaceEditor();
        }
        return null;
    }

    public InplaceEditor getInplaceRenderer() {
        if (primaryEditor instanceof NodePropertyEditorSupport) {
            return ((NodePropertyEditorSupport) primaryEditor)
                    .getInplaceRenderer();
        }
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners are never held here. They are registered on primaryEditor, so they see only
        // its changes.
        primaryEditor.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        primaryEditor.removePropertyChangeListener(listener);
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        // The same env is shared by this editor and every delegate that accepts one.
        this._propertyEnv = env;

        for (int i = 0; i < properties.length; i++) {
            Node.Property<?> prop = properties[i];
            PropertyEditor editor;
            editor = prop.getPropertyEditor();
            if (editor instanceof ExPropertyEditor) {
                ((ExPropertyEditor) editor).attachEnv(this._propertyEnv);
            }
        }

        // This editor registers as the inplace factory so that getInplaceEditor can hand out the
        // primary editor's inplace editor.
        env.registerInplaceEditorFactory(this);
        env.setState(PropertyEnv.STATE_NEEDS_VALIDATION);
        // Vetoable env changes are forwarded to the delegates. Any delegate can veto by throwing.
        env.addVetoableChangeListener(new VetoableChangeListener() {

            @Override
            public void vetoableChange(PropertyChangeEvent evt)
                    throws PropertyVetoException {
                envStateChanged(evt);
            }
        });

    }

    @SuppressWarnings("DesignForExtension")
    public void envStateChanged(PropertyChangeEvent evt)
            throws PropertyVetoException {
        // The first veto ends the loop, so the remaining editors are not notified.
        for (Node.Property<?> prop : properties) {
            PropertyEditor editor = prop.getPropertyEditor();
            if (editor instanceof NodePropertyEditorSupport) {
                // forward the state change to each delegate editor
                ((NodePropertyEditorSupport) editor).envStateChanged(evt);
            }
        }
    }
}
