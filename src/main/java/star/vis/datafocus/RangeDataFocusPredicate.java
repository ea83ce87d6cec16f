/*
 * Restricts data to an interval of one field function. The function and both bounds are
 * server-side sub-objects reached by tag. The bounds are exposed as inputs that share one
 * animation property. setRanges updates many range criteria with one server command and one
 * journal line, using PredicateRange to pair each criterion with plain numbers.
 */
package star.vis.datafocus;

import java.util.Iterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournableArgumentVectorArg;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;
import star.base.neo.StringHelper;
import star.common.FieldFunction;
import star.common.ScalarPhysicalQuantityWithDefault;
import star.common.ScalarPhysicalQuantityWithDefaultInput;
import star.common.Simulation;
import star.common.SimulationManager;
import star.common.Units;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Range", hint = "Filters data using a value range", visualId = "Range")
public class RangeDataFocusPredicate extends DataFocusPredicate implements ScreenplayComponentNameProvider {

    /**
     * Tags under which the three sub-objects are fetched; setFieldFunction also uses the function
     * tag to set it.
     */
    private static final String FIELD_FUNCTION = "FieldFunction";
    private static final String MINIMUM = "Minimum";
    private static final String MAXIMUM = "Maximum";

    /**
     * Display label for the animated range, resolved once through the localizer when the class
     * loads.
     */
    @StarField("Range")
    private static final String SCREENPLAY_RANGE_LABEL = Localizer.getField("SCREENPLAY_RANGE_LABEL");

    @Override
    @Internal
    public String getNameForScreenplayProperty(ScreenplayProperty screenplayProperty) {
        // Both bounds are tagged with this same property, so they share this label. Other
        // properties fall back to the interface default.
        if (screenplayProperty == ScreenplayProperty.RangeDataFocusPredicate_Range) {
            return SCREENPLAY_RANGE_LABEL;
        }
        return ScreenplayComponentNameProvider.super.getNameForScreenplayProperty(screenplayProperty);
    }

    public RangeDataFocusPredicate(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Function", hint = "The field function over which the focus range is applied.")
    public FieldFunction getFieldFunction() {
        return (FieldFunction) this.getClientServerObject(FIELD_FUNCTION);
    }

    public void setFieldFunction(FieldFunction newFunction) {
        this.set(FIELD_FUNCTION, newFunction);
    }

    @StarBeanProperty(display = "Minimum", hint = "The interval minimum above which data is focused.")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.RangeDataFocusPredicate_Range)
    public ScalarPhysicalQuantityWithDefaultInput getMinimumInput() {
        return getMinimum().getInput();
    }

    public void setMinimumInput(ScalarPhysicalQuantityWithDefaultInput v) {
        getMinimum().setInput(v);
    }

    public ScalarPhysicalQuantityWithDefault getMinimum() {
        return (ScalarPhysicalQuantityWithDefault) getClientServerObject(MINIMUM);
    }

