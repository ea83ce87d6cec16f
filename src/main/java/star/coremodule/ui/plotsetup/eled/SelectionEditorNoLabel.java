package star.coremodule.ui.plotsetup.eled;

import star.common.RootObject;
import star.coremodule.ui.plotsetup.model.PlotElementType;
import star.coremodule.ui.plotsetup.model.TabModel;
import star.coremodule.ui.plotsetup.model.TabModelProperties;

/**
 * Create a SelectionEditor without a label.
 */
public class SelectionEditorNoLabel extends SelectionEditor {

    /**
     * @param root the RootObject
     * @param elementType the PlotElementType handled
     * @param tabModel the tab model
     * @param tabModelProps the tab model properties
     */
    public SelectionEditorNoLabel(
        RootObject root,
        PlotElementType elementType,
        TabModel tabModel,
        TabModelProperties tabModelProps
    ) {
        // getLabel() returns an empty Optional, so expand, collapse, show and hide skip all label
        // handling.
        super(root, elementType, tabModel, tabModelProps, SelectionEditorLabelEnum.NO_LABEL);
    }
}
