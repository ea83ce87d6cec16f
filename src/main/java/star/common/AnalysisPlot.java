package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBeanProperty;

/**
 * The AnalysisPlot class is the base class for all plot classes that allow a user
 * to choose various Part objects as well as a Representation. This provides
 * for a common interface to support these types of plots.
 */
public abstract class AnalysisPlot extends UpdatePlot implements ApplyRepresentation {
////////// CONSTRUCTORS //////////////////////////////////////////////////////

  /**
   * Constructor called by Neo. Do not use in Java scripts.
   */
  public AnalysisPlot(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Reset the X axis minimum and maximum to default values.
   */
  public void resetXRange()
  {
    // Both flags are reset, so neither bound keeps a user-set value.
    getAxes().getXAxis().getLabels().setMinIsDefault(true);
    getAxes().getXAxis().getLabels().setMaxIsDefault(true);
  }

  /**
   * Reset the Y axis minimum and maximum to default values.
   */
  public void resetYRange()
  {
    getAxes().getYAxis().getLabels().setMinIsDefault(true);
    getAxes().getYAxis().getLabels().setMaxIsDefault(true);
  }

////////// CAE SUBMODEL INTERFACE ////////////////////////////////////////////////

  /**
   * Get the list of active parts in the plot.
   * @return DynamicQuerySelectorInput list of parts
   */
  @StarBeanProperty(display = "Parts", hint = "Parts in this plot", link = "Collector")
  public DynamicQuerySelectorInput getPartsInput()
  {
    // Returns a new wrapper around the live part group on each call. Changes take effect only
    // through setPartsInput.
    return new DynamicQuerySelectorInput(getParts());
  }
  /**
   * Sets the list of active parts in the plot.
   * @param v - the list of parts
   */
  public void setPartsInput(DynamicQuerySelectorInput v)
  {
    // Applies the selection to the existing part group rather than replacing it.
    v.applyTo(getParts());
  }

  /**
   * Get the list of active parts in the plot.
   * @return PartGroup list of parts
   */
  public PartGroup getParts()
  {
    // "Collector" is also the link key on getPartsInput; renaming one without the other breaks
    // that link.
    return (PartGroup) getClientServerObject(PARTS);
  }

  /**
   * Get the plot's representation custom field.
   * @return Representation the custom representation to use in plots.
   */
  @StarBeanProperty(display = "Representation", hint = "Finite Volume or Mesh representation")
  public Representation getRepresentation()
  {
    return (Representation) getClientServerObject(REPRESENTATION);
  }

  /* (non-Javadoc)
   * @see star.common.ApplyRepresentation#applyRepresentation(star.common.Representation)
   */
  @Override
  public void applyRepresentation(Representation r)
  {
    // Routes through setRepresentation, so callers of the interface and script setters share one
    // path.
    setRepresentation(r);
  }

  /**
   * Set the plot's representation custom field.
   * @param representation Representation the custom representation to use in plots.
   */
  public void setRepresentation(Representation representation)
  {
    set(REPRESENTATION, representation);
  }

////////// AnalysisPlot COMMON METHODS/////////////////////////////////////////

  /**
   * Returns the DataSource object corresponding to a given NamedObject and
   * the plot's representation, or null if there is no DataSourceManager.
   */
  @Deprecated
  public DataSource getDataSource(NamedObject so)
  {
    // Only a missing manager is handled; a null root object is not checked.
    DataSourceManager mgr = ApplicationManager.getSingleton().getRootObject(this).
            get(DataSourceManager.class);
    if (mgr != null)
      return mgr.getDataSource(so, getRepresentation());
    else return null;
  }

////////// JOURNALING //////////////////////////////////////////////////////////

  /**
   * Return the script access string for a sub-component.
   * @return The operation symbol
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison. The parts child is journaled as getParts(); any other child takes the
    // superclass string in full, prefix included.
    if (child == getParts())
      j += "getParts()";
    else
      j = super.journalChild(child);
    return j;
  }

///////// INSTANCE DATA /////////////////////////////////////////////////////

  // Formal custom field names for class-specific properties
  private static final String PARTS = "Collector";
  /**
   * These strings are the field names used to read and set the properties; changing them breaks
   * every lookup that uses them.
   */
  private static final String REPRESENTATION = "Representation";
}
