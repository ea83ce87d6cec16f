/*
 * Selects in the application the objects behind the selected comparison nodes. It looks up
 * DiffTreeProxyNode instances and collects each node's bean for its side when that bean is a
 * ClientServerObject.
 */
package star.coremodule.comparetool.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.SelectInApplicationAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Select in Application",changeType = StarAction.ChangeType.ReadOnlyModel)
class SelectNodeInOriginalTreeAction extends SelectInApplicationAction {

	@Override
	protected Class<?> getLookupType() {
		return DiffTreeProxyNode.class;
	}

	@Override
	protected Collection<ClientServerObject> getObjectsToSelect() {
		Collection<DiffTreeProxyNode> selectedNodes = lookupObjects(DiffTreeProxyNode.class);
		List<ClientServerObject> list = new ArrayList<>();
		if(selectedNodes != null) {
			for(DiffTreeProxyNode node : selectedNodes) {
				// Placeholders and other beans that are not ClientServerObject are skipped, so the
				// result may be empty.
				Object object = node.getComparisonResultsObject();
				if(object instanceof ClientServerObject) {
					list.add((ClientServerObject)object);
				}
			}
		}
		return list;
	}
	
}
