/*
 * Collects the settings for a vortex-core or separation/attachment feature line. On apply it
 * either creates a new part through the simulation's part manager or updates an existing
 * FeatureLinePart. Callers first set the field function, sources, type and line parameters, may
 * then call validateInput, and then call apply and read new parts from getCreated. In modify mode
 * the target part is updated in one batch and nothing is added to the created list.
 */
package star.vis;

import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.FieldFunction;
import star.common.Part;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/* Creates a feature line given the possible settings for the feature line.
 *
 */
public class FeatureLineCreator {
	private FieldFunction _fun;

	public static enum featureLineType {VORTEX_CORE, SEPARATION_ATTACHMENT_LINE}

	private boolean DEBUG = false;

	/**
	 * Holds the parts made by the latest apply. It is cleared at the start of every apply, and
	 * getCreated returns this same vector.
	 */
	private Vector<Part> _created = new Vector<Part>();
	private Simulation _simulation = null;
	private Vector<NamedObject> _sources = new Vector<NamedObject>();
	private boolean _modify = false;
  	private FeatureLinePart _featureLine = null; // the feature line part(s) that we are modifying
    private boolean _showSeparation = true; // what feature lines to show
    private boolean _showAttachment = true; // what feature lines to show
    /**
     * The default of 90 matches the upper bound that FeatureLinePart declares for quality.
     */
    private double _lineQuality = 90; // angle difference between the velocity direction and the vorticity direction
    private double _lineStrength = 0;
    private DoubleWithUnits _lineLength;
    private featureLineType _type = featureLineType.VORTEX_CORE;
    
    public FeatureLineCreator( Simulation sim ) {
         _simulation = sim;
         // A dimension with length exponent 1 selects the preferred length units, so the default
         // minimum length is 0 in those units.
         Dimensions dimensions = new Dimensions();
         dimensions.setLength( 1 ); // length dimension is nonzero
         Units units = _simulation.getUnitsManager().getPreferredUnits( dimensions.getDimensions() );
         _lineLength = new DoubleWithUnits(0.0, units);
    }

    public void setFeatureLineType(featureLineType type) {_type = type;}
    public featureLineType getFeatureLineType() {return _type;}

    public Vector getCreated()
    {
        return _created;
    }


    public void setModify( boolean v )
    {
        _modify = v;
    }

    public void setModifySource( FeatureLinePart s )
    {
        _featureLine = s;
    }

    public void setShowSeparation( boolean v )
    {
        _showSeparation = v;
    }

    public void setShowAttachment( boolean v )
    {
        _showAttachment = v;
    }

    public void setLineQuality( double v )
    {
        _lineQuality = v;
    }

    public void setLineStrength( double v )
    {
        _lineStrength = v;
    }

    public void setLineLength( double v, Units u)
    {
        _lineLength.set(v, u);
    }

	public Simulation getSimulation()
	{
		return _simulation;
	}
	
    /**
     * The vector is stored by reference, so later changes by the caller show up in the next apply.
     */
    public void setSources(Vector<NamedObject> sources)
    {
        _sources = sources;
    }

    @StarField(value="No velocity field is selected. Please select a vector field.")
	private static final String NO_VECTOR_SELECTED_ERROR = Localizer.getField("NO_VECTOR_SELECTED_ERROR");

    // checks that a vector field has been selected.
    // return "true" if validated ok.
    public boolean validateInput()
    {
        // Only the field function is checked here; apply handles a missing modify target on its
        // own by returning early.
        if ( _fun == null )
        {
            ErrorDialog ed = new ErrorDialog( NO_VECTOR_SELECTED_ERROR);
            ed.show();
            return false;
        }

        return true;
    }

    public void apply() {
        _created.clear();
        
        // Without a field function, apply returns with an empty created list and shows no dialog,
        // unlike validateInput.
        if (_fun == null) {
        	return;
        }

        if ( _modify ) {
            // Modify mode with no target part changes nothing and creates nothing.
            if ( _featureLine == null ) {
                return;
            }

            // Batching groups the setters below, and the finally block turns it off even if a
            // setter throws, so the part is not left batched.
            _featureLine.setBatched(true);
            try {
            _featureLine.setFieldFunction(_fun);
            _featureLine.setLineQuality( _lineQuality );
            _featureLine.setLineStrength( _lineStrength );
            // getRawValue is the number in _lineLength's own units, which is why those units are
            // copied to the part along with it.
            _featureLine.getLineLength().setUnits( _lineLength.getUnits() );
            _featureLine.getLineLength().setValue( _lineLength.getRawValue() );
            _featureLine.getInputParts().setObjects( _sources );
            
            // The separation and attachment flags are set only when both the chosen type and the
            // part's class agree; otherwise they are skipped.
            if ( _type == featureLineType.SEPARATION_ATTACHMENT_LINE && _featureLine instanceof SeparationAttachmentLinePart) {
                ( (SeparationAttachmentLinePart) _featureLine ).setShowSeparation( _showSeparation );
                ( (SeparationAttachmentLinePart) _featureLine ).setShowAttachment( _showAttachment );
            }
            
            } finally {
            _featureLine.setBatched(false);
            }
            
        } else { // new (non-modify) version
        	
        	// The two type checks are separate ifs but at most one can match, so each apply
        	// creates at most one part.
        	if (_type == featureLineType.VORTEX_CORE) {
        		VortexCorePart vortex = getSimulation().getPartManager().createVortexCorePart(_sources, _fun); 
        		vortex.setLineQuality(_lineQuality);
        		vortex.setLineStrength(_lineStrength);
        		vortex.getLineLength().setUnits(_lineLength.getUnits());
                vortex.getLineLength().setValue(_lineLength.getRawValue());
        		this.finishApply(vortex);
        	}
        	
        	if (_type == featureLineType.SEPARATION_ATTACHMENT_LINE) {
		  		SeparationAttachmentLinePart sepAttachLine = getSimulation().getPartManager().createSeparationAttachmentLinePart(_sources, _fun); 
		  		sepAttachLine.setLineQuality(_lineQuality);
		  		sepAttachLine.setLineStrength(_lineStrength);
		  		sepAttachLine.getLineLength().setUnits(_lineLength.getUnits());
                sepAttachLine.getLineLength().setValue(_lineLength.getRawValue());
                sepAttachLine.setShowSeparation(_showSeparation);
                sepAttachLine.setShowAttachment(_showAttachment);
		  		this.finishApply(sepAttachLine);	
        	}
        }
    }

	/**
	 * Records a newly created part so that getCreated can return it.
	 */
	private void finishApply (Part tds) {
		_created.add( tds );
	}

	public void setFieldFunction(FieldFunction fun) {
		_fun = fun;
	}
	
	public FieldFunction getFieldFunction() {return _fun;}
}
