/*
 * Holds the user's choices for marking part curves (sharp, free, non-manifold and perimeter edges,
 * the sharp angle, error fixing, keeping existing curves and deleting empty ones) and records each
 * change in the simulation journal. Each setter updates its field and then journals the new value
 * under its key constant. toNeoProperty and fromNeoProperty share the same key set, so options can
 * travel as a NeoProperty and be rebuilt. The journal key comes from the attached simulation, so
 * journaling is tied to setSimulation or the Simulation constructor having supplied one.
 */
package star.meshing;

import star.annotation.Internal;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.common.Simulation;

/**
 * Object for holding the user option during MarkPartCurve
 */
public class MarkPartCurveOptions extends NeoJournalObject
{
    public static final String INDEX = "Index";
    public static final String ENABLE = "Enable";
    public static final String DELETE_EMPTY = "DeleteEmpty";

    public static final String MARK_SHARP_EDGES = "MarkSharpEdges";
    public static final String SHARP_ANGLE = "SharpAngle";
    public static final String MARK_FREE_EDGES = "MarkFreeEdges";
    public static final String MARK_NONMANIFOLD_EDGES = "MarkNonManifoldEdges";
    public static final String MARK_PERIMETER_EDGES = "MarkPerimeterEdges";
    public static final String AUTO_FIX__ERRORS = "AutoFixErrors";
    public static final String MAINTAIN_EXISTING = "MaintainExisting";

    /**
     * Only source of the journal key; it stays null for the no-argument and NeoProperty
     * constructors until setSimulation is called.
     */
    private Simulation _sim = null;
    /**
     * _index and _enable have no setters; they keep these defaults unless fromNeoProperty
     * overwrites them, yet toNeoProperty always writes both.
     */
    private int _index = 1;
    private boolean _enable = true;
    private boolean _markSharpEdges = true;
    private double _sharpAngle = 31.0;
    private boolean _markFreeEdges = true;
    private boolean _markNonManifoldEdges = true;
    /**
     * Kept as an int, unlike the other mark options, and journaled by its setter as a NeoIntArg.
     */
    private int _markPerimeterEdges = 0;
    private boolean _autoFixErrors = true;
    private boolean _maintainExisting = true;
    private boolean _deleteEmpty = true;

    @Internal
    public MarkPartCurveOptions()
    {
    }

    public MarkPartCurveOptions(Simulation sim)
    {
        _sim = sim;
    }

    /**
     * Restores every stored option from props but leaves _sim null, so getJournalKey returns null
     * until setSimulation is called.
     */
    public MarkPartCurveOptions(NeoProperty props)
    {
        fromNeoProperty(props);
    }

    public void setSimulation(Simulation sim)
    {
        _sim = sim;
    }


    public boolean getMarkSharpEdges()
    {
        return _markSharpEdges;
    }

    /**
     * Each setter stores the value first and then journals it under its key with an argument type
     * matching the field, so the recorded change matches the new state.
     */
    public void setMarkSharpEdges(boolean val)
    {
        _markSharpEdges = val;
        super.journalPropertyChange(MARK_SHARP_EDGES, new NeoBoolArg(val));
    }


    public double getSharpAngle()
    {
        return _sharpAngle;
    }

    public void setSharpAngle(double val)
    {
        _sharpAngle = val;
        super.journalPropertyChange(SHARP_ANGLE, new NeoDoubleArg(val));
    }

    public boolean getMarkFreeEdges()
    {
        return _markFreeEdges;
    }

    public void setMarkFreeEdges(boolean val)
    {
        _markFreeEdges = val;
        super.journalPropertyChange(MARK_FREE_EDGES, new NeoBoolArg(val));
    }

    public boolean getMarkNonManifoldEdges()
    {
        return _markNonManifoldEdges;
    }

    public void setMarkNonManifoldEdges(boolean val)
    {
        _markNonManifoldEdges = val;
        super.journalPropertyChange(MARK_NONMANIFOLD_EDGES, new NeoBoolArg(val));
    }

