/*
 * Swing panel that arranges a field-function selector, a min/max query panel, an extraction-mode
 * combo and one threshold field in a group layout, rebuilt whenever the mode changes. Choosing a
 * scalar sets all numeric widgets to that function's preferred units and attaches an observer so
 * the selection is cleared if the function goes away. The min/max query sends a GetPartScalarRange
 * command on a SwingWorker over the parts given to setInputParts, then writes the result into the
 * min/max panel on the event thread. Callers read the choice back through getScalar,
 * getExtractionMode and getExtractionMinMax.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.common.Representation;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ScalarMinMaxPanel;

/**
 * A panel that lets the user select a scalar and an extraction mode
 * (Between, Above, Below or Outside).  For Between and Outside a threshold
 * range is entered; for Above and Below a single threshold value is entered.
 * The scalar range over the input parts can be queried.
 */
public class ScalarThresholdPanel extends JPanel  {
    /**
     * Each label is looked up through Localizer; updateLayout and getExtractionMinMax choose the
     * mode by comparing the combo's selected item with these same constants.
     */
    @StarField("Threshold Range")
    public static final String THRESHOLD_RANGE = Localizer.getField("THRESHOLD_RANGE");
    @StarField("Threshold Min")
    public static final String THRESHOLD_MIN = Localizer.getField("THRESHOLD_MIN");
    @StarField("Threshold Max")
    public static final String THRESHOLD_MAX = Localizer.getField("THRESHOLD_MAX");
    @StarField("Threshold Value")
    public static final String THRESHOLD_VAL = Localizer.getField("THRESHOLD_VAL");
    @StarField("All Between")
    public static final String BETWEEN = Localizer.getField("BETWEEN");
    @StarField("All Above")
    public static final String ABOVE = Localizer.getField("ABOVE");
    @StarField("All Below")
    public static final String BELOW = Localizer.getField("BELOW");
    @StarField("All Below Min & Above Max")
    public static final String OUTSIDE = Localizer.getField("OUTSIDE");
    @StarField("Extraction Mode")
    private static final String EXTRACTION_MODE = Localizer.getField("EXTRACTION_MODE");
    @StarField("Scalar")
    private static final String SCALAR = Localizer.getField("SCALAR");
    @StarField("No Scalar selected.")
    private static final String NO_SCALAR_SELECTED = Localizer.getField("NO_SCALAR_SELECTED");
    @StarField("No Parts selected.  Select a part and try again")
    private static final String ERR_NO_PARTS = Localizer.getField("ERR_NO_PARTS");

    private Representation _rep;
    /**
     * Parts the min/max query runs over; setInputParts replaces its whole contents, and while it
     * is empty the query shows ERR_NO_PARTS instead of running.
     */
    private Vector _inputParts = new Vector();

    //- Widgets.
    private FieldFunctionSelectorPanel _scalar;
    private ScalarMinMaxPanel _scalarMinMaxPanel;

    /**
     * The function that obsvrFunctionFinished is currently attached to; FunctionChangeObserver
     * detaches it from the old function before attaching it to a new one.
     */
    private FieldFunction _fun;
    private Simulation _sim;
    private JLabel _extractionLabel = null;
    private NeoComboBox _extractionMode = new NeoComboBox();
    private ScalarRangeField _rangeField;
    private DoubleWithUnitsField _valueField;

