/*
 * Property-sheet editor that turns typed text into a VectorPhysicalQuantityInput and back.
 * setAsText parses a copy of the current input for a definition, units or both, then publishes the
 * copy with setValue. getAsText shows constants trimmed to the input's size with their units. The
 * format hint shown depends on whether the input has two or three components.
 */
package star.common;

import java.beans.PropertyChangeEvent;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.base.neo.DoubleVector;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class VectorPhysicalQuantityInputEditor extends CompiledValueFunctionInputEditor {
   /**
    * These are the localized format hints returned by getInputFormat for two- and three-component
    * inputs.
    */
   @StarField("x y units OR x y OR units")
   private static final String EXPECTED_FORMAT_2 = Localizer.getField("EXPECTED_FORMAT_2");
   
   @StarField("x y z units OR x y z OR units")
   private static final String EXPECTED_FORMAT_3 = Localizer.getField("EXPECTED_FORMAT_3");

   private InplaceEditor renderer;
   
   public VectorPhysicalQuantityInputEditor() {
   }
   
   private VectorPhysicalQuantityInput getVectorPhysicalQuantityInput() {
      return (VectorPhysicalQuantityInput) getValue();
   }
   
   @Override
   public void setAsText(String text) {
      // The edit goes to a copy, so the current value is only replaced once setValue runs.
      VectorPhysicalQuantityInput inp = new VectorPhysicalQuantityInput(getVectorPhysicalQuantityInput());
      
      PhysicalQuantityParser.ParseResult pr =
            PhysicalQuantityParser.parse(text,inp.getUnits(),inp.getUnits().getUnitsManager(),inp.getSize());
         
      // If neither a definition nor units were parsed, the value stays as it is.
      if(pr.definition == null && pr.units == null) {
         return;
      }
      if (pr.definition != null) {
         inp.setDefinition(pr.definition);
         // The parser's expression verdict overrides the flag that setDefinition set from its own
         // parse.
         inp.setIsExpression(pr.isExpression);
      }
      if (pr.units != null) {
         validateParsedUnits(pr, text, inp.getUnits());
         if (pr.definition != null) {
            // With a new definition, units are set through setUnitsNoRescale; with units alone,
            // setUnits is used instead.
            inp.setUnitsNoRescale(pr.units);
         }
         else {
            inp.setUnits(pr.units);
         }
      }

      setValue(inp);
   }

   @Override
   public void envStateChanged(PropertyChangeEvent evt) {
      // Re-setting the same input makes the editor refresh after an environment change.
      setValue(getVectorPhysicalQuantityInput());
   }

   @Override
   protected String getInputFormat() {
      return getVectorPhysicalQuantityInput().getSize() == 2 ? EXPECTED_FORMAT_2 : EXPECTED_FORMAT_3;
   }

   @Override
   public InplaceEditor getInplaceRenderer() {
      // The renderer is created on first use and reused afterwards.
      if (renderer == null)
         renderer = new VectorInplaceEditor();
      return renderer;
   }
   
   @Override
   public String getAsText() {
      VectorPhysicalQuantityInput obj = (VectorPhysicalQuantityInput)getValue();
      // A constant's definition may hold three entries, so only the first getSize components are
      // shown. For example, a 2D "[1, 2, 0.0]" displays as two values with units.
      DoubleVector vec3 = PhysicalQuantityParser.parseAsConstant(obj.getDefinition(), obj.getSize());
      if (vec3 != null) {
         DoubleVector vec = new DoubleVector();
         vec.setSize(obj.getSize());
         for (int i = 0; i < vec.size(); ++i) {
            vec.set(i,vec3.elementAt(i));
         }
         return DoubleWithUnits.formatWithUnits(vec.toString(), obj.getUnits());
      }
      else {
         return super.getAsText();
      }
   }
}
