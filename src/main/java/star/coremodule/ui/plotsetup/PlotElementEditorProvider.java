package star.coremodule.ui.plotsetup;

import star.common.RootObject;
import star.coremodule.ui.plotsetup.model.PlotElementType;
import star.coremodule.ui.plotsetup.model.TabModel;
import star.coremodule.ui.plotsetup.model.TabModelProperties;

/**
 * Instances of this interface are used to supply PlotElementEditor objects as 
 * needed by a {@link TabbedEditor} to add libplot region elements.  An 
 * implementation of this interface should provide the appropriate PlotElementEditor 
 * when its {@link #newEditor(star.common.RootObject, 
 *     star.coremodule.ui.plotsetup.model.PlotElementType, 
 *     star.coremodule.ui.plotsetup.model.TabModel, 
 *     star.coremodule.ui.plotsetup.model.TabModelProperties)} method is called.
 * 
 */
@FunctionalInterface
public interface PlotElementEditorProvider {
    
    /**
     * A function to return a new PlotElementEditor, configured with the given 
     * argument values.
     * 
     * @param root The RootObject to use.
     * @param elementType The PlotElementType to use.
     * @param model The TabModel to use.
     * @param tabModelProps The TabModelProperties to use.
     * @return The PlotElementEditor.
     */
    public PlotElementEditor newEditor(RootObject root, PlotElementType elementType, 
                                TabModel model, TabModelProperties tabModelProps);

}
