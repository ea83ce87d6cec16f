/*
 * Defines a plot axis type for parts whose Mode selects between a scalar field function and a
 * direction vector. It accepts only scalar field functions as axis variables; assigning one stores
 * it in the scalar function and switches Mode to SCALAR. getChildren and journalChild expose
 * whichever of those two children applies.
 */
package star.common;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Axis Type", hint = "Part axis type")
public class PartAxisType extends GeneralizedAxisTypeBase implements ScalarFunctionProvider, DirectionVectorProvider {
  
  @Internal
  public static final String MODE_TAG = "Mode";
  
  public PartAxisType(ClientServerObjectKey myKey) {
    super(myKey);    
  }
  
  @StarBeanProperty(display = "Data Type", hint = "Define the mode by which data is computed.")  
  public AxisTypeMode getMode() {
    return getEnum(MODE_TAG, AxisTypeMode.class);
  }

  public void setMode(AxisTypeMode mode) {
    set(MODE_TAG, mode);
  }
  
  @Internal
  @Override
  public boolean acceptsAxisVariable(Axis axis, PlotAxisVariable var) {
    // Requires the base check to pass, and also a FieldFunction whose type is SCALAR; vectors and
    // other variables are refused.
    return super.acceptsAxisVariable(axis, var) 
        && var instanceof FieldFunction
        && ((FieldFunction)var).getTypeAsEnum() == FieldFunctionTypeOption.Type.SCALAR;
  }

  @Internal
  @Override
  public boolean hasUnassignedAxisVariable(final Axis axis, PlotAxisVariable var) {
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    FieldFunctionManager ffm = root.get(FieldFunctionManager.class);
    // Counts as unassigned when the variable is acceptable and the current function is null or the
    // manager's null function.
    return acceptsAxisVariable(axis, var) 
        && (getScalarFunction().getFieldFunction() == null || 
            getScalarFunction().getFieldFunction().equals(ffm.getNullFunction()));                                    
  }

  @Internal
  @Override
  public void setAxisVariable(final Axis axis, PlotAxisVariable var) {
    // An unacceptable variable is ignored, leaving both the function and the mode unchanged.
    if ( acceptsAxisVariable(axis, var) ) {
      getScalarFunction().setFieldFunction((FieldFunction)var);
      setMode(AxisTypeMode.SCALAR);      
    }    
  }
  
  @Override
  public boolean isEmpty() {
    return false;
  }
  
  /**
  * {@inheritDoc}
  */
  @Override
  public Collection<Object> getChildren() {
    Collection<Object> objects = super.getChildren();      
    // Only the child matching the current mode is added; any other mode adds nothing.
    if (useChannelInput()) {
      switch(getMode()) {
        case SCALAR:
          objects.add(getScalarFunction());          
          break;
        case DIRECTION:
          objects.add(getDirectionVector());          
          break;
        default: break;
      }
    } 
    return objects;
  }
    
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getScalarFunction()) {
      j += "getScalarFunction()";
    } else if (child == getDirectionVector()) {
      j += "getDirectionVector()";
    } else {
      j = super.journalChild(child);      
    }
    return j;
  }
}
