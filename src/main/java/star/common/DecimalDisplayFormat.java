/*
 * Turns numbers, vectors, coordinates and expression-valued objects into display text, following
 * the user's decimal format preference read from the settings singleton. getFormattedValue gets
 * one string per component from getFormattedValueArray, joins several into a bracketed,
 * comma-separated list and appends the units built by getUnitArray. Numbers are rendered by
 * getFormattedNumber, which for pattern-based format types applies a pattern to this DecimalFormat
 * itself, so each call changes the instance's state. Text that parses as neither an integer nor a
 * double sets parsedValueIsExpression, which isExpression reports for objects that carry no
 * expression flag of their own.
 */
package star.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import star.annotation.Internal;
import star.base.neo.DoubleVector;

/**
 * Class that handles formatting of numbers using user preferences.
 */
@Internal
public class DecimalDisplayFormat extends DecimalFormat {

   /**
    * Fallback when the custom format can't be read from settings: a field six wide with five
    * significant digits.
    */
   public static final String DEFAULT_CUSTOM_FMT = "%6.5g";

   private static final String DEFAULT_INT_PATTERN = "0";
   /**
    * Appended to force scientific notation; its first letter alone is used to spot patterns that
    * already contain an exponent.
    */
   private static final String EXP_PATTERN = "E00";
   private static final String EMPTY_STRING = "";
   private static final String SPACE = " ";
   private static final String COMMA_DELIMITER = ", ";
   private static final String OPEN_SQUARE = "[";
   private static final String CLOSE_SQUARE = "]";
   /**
    * Shared between calls: reset at the start of each formatting pass and set when some text fails
    * to parse as a number.
    */
   private boolean parsedValueIsExpression = false;

   public DecimalDisplayFormat() {
      // US symbols fix the decimal point and grouping separator, whatever the platform locale is.
      super(DEFAULT_INT_PATTERN, new DecimalFormatSymbols(
              Locale.US));
      setGroupingUsed(true);
   }

   /**
    * Format the given value according to decimal display format preferences.
    */
   public String getFormattedValue(Object value) {
      return getFormattedValue(value, this.getFormatType());
   }

   /**
    * Format the given value.
    */
   public String getFormattedValue(Object value, DecimalDisplayFormatType type) {
      // Example with type NONE: a plain vector 1, 2, 3 gives [1.0, 2.0, 3.0], and the trailing
      // space left by its empty unit string is trimmed away; a single value gets no brackets.
      String result = EMPTY_STRING;
      String[] formattedNumbers = getFormattedValueArray(value, type);
      for (int i = 0; i < formattedNumbers.length; i++) {
         if (formattedNumbers.length > 1) {
            if (result.isEmpty()) {
               result = OPEN_SQUARE;
            } else {
               result += COMMA_DELIMITER;
            }
         }
         result += formattedNumbers[i];
      }
      if (formattedNumbers.length > 1) {
         result += CLOSE_SQUARE;
      }
      // Units come after all components, so a coordinate in m ends with m, m, m.
      result += SPACE + this.getUnitString(value);
      return result.trim();
   }

   /**
    * Version of getFormattedValueArray() using the preferred format type.
    */
   String[] getFormattedValueArray(Object value) {
      return getFormattedValueArray(value, this.getFormatType());
   }

   /**
    * Get the unit string associated with a given object.
    */
   String getUnitString(Object value) {
      String result = EMPTY_STRING;
      String[] units = this.getUnitArray(value);
      if (units != null) {
         for (int i = 0; i < units.length; i++) {
            result += units[i] + (i == units.length - 1 ? EMPTY_STRING
                    : COMMA_DELIMITER);
         }
      }
      return result;
   }

   protected String getCustomFormat() {
      // Any exception while reading settings, including from a null singleton, gives the default
      // format.
      try {
         return this.getStarSettings().getCustomDecimalDisplayFormat();
      } catch (Exception ex) {
         return DEFAULT_CUSTOM_FMT;
      }
   }

