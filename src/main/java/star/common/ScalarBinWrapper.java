/*
 * Exposes a histogram's scalar field function, its units and its bin count as bean properties, all
 * forwarded to the parent object. Field function and units go through the FieldFunctionUnits that
 * a ScalarFunctionProvider parent supplies. The bin count goes through the attributes of a
 * HistogramBinAttributesProvider parent. The wrapper stores nothing itself, so the two groups of
 * properties depend on different interfaces of the same parent.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Internally used class to wrap a scalar field function as a
 * bin of histogram property. Doesn't do anything itself,
 * simply forwards any calls onto the scalar field function
 * provided by its parent.
 */
@StarBean(display="Binned Scalar", hint="Scalar bin wrapper")
public class ScalarBinWrapper extends ClientServerObject 
{
  public ScalarBinWrapper(ClientServerObjectKey key) 
  {
    super(key);
  }
  
  @StarBeanProperty(display="Field Function", hint="Define the scalar field function.", booleanValues={@StarBeanProperty.BooleanValue(key="scalars", value=true)})
  public FieldFunction getFieldFunction()
  {
    ClientServerObject parent = getParent();
    
    // Both the type check and the non-null scalar function are required before the field function
    // can be read.
    if ( (parent!=null) && (parent instanceof ScalarFunctionProvider) ) {
      FieldFunctionUnits scalarFunction = ((ScalarFunctionProvider)parent).getScalarFunction();
      
      if (scalarFunction != null) {
        return scalarFunction.getFieldFunction();
      }
    }
    
    // Null is reported when the parent is missing, is not a ScalarFunctionProvider, or has no
    // scalar function.
    return null;
  }
  
  public void setFieldFunction(FieldFunction f)
  {
    ClientServerObject parent = getParent();
    
    // Without a suitable parent and scalar function, this write does nothing and gives no error.
    if ( (parent!=null) && (parent instanceof ScalarFunctionProvider) ) {
      FieldFunctionUnits scalarFunction = ((ScalarFunctionProvider)parent).getScalarFunction();
      
      if (scalarFunction != null) {
        scalarFunction.setFieldFunction(f);
      }
    }
  }
  
  @StarBeanProperty(display="Units", hint="Define the units.")
  public Units getUnits()
  {
    // Units come from the same FieldFunctionUnits object as the field function, so both properties
    // always describe one scalar.
    ClientServerObject parent = getParent();
    
    if ( (parent!=null) && (parent instanceof ScalarFunctionProvider) ) {
      FieldFunctionUnits scalarFunction = ((ScalarFunctionProvider)parent).getScalarFunction();
      
      if (scalarFunction != null) {
        return scalarFunction.getUnits();
      }
    }
    
    // Null here means no scalar function is reachable.
    return null;
  }
  
  public void setUnits(Units units)
  {
    ClientServerObject parent = getParent();
    
    // A units change on a parent without a scalar function is dropped.
    if ( (parent!=null) && (parent instanceof ScalarFunctionProvider) ) {
      FieldFunctionUnits scalarFunction = ((ScalarFunctionProvider)parent).getScalarFunction();
      
      if (scalarFunction != null) {
        scalarFunction.setUnits(units);
      }
    }
  }
  
  @StarBeanProperty(display="Bin count", hint="Number of bins for the histogram computation.")
  public int getBinCount()
  {
    // The bin count depends on a different parent interface than the scalar properties, so a
    // parent may support one group and not the other.
    ClientServerObject parent = getParent();
    
    if ( (parent!=null) && (parent instanceof HistogramBinAttributesProvider) ) {
      HistogramBinAttributes binAttributes = ((HistogramBinAttributesProvider)parent).getHistogramBinAttributes();
      
      if (binAttributes != null) {
        return binAttributes.getBinCount();
      }
    }
    
    // -1 is reported when no bin attributes are reachable through the parent.
    return -1;
  }
  
  public void setBinCount(int count)
  {
    ClientServerObject parent = getParent();
    
    // Writes go to the parent's shared bin attributes, so any other reader of those attributes
    // sees the new count.
    if ( (parent!=null) && (parent instanceof HistogramBinAttributesProvider) ) {
      HistogramBinAttributes binAttributes = ((HistogramBinAttributesProvider)parent).getHistogramBinAttributes();
      
      if (binAttributes != null) {
        binAttributes.setBinCount(count);
      }
    }    
  }
}
