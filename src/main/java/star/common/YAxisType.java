/*
 * Describes a plot's Y axis. It adds a data-set manager, a data focus with its visualization
 * settings, and a smooth-values flag to the inherited axis type, each stored under a named key.
 * isEmpty, getChildren and journalChild all look up the same manager and focus, so changing one
 * key affects all three. setDataFocus and dataSetsChanged both notify observers of the changed
 * observable.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DataFocusVisSettings;
import star.vis.DataSetManager;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocusEditor;
import star.vis.datafocus.DataFocusTarget;

@StarBean(display="Y Type",
          hint="Y Axis type")
public class YAxisType
        extends AxisType
        implements DataFocusTarget
{

    /**
     * Server-side keys for the child objects and the flag; the getters and setters below look each
     * one up by these names.
     */
    private static final String BACKCOMPAT_DATASETS = "BackwardCompatDataSets";
    private static final String DATASET_MANAGER = "DataSetManager";
    private static final String DATA_FOCUS_TAG = "DataFocus";
    private static final String DATA_FOCUS_SETTINGS_TAG = "DataFocusVisSettings";
    private static final String SMOOTH = "Smooth";

    public YAxisType(ClientServerObjectKey key) {
        super(key);
    }

    @Deprecated
    public DataSetGroup getDataSets() {
        return (DataSetGroup) getClientServerObject(BACKCOMPAT_DATASETS);
    }

    public DataSetManager getDataSetManager() {
        return (DataSetManager) getClientServerObject(DATASET_MANAGER);
    }

    @StarBeanProperty(display="Smooth Values",
                      hint="Use node (interpolated) values")
    public boolean getSmooth() {
        return getBoolean(SMOOTH);
    }

    public void setSmooth(boolean v) {
        set(SMOOTH, v);
    }

    /**
     * Another name for setSmooth, so "use node values" and "smooth" are one stored flag.
     */
    public void setUseNodeValues(boolean v) {
        setSmooth(v);
    }

    public boolean getUseNodeValues() {
        return getSmooth();
    }


    @Override
    @StarBeanProperty(display="Y-Axis",
                      hint="Y-axis on which data is plotted.",
                      editor=PlotAxisEditor.class)
    public String getAxisInput() {
        return super.getAxisInput();
    }

    public DataFocusVisSettings getDoiVisSettings() {
        return (DataFocusVisSettings) getClientServerObject(DATA_FOCUS_SETTINGS_TAG);
    }

    @Override
    @StarBeanProperty(display="Data Focus",
                      hint="Select a data focus.",
                      expert = true,
                      editor=DataFocusEditor.class)
    public DataFocus getDataFocus() {
        return (DataFocus) getClientServerObject(DATA_FOCUS_TAG);
    }

    @Override
    public void setDataFocus(DataFocus f) {
        set(DATA_FOCUS_TAG, f);
        // Observers are notified only after the set, so any observer that reads getDataFocus sees
        // the new value.
        getChangedObservable().notifyObservers();
    }

    @Override
    public boolean canRename()
    {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // The axis counts as empty only when three things hold: no focus, a manager that is absent
        // or empty, and an empty superclass state. If the manager holds one data set, the result
        // is false.
        DataFocus dataFocus = getDataFocus();
        DataSetManager dataSetManager = getDataSetManager();
        return (dataFocus == null) &&
               ((dataSetManager == null) || dataSetManager.isEmpty()) &&
               super.isEmpty();
    }

    @Override
    public Collection<Object> getChildren() {
        // The inherited child collection is extended in place, so getChildren adds to whatever
        // collection the superclass returns.
        Collection<Object> theChildren = super.getChildren();
        DataFocus dataFocus = getDataFocus();
        if (dataFocus != null) {
            // The vis settings are listed as a child only while a data focus is set.
            theChildren.add(getDoiVisSettings());
        }

        // Pull all the dataSetManaged Objects back into the result
        theChildren.addAll(getDataSetManager().getOrderedObjects());

        // The manager's objects come after the superclass children and the settings, in the order
        // getOrderedObjects gives them.
        return theChildren;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Builds a call chain such as "<symbol>.getDataFocus()". Children are matched by identity
        // against each getter's current result.
        String j = asJournalSymbol() + ".";

        if (child == getDataSetManager()) {
            j += "getDataSetManager()";
        }
        else if (child == getDataFocus()) {
            j += "getDataFocus()";
        }
        else if (child == getDoiVisSettings()) {
            j += "getDoiVisSettings()";
        }
        else {
            // Any other child is handled by the superclass, whose result replaces the prefix built
            // above.
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * Ignores its argument: any data-set change is reported as a general change to observers.
     */
    public void dataSetsChanged(NeoProperty args) {
        getChangedObservable().notifyObservers();
    }

}
