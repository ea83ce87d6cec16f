/*
 * A finite volume boundary with mapped facets. The facet count is a stored property. Both vertex
 * counts come from one server command, "GetMBIVertexCounts", which is run afresh on each call.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * a mapped finite volume boundary
 */
@StarBean(display = "FvMappedBoundary", 
          hint = "A mapped finite volume boundary discretization")
public class FvMappedBoundary extends FvBoundary
{
  public FvMappedBoundary(ClientServerObjectKey k)
  {
    super(k);
  }

  @StarBeanProperty(
  readOnly = true,
  display = "Mapped Facets", 
  hint = "The number of mapped facets on this boundary")
  
  public long getFacetCount()
  {
    return getLong("FacetCount"); 
  }

  /**
  * Gets the number of vertices receiving interpolation
  */
  public long getMBIVertexCount()
  {
    // The request names this boundary under "FvMappedBoundary"; only the seeker count is taken
    // from the reply.
    NeoProperty args = new NeoProperty();
    args.put("FvMappedBoundary", this);
    NeoProperty response = this.execute("GetMBIVertexCounts", args);
    return response.getLong("MBISeekerVertexCount");
  }

  /**
   * Gets the number of vertices providing interpolation
   */
  public long getMBIVertexDonorCount()
  {
    // This repeats the same command as getMBIVertexCount and keeps the donor count, so reading
    // both counts costs two executions.
    NeoProperty args = new NeoProperty();
    args.put("FvMappedBoundary", this);
    NeoProperty response = this.execute("GetMBIVertexCounts", args);
    return response.getLong("MBIDonorVertexCount");
  }
}
