/*
 * Holds the editable definition and units for one VectorPhysicalQuantity, whose 3D flag sets the
 * component count to two or three. setDefinition decides between constant and expression by trying
 * to parse the text. Constants are kept in canonical vector form, and bracketed expressions are
 * padded toward three entries. convertUnits rescales only constant definitions into new units.
 */
package star.common;

import java.util.StringTokenizer;

import star.base.neo.DoubleVector;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This class is the input data for a vector physical quantity.
 */
@StarBean(display = "Vector Physical Quantity", hint = "A vector physical quantity")
public class VectorPhysicalQuantityInput extends CompiledValueFunctionInput {   
   /**
    * Copies share this reference, so every clone reads the same 3D flag.
    */
   private final VectorPhysicalQuantity quantity;
   
   /**
    * Constructs an input based on the given vector physical quantity.
    * @param quantity The quantity the input is constructed from.
    */
   public VectorPhysicalQuantityInput(VectorPhysicalQuantity quantity) {
      super(quantity);
      this.quantity = quantity;
   }
   
   /**
    * Constructs an input identical to a given input.
    * @param copy The input to copy
    */
   public VectorPhysicalQuantityInput(VectorPhysicalQuantityInput copy) {
      super(copy);
      quantity = copy.quantity;
   }
   
   @Override
   protected CompiledValueFunctionInput clone() {
      return new VectorPhysicalQuantityInput(this);
   }
   
   public int getSize() {
      // The size is re-read from the quantity on each call, so it follows changes to the 3D flag.
      return quantity.is3D() ? 3 : 2;
   }
   
   @Override
   @StarBeanProperty(display = "Definition", hint = "Vector Value",
                     editor = ExpressionPropertyEditor.class)
   public String getDefinition() {
      String definitionString = super.getDefinition();
      // A parsable constant is re-emitted in canonical vector form; expression text is returned
      // unchanged.
      DoubleVector vector = PhysicalQuantityParser.parseAsConstant(definitionString, getSize());
      if(vector != null) {
         return vector.toString();
      }

      return definitionString;
   }

   @Override
   public void setDefinition(String v) {
      DoubleVector vector = PhysicalQuantityParser.parseAsConstant(v, getSize());
      // The expression flag follows the parse result, so text that fails to parse as a constant
      // becomes an expression.
      setIsExpression(vector == null);
   
      super.setDefinition(vector == null ? convertTo3D(v) : vector.toString());
   }
   
   /** {@inheritDoc} */
   @Override
   public void convertUnits(Units v) {
      DoubleVector vector = PhysicalQuantityParser.parseAsConstant(getDefinition(),getSize());
      if (vector != null) {
         for (int i = 0; i != getSize(); ++i) {
            // Each component goes from the current _units via convertInput and then into v via
            // convertOutput. Expressions are left untouched, and _units itself is not changed
            // here.
            vector.setComponent(i,v.convertOutput(_units.convertInput(vector.getComponent(i))));
         }
         setDefinition(vector.toString());
      }
   }
   
   @Override
   public FieldFunctionTypeOption.Type getExpressionType() {
      return FieldFunctionTypeOption.Vector;
   }

   private String convertTo3D(String definition) {
      // Only non-empty bracketed text is padded. For example, "[a, b]" tokenizes on comma and
      // space into "[a" and "b]", which is two tokens, so one ", 0.0" is added to give "[a, b,
      // 0.0]".
      if (definition.startsWith("[") && definition.endsWith("]")) {
         String inner = definition.substring(1, definition.length() - 1);
         if (!inner.isEmpty()) {
            StringTokenizer tuk = new StringTokenizer(definition, ", ", false);
            for (int i = 3 - tuk.countTokens(); i > 0; --i)
               inner += ", 0.0";
            definition = "[" + inner + "]";
         }
      }
      
      return definition;
   }
}
