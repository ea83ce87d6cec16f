/*
 * Gives a histogram's frequency settings a client/server bean with no properties or children of
 * its own. isEmpty is always true and getChildren returns a new empty Vector on each call.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Holds the frequency attributes of a histogram.
 */
@StarBean(display="Frequency", hint="Histogram frequency attributes")
public class HistogramFrequencyAttributes extends ClientServerObject
{
  public HistogramFrequencyAttributes(ClientServerObjectKey key) 
  {
    super(key);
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
