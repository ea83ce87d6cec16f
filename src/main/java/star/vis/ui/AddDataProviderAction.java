/*
 * Adds user-chosen data providers to the plots behind the data set managers in the current
 * selection. The action is disabled while any selected manager uses the empty filter model.
 * Otherwise it opens an OK/Cancel dialog that keeps only the managers whose parent is a plot. The
 * dialog builds one object selector over the intersection of those managers' choices. On OK, it
 * hands the chosen providers to each kept manager to add asynchronously.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.PiePlot;
import star.common.StarPlot;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.RootAction;
import star.coremodule.objectselector.IntersectionSelectorDescriptor;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.AbstractOkCancelDialog;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;
import star.vis.DataSetManager;

@StarAction(display="Add Data")
public class AddDataProviderAction extends RootAction {
    @Override
    public void performAction() {
        AddDataProviderDialog providerDialog = createDialog();
        providerDialog.show(getRootProcessObject());
    }

    private AddDataProviderDialog createDialog() {
        Collection<DataSetManager> managers = lookupObjects(DataSetManager.class);
        return new AddDataProviderDialog(managers);
    }

    @Override
    public void setEnabled(boolean enable) {
        Collection<DataSetManager> managers = lookupObjects(DataSetManager.class);
        // A single manager on the empty filter model disables the action, even when the caller
        // asks for it to be enabled.
        boolean usingEmptyModel = managers.stream().anyMatch(m -> m.getFilterModel().equals(FilterModel.EmptyFilterModel));
    
        super.setEnabled(enable && !usingEmptyModel);
    }
    
    @StarDialog(title = "Add Data Providers to Plot")
    private static class AddDataProviderDialog extends AbstractOkCancelDialog<RootProcessObject> {
        
        private Collection<ClientServerObject> dataProviders;
        private Panel content;
        private final Collection<DataSetManager> _managers;

        /**
         * Managers whose parent is not a plot are dropped here, so they never reach the selector
         * or the OK step.
         */
        public AddDataProviderDialog(Collection<DataSetManager> managers) {
            _managers = new ArrayList<>(managers.size());
            for (DataSetManager manager : managers) {
                ClientServerObject parent = manager.getParent();
                if (parent instanceof StarPlot) {
                    _managers.add(manager);
                }
            }
        }

        @Override
        protected Component getContent(RootProcessObject process) {
            // The panel is built lazily, once per dialog, and reused; onOk relies on it having
            // been created by this call.
            if (content == null) {
                content = new Panel(_managers);
            }
            return content;
        }

        @Override
        public void onOk() {
            // Every kept manager receives the same provider collection.
            dataProviders = content.getSelectedProviders();
            for (DataSetManager manager : _managers) {
                manager.addDataProvidersAsynchronously(dataProviders);
            }
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        @Override
        public Object getInitialOption() {
            return LBL_CLOSE;
        }

       
        private static class Panel extends JPanel {

            private final ObjectSelector selector;

            public Panel(Collection<DataSetManager> managers) {
                IntersectionSelectorDescriptor.Builder builder = new IntersectionSelectorDescriptor.Builder();
                for (DataSetManager manager: managers) {
                    // Each manager contributes one descriptor that starts with nothing selected;
                    // the intersection builder merges them, so only choices shared by all managers
                    // are offered.
                    SelectorDescriptor.Builder descBuilder = new SelectorDescriptor.Builder(manager).selected((CsoKeyProvider) null);
                    // A pie plot takes a single data provider, so its descriptor switches to
                    // single selection.
                    if (manager.getParent() instanceof PiePlot) {
                        descBuilder.selectionType(ModelDescriptor.SelectionType.Single);
                    }
                    SelectorDescriptor descriptor = descBuilder.build();
                    builder.addDescriptor(descriptor);
                }
            
                selector = new ObjectSelector(builder.build());
                setLayout(new BorderLayout(0, 0));
                add(selector, BorderLayout.CENTER);
            }
            
            public Collection<ClientServerObject> getSelectedProviders() {
                // Turns the selector's current selection into provider objects, resolved against
                // the selector's root object.
                return SelectorUtils.createObjects(selector.getModelDescriptor().getRootObject(), selector.getSelected());
            }
        }
    }
}
