/*
 * Provides the property-sheet editor for query values, which opens a query editor and allows no
 * text editing. invokeCustomEditor either shows the multi-selection warning dialog or opens the
 * modeless editor for the source nodes. createCustomEditorWrapper builds a QueryEditor whose
 * context carries the filter of the first source node, if that node is a query filter node. The
 * wrapper supplies the editor component, reports the edited query as its value, disconnects the
 * preview on destroy and registers serializers for the dialog's view settings.
 */
package star.base.query;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.explorer.propertysheet.CustomEditorInvoker;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.query.ui.QueryFilterNode;
import star.common.AbstractComponentSettings;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.actions.ModelessEditAction;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;

/**
 * Custom editor for query properties that are displayed as Query NodeProperties
 */
public final class QueryPropertyEditor
        extends CustomNodePropertyEditorSupport
        implements CustomEditorInvoker {

    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);
        // do not allow this property to be edited as text, only in the custom editor
        property.setValue("canEditAsText", Boolean.FALSE);
    }

    /**
     * The warning dialog, when present, takes the place of the editor entirely, so nothing is
     * edited on that path.
     */
    public void invokeCustomEditor(String title) {
        Dialog warningDialog = getMultiEditWarningDialog();
        if (warningDialog != null) {
            // This will provide the warning about multiple Properties being
            // selected when
            // editing properties using the Property Sheet editor using a
            // propertyMap environment,
            // and will not be properly displayed using the property
            // environment
            warningDialog.setVisible(true);
        } else {
            // Otherwise show the modeless editor for the source nodes
            ModelessEditAction editAction = SystemAction.get(ModelessEditAction.class);
            editAction.showEditor(getSourceNodes());
        }
    }

    @Override
    protected star.coremodule.beaninfo.CustomNodePropertyEditorSupport.CustomEditorWrapper<?> createCustomEditorWrapper() {
        QueryFilter queryFilter = null;
        // Only the first source node is read. If it is not a query filter node, the editor context
        // is built with a null filter.
        Node[] nodes = (Node[]) getSource();
        if (nodes[0] instanceof QueryFilterNode) {
            queryFilter = ((QueryFilterNode) nodes[0]).getQueryFilter();
        }
        return new QueryEditorWrapper(queryFilter);
    }

    @Override
    protected boolean areValuesCombinable() {
        // Values from several selected properties are not merged into one shared value.
        return false;
    }


    private class QueryEditorWrapper implements CustomEditorWrapper<Query> {
        QueryEditor editor;
        QueryFilter queryFilter;

        public QueryEditorWrapper(QueryFilter queryFilter) {
            this.queryFilter = queryFilter;
            // The starting query is the property's current value, cast to Query.
            Query query = (Query) getValueSafe();
            QueryEditorContext context = new QueryEditorContext.Builder(getRootObject())
                    .queryFilter(queryFilter)
                    .build();
            editor = new QueryEditor(query, context);
        }

        @Override
        public Component getContent() {

            return editor;
        }

        @Override
        public Query getValue() {
            return editor.getQuery();
        }

        @Override
        public void destroy() {
            // The null check lets destroy be called again after the editor has already been
            // cleared.
            if (editor != null) {
                editor.disconnectPreview();
            }
            editor = null;
        }

        @Override
        public void registerSettingSerializer(AbstractComponentSettings dialogSettings) {
            dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
            dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(JToggleButton.class));
            dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
            dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));
            // The settings prefix comes from the editor, so the saved table, toggle and view-mode
            // settings are keyed to it.
            dialogSettings.setPrefix(editor.getSettingSerializationPrefix());
        }
    }
}
