package star.common;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

/**
 * Class for notifying views about changes in the position of regions via the neo objects
 * that changed the region positions. 
 */
public abstract class RegionsMovedNotifier
{

  /**
   * The collection is stored as given, not copied, so later changes to it are visible to
   * receivers.
   */
  private Collection _regions;
  
  public RegionsMovedNotifier(Collection regions)
  {
    _regions = regions;
  }
  
  public abstract void execute(Receiver o);
  
  protected Collection getRegions()
  {
    return _regions;
  }
  
  /**
   * Abstract class used as an Observer for region position changes
   *
   */
  public static abstract class Receiver implements Observer
  {
    public void update(Observable o, Object message)
    {
      // The message must be a RegionsMovedNotifier, or the cast throws. The notifier then picks
      // which update method runs.
      RegionsMovedNotifier notifier = (RegionsMovedNotifier) message;
      
      notifier.execute(this);
    }
    
    /**
     * The defaults do nothing, so a receiver overrides only the updates it cares about.
     */
    protected void updateAfterTransform(Collection regions) {}
    protected void updateAfterMotion(Collection regions) {}
  }
  
  /**
   * Notifier class for Transformed Regions
   */
  public static class Transformed extends RegionsMovedNotifier
  {
    public Transformed(Collection regions)
    {
      super(regions);
    }

    public void execute(Receiver o)
    {
      o.updateAfterTransform(getRegions());
    }   
  }
  
  /**
   * Notifier class for Regions that have moved
   */
  public static class Motion extends RegionsMovedNotifier
  {
    public Motion(Collection regions)
    {
      super(regions);
    }

    public void execute(Receiver o)
    {
      o.updateAfterMotion(getRegions());
    }
  }  
}
