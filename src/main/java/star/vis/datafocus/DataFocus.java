/*
 * A named data filter whose restrictions hang off a single root compound criterion. addBrush
 * flattens each BrushRange into a property map and sends all of them as one server command. It
 * then records an equivalent call in the journal, where each BrushRange writes itself as a
 * constructor call. The root criterion is the only child reported, and destroy hands removal to
 * the owning manager.
 */
package star.vis.datafocus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournableArgumentVectorArg;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoProperty;
import star.base.neo.StringHelper;
import star.common.FieldFunction;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;

@StarBean(display = "Data Focus", hint = "A filter that filters data according to various restrictions", visualId = "DataFocus")
public class DataFocus extends NamedObject implements Selectable {
    private static final String ROOT_PREDICATE_TAG = "RootPredicate";

    public DataFocus(ClientServerObjectKey key) {
        super(key);
    }

    public RootCompoundDataFocusPredicate getRootPredicate() {
        return (RootCompoundDataFocusPredicate) getClientServerObject(ROOT_PREDICATE_TAG);
    }

    /**
     * How a new brush combines with existing ones. Only the integer from getValue is sent to the
     * server.
     */
    public enum BrushMode {

        AddBrush(0),
        IntersectBrush(1),
        UnknownBrush(2);

        private final int _value;

        private BrushMode(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * One value interval for a field function, with public fields that addBrush reads directly.
     * The no-argument form leaves a 0 to 0 range with null units and a null function.
     */
    public static class BrushRange implements NeoJournableArgument {

        public double _minimum;
        public double _maximum;
        public Units _units;
        public FieldFunction _fieldFunction;

        public BrushRange() {
            _maximum = 0.0;
            _minimum = 0.0;
            _units = null;
            _fieldFunction = null;
        }

        public BrushRange(double min, double max, Units units, FieldFunction ff) {
            _minimum = min;
            _maximum = max;
            _units = units;
            _fieldFunction = ff;
        }

        /**
         * Converts the binary name of the nested class into dotted source form, so a name ending
         * in DataFocus$BrushRange becomes one ending in DataFocus.BrushRange.
         */
        private String getJournalClassName() {
            String fullName = StringHelper.getFullClassName(this);
            fullName = fullName.replace('$', '.');
            return fullName;
        }

        public String asJournal() {
            return this.asJournal(null);
        }

        /**
         * Journals a constructor call of this class with the four fields in the order of the
         * four-argument constructor, so replaying the journal rebuilds an equal range.
         */
        public String asJournal(NeoJournal journal) {
            List<NeoJournableArgument> args = new ArrayList(4);
            args.add(new NeoDoubleArg(_minimum));
            args.add(new NeoDoubleArg(_maximum));
            args.add(new NeoJournalObjectArg(_units));
            args.add(new NeoJournalObjectArg(_fieldFunction));

            return new NeoConstructorArg(this.getClass(), args).asJournal(journal);
        }
    }

    /**
     * The same BrushRange objects feed both the server arguments and the journal entry. The server
     * command is executed before the journal entry is written.
     */
    public void addBrush(BrushMode brushMode, Collection<BrushRange> rangeInformation) {
        NeoProperty args = new NeoProperty();
        args.put("DataFocus", this);
        args.put("BrushMode", brushMode.getValue());
        Vector<NeoProperty> rangeVector = new Vector();
        Iterator iterator = rangeInformation.iterator();

        while (iterator.hasNext()) {
            final BrushRange theRange = (BrushRange) iterator.next();
            // These keys must match the ones the server-side addBrush command reads. Null units or
            // a null function are passed on unchanged.
            NeoProperty newRange = new NeoProperty();
            newRange.put("Minimum", theRange._minimum);
            newRange.put("Maximum", theRange._maximum);
            newRange.put("Units", theRange._units);
            newRange.put("FieldFunction", theRange._fieldFunction);
            rangeVector.add(newRange);
        }

        args.put("BrushProperties", rangeVector);
        this.execute("DataFocus.addBrush", args);
        this.methodToJournal("addBrush", new NeoEnumArg(brushMode), new NeoJournableArgumentVectorArg(BrushRange.class, rangeInformation));
    }

    public Collection<Object> getChildren() {
        ArrayList<Object> objects = new ArrayList();
        objects.add(this.getRootPredicate());
        return objects;
    }

    /**
     * Reported non-empty without any check, matching getChildren, which always lists the root
     * criterion.
     */
    public boolean isEmpty() {
        return false;
    }

    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        if (child == this.getRootPredicate()) {
            j = j + "getRootPredicate()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Removal goes through the parent, which must be a DataFocusManager or the cast throws
     * ClassCastException.
     */
    public void destroy() {
        ((DataFocusManager) this.getParent()).remove(this);
    }
}