    public ScalarThresholdPanel(Representation rep) {
        _rep = rep;
        // This simulation supplies the units manager for getPreferredUnits and runs the server
        // command in getScalarRange.
        _sim = _rep.getManager().getSimulation();

        FieldFunctionSelectorDescriptor descriptor =
            new FieldFunctionSelectorDescriptor.Builder(_sim).representation(rep).multiSelect(false).build();

        _scalar = new FieldFunctionSelectorPanel(SCALAR, descriptor);
        _scalar.addSelectionListener(new FunctionChangeObserver());

        _scalarMinMaxPanel = new ScalarMinMaxPanel(_sim);
        _scalarMinMaxPanel.addQueryListener(new MinMaxQueryListener());
        // The min/max panel is switched to dynamic when no scalar is selected and while a query
        // runs, and back to non-dynamic once a scalar is chosen or a query finishes.
        _scalarMinMaxPanel.setDynamic(true);

        //- Extraction modes combo box.
        _extractionLabel = NeoGui.createLabeledComponent(
                    EXTRACTION_MODE,
                    69, _extractionMode);

        // Item order fixes the index that getExtractionMode returns: 0 Between, 1 Above, 2 Below,
        // 3 Outside.
        _extractionMode.addItem(BETWEEN);
        _extractionMode.addItem(ABOVE);
        _extractionMode.addItem(BELOW);
        _extractionMode.addItem(OUTSIDE);

        // Before any scalar is chosen, both threshold fields use the preferred units for a length
        // dimension, which getPreferredUnits picks for a null function.
        _rangeField = new ScalarRangeField(new ScalarRange(0.0, 0.0, getPreferredUnits((FieldFunction)null)));
        _rangeField.setPreferredSize(_extractionMode.getPreferredSize());

        _valueField = new DoubleWithUnitsField(0.0, getPreferredUnits(null));
        _valueField.setPreferredSize(_rangeField.getPreferredSize());

        // Each mode change rebuilds the layout so that only the threshold field matching the new
        // mode is shown.
        _extractionMode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateLayout();
            }
        });

        updateLayout();
    }

    /**
     * Clears the panel and adds four rows, the last chosen by mode: Between or Outside shows the
     * range field, Above shows the value field labelled Threshold Min, and any other item shows
     * the same value field labelled Threshold Max. Because Above and Below share _valueField, a
     * value typed in one mode stays when switching to the other.
     */
    private void updateLayout() {
        removeAll();

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(_scalar));
        components.add(Arrays.asList(_scalarMinMaxPanel));
        components.add(Arrays.asList(_extractionLabel, _extractionMode));
        String option = (String) _extractionMode.getSelectedItem();
        if (option.equals(ScalarThresholdPanel.BETWEEN) || option.equals(ScalarThresholdPanel.OUTSIDE)) {
            components.add(Arrays.asList(new JLabel(THRESHOLD_RANGE), _rangeField));
        } else if (option.equals(ScalarThresholdPanel.ABOVE)) {
            components.add(Arrays.asList(new JLabel(THRESHOLD_MIN), _valueField));
        } else {
            components.add(Arrays.asList(new JLabel(THRESHOLD_MAX), _valueField));
        }

        NeoGui.applyGroupLayoutTo(this, components, 6);
        revalidate();
    }

    private class MinMaxQueryListener extends NeoActionListener {

        @Override
        public void executeSpecific(ActionEvent e) {
            // Checks the scalar selection first and the parts second; each failed check shows an
            // error dialog and returns before any worker starts.
            if(!_scalar.hasSelection()) {
                new ErrorDialog(NO_SCALAR_SELECTED).show();
                return;
            }

            if (_inputParts.isEmpty()) {
                new ErrorDialog(ERR_NO_PARTS).show();
                return;
            }

            _scalarMinMaxPanel.setDynamic(true);
            // The function is read on the event thread before the worker starts, so the background
            // command uses the scalar selected when the query was issued.
            final FieldFunction fun = getScalar();
            SwingWorker<double[], Void> worker = new SwingWorker<double[], Void>() {

                @Override
                public double[] doInBackground() {
                    return getScalarRange(_inputParts, fun, _rep);
                }

                @Override
                public void done() {
                    try {
                        // get rethrows a failure from doInBackground, and its message is shown;
                        // String.valueOf turns a null message into the text "null". The panel is
                        // set back to non-dynamic whether or not the query succeeded.
                        setScalarRange(get());
                    } catch (Exception ex) {
                        //- If the command exceutes incorrectly.
                        new ErrorDialog(String.valueOf(ex.getMessage())).show();
                    }
                    _scalarMinMaxPanel.setDynamic(false);
                }
            };

            worker.execute();
        }

        /**
         * Packs the parts, function and representation with useNodes false into the command
         * arguments. A status of 0 gives the fixed range {0.0, 1.0}; any other status takes the
         * first two entries of the returned range vector as min and max.
         */
        private double[] getScalarRange(Collection parts, FieldFunction fun, Representation rep) {
            NeoProperty args = new NeoProperty();
            Vector v = new Vector(parts);
            NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", v);
            args.put("FieldFunction", fun);
            args.put("Representation", rep);
            args.put("useNodes", false);

            NeoProperty responce = _sim.execute("GetPartScalarRange", args);
            Vector range = responce.getVector("range");
            double[] minmax = new double[2];
            int status = responce.getInt("status");
            if (status == 0) {
                minmax[0] = 0;
                minmax[1] = 1;
            } else {
                minmax[0] = (Double) range.get(0);
                minmax[1] = (Double) range.get(1);
            }

            return minmax;
        }

    }

    /**
     * Copies the element references, so later changes to the caller's collection do not change
     * what the query uses.
     */
    public void setInputParts(Collection parts) {
        _inputParts.clear();
        _inputParts.addAll(parts);
    }

    /**
     * Expects at least two entries, minimum first and maximum second, as getScalarRange returns
     * them.
     */
    public void setScalarRange(double[] range) {
        _scalarMinMaxPanel.setRange(range[0], range[1]);
    }

    public FieldFunctionSelectorPanel getSelectorPanel() {
        return _scalar;
    }

    public FieldFunction getScalar() {
        return _scalar.getSelectedFieldFunction();
    }

    public int getExtractionMode() {
        return _extractionMode.getSelectedIndex();
    }

    /**
     * Values are in SI units. For Between and Outside they come from the range field; for Above
     * and Below the single value is repeated, so an SI value of 5 gives {5.0, 5.0}.
     */
    public double[] getExtractionMinMax() {
        String option = (String) _extractionMode.getSelectedItem();
        if (option.equals(ScalarThresholdPanel.BETWEEN) || option.equals(ScalarThresholdPanel.OUTSIDE)) {
            return _rangeField.getSIValues().toDoubleArray();
        } else {
            return new double[]{_valueField.getSIValue(), _valueField.getSIValue()};
        }
    }

    /**
     * Keeps the min/max panel and both threshold fields in the same units after the scalar
     * changes.
     */
    private void setUnits(Units units) {
        _scalarMinMaxPanel.setUnits(units);
        _rangeField.setUnits(units);
        _valueField.setUnits(units);
    }

    /**
     * A null function falls back to a length-only dimension; otherwise the function's own
     * dimensions pick the units from the simulation's units manager.
     */
    private Units getPreferredUnits(FieldFunction fun) {
        Dimensions dims;
        if (fun == null) {
            dims = new Dimensions();
            dims.setLength(1);
        } else {
            dims = fun.getDimensions();
        }
        return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

    public void reset() {
        _scalar.setSelected((FieldFunction)null);
    }

    /**
     * An empty selection detaches the observer and forgets the function. Choosing the function
     * already held changes nothing. Any other choice moves the observer to the new function and
     * switches the units to match it.
     */
    private class FunctionChangeObserver implements SelectionListener {

        @Override
        public void selectionChanged(SelectionEvent e) {
            if(!_scalar.hasSelection()){
                _scalarMinMaxPanel.setDynamic(true);

                //- remove any lingering observers watching for finished state.
                if (_fun != null) {
                    _fun.getChangedObservable().deleteObserver(obsvrFunctionFinished);
                }
                _fun = null;

                return;
            }

            _scalarMinMaxPanel.setDynamic(false);

            FieldFunction selectedFun = getScalar();

            if (selectedFun == _fun) {
                return;
            }

            if (_fun != null) {
                _fun.getChangedObservable().deleteObserver(obsvrFunctionFinished);
            }
            _fun = selectedFun;
            if (_fun != null) {
                _fun.getChangedObservable().addObserver(obsvrFunctionFinished);
            }

            setUnits(getPreferredUnits(_fun));
        }
    }

    /**
     * update ignores ordinary change notifications; this observer only acts in removeSubject, when
     * the function it watches drops it.
     */
    private class FieldFunctionFinishObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {

        }

        @Override
        protected synchronized void removeSubject(NeoSubject subject) {
            //- clear the selection when the observed field function goes away.
            _scalar.setSelected((FieldFunction)null);
            super.removeSubject(subject);
        }
    }
    
    /**
     * One shared instance is needed so that each deleteObserver call removes the same object that
     * addObserver attached. Field initializers run before the constructor body, so it exists
     * before any selection listener can fire.
     */
    private final NeoObserver obsvrFunctionFinished =
        new FieldFunctionFinishObserver();
}