    @StarBeanProperty(display = "Maximum", hint = "The interval maximum above which data is focused.")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.RangeDataFocusPredicate_Range)
    public ScalarPhysicalQuantityWithDefaultInput getMaximumInput() {
        return getMaximum().getInput();
    }

    public void setMaximumInput(ScalarPhysicalQuantityWithDefaultInput v) {
        getMaximum().setInput(v);
    }

    public ScalarPhysicalQuantityWithDefault getMaximum() {
        return (ScalarPhysicalQuantityWithDefault) getClientServerObject(MAXIMUM);
    }

    /**
     * Plain holder of an interval and its units, carried by PredicateRange.
     */
    public static class RangeWithUnits {

        public double _minimum;
        public double _maximum;
        public Units _units;

        public RangeWithUnits(double min, double max, Units units) {
            _minimum = min;
            _maximum = max;
            _units = units;
        }
    }

    public static class PredicateRange implements NeoJournableArgument {

        public RangeDataFocusPredicate _predicate;
        public RangeDataFocusPredicate.RangeWithUnits _range;

        public PredicateRange(RangeDataFocusPredicate predicate, RangeDataFocusPredicate.RangeWithUnits range) {
            _predicate = predicate;
            _range = range;
        }

        public PredicateRange(RangeDataFocusPredicate predicate, double min, double max, Units units) {
            _predicate = predicate;
            _range = new RangeDataFocusPredicate.RangeWithUnits(min, max, units);
        }

        private String getJournalClassName() {
            String fullName = StringHelper.getFullClassName(this);
            fullName = fullName.replace('$', '.');
            return fullName;
        }

        public String asJournal() {
            return this.asJournal((NeoJournal) null);
        }

        /**
         * Emits a call to the four-argument constructor, using the dotted class name from
         * getJournalClassName. The bounds are written by plain string concatenation. The units
         * must be non-null, or this throws NullPointerException.
         */
        public String asJournal(NeoJournal journal) {
            return "new " + this.getJournalClassName() + "(" + this._predicate.asJournal(journal) + ", " + this._range._minimum + ", " + this._range._maximum + ", " + this._range._units.asJournal(journal) + ")";
        }
    }

    @Internal
    public static void setRanges(Vector<RangeDataFocusPredicate.PredicateRange> predicateRanges) {
        Vector<NeoProperty> allRangeProps = new Vector<>();
        Vector<RangeDataFocusPredicate.PredicateRange> processedPredicates = new Vector<>();
        Simulation commonSimulation = null;
        RangeDataFocusPredicate journalPredicate = null;
        Iterator rangeIterator = predicateRanges.iterator();

        // Only ranges whose predicates belong to the first simulation found are applied.
        while (true) {
            while (true) {
                RangeDataFocusPredicate.PredicateRange theRange;
                Simulation thisSimulation;
                do {
                    do {
                        // The only exit from the loops, reached once the iterator runs out,
                        // whether or not anything was collected.
                        if (!rangeIterator.hasNext()) {
                            // All three values are set together at the first accepted entry, so
                            // this only guards against the case where no entry was accepted.
                            if (commonSimulation != null && journalPredicate != null && !processedPredicates.isEmpty()) {
                                NeoProperty args = new NeoProperty();
                                args.put("RangeProperties", allRangeProps);
                                commonSimulation.execute("RangeDataFocusPredicate.setRanges", args);
                                NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournableArgumentVectorArg(RangeDataFocusPredicate.PredicateRange.class, processedPredicates)};
                                journalPredicate.staticMethodToJournal("setRanges", argsArray);
                            }

                            return;
                        }

                        theRange = (RangeDataFocusPredicate.PredicateRange)rangeIterator.next();
                    } while(theRange._predicate == null);

                    thisSimulation = SimulationManager.getSingleton().getSimulation(theRange._predicate);
                } while(commonSimulation != null && commonSimulation != thisSimulation);

                // The first accepted entry fixes the simulation that receives the command.
                if (commonSimulation == null) {
                    commonSimulation = thisSimulation;
                }

                // The first accepted criterion is the object through which the static journal call
                // is made.
                if (journalPredicate == null) {
                    journalPredicate = theRange._predicate;
                }

                // The journal gets the original PredicateRange objects, and the server gets maps
                // with the same values, both in the same order.
                processedPredicates.add(theRange);
                NeoProperty rangeProps = new NeoProperty();
                rangeProps.put("RangeDataFocusPredicate", theRange._predicate);
                rangeProps.put("Minimum", theRange._range._minimum);
                rangeProps.put("Maximum", theRange._range._maximum);
                rangeProps.put("Units", theRange._range._units);
                allRangeProps.add(rangeProps);
            }
        }
    }

    /**
     * Maps the function and the two bounds to their getter calls on this object's journal symbol.
     * Other children fall back to the parent class.
     */
    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        if (child == this.getFieldFunction()) {
            j = j + "getFieldFunction()";
        } else if (child == this.getMinimum()) {
            j = j + "getMinimum()";
        } else if (child == this.getMaximum()) {
            j = j + "getMaximum()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
