/*
 * A Swing panel that lets the user choose one of four ways to give offsets for an ImplicitPart: a
 * single value, N values across a range, N values from a start and a delta, or an arbitrary list.
 * A NeoOptionComponentPanel holds one sub-panel per mode, keyed by the localized mode names.
 * setObjectValues copies every sub-panel's fields into the part's matching value object and then
 * records the selected mode as an integer. getObjectValues runs the other way: it refills the
 * fields and the shared _valueMap from the part and selects the stored mode. All fields default to
 * the simulation's preferred length units.
 */
package star.vis;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorWithUnitsFormatter;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoDefaultOptionModel;
import star.base.neo.NeoGui;
import star.base.neo.NeoOptionComponentPanel;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.DoubleVectorWithUnits;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.common.ui.DoubleVectorWithUnitsField;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.ScalarRangeField;
import star.common.ui.StarIntegerField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MultiValuePanel extends NeoApplyResetPanel
{
    // Field names double as localization keys, so they must match the getField keys.
    @StarField("Number of Sections")
    private static final String N = Localizer.getField("N");
    @StarField("Offset Range")
    private static final String O = Localizer.getField("O");
    @StarField("Starting Offset")
    private static final String S = Localizer.getField("S");
    @StarField("Delta Value")
    private static final String D = Localizer.getField("D");
    @StarField("Offset")
    private static final String V = Localizer.getField("V");
    @StarField("Offsets")
    private static final String VV = Localizer.getField("VV");
    @StarField("Single")
    private static final String SINGLE = Localizer.getField("SINGLE");
    @StarField("Multiple (range)")
    private static final String MULTI_RANGE = Localizer.getField("MULTI_RANGE");
    @StarField("Multiple (delta)")
    private static final String MULTI_DELTA = Localizer.getField("MULTI_DELTA");
    @StarField("Multiple (arbitrary)")
    private static final String MULTI_ARB = Localizer.getField("MULTI_ARB");
    @StarField("Mode")
    private static final String MODE = Localizer.getField("MODE");

    /**
     * Order matters: an entry's position here is the integer mode passed to setValueMode and read
     * back from getValueMode, so SINGLE is 0 and MULTI_ARB is 3.
     */
    private String[] _names = {SINGLE, MULTI_RANGE, MULTI_DELTA, MULTI_ARB};
    /**
     * The option model starts on the single-value mode until getObjectValues or setMode selects
     * another.
     */
    private NeoDefaultOptionModel _optionModel = new NeoDefaultOptionModel(SINGLE);
    private NeoOptionComponentPanel _modeOptionPanel 
            = new NeoOptionComponentPanel(MODE, _optionModel);
    private SinglePanel _single = null;
    private MultiRangePanel _multiRange = null;
    private MultiDeltaPanel _multiDelta = null;
    private MultiArbitraryPanel _multiArbitrary = null;
    /**
     * These bounds limit the single, start and delta fields through MaxScalarRange, and they clamp
     * both ends of a range in MultiRangePanel.
     */
    private static final double MaxNegativeScalar = -1.e300;
    private static final double MaxPositiveScalar = 1.e300;
    private static final ScalarRange MaxScalarRange = new ScalarRange(MaxNegativeScalar, MaxPositiveScalar);
    /**
     * Each sub-panel's getObjectValues fills this map, keyed by the localized labels V, O, S, D
     * and VV; it is cleared at the start of every outer getObjectValues.
     */
    private Map<String, Object> _valueMap = new HashMap<String, Object>();
    private Simulation _sim = null;

    public MultiValuePanel(Simulation sim) 
    {
        NeoGui.setVerticalLayout(this);
        // _sim must be set before the sub-panels are built, because each of their constructors
        // asks it for the preferred length units.
        _sim = sim;
        _modeOptionPanel.addOption(SINGLE, _single = new SinglePanel()); 
        _modeOptionPanel.addOption(MULTI_RANGE, _multiRange = new MultiRangePanel());
        _modeOptionPanel.addOption(MULTI_DELTA, _multiDelta = new MultiDeltaPanel());
        _modeOptionPanel.addOption(MULTI_ARB, _multiArbitrary = new MultiArbitraryPanel());
        // complete() is called only after all four options are added, so the option panel is
        // finalized with the full set.
        _modeOptionPanel.complete();
        this.add(_modeOptionPanel);
    }

    /**
     * Writes the values of all four sub-panels, not just the selected one, so the part keeps the
     * last-entered values for every mode, and only then stores the chosen mode index.
     */
    public void setObjectValues(ImplicitPart implicitPart)
    {
        _single.setObjectValues(implicitPart);
        _multiRange.setObjectValues(implicitPart);
        _multiDelta.setObjectValues(implicitPart);
        _multiArbitrary.setObjectValues(implicitPart);
        _modeOptionPanel.applyActionPerformed();
        implicitPart.setValueMode(getSelectedMode());
    }

    public void getObjectValues(ImplicitPart implicitPart)
    {
        // Clearing first keeps entries from a previously loaded part from lingering in the map.
        _valueMap.clear();
        _single.getObjectValues(implicitPart);
        _multiRange.getObjectValues(implicitPart);
        _multiDelta.getObjectValues(implicitPart);
        _multiArbitrary.getObjectValues(implicitPart);
        // getValueMode must lie in 0..3, or indexing _names throws ArrayIndexOutOfBoundsException.
        _modeOptionPanel.setSelected(_names[implicitPart.getValueMode()]);
    }

    public void applyActionPerformed()
    {
        _modeOptionPanel.applyActionPerformed();
    }

    public void resetActionPerformed()
    {
        _modeOptionPanel.resetActionPerformed();
    }

    /**
     * Applies any pending choice first, so the returned name is the committed selection rather
     * than the last saved one.
     */
    public String getOption()
    {
        applyActionPerformed();
        return (String) _optionModel.getSelected();
    }

    public void setMode(int mode)
    {
        // mode is an index into _names and must be 0..3.
        _modeOptionPanel.setSelected(_names[mode]);
    }

    public int getSelectedMode()
    {
        // indexOf gives the position in _names, for example 2 for MULTI_DELTA, and -1 if the
        // selected value matches no entry.
        return Arrays.asList(_names).indexOf(getOption());
    }

    public Map<String, Object> getValueMap()
    {
        // Returns the live internal map, not a copy, so its contents change with the next
        // getObjectValues call.
        return _valueMap;
    }

    private class SinglePanel extends NeoApplyResetPanel
    {
        private DoubleWithUnitsField _valueField;

        public SinglePanel()
        {
            // A Dimensions with length exponent 1 asks the units manager for the preferred length
            // unit.
            Dimensions dims = new Dimensions();
            dims.setLength(1);				
            Units units = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
            // Starts at 0 in that unit and limits input to MaxScalarRange.
            this._valueField = new DoubleWithUnitsField(new DoubleWithUnits(0, units), MaxScalarRange);
            NeoGui.applyGroupLayoutTo(this, NeoGui.createLabeledComponent(V, 'V', this._valueField), this._valueField);
        }

        public void setValue(double value)
        {
            this._valueField.setDoubleValueSilently(value);
        }

        public void setObjectValues(ImplicitPart implicitPart)
        {
            // Assumes the part returns a SingleValue for the SINGLE key; any other type fails the
            // cast.
            SingleValue singleValue = (SingleValue) implicitPart.getValuesObject(ImplicitPart.SINGLE);
            singleValue.setValue(_valueField.getDoubleValue());
            singleValue.setUnits(_valueField.getUnits());
        }

        public void getObjectValues(ImplicitPart implicitPart)
        {
            SingleValue singleValue = (SingleValue) implicitPart.getValuesObject(ImplicitPart.SINGLE);
            _valueMap.put(V, singleValue.getValueQuantity());
            this._valueField.set(singleValue.getValue(), singleValue.getUnits());
        }

        /**
         * Empty on purpose: field values reach the part only when the outer setObjectValues runs.
         */
        public void applyActionPerformed()
        {
        }

        public void resetActionPerformed()
        {
        }

    }

    private class MultiRangePanel extends NeoApplyResetPanel
    {
        private ScalarRangeField _rangeField;
        private StarIntegerField _nField;

        public MultiRangePanel()
        {
            Dimensions dims = new Dimensions();
            dims.setLength(1);				
            Units preferredUnits = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
            // Defaults to a range of 0 to 1 in the preferred length unit.
            this._rangeField = new ScalarRangeField(new ScalarRange(0,1,preferredUnits));
            this._nField = new StarIntegerField(0, 500, 2);
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(NeoGui.createLabeledComponent(N, 'N', _nField), _nField));
            components.add(Arrays.asList(NeoGui.createLabeledComponent(O, 'O', _rangeField), _rangeField));
            NeoGui.applyGroupLayoutTo(this, components, 6, 2);
        }

        public void setObjectValues(ImplicitPart implicitPart)
        {
            RangeMultiValue rangeValue = (RangeMultiValue) implicitPart.getValuesObject(ImplicitPart.MULTI_RANGE);

            // Index 0 of the field's vector is the start and index 1 is the end.
            double startValue = _rangeField.getDoubleValues().get(0);
            double endValue = _rangeField.getDoubleValues().get(1);

            // Swaps reversed input so start is never above end; a range typed as 5 to 2 is stored
            // as 2 to 5.
            if (endValue < startValue)
            {
                double tmp = startValue;
                startValue = endValue;
                endValue = tmp;
            }

            //bound the range to which we'll set this
            startValue = Math.max(MaxNegativeScalar, startValue);
            // Clamping keeps each end within ±1e300; for example, a start of -1e305 becomes
            // -1e300.
            endValue = Math.min(MaxPositiveScalar, endValue);

            rangeValue.setNValues(_nField.getIntegerValue());
            rangeValue.setStartValue(startValue);
            // The field has a single unit, so the start and end are both stored in it.
            rangeValue.setStartUnits(_rangeField.getUnits());
            rangeValue.setEndValue(endValue);
            rangeValue.setEndUnits(_rangeField.getUnits());
        }

        public void getObjectValues(ImplicitPart implicitPart)
        {
            RangeMultiValue rangeValue = (RangeMultiValue) implicitPart.getValuesObject(ImplicitPart.MULTI_RANGE);
            this._nField.setValue(rangeValue.getNValues());
            // The map gets the part's bounded range rather than the raw start and end values.
            _valueMap.put(O, rangeValue.getBoundedScalarRange());
            double endValue = rangeValue.getEndValue();
            Units startUnits = rangeValue.getStartUnits();
            Units endUnits = rangeValue.getEndUnits();
            // The field can show only one unit, so when the end was stored in a different unit,
            // the end is passed through endUnits.convertInput and then startUnits.convertOutput so
            // both numbers are expressed in startUnits.
            if (!startUnits.equals(endUnits))
                endValue = startUnits.convertOutput(endUnits.convertInput(endValue));
            this._rangeField.set(new DoubleVector(new double [] {rangeValue.getStartValue(), endValue}), startUnits);
        }

        public void applyActionPerformed()
        {
        }

        public void resetActionPerformed()
        {
        }
    }

    private class MultiDeltaPanel extends NeoApplyResetPanel
    {
        private DoubleWithUnitsField _startValueField;
        private DoubleWithUnitsField _deltaField;
        private StarIntegerField _nField;

        public MultiDeltaPanel()
        {
            Dimensions dims = new Dimensions();
            dims.setLength(1);				
            Units units = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
            this._nField = new StarIntegerField(0, 500, 2);
            this._startValueField = new DoubleWithUnitsField(new DoubleWithUnits(0, units), MaxScalarRange);
            // Start defaults to 0 and delta to 1, both in the preferred length unit.
            this._deltaField = new DoubleWithUnitsField(new DoubleWithUnits(1, units), MaxScalarRange);
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(NeoGui.createLabeledComponent(N, 'N', _nField),_nField));
            components.add(Arrays.asList(NeoGui.createLabeledComponent(S, 'S', _startValueField), _startValueField));
            components.add(Arrays.asList(NeoGui.createLabeledComponent(D, 'D', _deltaField), _deltaField));
            NeoGui.applyGroupLayoutTo(this, components, 6, 6);
        }

        public void setObjectValues(ImplicitPart implicitPart)
        {
            DeltaMultiValue deltaValue = (DeltaMultiValue) implicitPart.getValuesObject(ImplicitPart.MULTI_DELTA);
            // Start and delta may use different units; each is stored with its own unit rather
            // than being converted.
            deltaValue.setNValues(_nField.getIntegerValue());
            deltaValue.setStartValue(_startValueField.getDoubleValue());
            deltaValue.setStartUnits(_startValueField.getUnits());
            deltaValue.setDelta(_deltaField.getDoubleValue());
            deltaValue.setDeltaUnits(_deltaField.getUnits());
        }

        public void getObjectValues(ImplicitPart implicitPart)
        {
            DeltaMultiValue deltaValue = (DeltaMultiValue) implicitPart.getValuesObject(ImplicitPart.MULTI_DELTA);
            // The map holds start and delta as quantities with units, read from the part before
            // the fields are refreshed.
            _valueMap.put(S, deltaValue.getStartQuantity());
            _valueMap.put(D, deltaValue.getDeltaQuantity());
           	this._nField.setValue(deltaValue.getNValues());
            this._startValueField.set(deltaValue.getStartValue(), deltaValue.getStartUnits());
            this._deltaField.set(deltaValue.getDelta(), deltaValue.getDeltaUnits());
        }

        public void applyActionPerformed()
        {
        }

        public void resetActionPerformed()
        {
        }
    }

    private class MultiArbitraryPanel extends NeoApplyResetPanel
    {
        private DoubleVectorWithUnitsField _valuesField;
        public MultiArbitraryPanel()
        {
            buildUI();
        }

        private void buildUI()
        {
            // The field starts with a one-element list holding 0.
            DoubleVector values = new DoubleVector();
            values.add(0d);
            Units units = getPreferredLengthUnits();
            DoubleVectorWithUnitsFormatter format = new DoubleVectorWithUnitsFormatter(-1);
            DoubleVectorWithUnits vector = new DoubleVectorWithUnits(values,units);
            this._valuesField = new DoubleVectorWithUnitsField(format, DoubleVectorWithUnits.class, vector);
            NeoGui.setVerticalLayout(this, 2);
            this.add(NeoGui.createLabeledComponent(VV, 'V', this._valuesField));
            this.add(this._valuesField);
        }

        public void setObjectValues(ImplicitPart implicitPart)
        {
            MultiValue multiValue = (MultiValue) implicitPart.getValuesObject(ImplicitPart.MULTI_ARBITRARY);
            // Units are stored alongside the raw doubles, so the part reads the list in the unit
            // shown in the field.
            multiValue.setUnits(this._valuesField.getUnits());
            multiValue.setValues(this._valuesField.getDoubleValues());
        }

        public void getObjectValues(ImplicitPart implicitPart)
        {
            MultiValue multiValue = (MultiValue) implicitPart.getValuesObject(ImplicitPart.MULTI_ARBITRARY);
            // The map entry holds the part's value quantities, while the field gets the plain
            // values and one shared unit.
            _valueMap.put(VV, multiValue.getValueQuantities());
            this._valuesField.set(multiValue.getValues(), multiValue.getUnits());
        }

        /**
         * Performs the same preferred-length-unit lookup that the other sub-panels do inline; it
         * needs _sim, which the outer constructor sets before building this panel.
         */
        protected final Units getPreferredLengthUnits()
        {
            Dimensions dims = new Dimensions();
            dims.setLength(1);
            UnitsManager unitsManager = _sim.getUnitsManager();
            return unitsManager.getPreferredUnits(dims.getDimensions());
        }

        /**
         * Empty, as in the other sub-panels: nothing is copied until the outer setObjectValues.
         */
        public void applyActionPerformed()
        {
        }

        public void resetActionPerformed()
        {
        }
    }
}
