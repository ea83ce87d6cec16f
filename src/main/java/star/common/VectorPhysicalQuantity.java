/*
 * Wraps a server-side vector quantity that holds either a constant vector, stored in the "Vector"
 * property with units, or an expression. Reads use local properties for constants and the server
 * commands "GetVectorPhysicalQuantityValue" or "EvaluateVectorPhysicalQuantity" for expressions.
 * Writes go through setVector or setVectorAndUnits, which run "SetPhysicalQuantityValue", fire an
 * "Input" property change and journal the call as three components. Definition strings are first
 * parsed as a three-component constant and are otherwise treated as expression text. Editors work
 * on a VectorPhysicalQuantityInput snapshot that setInput applies back.
 */
package star.common;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A vector physical quantity.
 */
@StarBean(display = "Vector Quantity", hint = "A vector physical quantity")
public class VectorPhysicalQuantity extends CompiledValueFunction {
   /**
    * Public constructor.
    * @param key The key with which the quantity is created.
    */
   public VectorPhysicalQuantity(ClientServerObjectKey key) {
      super(key);
   }
   
   /**
    * Gets whether the vector is three-dimensional.
    * @return True if the vector is three-dimensional.
    */
   public boolean is3D() {
      // Read from the server-side "3D" flag; VectorPhysicalQuantityInput uses it to choose between
      // two and three components.
      return getBoolean("3D");
   }
   
   /**
    * Gets whether the vector is a delta vector.
    * 
    * @return True if the vector is a delta vector.
    */
   @Internal
   public boolean getIsDeltaVector() {
      return getBoolean("IsDeltaVector");
   }
   
   @Internal
   public PhysicalQuantityType getQuantityType() {
      // For example, a true "IsDeltaVector" flag gives Delta, and false gives Absolute.
      return getIsDeltaVector() ? PhysicalQuantityType.Delta : PhysicalQuantityType.Absolute;
   }
   
   /**
    * Gets the input of this vector physical quantity.
    */
   @StarBeanProperty(display = "Value", hint = "Vector value", autolink = false)
   public VectorPhysicalQuantityInput getInput() {
      // Each call builds a new snapshot, so edits to it only take effect once it is passed back
      // through setInput.
      return new VectorPhysicalQuantityInput(this);
   }
   public void setInput(VectorPhysicalQuantityInput v) {
      v.applyTo(this);
   }
   
   /** {@inheritDoc} */
   @Override
   public String getDefinition() {
      // Constants are reported as the stored vector's string form; expressions keep the parent's
      // definition text.
      return getIsExpression() ? super.getDefinition() : getDoubleVector("Vector").toString(); 
   }

   /** {@inheritDoc} */
   @Override
   public void setDefinition(String definition) {
      // A non-null result means the text is a three-component constant, which is stored as a
      // vector; null means the parent stores the text as an expression.
      DoubleVector vector = PhysicalQuantityParser.parseAsConstant(definition, 3);
      if (vector != null)
         setVector(vector);
      else
         super.setDefinition(definition);
   }
   
   /** {@inheritDoc} */
   @Override
   public void setDefinitionAndUnits(String definition, Units units) {
      // A constant is stored together with the given units; for an expression only the text is
      // passed to setDefinition, and the units argument is not passed on.
      DoubleVector vector = PhysicalQuantityParser.parseAsConstant(definition, 3);
      if (vector != null) 
         setVectorAndUnits(vector, units);
      else
         super.setDefinition(definition);
   }
   
   @Internal
   public DoubleVector evaluate() {
      // The server evaluates the quantity and returns the vector under "Result".
      NeoProperty args = new NeoProperty();
      args.put("VectorPhysicalQuantity", this);
      NeoProperty response = execute("EvaluateVectorPhysicalQuantity",args);
      return response.getDoubleVector("Result");
   }
   
   @Deprecated
   public DoubleVector getVector() {
      // An expression is evaluated by the server, and a constant is read from the stored "Vector"
      // property.
      if (getIsExpression()) {
         NeoProperty args = new NeoProperty();
         args.put("VectorPhysicalQuantity", this);
         NeoProperty response = execute("GetVectorPhysicalQuantityValue",args);
         return response.getDoubleVector("vector");
      }    
      return getDoubleVector("Vector");
   }

   public DoubleVector getRawVector() {

      // This uses the same server call as getVector, but converts each expression component with
      // convertOutput of the current units. The loop always touches three components.
      if (getIsExpression()) {
         NeoProperty args = new NeoProperty();
         args.put("VectorPhysicalQuantity", this);
         NeoProperty response = execute("GetVectorPhysicalQuantityValue",args);
         DoubleVector vec = response.getDoubleVector("vector");
         for (int i = 0 ; i!=3 ; ++i) {
            vec.setComponent(i,getUnits().convertOutput(vec.getComponent(i)));
         }
         return vec;
      }    
      return getDoubleVector("Vector");

   }

