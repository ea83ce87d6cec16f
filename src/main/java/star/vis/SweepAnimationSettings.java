package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Abstract Class for the settings of sweeping part animations
 */
@StarBean(
          display=   "Sweep Settings",
          hint="Sweeping Part Animation Settings",
          visualId="AnimationNodeIcon")
public abstract class SweepAnimationSettings extends AnimationSettings
{
	/**
	 * PRECOMPUTE_TAG identifier
	 */
	public static final String PRECOMPUTE_TAG = "Precompute";
	
	/**
	 * REPEAT_MODE_TAG identifier
	 */
	private static final String REPEAT_MODE_TAG = "RepeatMode";

  /**
	 * REPEAT mode flag
	 */
	static final int    REPEAT		 = 0;

	/**
	 * BOUNCE mode flag
	 */
	static final int    BOUNCE		 = 1;

	
	/**
	 * Constructor
	 * @param key ClientServer object key
	 */
	public SweepAnimationSettings(ClientServerObjectKey key)
    {
		super(key);
	}

	/**
	 * @return The time, in seconds, it takes for the animation loop to complete one cycle.
	 */
	@StarBeanProperty( 
				  display = "Cycle Time (seconds)",
				  hint = "Time for one sweep to complete")
	public double getCycleTime()
	{
	// Returns the value stored by setCycleTime, which first passes it through clampCycleTime.
	return getDouble("CycleTime");
	}

	/**
	 * Set the cycle time.
	 * This time only defines the cycle time of an animation
	 * loop (complete animation from start to end).
	 *
	 * @param t cycle time in seconds
	 */
	public void setCycleTime(double t) { set("CycleTime", clampCycleTime(t) ); }

	/**
	 * @return True if the animation starting and ending values are computed automatically.
	 */
	@StarBeanProperty( display = "Auto Range",
                   hint = "Automatically compute the starting and ending values")
	public boolean getAutoRange() { return getBoolean("AutoRange"); }

	/**
	 * Set true if the animation starting and ending values should be computed automatically.
	 * @param ar boolean auto range
	 */
    public void setAutoRange(boolean ar) { set("AutoRange", ar); }

    /**
     * @return <code>true</code> if 'precompute all steps' option is set.
     */
    @StarBeanProperty( display = "Precompute Steps",
                       hint = "Precompute all steps for the animation")
    public boolean getPrecompute()
    {
        return getBoolean( PRECOMPUTE_TAG );
    }

    /**
     * @param  pcS Set true if 'Precompute All Steps' option should be set
     */
    public void setPrecompute( boolean pcS )
    {
        set( PRECOMPUTE_TAG, pcS );
    }

	/**
	 * Journal child method.
	 * @param child The Object to be journaled out
	 * @return String The result of the journaling
	 */
    public String journalChild( ClientServerObject child )
    {
		// Only the precomputed-options child gets a path built on this object's symbol. For any
		// other child, j is replaced by the superclass result.
		String j = asJournalSymbol() + ".";
		if ( child == getPrecomputedSweepAnimationOptions() )
			j += "getPrecomputedSweepAnimationOptions()" ;
		else j =  super.journalChild(child);
		return j;
	}

	/**
	 * @return first point to use in defining start coordinate for range of sections
	 */
	@StarBeanProperty(
                    display = "Start Value",
                    hint = "Starting value.  This is the section offset for sections and the "
                           + "isovalue for isosurfaces.")
	public double getStart() { return getDouble("Start"); }

	/**
	 * @param start first point to use in defining start coordinate for range of sections or isosurfaces
	 */
	public void setStart(double start)
    {
		// Setting an explicit start turns auto range off before the value is stored.
		setAutoRange( false );
		set("Start", start );
	}

	/**
	 * @return end point to use in defining start coordinate for range of sections
	 */
	@StarBeanProperty(
                   display = "End Value",
                   hint = "Ending value.  This is the section offset for sections and the "
                          + "isovalue for isosurfaces.")
	public double getEnd() { return getDouble("End"); }

	/**
	 * @param end end value for start coordinate for range of sections or isosurfaces
	 */
    public void setEnd(double end)
    {
		// As with setStart, an explicit end turns auto range off.
		setAutoRange( false );
		set("End", end);
	}

    /**
     * @return The number of sections to change during animation
     */
    public double getNumberOfSections()
    {
        // Stored and returned as a double, although it is a count of sections.
        return getDouble( "NumberOfSections" );
    }

    /**
     * @param  n Number of sections to use for animation
     */
    public void setNumberOfSections( double n )
    {
        set( "NumberOfSections", n );
    }

    /**
	 * @return Repeat mode for animation
	 */
    @StarBeanProperty( display = "Repeat Mode",
                       hint = "Repeat Mode",
                       link = REPEAT_MODE_TAG )
    public RepeatMode getRepeatModeEnum()
    {
        // Reads the literal "RepeatMode", the same key as REPEAT_MODE_TAG and setRepeatMode.
        return getEnum( "RepeatMode", RepeatMode.class );
    }

    /**
     * @param  v Repeat Mode
     */
    public void setRepeatMode( RepeatMode v )
    {
        // AUTO is stored as REPEAT and MANUAL as BOUNCE.
        if( v == RepeatMode.AUTO )
        {
           // AUTO and MANUAL are never stored, so a later getRepeatModeEnum returns REPEAT or
           // BOUNCE instead.
           v = RepeatMode.REPEAT;
        }
        else if( v == RepeatMode.MANUAL )
        {
           v = RepeatMode.BOUNCE;
        }
        set( "RepeatMode", v );
    }

    /**
     * @deprecated Use getRepeatModeEnum() instead.
     */
    @Deprecated
    public int getRepeatMode()
    {
        // Returns the code of the stored mode, which is never the code of AUTO or MANUAL.
        return getRepeatModeEnum().getValue();
    }

    /**
     * @deprecated Use setRepeatMode( RepeatMode ) instead.
     */
    @Deprecated
    public void setRepeatMode( int v )
    {
        // The int is mapped to a RepeatMode by its code, then goes through the same AUTO and
        // MANUAL mapping.
        setRepeatMode( SerializableEnum.Utils.getElement( RepeatMode.class, v ) );
    }

    /**
	 * Notification to a Observable of Object model change.
	 * Call to update Observers after format has changed.
	*/
	public void notifyModeChanged( NeoProperty args ) {
		// Observers are notified before the registry update.
		getChangedObservable().notifyObservers();
    VisRegistry.getDefault().update();
  }

    /**
     * @return a PrecomputedSweepAnimationOptions object
     */
    public PrecomputedSweepAnimationOptions getPrecomputedSweepAnimationOptions() {
        PrecomputedSweepAnimationOptions a = (PrecomputedSweepAnimationOptions)
				getClientServerObject( "PrecomputedSweepAnimationOptions" );
		return a;
	}
	
	/**
	 * @return The precompute options when precompute is set, otherwise nothing
	 */
	public Collection<Object> getChildren() {
		Vector<Object> objects = new Vector<Object>();
		// The options child is listed only while precompute is on. isEmpty reports the same
		// condition, so the two must change together.
		if( getPrecompute() )
			objects.add( getPrecomputedSweepAnimationOptions() );
		return objects;
	}

	/**
	 * @return <code>true</code> if precompute is not set
	 */
	public boolean isEmpty() {
		return !getPrecompute();
	}
}
