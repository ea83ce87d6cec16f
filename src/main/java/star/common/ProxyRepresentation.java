/*
 * Stands in for another representation stored under the "Representation" key and forwards queries
 * to it. Nearly every override first reads that target; when it is set, the call is passed on, and
 * when it is null the method falls back to a fixed answer. The fallbacks are false for the
 * capability checks, the name "ProxyRepresentation" for the type strings, and an empty NeoProperty
 * for the mesh reports. The proxy itself always allows renaming.
 */
package star.common;

import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Proxy Representation",
          hint = "Placeholder (Proxy) Representation")
public class ProxyRepresentation extends Representation
{
   /**
    * Passes the key to Representation; the proxy sets up no state of its own.
    */
   public ProxyRepresentation(ClientServerObjectKey key)
   {
      super(key);
   }

   @StarBeanProperty(display = "Representation",
                     hint = "Real Representation")
   public Representation getRepresentation()
   {
      // The target may be unset, so every delegating method below checks this for null before
      // using it.
      return (Representation)getClientServerObject("Representation");
   }

   /**
    * Stores the target under the same key that getRepresentation reads.
    */
   public void setRepresentation(Representation r)
   {
      set("Representation", r);
   }

   /**
    * @return the actual resolved representation object (without Proxy)
    */
   @Override
   public Representation resolve()
   {
      final Representation r = getRepresentation();
      // With no target this returns null, not the proxy; a proxy target runs this same step, so
      // nested proxies unwind to the first non-proxy.
      return (r != null) ? r.resolve() : r;
   }

   @Override
   public boolean usesRep(Representation r)
   {
      // A match from the base class check is returned as is; only a miss goes on to ask the
      // target.
      boolean ret = super.usesRep(r);
      if (!ret)
      {
         final Representation rr = getRepresentation();
         // A proxy thus also reports using anything its target uses.
         if (rr != null)
            return rr.usesRep(r);
      }
      return ret;
   }

    /**
     * Returns whether or not the object can be renamed by the client 
     * @return true if the object can be renamed
     */
    @Override
    public boolean canRename()
    {
        return true;
    }

   @Override
   public boolean isAnimationEnabled()
   {
      final Representation r = getRepresentation();
      // An unbound proxy reports false here and in the other capability checks.
      if (r != null)
         return r.isAnimationEnabled();
      return false;
   }

   @Override
   public boolean is3D()
   {
      final Representation r = getRepresentation();
      if (r != null)
         return r.is3D();
      return false;
   }

   @Override
   public boolean isAtLeastOne2D()
   {
      final Representation r = getRepresentation();
      if (r != null)
         return r.isAtLeastOne2D();
      return false;
   }

   @Override
   public boolean isAtLeastOne3D()
   {
      final Representation r = getRepresentation();
      if (r != null)
         return r.isAtLeastOne3D();
      return false;
   }

   @Override
    public boolean is3D(Region r)
    {
       // Hands the region to the target unchanged.
       final Representation rep = getRepresentation();
       if (rep != null)
          return rep.is3D(r);
       return false;
    }

   @Override
   public String getRepresentationType()
   {
      final Representation rep = getRepresentation();
      if (rep != null)
         return rep.getRepresentationType();
      // Without a target the type string falls back to this fixed name instead of null.
      return "ProxyRepresentation";
   }

    @Override
    public String getBindingType()
    {
       final Representation rep = getRepresentation();
       if (rep != null)
          return rep.getBindingType();
       return "ProxyRepresentation";
    }

    @Override
    @Deprecated
    public boolean isAvailable(String fieldFunctionName)
    {
       final Representation rep = getRepresentation();
       // The deprecated query is still forwarded, so callers get the target's answer.
       if (rep != null)
          return rep.isAvailable(fieldFunctionName);
       return false;
    }

    /**
     * Indicates if this representation describes regions
     * @return True if this representation describes regions
     */
    @Override
    public boolean describesRegions()
    {
       final Representation rep = getRepresentation();
       if (rep != null)
          return rep.describesRegions();
       return false;
    }

    /**
     * Indicates if this representation describes a given region
     * @param r Region to test for representation
     * @return True if this region is described in this representation
     */
    @Override
    public boolean describesRegion(Region r)
    {
       final Representation rep = getRepresentation();
       // The region is checked only by the target; an unbound proxy describes no region.
       if (rep != null)
          return rep.describesRegion(r);
       return false;
    }

    @Override
    public NeoProperty generateMeshReport(List<? extends Region> regions)
    {
       final Representation rep = getRepresentation();
       if (rep != null)
          return rep.generateMeshReport(regions);
       // An empty report rather than null when no target is set, as for the compact report below.
       return new NeoProperty();
    }

    @Override
    public NeoProperty generateCompactMeshReport(List<? extends Region> regions)
    {
       final Representation rep = getRepresentation();
       if (rep != null)
          return rep.generateCompactMeshReport(regions);
       return new NeoProperty();
    }
}