   public DoubleVector getSIVector() {
      // This mirrors getRawVector: expression values are returned as the server gives them, and
      // stored constants are converted per component with convertInput.
      if (getIsExpression()) {
         NeoProperty args = new NeoProperty();
         args.put("VectorPhysicalQuantity", this);
         NeoProperty response = execute("GetVectorPhysicalQuantityValue", args);
         return response.getDoubleVector("vector");
      }
      else {
         DoubleVector vec = getDoubleVector("Vector");
         for (int i = 0; i != 3; ++i) {
            vec.setComponent(i,getUnits().convertInput(vec.getComponent(i)));
         }
         return vec;
      }
   }

   /**
    * Gets the suffix string to be used in commands to preview the value. This is used to ensure
    * that commands forwarded from the editor get serviced by the correct type.
    * 
    * @return The suffix string. 
    */
   @Override
   protected String getPreviewCommandSuffix() {
      // The suffix "Vector" routes editor preview commands to this type.
      return "Vector";
   }
   
   /**
    * Gets a preview of the given value, but does not actually apply it.
    * @param input The data to preview.
    * @return A preview of the given input.
    */
   public DoubleVector previewValue(VectorPhysicalQuantityInput input) {
      // An expression is previewed by the server. A constant is parsed as three components and
      // converted with the input's units, not the stored units, using delta or absolute conversion
      // depending on the flag.
      if (input.getIsExpression()) {
         NeoProperty response = evaluatePreviewExpression(input.getDefinition());
         return response.getDoubleVector("value");
      }
      else {
         DoubleVector v = PhysicalQuantityParser.parseAsConstant(input.getDefinition(),3);
         double[] vector = new double[3];
         for(int i=0; i<3; i++) {
            vector[i] = getIsDeltaVector() ?
                  input.getUnits().convertDeltaInput(v.get(i)) :
                  input.getUnits().convertInput(v.get(i));
         }
         return new DoubleVector(vector); 
      }
   }

   public void setVector(DoubleVector v) {
      // A two-component vector is padded in place with a zero z, so the server and the journal
      // always get three entries, and the caller's vector is modified.
      if (v.size() == 2) v.add(new Double(0));
      DoubleVector currValue = getDoubleVector("Vector");
      // The comparison is by reference. The server call also runs whenever the quantity is
      // currently an expression, so a constant replaces it.
      if (currValue != v || getIsExpression()) {
         NeoProperty args = new NeoProperty();
         args.put("Function", this);
         args.put("Vector", v);
         execute("SetPhysicalQuantityValue",args);    
         // Listeners on "Input" refresh first, then the call is journaled as setComponents with
         // the three values.
         firePropertyChange("Input");
         methodToJournal("setComponents", new NeoPrimitiveArgument(v.get(0)), 
               new NeoPrimitiveArgument(v.get(1)),
               new NeoPrimitiveArgument(v.get(2)));
      }
   }

   public void setVectorAndUnits(DoubleVector v, Units units) {
      if (v.size() == 2) v.add(0.0);
      DoubleVector currValue = getDoubleVector("Vector");
      Units currUnits = getUnits();
      // Both checks are reference comparisons of the vector and the units objects.
      boolean valueChanged = currValue != v || units != currUnits;
         
      if (valueChanged || getIsExpression()) {
         NeoProperty args = new NeoProperty();
         args.put("Function", this);
         args.put("Vector", v);
         args.put("Units", units);
         execute("SetPhysicalQuantityValue",args);        
         firePropertyChange("Input");
         methodToJournal("setComponentsAndUnits", new NeoPrimitiveArgument(v.get(0)), 
               new NeoPrimitiveArgument(v.get(1)),
               new NeoPrimitiveArgument(v.get(2)),
               units);
      }
   }

   public void setComponents(double c0, double c1, double c2) {
     // The three doubles go through setVector, so they get the same change check, event and
     // journaling.
     setVector(new DoubleVector(new double[]{c0,c1,c2}));
   }

   public void setComponentsAndUnits(double c0, double c1, double c2, Units units) {
      setVectorAndUnits(new DoubleVector(new double[]{c0,c1,c2}),units);
   }

   public void setConstant(Vector v) {
      // The java.util.Vector is wrapped as a DoubleVector and handed to setVector.
      setVector(new DoubleVector(v));
   }
   
   public void setConstant(double[] v) {
      setVector(new DoubleVector(v));
   }   

   public DoubleVector getInternalVector() {
      return getSIVector();
   }

   public void setInternalVector(DoubleVector v) {
      // A two-component input gets a zero z before copying. Each component is then converted with
      // convertOutput of the current units before the scaled copy is stored through setVector.
      if (v.size() == 2) v.add(new Double(0));
      DoubleVector vec_scaled = new DoubleVector(v);
      for (int i = 0 ; i != 3 ; ++i) {
         vec_scaled.setComponent(i,getUnits().convertOutput(v.getComponent(i)));
      }
      setVector(vec_scaled);
   }

   @Override
   protected Object getQuantityValue() {
      // The value exposed to the parent is the SI vector from getSIVector.
      return getSIVector();
   }
}
