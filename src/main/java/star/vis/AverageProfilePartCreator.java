/*
 * Gathers averaging settings through setters and then, in apply(), either writes them onto an
 * existing AverageProfilePart or has the simulation's part manager create a new one. The setters
 * only store values, so they must run before apply(), which reads every field in one pass. In
 * modify mode the edits run inside a batched section on the part. In create mode the new part is
 * added to the list returned by getCreated().
 */
package star.vis;

import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.Part;
import star.common.Simulation;
import star.parameterization.AxisymmetricParameterization;

public class AverageProfilePartCreator { 

    /**
     * Parts made by the last apply(). The list is emptied at the start of every call, so it holds
     * one part after a create and stays empty after a modify.
     */
    private java.util.Vector<Part> _created = new java.util.Vector<Part>();

    /**
     * By default, if modify is false, create mode is chosen.
     */
    private boolean _modify = false;
    private Simulation _simulation = null;
    private Vector<NamedObject> _sources = new Vector<NamedObject>();

    private AxisymmetricParameterization _parameterization;
    private int _resolution = 20;
    private AverageProfilePart.BinningMode _biningMode = AverageProfilePart.BinningMode.MeshRresolved;
    private AverageProfilePart.WeightMode _weightMode = AverageProfilePart.WeightMode.NONE;
    /**
     * Both function fields stay null until their setters run. The setters replace a null argument
     * with the field function manager's null function.
     */
    private FieldFunction _weightFunction;
    private FieldFunction _equalFieldFunction;
    
    private AverageProfilePart _turboPart = null;
    
    public AverageProfilePartCreator(Simulation sim) {
        _simulation = sim;
    }

    public Vector<Part> getCreated() {
        return _created;
    }

    public void setModify(boolean v) {
        _modify = v;
    }

    /**
     * Sets the part that is changed when modify mode is on.
     * 
     * @param part
     */
    public void setModifySource(AverageProfilePart part) {
        // Only read in modify mode. If it is still null there, apply() returns right after
        // clearing the created list.
        _turboPart = part;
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

    public void setResolution(int resolution) {
        _resolution = resolution;
    }
  
    public void setEqualFieldFunction(FieldFunction equalFieldFunction) {
        if(equalFieldFunction == null) {
            _equalFieldFunction = _simulation.get(FieldFunctionManager.class).getNullFunction();
        } else {
            _equalFieldFunction = equalFieldFunction;
        }
    }
    
    public void setBinningMode(AverageProfilePart.BinningMode mode)
    {
        _biningMode = mode;
    }
    
    public void setWeightFunction(FieldFunction function) {
        if(function == null) {
            _weightFunction = _simulation.get(FieldFunctionManager.class).getNullFunction();
        } else {
            _weightFunction = function;
        }
    }
    
    public void setWeightMode(AverageProfilePart.WeightMode mode)
    {
        _weightMode = mode;
    }
    
    public void apply() {
        _created.clear();
        if (_modify) {
            if (this._turboPart == null) {
                return;
            }
            // Batching is switched on before the edits and switched off in finally, so the part
            // leaves batched mode even if a setter throws.
            this._turboPart.setBatched(true);
            try {
            this._turboPart.getInputParts().setObjects(_sources);
            this._turboPart.setASParameterization(_parameterization);
            this._turboPart.setBinningMode(_biningMode);
            // Switches on the mode read back from the part, not on _biningMode. EqualDistance
            // takes only the resolution, and EqualFieldValue also takes _equalFieldFunction. Any
            // other mode leaves both values unused.
            switch(this._turboPart.getBinningMode())
            {
                case EqualDistance:
                    this._turboPart.getEqualDistanceOption().setResolution(_resolution);
                    break;
                case EqualFieldValue:
                    this._turboPart.getEqualFieldOption().setResolution(_resolution);
                    this._turboPart.getEqualFieldOption().setFunction(_equalFieldFunction);
                    break;
                default:
                    break;
            }
            this._turboPart.setWeightMode(_weightMode);
            // The weight function is written only when the part reports SCALAR weighting. In other
            // modes the part keeps whatever function it already holds.
            if(this._turboPart.getWeightMode() == AverageProfilePart.WeightMode.SCALAR)
            {
                this._turboPart.getWeightFuntion().setWeightFunction(_weightFunction);
            }
            } finally {
            this._turboPart.setBatched(false);
            }
            
        } else {
            // This local shadows the field, so creating never changes the part set by
            // setModifySource. Both enums go to the factory as their getValue() ints.
            AverageProfilePart _turboPart = getSimulation().getPartManager().createAverageProfilePart(_sources, _equalFieldFunction, _resolution, _biningMode.getValue(), _weightMode.getValue(),
                _weightFunction);
            // The parameterization is set afterwards because the factory call takes none.
            _turboPart.setASParameterization(_parameterization);
            finishApply(_turboPart);
        }
    }

    private void finishApply(Part part) {
        _created.add(part);
    }
}
