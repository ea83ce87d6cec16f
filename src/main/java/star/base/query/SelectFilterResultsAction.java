/*
 * Collects the query filters behind the selected filter nodes, shows their results in an OK/Cancel
 * dialog titled with the joined filter names, and, if OK is chosen, selects the picked results in
 * the active root object's view. The shared dialogSettings field is built and installed when the
 * window opens and uninstalled when it closes, so the settings live exactly as long as the window.
 * After setVisible returns, the descriptor's value decides whether any selection happens.
 */
package star.base.query;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.query.ui.QueryFilterNode;
import star.base.query.ui.QuerySelectPanel;
import star.common.DynamicComponentSettings;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.StarUtils;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.RootObjectView;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Select Results...")
public class SelectFilterResultsAction extends ActiveRootAction {
    /**
     * Pattern with one placeholder that getTitle fills with the space-joined filter names.
     */
    @StarField("%1$s Results")
    private static final String TITLE_STRING = Localizer.getField("TITLE_STRING");
    /**
     * Goes between names only, never before the first or after the last.
     */
    private static final String TITLE_SPACER = " ";

    /**
     * Null until the first windowOpened call; each opening replaces it with a fresh settings
     * object.
     */
    private DynamicComponentSettings dialogSettings;

    @Override
    public void performAction() {
        // Each selected filter node adds its filter, in the lookup collection's order.
        Collection<QueryFilterNode> queryFilterNodes = lookupObjects(QueryFilterNode.class);
        List<QueryFilter> queryFilters = new ArrayList<>();

        for (QueryFilterNode node : queryFilterNodes) {
            queryFilters.add(node.getQueryFilter());
        }
        final QuerySelectPanel panel = new QuerySelectPanel(queryFilters);

        DialogDescriptor descriptor = NeoGui.getOkCancelDialogDescriptor(getTitle(queryFilters), panel, true, true, true);

        final Dialog dialog = NeoGui.createDialog(descriptor, true, null);

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                dialogSettings.uninstall();
            }
            @Override
            public void windowOpened(WindowEvent e) {
                // The prefix and the four serializers (view modes, toggle buttons, tables, tree
                // tables) must be registered before install is called.
                dialogSettings = new DynamicComponentSettings(dialog, panel);
                dialogSettings.setPrefix("ObjectSelector");
                dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
                dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(JToggleButton.class));
                dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
                dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));
                dialogSettings.install();
            }
        });

        dialog.setVisible(true);

        // Cancel or closing the window leaves the current selection unchanged.
        if (descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
            RootObjectView view = getRootProcessObject().getRootProcessNode().getRootObjectView();
            // Converts the panel's chosen entries into objects under the root object, which are
            // then selected in the root's view.
            Collection<ClientServerObject> selectedObjects = SelectorUtils.createObjects(getRootProcessObject().getRootObject(), panel.getSelected());
            StarUtils.selectObjectsInRootObject(selectedObjects, view);
        }
    }

    /**
     * With the default pattern, filters named "Walls" and "Inlets" give "Walls Inlets Results"; an
     * empty list gives " Results".
     */
    private String getTitle(final Collection<QueryFilter> queryFilters){
        StringBuilder titleString = new StringBuilder();

        for (QueryFilter queryFilter : queryFilters) {
            if (titleString.length() > 0) {
                titleString.append(TITLE_SPACER);
            }
            titleString.append(queryFilter.getPresentationName());
        }
        return String.format(TITLE_STRING,titleString.toString());
    }
}
