/*
 * Collects average-surface settings through setters and applies them in apply(). Modify mode edits
 * the part given to setModifySource inside a batched section. Create mode asks the simulation's
 * part manager for a new AverageSurfacePart. The weight mode is kept as an int and turned into an
 * AverageSurfaceWeightFunctionMode when pushed onto a part, and created parts land in the list
 * returned by getCreated().
 */
package star.vis;

import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.Part;
import star.common.Simulation;
import star.parameterization.AxisymmetricParameterization;

public class AverageSurfaceCreator {
    private java.util.Vector<Part> _created = new java.util.Vector<Part>();

    private Simulation _simulation = null;
    private boolean _modify = false;
    private Vector<NamedObject> _sources = new Vector<NamedObject>();

    private AxisymmetricParameterization _parameterization;
    private FieldFunction _weightFunction;
    private int _weightFunctionMode = 0;

    /**
     * Overwritten by every create-mode apply(), so a later modify-mode apply() edits the newly
     * created part unless setModifySource is called again.
     */
    private AverageSurfacePart _averageSurfacePart = null;

    public AverageSurfaceCreator(Simulation sim) {
        _simulation = sim;
    }

    public Vector<Part> getCreated() {
        return _created;
    }

    public void setModify(boolean v) {
        _modify = v;
    }

    public void setModifySource(AverageSurfacePart part) {
        _averageSurfacePart = part;
    }

    public Simulation getSimulation() {
        return _simulation;
    }

    public void setSources(Vector<NamedObject> sources) {
        _sources = sources;
    }

    public Vector<NamedObject> getSources() {
        return _sources;
    }

    public void setParameterization(AxisymmetricParameterization parameterization) {
        _parameterization = parameterization;
    }

    public AxisymmetricParameterization getParameterization() {
        return _parameterization;
    }

    public void setWeightFunction(FieldFunction weightFunction) {
        if (weightFunction == null) {
            _weightFunction = getNullFieldFunction();
        } else {
            _weightFunction = weightFunction;
        }
    }

    public FieldFunction getWeightFunction() {
        return _weightFunction;
    }
    
    private FieldFunction getNullFieldFunction() {
        FieldFunctionManager ffm = _simulation.get(FieldFunctionManager.class);
        return ffm.getNullFunction();
    }

    public void setWeightFunctionMode(int weightFunctionMode) {
        // Round-trips through the enum so unknown codes collapse to 0: 2 stays 2, while 7 becomes
        // NONE and then 0.
        _weightFunctionMode = AverageSurfaceWeightFunctionMode.getInt(AverageSurfaceWeightFunctionMode.getEnum(weightFunctionMode));
    }

    public int getWeightFunctionMode() {
        return _weightFunctionMode;
    }

    public void apply() {
        _created.clear();
        if (_modify) {
            if (_averageSurfacePart == null) {
                return;
            }
            // The finally block ends batched mode even when one of the setters throws.
            _averageSurfacePart.setBatched(true);
            try {
            _averageSurfacePart.getInputParts().setObjects(_sources);
            _averageSurfacePart.setScalarWeightFunction(_weightFunction);
            _averageSurfacePart.setWeightFunctionMode(AverageSurfaceWeightFunctionMode.getEnum(_weightFunctionMode));
            // The part ignores a non-null parameterization whose parts do not cover its input
            // geometry, and keeps its previous one.
            _averageSurfacePart.setParameterization(_parameterization);
            } finally {
            _averageSurfacePart.setBatched(false);
            }

        } else {
            // The mode goes to the factory as its int code, and the parameterization is set only
            // after the part exists.
            _averageSurfacePart = _simulation.getPartManager().createAverageSurfacePart(_sources, _weightFunctionMode, _weightFunction);
            _averageSurfacePart.setParameterization(_parameterization);
            finishApply(_averageSurfacePart);
        }
    }

    private void finishApply(Part part) {
        _created.add(part);
    }
}