   /**
    * Formats the value as one string per component.
    */
   private String[] getFormattedValueArray(Object value,
           DecimalDisplayFormatType type) {

      // Without this reset, an earlier unparsable value would leave later plain values marked as
      // expressions.
      this.parsedValueIsExpression = false;  // reset to false

      String[] result = null;
      boolean isExpression = this.isExpression(value);
      String definition = this.getDefinition(value, isExpression);


      // Compiled-value objects yield a definition unless they are non-expression vectors or
      // coordinates. Expression text is shown as written; other definitions are parsed and
      // formatted as numbers.
      if (definition != null) {
         result = new String[1];
         if (!isExpression) {
            result[0] = this.getFormattedNumber(definition, type);
         } else {
            result[0] = definition;
         }
      } else {
         DoubleVector vector = this.getVector(value);
         if (vector == null) {
            // Formatted through its string form: 2.5 becomes "2.5", fails the integer parse and
            // goes through the double path.
            if (DoubleWithUnits.class.isInstance(value)) {
               result = new String[1];
               result[0] = this.getFormattedNumber(Double.toString(
                       ((DoubleWithUnits) value).doubleValue()),
                       type);
               return result;
            }
            result = new String[1];
            // Other objects are formatted from toString; text that is not a number comes back
            // unchanged and sets parsedValueIsExpression.
            if (value != null) {
               result[0] = this.getFormattedNumber(value.toString(), type);
            } else {
               result[0] = EMPTY_STRING;
            }

            return result;
         }
         result = new String[vector.size()];
         for (int i = 0; i < result.length; i++) {
            result[i] = this.getFormattedNumber(vector.get(i), type);
         }
      }
      return result;
   }

   // Returns true if the value object is an expression.
   boolean isExpression(Object value) {

      if (CompiledValueFunction.class.isInstance(value)) {

         return ((CompiledValueFunction) value).getIsExpression();

      } else if (CompiledValueFunctionInput.class.isInstance(value)) {

         return ((CompiledValueFunctionInput) value).getIsExpression();

      } else {

         // Objects without their own flag report the outcome of the most recent formatting pass on
         // this instance.
         return this.parsedValueIsExpression;


      }

   }

   // Retrieve underlying GUI object definition.
   // Returns definition or null.
   private String getDefinition(Object value, boolean isExpression) {
      String definition = null;

      // Vector and coordinate types give no definition unless they are expressions, so their
      // components are later taken from getVector and formatted one by one.
      if (CompiledValueFunctionInput.class.isInstance(value)) {
         
         if (isExpression
                 || !(VectorPhysicalQuantityInput.class.isInstance(value)
                 || CoordinateInput.class.isInstance(value))) {
            definition = ((CompiledValueFunctionInput) value).getDefinition();
         }

      } else if (CompiledValueFunction.class.isInstance(value)) {

         if (isExpression
                 || !(VectorPhysicalQuantity.class.isInstance(value)
                 || Coordinate.class.isInstance(value))) {
            definition = ((CompiledValueFunction) value).getDefinition();
         }
      }


      return definition;
   }

   /**
    * Retrieve underlying vector representation of GUI object definition.
    * @return DoubleVector of value
    */
   private DoubleVector getVector(Object value) {
      // Vector inputs are parsed from their definition text as constants of the input's size, and
      // the other types hand over their stored vectors. A null result marks a value that is not
      // vector-like.
      if (VectorPhysicalQuantityInput.class.isInstance(value)) {
         VectorPhysicalQuantityInput input = (VectorPhysicalQuantityInput) value;
         return PhysicalQuantityParser.parseAsConstant(input.getDefinition(),
                 input.getSize());
      } else if (VectorPhysicalQuantity.class.isInstance(value)) {
         return ((VectorPhysicalQuantity) value).getRawVector();
      } else if (Coordinate.class.isInstance(value)) {
         return ((Coordinate) value).getVector();
      } else if (CoordinateInput.class.isInstance(value)) {
         return ((CoordinateInput) value).getVector();
      } else if (ArrayPhysicalQuantityInput.class.isInstance(value)) {
         return ((ArrayPhysicalQuantityInput) value).getArray();
      } else if (DoubleVectorWithUnits.class.isInstance(value)) {
         return (DoubleVector) (((DoubleVectorWithUnits) value).asVector());
      } else if (DoubleVector.class.isInstance(value)) {
         return (DoubleVector) value;
      }
      return null;

   }

