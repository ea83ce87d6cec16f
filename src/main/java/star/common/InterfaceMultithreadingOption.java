/*
 * Wraps a server-side enumerated option whose five choices are the nested Type constants; each
 * constant pairs a fixed integer code with a display name looked up once when the enum is loaded.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Interface multithreading mode when using Topology-Based
 * Direct Intersector
 * 
 */

public  class InterfaceMultithreadingOption  
	extends FlexibleEnumeratedOption<InterfaceMultithreadingOption.Type>
{


public enum Type implements Localizable, SerializableEnum
{
  @StarField("Off") OFF(0),
  @StarField("NUMA Node") NUMA(1),
  @StarField("Socket") SOCKET(2),
  @StarField("Host") HOST(3),
  /**
   * Codes run from 0 to 4 in declaration order, and getValue returns that code, e.g. 3 for HOST.
   */
  @StarField("Automatic") AUTO(4); 

  private final int value;
  private final String presentationName;
  Type(int value) 
  {
     this.value = value;
     // The lookup key is the constant's name, such as NUMA, not the annotation text.
     presentationName = Localizer.getField(this.name());
  }
  
  @Override
  public int getValue() { return value; }
  
  @Override
  public String getPresentationName() { return presentationName; }
}

  /**
   * InterfaceMultithreadingOption
   * @param key
   */
  public InterfaceMultithreadingOption(ClientServerObjectKey key)
  {
	  super(key);
  }

}
