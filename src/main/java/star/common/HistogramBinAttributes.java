/*
 * Stores a histogram's bin count as a named integer property on the client/server object. getInt
 * reads the count and set writes it, both under the same key. The object reports itself empty, and
 * getChildren returns a fresh empty list on each call.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Holds the attributes a histogram uses for computing its bins.
 */
@StarBean(display="Bins", hint="Histogram bin attributes")
public class HistogramBinAttributes extends ClientServerObject 
{
  /**
   * The getter and setter share this key, so both must use the same name for a write to be read
   * back.
   */
  private static final String BIN_COUNT = "BinCount";
  
  public HistogramBinAttributes(ClientServerObjectKey key) 
  {
    super(key);
  }
    
  //--
  // Accessors
  //--
  public int getBinCount()
  {
    return getInt(BIN_COUNT);
  }
  
  public void setBinCount(int count)
  {
    set(BIN_COUNT, count);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEmpty() 
  {
    return true;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<Object> getChildren() 
  {
    Vector<Object> objects = new Vector<Object>();
    return objects;
  }
}
