package star.common;

import java.util.HashMap;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.base.neo.SummaryReportFilter;
import star.common.expression.ExpressionProvider;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Base class for all field functions.
 */
@StarBean(display = "Field Function", hint = "Field Function",
          visualId = "FieldFunctionNodeIcon")
public abstract class FieldFunction 
  extends FunctionProvider
  implements AbstractFunction, SummaryReportFilter, ExpressionProvider,
             PlotAxisVariable 
{
  protected static final String TYPE_OPTION = "TypeOption";
  /**
   * &lt;fieldFunction_type_prefix&gt;{&lt;fieldFunction_name&gt;}
   */
  public static final String REFERENCE_STRING_FORMAT = "%1$s{%2$s}";
  
  // FieldFunction method names
  private static final String CREATE_CHILD = "CreateChild";
  private static final String DELAY_CREATE_CHILD = "DelayCreateChild";
  // FieldFunction StatePropety names
  private static final String CHILD_FIELD_FUNCTION = "ChildFieldFunction";
  private static final String SOLUTION_REPRESENTATION = "SolutionRepresentation";
    
  /**
   * The constructor for the class that maps the server-side FieldFunction to the 
   * client-side FieldFunction.
   * 
   * @param key - ClientServerObjectKey
   */
  public FieldFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  // Gets the Simulation that is an ancestor of this FieldFunction
  public Simulation 
  getSimulation()
  {
    // Returns null when the root object is not a Simulation.
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);

    if (root instanceof Simulation)
    {
      return (Simulation) root;
    }
    else
    {
      return null;
    }
  }  
  /**
   * Gets the function name.
   */
  @StarBeanProperty(display = "Function Name", 
                    hint = "Program function name",
                    booleanValues = 
                    {
                      @StarBeanProperty.BooleanValue(key = "oneline", value = true),  
                      @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)                    
                    })  
  public String 
  getFunctionName()
  {
    return getString("FunctionName");
  }
   
   
  /**
   * Get the field function's ignore boundary values setting.
   * @return boolean, true for ignore, false otherwise.
   */
  public boolean 
  getIgnoreBoundaryValues()
  {
    return getBoolean("IgnoreBoundaryValues");
  }
  /**
   * Sets the Inverse Distance Weighted for scalar and vector field functions.
   * If set true inverse distance weighting is used for node values, otherwise nearest neighbor.
   * @param v
   */
  public void
  setInverseDistanceWeighted(boolean v)
  {
    set("InverseDistanceWeighted", v);
  }
  /**
   * Gets the Inverse Distance Weighted.
   * If set true inverse distance weighting is used for node values, otherwise nearest neighbor.
   */
  @StarBeanProperty(display = "Inverse Distance Weight", 
                    hint = "If true use inverse distance weighting for node values, otherwise nearest neighbor",
                    expert = true,                    
                    booleanValues = 
                    {
                      @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)
                    })    
  public boolean
  getInverseDistanceWeighted()
  {
    return getBoolean("InverseDistanceWeighted");
  }  
  /**
   * Returns the FieldFunctionTypeOption for this field function.
   * @return the field function type option
   * @see FieldFunctionTypeOption
   */
  public FieldFunctionTypeOption
  getTypeOption()
  {
    // journalChild compares children against this same object by identity.
    return (FieldFunctionTypeOption)getClientServerObject(TYPE_OPTION);
  }
  /**
   * Gets the field function's type.
   * 
   * @return type of this field function.
   * @see FieldFunctionTypeOption
   */
  @Override
  public FieldFunctionTypeOption.Type
  getTypeAsEnum()
  {
    return getTypeOption().getType();
  }
  /**
   * Gets the field functions's type.
   */
  @StarBeanProperty(display = "Value Type",
                    hint = "Field function value type",
                    link = TYPE_OPTION,
                    readOnly = true)
  public EnumeratedOptionInput
  getType()
  {
    return getTypeOption().getSelectedInput(); 
  }  

  /**
   * Returns the field function's dimensions.
   * 
   * @return The dimensions of this field function
   */
  @Override
  @StarBeanProperty(display = "Dimensions",
                    hint = "Physical dimensions",
                    readOnly = true)
  public Dimensions getDimensions()
  {
    return new Dimensions(getDimensionsVector());
  }  
  /**
   * Returns the field function's dimensions.
   * @return The dimensions of this field function as an IntVector
   */
  public IntVector getDimensionsVector()
  {
    return getIntVector("DimensionsVector");
  }
  /**
   * Compares this field function to another object.
   * 
   * @param anotherObject The object to which to compare.
   * @return Indicates whether this field function is less than, equal to,
   *  or greater than the specified object.
   */
  public int compareTo(Object anotherObject)
  {
    // Ordering uses the toString text of both objects, not the function name. A null argument
    // throws NullPointerException.
    return this.toString().compareTo(anotherObject.toString());
  }
  /**
   * Returns the field function type prefix given the type
   * @param option the type
   * @return the field function type prefix
   * @see #getReferenceString()
   */
  public static String getTypePrefix(FieldFunctionTypeOption.Type option)
  {
    // Scalar types map to "$", array, position and vector types to "$$", and symmetric tensors to
    // "$$$".
    String prefix = null;
    switch(option)
    {
      case SCALAR:
        // Fall-through is intentional.
      case RELATIVE_SCALAR:        
        prefix = "$";
        break;
      case ARRAY:
        // Fall-through is intentional.
      // Both Position and Vector types have the same macros
      case POSITION:
        // Fall-through is intentional.
      case VECTOR:
        // Fall-through is intentional.
      case RELATIVE_VECTOR:
        prefix = "$$";
        break;
      case SYMMETRIC_TENSOR:
        prefix = "$$$";
        break;
      default:
        // An unknown type does not throw. Instead this text ends up inside the reference string.
        prefix = "<ERROR: Unrecognized type>";
        break;
    }
    return prefix;
  }
  /**
   * Gets the field function's reference string
   * @return the field function's reference string
   * @see FieldFunction#getTypePrefix(FieldFunctionTypeOption.Type)
   */
  @Override
  public String
  getReferenceString()
  {
    FieldFunctionTypeOption.Type option = getTypeOption().getSelectedElement();
    String prefix = FieldFunction.getTypePrefix(option);
    // A scalar named "Pressure" gives "${Pressure}", and a vector named "Velocity" gives
    // "$${Velocity}".
    return String.format(REFERENCE_STRING_FORMAT, prefix, getFunctionName());    
  }
