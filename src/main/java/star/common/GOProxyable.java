/*
 * Names proxy-tree objects; the nested owner role supplies per-object proxies and a client-side
 * proxy hierarchy.
 */
package star.common;

public interface GOProxyable {

  public String getPresentationName();

  public interface ProxyOwner {

    public GeometryObjectProxy getOrCreateProxyForObject(GeometryObject go);
    public GeometryObjectProxy hasProxyForObject(GeometryObject go);
    public GOProxyHierarchy getClientSideProxyHierarchy();
  }
}
