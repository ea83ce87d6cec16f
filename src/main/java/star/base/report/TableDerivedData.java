package star.base.report;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.StringInput;
import star.common.StringInputEditor;
import star.common.Table;
import star.common.TagProvider;
import star.common.Units;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Derived data whose x and y values are taken from two columns of a table.
 */
@StarBean(display = "Table Derived Data",
          hint = "A data derived from a table")
public class TableDerivedData extends DerivedData
{

    /**
     * Each instance has its own providers, which are bound to its own input table.
     */
    protected TagProvider _xTagProvider = new XTagProvider();

    protected TagProvider _yTagProvider = new YTagProvider();

    public TableDerivedData(final ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns a single-selection input for choosing the InputData table.
     *
     * @return The selector input for the InputData table.
     */
    @StarBeanProperty(display = "Input Data 1",
                      hint = "The table from which a signal is extracted")
    public ObjectSelectorInput getInputDataInput() {

        // This is a single selection filtered by AugmentedTableFilterModel, preselecting the
        // current input table.
        final SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(
                RootObject.getInstance(this),
                FilterModel.AugmentedTableFilterModel
        ).selectionType(ModelDescriptor.SelectionType.Single)
         .selected(getInputData());

        return new ObjectSelectorInput(builder.build());
    }


    public void setInputDataInput(final ObjectSelectorInput input) {

        // Selected objects that are not tables are ignored. The first table wins, and an empty
        // selection clears the input to null.
        final Table table =
                input.getSelectedInstances().stream()
                      .filter(Table.class::isInstance)
                      .map(Table.class::cast)
                      .findFirst()
                      .orElse(null);

        setInputData(table);
    }


    public Table getInputData() {
        return (Table) getClientServerObject("InputData");
    }

    /**
     * Sets the value for the InputData property
     *
     * @param table The InputData value.
     */
    public void setInputData(Table table) {
        set("InputData", table);
    }

    /**
     * Returns the extracted column order of the input table.
     *
     * @return The extracted column names, or an empty vector if there is no input table
     */
    public StringVector getDataSets() {
        final Table t = getInputData();
        if (t != null) {
            return t.getExtractedOrder();
        }
        // With no input table this returns an empty vector, so callers need no null check.
        return new StringVector(new Vector());
    }

    /**
     * Sets the value for the XValuesName property,
     * the column from which x values have been chosen.
     *
     * @param name The XValuesName value.
     */
    public void setXValuesName(String name) {
        set("XValuesName", name);
        // The displayed input property is notified too, since editors show XValuesNameInput rather
        // than XValuesName.
        firePropertyChange("XValuesNameInput");
    }

    /**
     * Returns the value for the XValuesName property,
     * the column from which x values have been chosen.
     *
     * @return The XValuesName value.
     */
    public String getXValuesName() {
        return getString("XValuesName");
    }

    /**
     * Sets the value for the YValuesName property,
     * the column from which y values have been chosen
     *
     * @param name The YValuesName value.
     */
    public void setYValuesName(String name) {
        set("YValuesName", name);
        firePropertyChange("YValuesNameInput");
    }

    /**
     * Returns the value for the YValuesName property,
     * the column from which y values have been chosen
     *
     * @return The YValuesName value.
     */
    public String getYValuesName() {
        return getString("YValuesName");
    }



    public void setXValuesNameInput(final StringInput input) {

        // A null input is ignored and leaves the chosen column unchanged.
        if (input ==null) return;

        input.applyTo(_xTagProvider);

    }

    @StarBeanProperty(editor = StringInputEditor.class,
            display = "X Column 1",
            hint = "Column to be taken as x data")
    public StringInput getXValuesNameInput() {
        // A new wrapper is built on each call, so it always reads the provider's current state.
        return new StringInput(_xTagProvider);
    }


    public void setYValuesNameInput(final StringInput input) {

        if (input ==null) return;

        input.applyTo(_yTagProvider);

    }

    @StarBeanProperty(editor = StringInputEditor.class,
            display = "Y Column 1",
            hint = "Column to be taken as y data")

    public StringInput getYValuesNameInput() {
        return new StringInput(_yTagProvider);
    }


    private class XTagProvider implements TagProvider
    {

        /**
         * The column choices come from the input table's data sets and are empty when there is no
         * table.
         */
        public Vector getTags() {
            final Table t = getInputData();
            if (t != null) {
                return t.getDataSets();
            }
            return new Vector();
        }

        public String getTag() {
            return getXValuesName();
        }

        public void setTag(final String tag) {
            // A tag is stored only when at least one column choice exists. Without an input table
            // the name stays as it was.
            if (getTags().size() > 0) {
                setXValuesName(tag);
            }
        }
    }

    private class YTagProvider implements TagProvider
    {
        public Vector getTags() {
            final Table t = getInputData();
            if (t != null) {
                return t.getDataSets();
            }
            return new Vector();
        }

        public String getTag() {
            return getYValuesName();
        }

        public void setTag(final String tag) {
            if (getTags().size() > 0) {
                setYValuesName(tag);
            }
        }
    }

    /**
     * This is read-only and has no setter in this class.
     */
    @StarBeanProperty(readOnly = true, display = "RMS Magnitude", hint = "Magnitude of the RMS value of the signal")
    public double getSignalRMS() {
        return getDouble("SignalRMS");
    }


    @StarBeanProperty(display = "RMS Units", hint = "Units the RMS is specified in")
    public Units getSignalRMSUnits() {
        return (Units) getClientServerObject("SignalRMSUnits");
    }

    public void setSignalRMSUnits(final Units v) {
        set("SignalRMSUnits", v);
        // The change is fired explicitly so that editors showing the units refresh.
        firePropertyChange("SignalRMSUnits");
    }
}
