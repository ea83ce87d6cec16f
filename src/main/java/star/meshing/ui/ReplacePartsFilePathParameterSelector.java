/*
 * Wraps an ObjectSelector that lets the user pick exactly one file path global parameter under the
 * given root object, with the passed parameter pre-selected. The chosen items are turned back into
 * parameter objects on request.
 */
package star.meshing.ui;

import java.util.List;

import star.common.FilePathGlobalParameter;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;

public class ReplacePartsFilePathParameterSelector {
    private ObjectSelector selector;
    private RootObject rootObject;

    public ReplacePartsFilePathParameterSelector(RootObject rootObject, FilePathGlobalParameter fileParameter) {
        this.rootObject = rootObject;

        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(rootObject,
                FilterModel.FilePathGlobalParametersFilterModel)
                .selectionType(ModelDescriptor.SelectionType.Single)
                .selected(fileParameter).build();

        this.selector = new ObjectSelector(descriptor);
    }

    public ObjectSelector getObjectSelector() {
        return selector;
    }

    public List<FilePathGlobalParameter> getSelectedParts() {
        // Resolves the selector's current selection against the root object given to the
        // constructor. With single selection the list holds at most one parameter.
        return SelectorUtils.createObjects(rootObject, selector.getSelected());
    }
}
