package star.meshing;

import star.base.neo.NeoBoolArg;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.common.Simulation;

/**
 * Holds tessellation settings as nine numbers and five percentage flags. Each setter journals its
 * change under a key that toNeoProperty, fromNeoProperty and journalFromNeoProperty also use, so a
 * key must be renamed in every one of those places together.
 */
public
class TessellationParameters
    extends NeoJournalObject
{
    /**
     * Numeric fields start at 0.0, which is the value journalFromNeoProperty treats as the default
     * and does not journal.
     */
    private double _curveChordTolerance;
    private double _curveChordAngle;
    private double _surfacePlaneTolerance;
    private double _surfacePlaneAngle;
    private double _minFacetWidth;
    private double _maxFacetWidth;
    private double _curveChordMax;
    private double _facetPlaneTolerance;
    private double _facetPlaneAngle;
    /**
     * Flags start true, so a new instance treats these five values as percentages. The angles and
     * the facet plane tolerance have no flag. journalFromNeoProperty relies on these defaults.
     */
    private boolean _isCurveChordTolPercentage = true;
    private boolean _isSurfPlaneTolPercentage = true;
    private boolean _isMinFacetWidthPercentage = true;
    private boolean _isMaxFacetWidthPercentage = true;
    private boolean _isCurveChordMaxPercentage = true;
    /**
     * Used only by getJournalKey and asJournal. It is not part of the property form, so an
     * instance loaded from properties has no simulation until setSimulation is called.
     */
    private Simulation _sim = null;

    /**
     * With no simulation, asJournal replays this no-argument constructor.
     */
    public
    TessellationParameters()
    {
        super();
    }

    /**
     * Sets the simulation that asJournal replays as the constructor argument and that supplies the
     * journal key.
     */
    public
    TessellationParameters(final Simulation sim)
    {
        super();
        _sim = sim;
    }

    /**
     * Loads the values without journaling them; the simulation stays null.
     */
    public
    TessellationParameters(final NeoProperty props)
    {
        super();
        fromNeoProperty(props);
    }

    /**
     * Not journaled itself; it only changes the journal key and which constructor asJournal
     * writes.
     */
    public
    void setSimulation(final Simulation sim)
    {
        _sim = sim;
    }

    /**
    *  Get the curve chord tolerance.
    *  @return The tolerance
    */
    public
    double getCurveChordTolerance()
    {
        return _curveChordTolerance;
    }

    /**
    *  Set the  curve chord tolerance.
    *  @param val The tolerance
    */
    public
    void setCurveChordTolerance(final double val)
    {
        // Stored and journaled with no range check. The tolerance, width and chord setters accept
        // any double, including negatives.
        _curveChordTolerance = val;
        super.journalPropertyChange("CurveChordTolerance",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get  curve chord angle.
    *  @return The angle
    */
    public
    double getCurveChordAngle()
    {
        return _curveChordAngle;
    }

    /**
    *  Set  curve chord angle, capped at 90 degrees.
    *  @param val The angle
    */
    public
    void setCurveChordAngle(double val)
    {
        // Upper bound only, so negative angles pass. The clamped value is both stored and
        // journaled: 120 is kept and recorded as 90.
        if (val > 90.)
        {
            val = 90.;
        }
        _curveChordAngle = val;
        super.journalPropertyChange("CurveChordAngle",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get the surface plane tolerance.
    *  @return The tolerance
    */
    public
    double getSurfacePlaneTolerance()
    {
        return _surfacePlaneTolerance;
    }

    /**
    *  Set the surface plane tolerance.
    *  @param val The tolerance
    */
    public
    void setSurfacePlaneTolerance(final double val)
    {
        _surfacePlaneTolerance = val;
        super.journalPropertyChange("SurfacePlaneTolerance",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get the surface plane angle.
    *  @return The angle
    */
    public
    double getSurfacePlaneAngle()
    {
        return _surfacePlaneAngle;
    }

    /**
    *  Set the surface plane angle, capped at 90 degrees.
    *  @param val The angle
    */
    public
    void setSurfacePlaneAngle(double val)
    {
        // Same cap as the curve chord angle: any value above 90 is stored and journaled as 90.
        if (val > 90.)
        {
            val = 90.;
        }
        _surfacePlaneAngle = val;
        super.journalPropertyChange("SurfacePlaneAngle",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get the minimum facet width.
    *  @return The minimum facet width
    */
    public
    double getMinFacetWidth()
    {
        return _minFacetWidth;
    }

    /**
    *  Set the mimimum  facet width.
    *  @param val The minimum facet width
    */
    public
    void setMinFacetWidth(final double val)
    {
        _minFacetWidth = val;
        super.journalPropertyChange("MinFacetWidth",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get the maximum facet width.
    *  @return The maximum facet width
    */
    public
    double getMaxFacetWidth()
    {
        return _maxFacetWidth;
    }

    /**
    *  Set the maximum  facet width.
    *  @param val The maximum facet width
    */
    public
    void setMaxFacetWidth(final double val)
    {
        _maxFacetWidth = val;
        super.journalPropertyChange("MaxFacetWidth",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get the maximum curve chord.
    *  @return The maximum curve chord
    */
    public
    double getCurveChordMax()
    {
        return _curveChordMax;
    }

    /**
    *  Set the maximum curve chord.
    *  @param val The maximum curve chord
    */
    public
    void setCurveChordMax(final double val)
    {
        _curveChordMax = val;
        super.journalPropertyChange("CurveChordMax",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get the facet plane tolerance.
    *  @return The tolerance
    */
    public
    double getFacetPlaneTolerance()
    {
        return _facetPlaneTolerance;
    }

    /**
    *  Set the facet plane tolerance.
    *  @param val The tolerance
    */
    public
    void setFacetPlaneTolerance(final double val)
    {
        _facetPlaneTolerance = val;
        super.journalPropertyChange("FacetPlaneTolerance",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get the facet plane angle.
    *  @return The facet plane angle
    */
    public
    double getFacetPlaneAngle()
    {
        return _facetPlaneAngle;
    }

    /**
    *  Set the facet plane angle.
    *  @param val The angle
    */
    public
    void setFacetPlaneAngle(final double val)
    {
        // Unlike the curve chord and surface plane angles, this angle is not capped at 90.
        _facetPlaneAngle = val;
        super.journalPropertyChange("FacetPlaneAngle",
                                    new NeoDoubleArg(val));
    }

    /**
    *  Get a flag indicating whether the specified curve chord tolerance
    *  is a percentage.
    *  @return @c true if the tolerance is a percentage, @c false
    * otherwise
    */
    public
    boolean isCurveChordTolerancePercentage()
    {
        return _isCurveChordTolPercentage;
    }

    /**
    *  Set the flag indicating whether the specified curve chord tolerance
    *  is a percentage.
    *  @param val The flag
    *        - @c true if the tolerance is a percentage
    *        - @c false otherwise
    */
    public
    void setIsCurveChordTolerancePercentage(final boolean val)
    {
        _isCurveChordTolPercentage = val;
        super.journalPropertyChange("IsCurveChordTolerancePercentage",
                                    new NeoBoolArg(val));
    }

    /**
    *  Get a flag indicating whether the specified surface plane tolerance
    *  is a percentage.
    *  @return @c true if the tolerance is a percentage, @c false
    * otherwise
    */
    public
    boolean isSurfacePlaneTolerancePercentage()
    {
        return _isSurfPlaneTolPercentage;
    }

    /**
    *  Set the flag indicating whether the specified surface plane tolerance
    *  is a percentage.
    *  @param val The flag
    *        - @c true if the tolerance is a percentage
    *        - @c false otherwise
    */
    public
    void setIsSurfacePlaneTolerancePercentage(final boolean val)
    {
        _isSurfPlaneTolPercentage = val;
        super.journalPropertyChange("IsSurfacePlaneTolerancePercentage",
                                    new NeoBoolArg(val));
    }

    /**
    *  Get a flag indicating whether the specified min facet width
    *  is a percentage.
    *  @return @c true if the width is a percentage, @c false
    * otherwise
    */
    public
    boolean isMinFacetWidthPercentage()
    {
        return _isMinFacetWidthPercentage;
    }

    /**
    *  Set the  flag indicating if the min facet width is a percentage.
    *  @param val The flag
    *        - @c true if the width is a percentage
    *        - @c false otherwise
    */
    public
    void setIsMinFacetWidthPercentage(final boolean val)
    {
        _isMinFacetWidthPercentage = val;
        super.journalPropertyChange("IsMinFacetWidthPercentage",
                                    new NeoBoolArg(val));
    }

    /**
    *  Get a flag indicating whether the specified max facet width
    *  is a percentage.
    *  @return @c true if the width is a percentage, @c false
    * otherwise
    */
    public
    boolean isMaxFacetWidthPercentage()
    {
        return _isMaxFacetWidthPercentage;
    }

    /**
    *  Set the  flag indicating if the max facet width is a percentage.
    *  @param val The flag
    *        - @c true if the width is a percentage
    *        - @c false otherwise
    */
    public
    void setIsMaxFacetWidthPercentage(final boolean val)
    {
        _isMaxFacetWidthPercentage = val;
        super.journalPropertyChange("IsMaxFacetWidthPercentage",
                                    new NeoBoolArg(val));
    }

    /**
    *  Get a flag indicating whether the specified max curve chord
    *  is a percentage.
    *  @return @c true if the max curve chord is a percentage, @c false
    * otherwise
    */
    public
    boolean isCurveChordMaxPercentage()
    {
        return _isCurveChordMaxPercentage;
    }

    /**
    *  Set the  flag indicating if the max curve chord is a percentage.
    *  @param val The flag
    *        - @c true if the max curve chord is a percentage
    *        - @c false otherwise
    */
    public
    void setIsCurveChordMaxPercentage(final boolean val)
    {
        _isCurveChordMaxPercentage = val;
        super.journalPropertyChange("IsCurveChordMaxPercentage",
                                    new NeoBoolArg(val));
    }

    /**
    *  Convert these parameters into a property object.
    *  @return The property object
    */
    public
    NeoProperty toNeoProperty()
    {
        // Writes all fourteen keys. fromNeoProperty reads exactly this set, so the two lists must
        // stay in step.
        NeoProperty props = new NeoProperty();
        props.put("CurveChordTolerance",
                  Double.valueOf(_curveChordTolerance));
        props.put("CurveChordAngle",
                  Double.valueOf(_curveChordAngle));
        props.put("SurfacePlaneTolerance",
                  Double.valueOf(_surfacePlaneTolerance));
        props.put("SurfacePlaneAngle",
                  Double.valueOf(_surfacePlaneAngle));
        props.put("MinFacetWidth",
                  Double.valueOf(_minFacetWidth));
        props.put("MaxFacetWidth",
                  Double.valueOf(_maxFacetWidth));
        props.put("CurveChordMax",
                  Double.valueOf(_curveChordMax));
        props.put("FacetPlaneTolerance",
                  Double.valueOf(_facetPlaneTolerance));
        props.put("FacetPlaneAngle",
                  Double.valueOf(_facetPlaneAngle));
        props.put("IsCurveChordTolerancePercentage",
                  Boolean.valueOf(_isCurveChordTolPercentage));
        props.put("IsSurfacePlaneTolerancePercentage",
                  Boolean.valueOf(_isSurfPlaneTolPercentage));
        props.put("IsMinFacetWidthPercentage",
                  Boolean.valueOf(_isMinFacetWidthPercentage));
        props.put("IsMaxFacetWidthPercentage",
                  Boolean.valueOf(_isMaxFacetWidthPercentage));
        props.put("IsCurveChordMaxPercentage",
                  Boolean.valueOf(_isCurveChordMaxPercentage));
        return props;
    }

    /**
     * Initialize the tesselation parameters from the specified properties.
     *
     * @param props the properties object to load from
     */
    public
    void fromNeoProperty(final NeoProperty props)
    {
        // Assigns fields directly, so angles are not capped and nothing is journaled; a stored
        // angle of 120 stays 120. Every key that toNeoProperty writes is read here.
        _curveChordTolerance = props.getDouble("CurveChordTolerance");
        _curveChordAngle = props.getDouble("CurveChordAngle");
        _surfacePlaneTolerance = props.getDouble("SurfacePlaneTolerance");
        _surfacePlaneAngle = props.getDouble("SurfacePlaneAngle");
        _minFacetWidth = props.getDouble("MinFacetWidth");
        _maxFacetWidth = props.getDouble("MaxFacetWidth");
        _curveChordMax = props.getDouble("CurveChordMax");
        _facetPlaneTolerance = props.getDouble("FacetPlaneTolerance");
        _facetPlaneAngle = props.getDouble("FacetPlaneAngle");
        _isCurveChordTolPercentage = props.getBoolean("IsCurveChordTolerancePercentage");
        _isSurfPlaneTolPercentage = props.getBoolean("IsSurfacePlaneTolerancePercentage");
        _isMinFacetWidthPercentage = props.getBoolean("IsMinFacetWidthPercentage");
        _isMaxFacetWidthPercentage = props.getBoolean("IsMaxFacetWidthPercentage");
        _isCurveChordMaxPercentage = props.getBoolean("IsCurveChordMaxPercentage");
    }

    /**
     * Initialize the tesselation parameters from the specified properties,
     * journaling every value that differs from its default.
     *
     * @param props the properties object to load from
     */
    public
    void journalFromNeoProperty(final NeoProperty props)
    {
        // Loads like fromNeoProperty, but journals each value that differs from the field's
        // initial value: numbers other than 0.0 and flags that are false. Replaying onto a fresh
        // instance gives the same state, because the skipped values already hold those defaults.
        // For example, CurveChordTolerance 0.0 and IsMinFacetWidthPercentage true produce no
        // entries, while 0.5 and false produce one each.
        _curveChordTolerance = props.getDouble("CurveChordTolerance");
        // -0.0 compares equal to 0.0 and is not journaled; NaN compares unequal and is.
        if(_curveChordTolerance != 0.0)
          super.journalPropertyChange("CurveChordTolerance",
                                    new NeoDoubleArg(_curveChordTolerance));
        _curveChordAngle = props.getDouble("CurveChordAngle");
        if(_curveChordAngle != 0.0)
          super.journalPropertyChange("CurveChordAngle",
                                    new NeoDoubleArg(_curveChordAngle));
        _surfacePlaneTolerance = props.getDouble("SurfacePlaneTolerance");
        if(_surfacePlaneTolerance != 0.0)
          super.journalPropertyChange("SurfacePlaneTolerance",
                                    new NeoDoubleArg(_surfacePlaneTolerance));
        _surfacePlaneAngle = props.getDouble("SurfacePlaneAngle");
        if(_surfacePlaneAngle != 0.0)
            super.journalPropertyChange("SurfacePlaneAngle",
                                    new NeoDoubleArg(_surfacePlaneAngle));
        _minFacetWidth = props.getDouble("MinFacetWidth");
        if(_minFacetWidth != 0.0)
          super.journalPropertyChange("MinFacetWidth",
                                    new NeoDoubleArg(_minFacetWidth));
        _maxFacetWidth = props.getDouble("MaxFacetWidth");
        if(_maxFacetWidth != 0.0)
          super.journalPropertyChange("MaxFacetWidth",
                                    new NeoDoubleArg(_maxFacetWidth));
        _curveChordMax = props.getDouble("CurveChordMax");
        if(_curveChordMax != 0.0)
            super.journalPropertyChange("CurveChordMax",
                                    new NeoDoubleArg(_curveChordMax));
        _facetPlaneTolerance = props.getDouble("FacetPlaneTolerance");
        if(_facetPlaneTolerance != 0.0)
         super.journalPropertyChange("FacetPlaneTolerance",
                                    new NeoDoubleArg(_facetPlaneTolerance));
        _facetPlaneAngle = props.getDouble("FacetPlaneAngle");
        if(_facetPlaneAngle != 0.0)
              super.journalPropertyChange("FacetPlaneAngle",
                                    new NeoDoubleArg(_facetPlaneAngle));
        // Only a false flag is journaled, since true is the initial value.
        _isCurveChordTolPercentage = props.getBoolean("IsCurveChordTolerancePercentage");
        if(_isCurveChordTolPercentage != true)
              super.journalPropertyChange("IsCurveChordTolerancePercentage",
                                    new NeoBoolArg(_isCurveChordTolPercentage));
        _isSurfPlaneTolPercentage = props.getBoolean("IsSurfacePlaneTolerancePercentage");
        if(_isSurfPlaneTolPercentage != true)
              super.journalPropertyChange("IsSurfacePlaneTolerancePercentage",
                                    new NeoBoolArg(_isSurfPlaneTolPercentage));
        _isMinFacetWidthPercentage = props.getBoolean("IsMinFacetWidthPercentage");
        if(_isMinFacetWidthPercentage != true)
              super.journalPropertyChange("IsMinFacetWidthPercentage",
                                    new NeoBoolArg(_isMinFacetWidthPercentage));
        _isMaxFacetWidthPercentage = props.getBoolean("IsMaxFacetWidthPercentage");
        if(_isMaxFacetWidthPercentage != true)
              super.journalPropertyChange("IsMaxFacetWidthPercentage",
                                    new NeoBoolArg(_isMaxFacetWidthPercentage));
        _isCurveChordMaxPercentage = props.getBoolean("IsCurveChordMaxPercentage");
        if(_isCurveChordMaxPercentage != true)
              super.journalPropertyChange("IsCurveChordMaxPercentage",
                                    new NeoBoolArg(_isCurveChordMaxPercentage));
    }

    @Override
    public
    Object getJournalKey()
    {
        // The journal key comes from the simulation; without one there is no key.
        if (_sim != null)
        {
            return _sim.getJournalKey();
        }
        else
        {
            return null;
        }
    }

    @Override
    public
    String asJournal(final NeoJournal journal )
    {
      // Selects which constructor the journal replays; the property constructor is never used
      // here. The individual values reach the journal through the setters.
      if (_sim != null)
      {
      return new NeoConstructorArg(getClass(),_sim).asJournal(journal);
      }
      else
      {
      return new NeoConstructorArg(getClass()).asJournal(journal);
      }
    }
}
