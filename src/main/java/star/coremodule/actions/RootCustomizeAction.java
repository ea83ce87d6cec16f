/*
 * Opens an editor dialog for the nodes selected in the action's context. getNodes collects the
 * valid nodes of the current root process object, expands a single groupable manager node into its
 * editable nodes, and yields an empty array unless the set passes isMultiSelectable; setEnabled
 * enables the action only when that array is non-empty, and performAction hands the array to
 * showEditor. showEditor takes a customizer from the static cache when a live entry exists,
 * otherwise builds one. It then wraps the customizer in a dialog whose modality and buttons depend
 * on an optional CustomizerListener, and adds close hooks that save window settings and restore
 * child folding. A PCL listener hides the dialog when the root process object reports its exit.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;
import org.openide.windows.WindowManager;

import star.base.neo.FeatureDescriptorComparator;
import star.base.neo.NeoGui;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.ComponentSettings;
import star.common.SettingSerializationPrefix;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.CustomizerListener;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.outlineeditor.StarOutlineNodeEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display = "&Edit...")
public class RootCustomizeAction extends RootAction {

    /**
     * Listener for the most recently opened dialog; showEditor kills it before creating the next
     * one, so an earlier dialog stops reacting to exit events.
     */
    private PCL pchl = null;
    /**
     * Shared by all instances; keyed by the concatenated strings of the sorted nodes, with weak
     * values so a cached component can still be collected.
     */
    private static HashMap<String, WeakReference<Component>> ourCustomizerCache = new HashMap<>();
    /**
     * StarBeanNodes whose child folding was switched off for an open outline editor; the list is
     * emptied again when that dialog closes.
     */
    private List<StarBeanNode> nodesWithFolding = new ArrayList<>();

    @StarField("Multiple Objects")
    private static final String MULTIPLE_OBJECTS = Localizer.getField("MULTIPLE_OBJECTS");

    @Override
    public void setEnabled(boolean enable) {
        // Enabling also needs at least one editable node: a selection that fails
        // isMultiSelectable, such as two nodes of unrelated classes, leaves the action disabled.
        // Disabling is passed through unchanged.
        if (enable) {
            super.setEnabled(getNodes().length > 0);
        } else {
            super.setEnabled(enable);
        }
    }

    @Override
    public void performAction() {
        showEditor(getNodes());
    }

    private Node[] getNodes() {
        Collection<Node> objs = this.lookupObjects(Node.class);
        Node[] nodes = new Node[objs.size()];
        objs.toArray(nodes);

        // A lone groupable manager node stands in for its editable nodes, which are then checked
        // as a group like any other selection.
        if (nodes.length == 1
                && nodes[0] instanceof GroupableObjectManagerNode) {
            nodes = ((GroupableObjectManagerNode) nodes[0]).getEditableNodes();
        }

        if (!isMultiSelectable(nodes)) {
            return new Node[0];
        }

        return nodes;
    }

    protected void showEditor(Node[] nodes) {
        StringBuffer cacheKeyBuf = new StringBuffer();
        // Sorting in place before building the key makes it independent of selection order, so
        // nodes selected as B,A and as A,B map to the same cache entry.
        Arrays.sort(nodes, new FeatureDescriptorComparator());
        for (Node node : nodes) {
            cacheKeyBuf.append(node.toString());
        }

        WeakReference<Component> wrc = ourCustomizerCache.get(cacheKeyBuf.toString());

        boolean isMultiSelect = nodes.length > 1;
        Component component;
        if (wrc != null && wrc.get() != null) {
            component = wrc.get();
        } else if (isMultiSelect) {
            component = createDefaultCustomizer(nodes);
        } else {
            // A single node supplies its own customizer; if it returns null, no dialog is shown.
            component = nodes[0].getCustomizer();
        }
        if (component != null) {
            if (component instanceof JComponent) {
                Border border = NeoGui.createDialogContentBorder();
                ((JComponent) component).setBorder(border);
            }

            // a StarBeanNode may supply a CustomizerListener; with one, the dialog
            // is modal, offers OK/Cancel and reports back through the listener
            DialogDescriptor dd = null;
            CustomizerListener listener = null;
            if (nodes[0] instanceof StarBeanNode) {
                listener = ((StarBeanNode) nodes[0]).getCustomizerListener();
            } else {
                // selects is the same array as nodes, so toArray writes the unwrapped nodes back
                // into nodes itself; later uses such as the dialog title then see the unwrapped
                // nodes.
                Node[] selects = nodes;
                if (selects.length > 0) {
                    List<Node> selectList = new ArrayList<Node>();
                    for (Node select : selects) {
                        if (select instanceof NodeWithPropertyChildren) {
                            select = ((NodeWithPropertyChildren) select).unwrap();
                        }
                        selectList.add(select);
                    }
                    selectList.toArray(selects);
                }
                if (selects[0] instanceof StarBeanNode) {
                    listener = ((StarBeanNode) selects[0]).getCustomizerListener();
                }
            }

            if (component instanceof StarOutlineNodeEditorPanel) {
                unFoldChildNodesBeforeOpening(nodes);
            }
            // With a modal dialog, setVisible blocks until the dialog closes, so editorClosed
            // below runs only after the user has finished.
            final boolean isModal = listener != null || component instanceof StarOutlineNodeEditorPanel;

            // With a listener the choices are OK and Cancel, with OK as the default; otherwise
            // there is a single Close button. setClosingOptions lets every one of these buttons
            // close the dialog.
            Object[] options = listener != null
                    ? new Object[]{BasicDialog.LBL_OK, BasicDialog.LBL_CANCEL}
                    : new Object[]{BasicDialog.LBL_CLOSE};
            dd = new DialogDescriptor(component, isMultiSelect ? MULTIPLE_OBJECTS : nodes[0].getDisplayName(),
                    isModal, options, options[0],
                    DialogDescriptor.DEFAULT_ALIGN,
                    new HelpCtx(StarOutlineNodeEditorPanel.class),
                    listener);
            dd.setClosingOptions(options);

            component.requestFocusInWindow();

            RootProcessObject rpo = getRootProcessObject();

            final DialogDisplayer diagDisplayer = DialogDisplayer.getDefault();
            final Dialog dialog = diagDisplayer.createDialog(dd);
            if (component instanceof JComponent) {
                NeoGui.fitDialogToContent(dialog, (JComponent) component);
            }
            // Folding was switched off just before opening; this hook switches it back on once the
            // dialog closes.
            if (component instanceof StarOutlineNodeEditorPanel) {
                reFoldChildNodesAfterClosed(dialog);
            }
            // Only one dialog at a time reacts to root exit; the previous listener is silenced
            // rather than removed.
            if (pchl != null) {
                pchl.kill();
            }
            // The weak wrapper keeps the root process object from holding pchl alive; the field
            // keeps the listener reachable for as long as it is current.
            if (rpo != null) {
                pchl = new PCL(dialog);
                rpo.addPropertyChangeListener(WeakListeners.propertyChange(pchl, rpo));
            }

            dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());

            // Window settings are restored now and saved on the event thread after the dialog
            // closes; optional serializers and a prefix come from the component when it supports
            // them.
            final ComponentSettings dialogSettings = new ComponentSettings(dialog, (Container) component);
            if (component instanceof ViewModeSetting) {
                dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
            }
            if (component instanceof SettingSerializationPrefix) {
                dialogSettings.setPrefix(((SettingSerializationPrefix) component).getSettingSerializationPrefix());
            }
            dialogSettings.restore();

            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent event) {
                    EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            dialogSettings.save();
                        }
                    });
                }
            });
            dialog.setVisible(true);

            // The listener is told the editor has closed, with a null argument.
            if (listener != null) {
                listener.editorClosed(null);
            }
        }
    }

    protected Component createDefaultCustomizer(Node[] nodes) {
        return new StarOutlineNodeEditorPanel(nodes);
    }

    private void unFoldChildNodesBeforeOpening(Node[] nodes) {
        for (Node node : nodes) {
            if (node instanceof StarBeanNode) {
                StarBeanNode sbn = (StarBeanNode) node;
                nodesWithFolding.add(sbn);
                sbn.setChildrenFoldingEnabled(false);
            }
        }
    }

    private void reFoldChildNodesAfterClosed(Dialog dialog) {
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                Iterator<StarBeanNode> iterator = nodesWithFolding.iterator();
                while (iterator.hasNext()) {
                    StarBeanNode sbn = iterator.next();
                    sbn.setChildrenFoldingEnabled(true);
                    iterator.remove();
                }
            }
        });
    }

    public static boolean isMultiSelectable(Collection<? extends Node> objCol) {
        return isMultiSelectable(objCol.stream().toArray(Node[]::new));
    }

    /**
     * Returns false for an empty array and true for a single node. Otherwise each adjacent pair,
     * after unwrapping, must contain no merge-excludable node and must have classes related by
     * assignability in either direction; for StarBeanNodes, the wrapped objects must be related in
     * the same way. For example, X, then a subclass of X, then X passes, while X followed by an
     * unrelated Y fails. Only adjacent pairs are compared.
     */
    private static boolean isMultiSelectable(Node[] objs) {
        Object prev = objs.length > 0 ? objs[0] : null;
        if (prev == null) {
            return false;
        }
        if (prev instanceof NodeWithPropertyChildren) {
            prev = ((NodeWithPropertyChildren) prev).unwrap();
        }
        for (int i = 1; i < objs.length; ++i) {
            Object obj = objs[i];

            if (obj instanceof NodeWithPropertyChildren) {
                obj = ((NodeWithPropertyChildren) obj).unwrap();
            }

            if (prev instanceof NodeWithPropertyChildren.MergeExcludable
                    || obj instanceof NodeWithPropertyChildren.MergeExcludable) {
                return false;
            }
            if (!obj.getClass().isAssignableFrom(prev.getClass())
                    && !prev.getClass().isAssignableFrom(obj.getClass())) {
                return false;
            }

            if (obj instanceof StarBeanNode && prev instanceof StarBeanNode) {
                Object sbnObj = ((StarBeanNode) obj).getObject();
                Object sbnPrev = ((StarBeanNode) prev).getObject();

                if (!sbnObj.getClass().isAssignableFrom(sbnPrev.getClass())
                        && !sbnPrev.getClass().isAssignableFrom(sbnObj.getClass())) {
                    return false;
                }
            }
            prev = obj;
        }
        return true;
    }

    /**
     * Hides its dialog when a RootObjectExit event arrives, unless kill has been called.
     */
    private class PCL implements PropertyChangeListener {

        private Dialog _dd = null;
        private boolean kill = false;

        public PCL(Dialog dd) {
            this._dd = dd;
        }

        public void kill() {
            kill = true;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (kill) {
                return;
            }
            if ("RootObjectExit".equals(evt.getPropertyName())) {
                _dd.setVisible(false);
            }
        }

    }
}