   /**
    * Get string-array of units associated with value
    */
   private String[] getUnitArray(Object value) {
      String[] units;
      // Coordinates always get three units, one per axis, for indices 0 to 2.
      if (Coordinate.class.isInstance(value)) {
         Coordinate coordinate = (Coordinate) value;
         units = new String[3];
         for (int i = 0; i < 3; i++) {
            units[i] = coordinate.getUnits(i).getPresentationName();
         }
      } else if (CoordinateInput.class.isInstance(value)) {
         CoordinateInput input = (CoordinateInput) value;
         units = new String[3];
         for (int i = 0; i < 3; i++) {
            units[i] = input.getUnits(i).getPresentationName();
         }
      } else {
         units = new String[1];
         try {  // objects without units get an empty string
            if (CompiledValueFunctionInput.class.isInstance(value)) {
               CompiledValueFunctionInput input = (CompiledValueFunctionInput) value;
               units[0] = input.getIsExpression() ? EMPTY_STRING : input.
                       getUnits().
                       getPresentationName();
            } else if (CompiledValueFunction.class.isInstance(value)) {
               CompiledValueFunction function = (CompiledValueFunction) value;
               units[0] = function.getIsExpression() ? EMPTY_STRING : function.
                       getUnits().getPresentationName();
            } else if (ArrayPhysicalQuantityInput.class.isInstance(value)) {
               units[0] = ((ArrayPhysicalQuantityInput) value).
                       getUnits().
                       getPresentationName();
            } else if (DoubleWithUnits.class.isInstance(value)) {
               units[0] = ((DoubleWithUnits) value).getUnits().
                       getPresentationName();
            } else if (DoubleVectorWithUnits.class.isInstance(value)) {
               units[0] = ((DoubleVectorWithUnits) value).getUnits().
                       getPresentationName();
            } else {
               units[0] = EMPTY_STRING;
            }
         } catch (NullPointerException ex) {
            units[0] = EMPTY_STRING;
         }
      }
      return units;
   }

   /**
    * Helper method to get the decimal display type
    *
    * @return format type
    */
   private DecimalDisplayFormatType getFormatType() {
      DecimalDisplayFormatType type;
      try {
         type = this.getStarSettings().
                 getDecimalDisplayFormatType();
      } catch (Exception ex) {
         // NONE, which means plain Double.toString output, is used whenever the settings can't be
         // read.
         type = DecimalDisplayFormatType.NONE;
      }
      return type;
   }

   /**
    * Convenience method for StarSettings singleton instance.
    */
   private StarSettings getStarSettings() {
      return StarSettings.getSingleton();
   }

   private String getFormattedNumber(double value, 
           DecimalDisplayFormatType type) {
      switch (type) {
         case NONE: {
            // Java's default rendering, for example 1.0E-6 for one millionth.
            return Double.toString(value);
         }
         case CUSTOM: {
            // String.format uses the default locale, not the US symbols above, and an exception
            // from a bad format string is not caught in this method.
            return String.format(getCustomFormat(), value);
         }
         default: {
            try {
               /*
                * Prevent truncation such as 1E-6 => 0.0: scientific notation
                * is appended when the pattern would truncate or the value
                * is large.
                */
               String pattern = type.getPattern();
               if (!pattern.toUpperCase().contains(
                       EXP_PATTERN.substring(0, 1))) {

                  // The exponent threshold comes from the pattern. For 0.000 the dot is at index 1
                  // of length 5, giving 1 - 5 + 1 = -3, so 0.000001 (log -6) switches to 0.000E00
                  // and prints 1.000e-06. For the pattern 0 the bound is -1, and any value of
                  // 100000 or more also switches. Zero skips the log test through the absValue
                  // check.
                  double absValue = Math.abs(value);
                  double logValue = Math.log10(absValue);

                  if (absValue > 0 && (logValue >= 5
                          || logValue < pattern.lastIndexOf('.')
                          - pattern.length() + 1)) {

                     pattern += EXP_PATTERN;

                  }
               }
               // The pattern stays applied to this instance for later format calls.
               applyPattern(pattern);


               return this.format(value).toLowerCase();
            } catch (Exception ex) {
               // Any failure while getting or applying the pattern falls back to lowercased
               // Double.toString.
               return Double.toString(value).toLowerCase();
            }
         }
      }
   }

   /**
    * Get a formatted number from a string. An attempt is made to parse the
    * string as an integer, then as a double. Text that cannot be parsed is
    * returned as-is and marked as an expression.
    */
   private String getFormattedNumber(String text, DecimalDisplayFormatType type) {
      int number;
      try {
         // Integer text such as 42 is kept as an integer and skips all format types. Text such as
         // 42.0, 1e3 or a value past int range fails here and is parsed as a double.
         number = Integer.parseInt(text);
         return Integer.toString(number).toLowerCase();
      } catch (NumberFormatException e) {
         double number2;
         try {
            number2 = Double.parseDouble(text);
            // The catch below also covers exceptions thrown while formatting; these also return
            // the text unchanged and mark it as an expression.
            return this.getFormattedNumber(number2, type);
         } catch (Exception ex) {
            // Text such as x*2 fails both parses and is treated as an expression.
            this.parsedValueIsExpression = true;
            return text;
         }
      }

   }
}
