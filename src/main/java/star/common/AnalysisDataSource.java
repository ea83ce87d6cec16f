/*
 * Declares an abstract DataSource that subclasses complete by answering scalar range queries for a
 * FieldFunction, with or without an update flag, and by supplying their Representation; it holds
 * no state of its own.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class AnalysisDataSource extends DataSource {

////////// CONSTRUCTORS //////////////////////////////////////////////////////

  public AnalysisDataSource(ClientServerObjectKey key)
  {
    super(key);
  }

////////// INTERFACE TO RAW OBJECTS //////////////////////////////////////////

  public abstract double[] getScalarRangeQuery(FieldFunction fieldFunction);

  public abstract double[] getNodeScalarRangeQuery(FieldFunction fieldFunction);

  /**
   * Overload taking an update flag; what the flag changes is left to each subclass.
   */
  public abstract double[] getScalarRangeQuery(FieldFunction fieldFunction, boolean update);

  public abstract Representation getRepresentation();

////////// OBJECT OVERRIDES ///////////////////////////////////////////////////

  @Override
  public abstract int compareTo(Object obj);
}
