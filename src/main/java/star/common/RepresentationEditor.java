/*
 * Edits a single Representation property through an object selector limited to all
 * representations. createDescriptor builds the selector model, preselecting the value shared by
 * every source node. That model feeds three views: the input from getInput, a custom editor
 * wrapper, and an in-place list editor. Each view turns the chosen key back into a Representation
 * through SelectorUtils.createObject, and getAsText shows the localized None for an empty value.
 */
package star.common;

import java.util.Collection;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.beaninfo.ObjectSelectorPropertyEditorSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ObjectSelectorJListInplaceEditor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * <p> A property editor for Representations
 */
public class RepresentationEditor extends ObjectSelectorPropertyEditorSupport {
    /**
     * Assumes the selected node is a ClientServerObjectNode; its object goes into the context map
     * as SelectedNode, and the selector allows one pick only.
     */
    ModelDescriptor createDescriptor() {
        ClientServerObject cso = ((ClientServerObjectNode)getSelectedNode()).getClientServerObject();
        NeoProperty contextProp = new NeoProperty();
        contextProp.put("SelectedNode", cso);
        return new SelectorDescriptor.Builder(getSimulation(), FilterModel.AllRepresentationsFilterModel)
            .selected(getSelectedRepresentation())
            .contextMap(contextProp)
            .selectionType(ModelDescriptor.SelectionType.Single)
            .build();
    }

    // Returns the value of a representation from the set of source nodes. If any nodes
    // return a different representation or null, then return null.
    private Representation getSelectedRepresentation() {
        // Needs at least one source node. For example, values A, A, B yield null, and A, A yield
        // A. A null first value returns null without checking the rest.
        final Node[] sourceNodes = getSourceNodes();
        final Representation selected = (Representation) getValueFromProperty(sourceNodes[0]);
        if (selected != null) {
            for (int i = 1; i < sourceNodes.length; i++) {
                if (!selected.equals(getValueFromProperty(sourceNodes[i]))) {
                    return null;
                }
            }
        }
        return selected;
    }

    @Override
    public ObjectSelectorInput getInput() {
        return new ObjectSelectorInput(createDescriptor());
    }

    @StarField("None")
    private static final String NONE = Localizer.getField("NONE");

    @Override
    public String getAsText() {
        if (getValue() == null) {
            return NONE;
        }
        return super.getAsText();
    }

    private final class RepresentationSelectorWrapper extends CustomObjectSelectorWrapper<Representation> {
        private ModelDescriptor descriptor;

        public RepresentationSelectorWrapper() {
            super();
            // The descriptor is built once, so its preselection reflects the source nodes as they
            // were when the wrapper was created.
            this.descriptor = RepresentationEditor.this.createDescriptor();
        }

        @Override
        protected ObjectSelectorInput getInput() {
            return RepresentationEditor.this.getInput();
        }

        @Override
        public Representation getValue() {
            // Without a live selector, the wrapper falls back to the descriptor's preselected
            // item; with one, the first selected key is turned into an object. Either way only the
            // first item counts, and an empty selection gives null.
            ObjectSelector selector = RepresentationEditor.this.getSelector();
            if (selector == null) {
                Collection<? extends CsoKeyProvider> selected = descriptor.getSelected();
                if (!selected.isEmpty()) {
                    return (Representation)selected.iterator().next();
                }
            } else {
                if (selector.hasSelection()) {
                    return (Representation) SelectorUtils.createObject(RepresentationEditor.this.getSimulation(),
                            (CsoKeyProvider) selector.getSelected().iterator().next());
                }
            }
            return null;
        }
    }

    @Override
    protected RepresentationSelectorWrapper createCustomEditorWrapper() {
        return new RepresentationSelectorWrapper();
    }

    /**
     * Used by the in-place editor to map a chosen input to an object; only the first selected key
     * is used, and an empty input yields null.
     */
    private static Object getObjectFromSelectorInput(ObjectSelectorInput input, Simulation sim) {
        if (!input.getSelected().isEmpty()) {
            CsoKeyProvider object = (CsoKeyProvider) input.getSelected().iterator().next();
            return SelectorUtils.createObject(sim, object);
        } else {
            return null;
        }
    }

    private class RepresentationJListInplaceEditor extends ObjectSelectorJListInplaceEditor {
        public RepresentationJListInplaceEditor(Representation value, Simulation sim) {
            // Each in-place editor starts from a fresh descriptor, so it shows the current common
            // value of the source nodes.
            super(new ObjectSelectorInput(RepresentationEditor.this.createDescriptor()),
                    input -> getObjectFromSelectorInput(input, sim), true);
        }
    }

    @Override
    public InplaceEditor getInplaceEditor() {
        return new RepresentationJListInplaceEditor(getSelectedRepresentation(), getSimulation());
    }

}
