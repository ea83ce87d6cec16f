package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A filter that filters all objects according to what tags the objects share.
 */
@Deprecated
@StarBean(display = "Tag Filter",
          hint  = "A Tag Filter")
public class TagClientServerObjectFilter extends ClientServerObjectFilter
{
  public final static String TAG_FILTER_MODE="TagFilterMode";
  
  /**
   * Creates a new instance of the filter.
   */
  public TagClientServerObjectFilter(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(display = "Include Objects Have",
                    hint = "Filter mode")
    public int getTagFilterMode()
    {
        return this.getInt(TAG_FILTER_MODE);
    }
    
    public void setTagFilterMode(int v)
    {
       this.set(TAG_FILTER_MODE, v);
    }
    
  /**
   * Decides whether an object passes the filter, according to the filter mode:
   * 0 requires all of the filter's tags, 1 requires any of them and 2 requires
   * none of them.
   *
   * @param obj The client server object to be checked.
   *
   * @return true if the object passes the filter.
   */
  @Override
  protected boolean filterObjectSpecific(ClientServerObject obj)
  {
    // Objects that are not Taggable never pass, in any mode, including mode 2 ("none").
    if (!(obj instanceof Taggable)) {
      return false;
    }
    
    switch(this.getTagFilterMode()) {
        // If the filter itself has no tags, mode 0 and mode 2 pass every Taggable object and mode
        // 1 passes none.
        case 0:
        {
            for (Tag t : this.getTagGroup().getObjects()) {
                if (!obj.getTagGroup().has(t)) {
                  return false;
                }
            }
            return true;
        }
            
        case 1:
        {
            for (Tag t : this.getTagGroup().getObjects()) {
                if (obj.getTagGroup().has(t)) {
                  return true;
                }
            }

            return false;
        }
            
        case 2:
        {
            for (Tag t : this.getTagGroup().getObjects()) {
                if (obj.getTagGroup().has(t)) {
                  return false;
                }
            }
            
            return true;
        }
        
        // Any mode other than 0, 1 or 2 throws for every Taggable object checked.
        default:
        {
            throw new IllegalArgumentException(this.getTagFilterMode()+" is not a valid tag filter mode id");
        }
    }
  }
    
  @Override
  public String journalChild(ClientServerObject child) {
      
    return super.journalChild(child);
  }
}
