/*
 * Exposes a histogram's direction vector and bin count as bean properties by delegating every read
 * and write to its parent object, and holds no state of its own. The vector calls work only when
 * the parent implements DirectionVectorProvider. The bin count calls work only when the parent
 * implements HistogramBinAttributesProvider. With a missing or unsuitable parent, reads return
 * null or -1 and writes are dropped without error. The wrapper reports itself empty and has no
 * children.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Internally used class to wrap a direction vector as a
 * bin of histogram property. Doesn't do anything itself,
 * simply forwards any calls onto the direction vector 
 * property provided by its parent.
 */
@StarBean(display="Binned Direction", hint="Direction bin wrapper")
public class DirectionBinWrapper extends ClientServerObject 
{
  public DirectionBinWrapper(ClientServerObjectKey key) 
  {
    super(key);
  }
  
  @StarBeanProperty(display="Direction", hint="Define the vector dot direction.", autolink=false)
  public VectorPhysicalQuantityInput getInput()
  {
    // The parent is looked up on every call rather than cached, so re-parenting the wrapper
    // changes which vector it edits.
    ClientServerObject parent = getParent();
    
    if ( (parent!=null) && (parent instanceof DirectionVectorProvider) ) {
      VectorPhysicalQuantity vpq = ((DirectionVectorProvider)parent).getDirectionVector();
      
      if (vpq != null) {
        return vpq.getInput();
      }
    }
    
    // Null is reported when there is no parent, the parent is not a DirectionVectorProvider, or it
    // has no direction vector.
    return null;
  }
  
  public void setInput(VectorPhysicalQuantityInput v)
  {
    ClientServerObject parent = getParent();
    
    // The same parent and provider checks as the getter apply, so a write in those cases does
    // nothing and gives no error.
    if ( (parent!=null) && (parent instanceof DirectionVectorProvider) ) {
      VectorPhysicalQuantity vpq = ((DirectionVectorProvider)parent).getDirectionVector();
      
      if (vpq != null) {
        vpq.setInput(v);
      }
    }
  }
  
  @StarBeanProperty(display="Bin count", hint="Number of bins for the histogram computation.")
  public int getBinCount()
  {
    ClientServerObject parent = getParent();
    
    if ( (parent!=null) && (parent instanceof HistogramBinAttributesProvider) ) {
      HistogramBinAttributes binAttributes = ((HistogramBinAttributesProvider)parent).getHistogramBinAttributes();
      
      if (binAttributes != null) {
        return binAttributes.getBinCount();
      }
    }
    
    // -1 is reported when no bin attributes can be reached through the parent.
    return -1;
  }
  
  public void setBinCount(int count)
  {
    ClientServerObject parent = getParent();
    
    if ( (parent!=null) && (parent instanceof HistogramBinAttributesProvider) ) {
      HistogramBinAttributes binAttributes = ((HistogramBinAttributesProvider)parent).getHistogramBinAttributes();
      
      if (binAttributes != null) {
        binAttributes.setBinCount(count);
      }
    }    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEmpty() 
  {
    // The wrapper owns nothing, since the forwarded values live on the parent.
    return true;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<Object> getChildren() 
  {
    // A new empty Vector is built on each call, so changing it affects nothing else.
    Vector<Object> objects = new Vector<Object>();
    return objects;
  }
}
