package star.vis;

import java.util.Collection;
import java.util.Iterator;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.DataSource;
import star.common.Part;
import star.coremodule.ui.SourceEditorPanel;

/**Base class indicating a {@link DataSource} is derived from other {@link DataSource}s
  */
public abstract class DerivedDataSource extends VisDataSource 
{
  protected boolean showingEditor = false;

  protected SourceEditorPanel _editor = null;

  private boolean initialized = false;

  public DerivedDataSource(ClientServerObjectKey key) {
    super(key);
  }

  /**Get the part which contains this data source.
   */
  public Part getPart() {
    return (Part)getClientServerObject("Part");
  }

  /**Get all the data sources used in computing this data.
   * @result collection of DataSources
   */
  public Collection<DataSource> getInputDataSources() {
    // The input sources depend on the current representation.
    return getPart().getInputDataSources(getRepresentation());
  }

  @Override
  public boolean isComprisedOf(Collection<Class> objs) {
    // True if this source matches, or if any input source matches through its own isComprisedOf.
    boolean ret = super.isComprisedOf(objs);
    if(ret)
      return ret;

    Collection<DataSource> srcs = getInputDataSources();
    for(DataSource ds:srcs)
      if(ds.isComprisedOf(objs))
        return true;

    return false;
  }

  @Override
  public double[] getRegionBounds()
  {
    // The layout is xmin, xmax, ymin, ymax, zmin, zmax. Starting from inverted extremes lets the
    // first input set the bounds; with no inputs the result stays inverted.
    double[] ret = {Double.MAX_VALUE,-Double.MAX_VALUE,
                    Double.MAX_VALUE,-Double.MAX_VALUE,
                    Double.MAX_VALUE,-Double.MAX_VALUE};
    Iterator it = getInputDataSources().iterator();
    while( it.hasNext() )
    {
      double bounds[] = ((DataSource)it.next()).getRegionBounds();

      // Each input's bounds must have at least six entries in the same layout.
      for(int i=0;i<3;++i)
      {
        int j=2*i;

        ret[j]   = bounds[j]  <ret[j]  ? bounds[j]  : ret[j] ;
        ret[j+1] = bounds[j+1]>ret[j+1]? bounds[j+1]: ret[j+1] ;
      }  
    }
    
    return ret;
  }

  /**Returns whether or not the DataSource is derivative. Every
  * DerivedDataSource returns true unless a subclass overrides this.
  * @result true if this DataSource is derivative, false otherwise.
  */
  @Override
  public boolean isDerived() { return true; }

  /**Gets the object that this data source is derived from.
   * @result the Part derived from
   */
  @Override
  public NamedObject getPartEntity() { return getPart(); }
}
