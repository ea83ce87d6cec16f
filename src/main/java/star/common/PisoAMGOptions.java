/*
 * Holds two settings for the last corrector stage of the PISO algorithm, a convergence tolerance
 * and a maximum cycle count, each stored on the server under its tag constant and exposed as a
 * bean property.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="PISO AMG Options", hint="AMG Options Specific to the PISO Algorithm", visualId="AmgSolverNodeIcon")
public class PisoAMGOptions extends ClientServerObject
{
	/*
	 * keyNames for property access
	 */
	public static final String TOLERANCE_TAG = "LastCorrectorConvergenceTolerance";
	/**
	 * The getters and setters read and write the server properties under these tags, so changing a
	 * tag changes which property is used.
	 */
	public static final String MAXCYCLES_TAG = "LastCorrectorMaxCycles";

	// ---------------------------
	// constructor
	// ---------------------------
	public PisoAMGOptions(ClientServerObjectKey key)
	{
		super(key);
	}

	// ---------------------------
	//  Convergence Tolerance
	// ---------------------------
	public void setLastCorrectorConvergenceTolerance( double t )
	{
		set( TOLERANCE_TAG, t );
	}

	@StarBeanProperty(display="Last Corrector Convergence Tolerance", hint="Convergence tolerance at the last PISO corrector stage")
	public double getLastCorrectorConvergenceTolerance()
	{
		// Returns the double the server holds under the tolerance tag.
		return getDouble( TOLERANCE_TAG );
	}

	// ------------------------
	// Last Corrector MaxCycles
	// ------------------------
	public void setLastCorrectorMaxCycles( int n )
	{
		// The count is passed to the server as given; nothing on this side checks its range.
		this.set( MAXCYCLES_TAG, n );
	}

	@StarBeanProperty(display="Last Corrector Max Cycles", hint="Maximum number of cycles at the last PISO corrector stage")
	public int getLastCorrectorMaxCycles()
	{
		// Returns the int the server holds under the cycles tag.
		return getInt( MAXCYCLES_TAG );
	}
}