    public int getMarkPerimeterEdges()
    {
        return _markPerimeterEdges;
    }

    public void setMarkPerimeterEdges(int val)
    {
        _markPerimeterEdges = val;
        super.journalPropertyChange(MARK_PERIMETER_EDGES, new NeoIntArg(val));
    }

    public boolean getAutoFixErrors()
    {
        return _autoFixErrors;
    }

    public void setAutoFixErrors(boolean val)
    {
        _autoFixErrors = val;
        super.journalPropertyChange(AUTO_FIX__ERRORS, new NeoBoolArg(val));
    }

    public boolean getMaintainExisting()
    {
        return _maintainExisting;
    }

    public void setMaintainExisting(boolean val)
    {
        _maintainExisting = val;
        super.journalPropertyChange(MAINTAIN_EXISTING, new NeoBoolArg(val));
    }

    public boolean getDeleteEmpty()
    {
        return _deleteEmpty;
    }

    public void setDeleteEmpty(boolean val)
    {
        _deleteEmpty = val;
        super.journalPropertyChange(DELETE_EMPTY, new NeoBoolArg(val));
    }

    /*
     * Converts this part curve options object to its NeoProperty representation.
     *
     * @return The NeoProperty representation of this part curve options object.
     */
    public NeoProperty toNeoProperty()
    {
        // Writes all ten option values, including index and enable, under the keys fromNeoProperty
        // reads; a round trip restores every field except the simulation.
        NeoProperty props = new NeoProperty();
        props.put(INDEX, _index);
        props.put(ENABLE, _enable);
        props.put(MARK_SHARP_EDGES, _markSharpEdges);
        props.put(SHARP_ANGLE, _sharpAngle);
        props.put(MARK_FREE_EDGES, _markFreeEdges);
        props.put(MARK_NONMANIFOLD_EDGES, _markNonManifoldEdges);
        props.put(MARK_PERIMETER_EDGES, _markPerimeterEdges);
        props.put(AUTO_FIX__ERRORS, _autoFixErrors);
        props.put(MAINTAIN_EXISTING, _maintainExisting);
        props.put(DELETE_EMPTY, _deleteEmpty);

        return props;
    }

    /*
     * Set the member values for this part curve options object using the given NeoProperty.
     *
     * @param props A NeoProperty containing member values for this part curve options object.
     */
    public void fromNeoProperty(NeoProperty props)
    {
        // Fields are assigned directly rather than through the setters, so loading options records
        // no journal property changes.
        _index = props.getInt(INDEX);
        _enable = props.getBoolean(ENABLE);
        _markSharpEdges = props.getBoolean(MARK_SHARP_EDGES);
        _sharpAngle = props.getDouble(SHARP_ANGLE);
        _markFreeEdges = props.getBoolean(MARK_FREE_EDGES);
        _markNonManifoldEdges = props.getBoolean(MARK_NONMANIFOLD_EDGES);
        _markPerimeterEdges = props.getInt(MARK_PERIMETER_EDGES);
        _autoFixErrors = props.getBoolean(AUTO_FIX__ERRORS);
        _maintainExisting = props.getBoolean(MAINTAIN_EXISTING);
        _deleteEmpty = props.getBoolean(DELETE_EMPTY);
    }

    /*
     * Gets the key value used when journaling
     *
     * @return simulation's key value or null.
     */
    @Override
    public Object getJournalKey()
    {
        // Uses the simulation's key, so journaled changes are filed under the simulation rather
        // than under a key of this object's own.
        if (_sim != null) return _sim.getJournalKey();
        else return null;
    }

    /*
     * Returns a string journal command that creates this part curve options object.
     *
     * @return Journal command that creates this part curve options object.
     */
    @Override
    public String asJournal(NeoJournal journal)
    {
        // The constructor argument is built from the class alone, so the command names no option
        // values; those reach the journal only through the property changes the setters record.
        NeoConstructorArg ctorArg = new NeoConstructorArg(this.getClass());
        return ctorArg.asJournal(journal);
    }
}