/** 
 *  Renders this object to a string suitable for presenting in a StarScript expression.
 */ 
  @Override
  public String getAsStringArg() 
  {
      return "\"" + getFunctionName() + "\"";
  }  
  /**
   * Gets the journal command string for the given child.
   * 
   * @param child The child of this object to journal
   * @return The journal string representation of this object
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getTypeOption())
    {
      j += "getTypeOption()";
    }
    else
    {
      // Any other child is journaled by the superclass, and the prefix built above is discarded.
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public boolean inlineJournalSymbol() {
    return false;
  }
  
  
  // Returns whether or not this field function is available for the given representation.
  // The static check ensures that the requested representation can implement what this field function needs.
  // The instance check ensures that this field function actually exists in it.
  private boolean
  isBoundToRepresentationImpl(Representation rep)
  {
    if (null == rep)
    {
      return false;
    }

    StringVector strList = getStringVector("BoundRepTypes");
    boolean isBoundToRepType = false;
    int nElems = strList.size();
    for (int i = 0; i < nElems; i++)
    {
      // Any bound type that exactly matches the representation's binding type qualifies. A
      // "DiscreteNewImport" entry qualifies for any representation.
      if (0 == rep.getBindingType().compareTo(strList.get(i).toString()))
      {
        isBoundToRepType = true;
        break;
      }
      else if( strList.get(i).toString().equals("DiscreteNewImport") )
      {
        isBoundToRepType = true;
        break;
      }
    }
    if( SOLUTION_REPRESENTATION.equals(rep.getBindingType()) )
    {
      isBoundToRepType= true;
    }
    // A matching type is not enough on its own: the representation must also report this function
    // name as available.
    if (isBoundToRepType && rep.isAvailable(getFunctionName()))
    {
      return true;
    }
    return false;
  }  
  
  /**
   * Checks if this field function is bound to a representation
   * @param rep The Representation
   * @return boolean value if it is bound
   */
  public boolean
  isBoundToRepresentation(Representation rep)
  {
    boolean isBoundToRep = isBoundToRepresentationImpl(rep);
    if (!isBoundToRep)
    {
      // Each call unwraps one proxy level, so nested proxies are followed until one binds. A null
      // inner representation ends with false through the null check in the helper.
      if (rep instanceof ProxyRepresentation)
      {
        ProxyRepresentation proxyRep = (ProxyRepresentation) rep;
        isBoundToRep = isBoundToRepresentation(proxyRep.getRepresentation());
      }
    }
    return isBoundToRep;
  }
  /**
   * Check to see if this field function has a child field function 
   * with the given name.  It performs a recursive search down this
   * field function's hierarchy and returns the first instance that is found.
   * 
   * @param childName The function name of the desired child
   * @return The child field function or null if not found 
   * @see #createChild(NeoProperty)
   * @see star.common.FieldFunctionCreator
   */
  public FieldFunction hasChild(String childName)
  {
    FieldFunction foundChild = null;
    // Search is depth-first in the child manager's order. A match inside an earlier sibling's
    // subtree is found before a later direct child with the same name. Returns null when there are
    // no children or no match.
    for(FieldFunction child: 
        ((FieldFunctionChildManager) this.getClientServerObject("ChildManager")).getObjects())
    {
      if(child.getFunctionName().equals(childName))
      {
        foundChild = child;
      }
      else
      {
        foundChild = child.hasChild(childName);
      }
      if(foundChild != null)
      {
        break;
      }
    }
    return foundChild;
  }
  
  // Checks all of this function's children, recursively, for inUse
  public boolean
  hasChildInUse()
  {
    // Only descendants are checked; this function's own inUse state does not count.
    for(FieldFunction child: ((FieldFunctionChildManager) this.getClientServerObject("ChildManager")).getObjects())
    {
      if(child.inUse()||child.hasChildInUse())
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The field function creation API requires a FieldFunctionCreator.CreatorType
   * and NeoProperty arguments object to complete
   * the data required by the field function type to build its name.  This
   * method returns whether a field function with the same type and name as would
   * be created by the given FieldFunctionCreator.CreatorType and NeoProperty arguments
   * pair exists as a child of this field function.
   * 
   * @param type
   * @param arguments
   * @return
   */
  public boolean childExists(FieldFunctionCreator.CreatorType type, NeoProperty arguments)
  {
    // NULL always counts as existing because it stands for this function.
    return ((type == FieldFunctionCreator.CreatorType.NULL) || this.hasChild(type.getFunctionName(this, arguments))!=null);
  }
  
  /**
   * The field function creation API requires a FieldFunctionCreator.CreatorType
   * and NeoProperty arguments object to complete
   * the data required by the field function type.  
   * 
   * This method finds or creates a field function as specified by the given FieldFunctionCreator.CreatorType
   * and NeoProperty arguments pair as a child of
   * this field function.  Note that this is a synchronous
   * call which returns the newly created field function to the caller
   * directly.
   * 
   * @param type
   * @param arguments
   * @return
   */
  public FieldFunction createChild(FieldFunctionCreator.CreatorType type, NeoProperty arguments)
  {
    if(type == FieldFunctionCreator.CreatorType.NULL)
    {
      // The NULL type names the base itself, so this function is returned and nothing is sent.
      return this;
    }
    FieldFunction child = null;
    // hasChild searches the whole subtree, so an existing descendant at any depth with the
    // computed name is returned instead of a new one being created. For ARRAY_ELEMENT on
    // "Velocity" with Index 1, the name looked up is "Velocity_1".
    child = this.hasChild(type.getFunctionName(this,arguments));
    if(child != null)
    {
      return child;
    }
    else
    {
      // Create fieldFunction
      NeoProperty args = new NeoProperty();
      args.put("FieldFunction",this);
      args.put("Arguments",arguments);
      // The type is sent as its enum ordinal, so reordering the CreatorType constants changes
      // which creator the request names.
      args.put("Type",type.ordinal());
      return this.createChild(args);
    }
  }  
  
  /* The package scoped createChild is used internally rather than the one 
   * public accepting a FieldFunctionCreator.CreatorType and a NeoProperty arguments 
   * pair.
   */
  FieldFunction createChild(NeoProperty args)
  {
    NeoProperty response = execute(CREATE_CHILD, args);
    // The created child comes back as a key and is resolved through this object's registry.
    return (FieldFunction) response.getObject(CHILD_FIELD_FUNCTION, this.getObjectRegistry());   
  }
  
  // A private map used to match the FunctionName to the correct
  // FieldFunctionCallbackAcceptor callback.
  private HashMap<String, FieldFunctionCreator.FieldFunctionCallbackAcceptor> _acceptorMap =
    new HashMap<String, FieldFunctionCreator.FieldFunctionCallbackAcceptor>();

  /**
   * The field function creation API requires a FieldFunctionCreator.CreatorType
   * and NeoProperty arguments object to complete
   * the data required by the field function type.  
   * 
   * This method asynchronously creates a field function as specified by the given FieldFunctionCreator.CreatorType
   * and NeoProperty arguments pair.
   * 
   * @param type
   * @param arguments
   * @param fieldFunctionCallbackAcceptor
   */
  public void createChildAndNotify(FieldFunctionCreator.CreatorType type, NeoProperty arguments, FieldFunctionCreator.FieldFunctionCallbackAcceptor fieldFunctionCallbackAcceptor)
  {
    NeoProperty args = new NeoProperty();
    args.put("FieldFunction",this);
    String functionName = type.getFunctionName(this, arguments);
    // Unlike the synchronous path, the computed name is sent with the request because it is the
    // key into the acceptor map.
    args.put("FunctionName",functionName);
    args.put("Arguments",arguments);
    args.put("Type",type.ordinal());
    this.createChildAndNotify(args,fieldFunctionCallbackAcceptor);
  }
  
  /* Here we create the child using the non-blocking call.  Once the child
   * has been created, notifyChildCreated is called with the response.
   */
  void createChildAndNotify(NeoProperty args, FieldFunctionCreator.FieldFunctionCallbackAcceptor fieldFunctionCallbackAcceptor)
  {
    // Only one acceptor is kept per function name. A second request for the same name, made before
    // the first response arrives, replaces the earlier acceptor, and that earlier one is then
    // never notified. The key is read from args, so callers of this package method must put
    // "FunctionName" themselves.
    _acceptorMap.put(args.getString("FunctionName"),fieldFunctionCallbackAcceptor);
    // The acceptor is stored before the request is sent, so its entry already exists when
    // notifyChildCreated looks it up by name.
    this.execute(DELAY_CREATE_CHILD, args);
  }
  /**
   * Receives the newly created child field function from the response.  The FieldFunctionCallbackAcceptor
   * stored in the hashMap and matched to this function by FunctionName is then notified of the
   * newly created field function and the entry in the hash map is cleared.
   */
  public void notifyChildCreated(NeoProperty response)
  {
    FieldFunction ff = (FieldFunction) response.getObject(CHILD_FIELD_FUNCTION, this.getObjectRegistry());
    // Requires an acceptor registered under the created child's function name, so the name
    // computed by CreatorType must equal the name the child comes back with. If the callback
    // throws, the entry below is not removed.
    _acceptorMap.get(ff.getFunctionName()).fieldFunctionCreated(ff);    
    _acceptorMap.remove(ff.getFunctionName());
  }
  
  /**
   * Gets a field function defined in a coordinate system.
   * @param coordinateSystem The coordinate system in which the field function is desired
   * @return A field function defined in the given coordinate system
   */
  public FieldFunction getFunctionInCoordinateSystem(CoordinateSystem coordinateSystem)
  {
    NeoProperty props = new NeoProperty();
    props.put("CoordinateSystem",coordinateSystem);
    return this.createChild(FieldFunctionCreator.CreatorType.COORDINATE_SYSTEM_SUPPORTING,props);
  }
  
  /**
   * Gets a field function representing the magnitude of a vector field function
   * @return the magnitude field function object
   */
  public FieldFunction getMagnitudeFunction()
  {
    return this.createChild(FieldFunctionCreator.CreatorType.MAGNITUDE,new NeoProperty());
  }
  
  /**
   * Gets a field function representing a component of a vector field function
   * @param i The index of the component
   * @return the field function object
   */
  public FieldFunction getComponentFunction(int i)
  {
    NeoProperty props = new NeoProperty();
    props.put("Index",i);
    // The coordinate system is sent with the request but is not part of the ARRAY_ELEMENT name.
    // Components with the same index in different systems therefore share one name, e.g.
    // "Velocity_1".
    if(this instanceof CoordinateSystemSupportingFieldFunction)
    {
      props.put("CoordinateSystem",((CoordinateSystemSupportingFieldFunction)this).getCoordinateSystem());
    }
    else
    {
      // This function must sit under a Simulation, because getSimulation returns null otherwise.
      props.put("CoordinateSystem",this.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem());
    }
    return this.createChild(FieldFunctionCreator.CreatorType.ARRAY_ELEMENT,props);
  }
  
  /**
   * Gets a field function representing a component of a tensor field function that resides in a coordinate system
   * @param i The index of the component
   * @param j The index of the component
   * @return the field function object
   */
  public FieldFunction getComponentFunction(int i, int j)
  {
    NeoProperty props = new NeoProperty();
    props.put("RowIndex",i);
    props.put("ColIndex",j);
    // Same coordinate system rule as the vector case. The name looked up is the base plus
    // "_row,col", e.g. "Stress_0,2".
    if(this instanceof CoordinateSystemSupportingFieldFunction)
    {
      props.put("CoordinateSystem",((CoordinateSystemSupportingFieldFunction)this).getCoordinateSystem());
    }
    else
    {
      props.put("CoordinateSystem",this.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem());
    }
    return this.createChild(FieldFunctionCreator.CreatorType.MATRIX_ELEMENT,props);
  }

  /**
   * Gets a field function in a reference frame
   * @param referenceFrame Reference frame in which the field function is desired
   * @return the field function object
   */
  public FieldFunction getFunctionInReferenceFrame(AbstractReferenceFrame referenceFrame)
  {
    NeoProperty props = new NeoProperty();
    props.put("ReferenceFrame",referenceFrame);
    return this.createChild(FieldFunctionCreator.CreatorType.REFERENCE_FRAME,props);
  }  
  
  /**
   * type is an index into NORM_TYPE values. A value outside that range throws when the child name
   * is computed.
   */
  public FieldFunction getNormFunction(int type)
  {
    NeoProperty props = new NeoProperty();
    props.put("NormType", type);
    return this.createChild(FieldFunctionCreator.CreatorType.MATRIX_NORM, props);
  }

  /**
   * The name looked up is the base + "TensorInvariant_" + i, e.g. "StressTensorInvariant_1".
   */
  public FieldFunction getTensorInvariantFunction(int i)
  {
    NeoProperty props = new NeoProperty();
    props.put("Index", i);
    return this.createChild(FieldFunctionCreator.CreatorType.TENSOR_INVARIANT, props);
  }

  /**
   * The name looked up is the base + "EigenValue_" + i; getEigenVectorFunction uses "EigenVector_"
   * the same way.
   */
  public FieldFunction getEigenValueFunction(int i)
  {
    NeoProperty props = new NeoProperty();
    props.put("Index", i);
    return this.createChild(FieldFunctionCreator.CreatorType.EIGEN_VALUE, props);
  }
  public FieldFunction getEigenVectorFunction(int i)
  {
    NeoProperty props = new NeoProperty();
    props.put("Index", i);
    return this.createChild(FieldFunctionCreator.CreatorType.EIGEN_VECTOR, props);
  }

  /**
   * Implementation of SummaryReportFilter.  Returns true if the input bean should be excluded from
   * the Summary Report.  Only this object itself is excluded.
   * @param bean the object to compare to
   * @return boolean value true if the bean passed in is supposed to be excluded from the Summary Report.
   */
  @Override
  public boolean excludeFromSummaryReport(Object bean)
  {
    // Excludes only this very object. The comparison is by identity, so a distinct object is never
    // excluded.
    return (bean == this);
  }
  @Override
  public Object getExpression() { return null; }
  
  /**
   * Get this field function's internal name
   * @return the InternalName
   */
  @Override
  public String getInternalName()
  {
    return this.getFunctionName();
  }
  
  /**
   * Class used to manage the response from the server-side field function value
   * call.
   */
  public class FieldFunctionValue
  {
    /**
     * The same "Result" tag holds either a scalar or a vector. Callers pick the getter that
     * matches the function's type.
     */
    private static final String RESULT_TAG = "Result";
    private NeoProperty response;
    
    FieldFunctionValue(NeoProperty prop)
    {
      response = prop;
    }
    
    public double getScalar()
    {
      return response.getDouble(RESULT_TAG);
    } 
    
    public DoubleVector getDoubleVector()
    {
      DoubleVector result = response.getDoubleVector(RESULT_TAG);
      return result;
    }
  } 
  
  @Internal
  public FieldFunctionValue getValue()
  {
    // This is a synchronous server call; the value is read from the returned response.
    NeoProperty args = new NeoProperty();
    args.put("FieldFunction", this);
    NeoProperty response = this.execute("GetFieldFunctionValue", args);
    return new FieldFunctionValue(response);
  }   
  
}
