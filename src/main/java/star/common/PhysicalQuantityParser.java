/*
 * Turns text typed for a physical quantity into a ParseResult. The result holds a definition
 * string, its units, and flags for whether the text became an expression and whether the units
 * were found only by nearest match. Scalar, vector and coordinate parsing each try anchored regex
 * patterns in a fixed order. Text that matches none, or whose units cannot be resolved, falls back
 * to an expression. A trailing space-separated units token may still be split off that expression,
 * and the vector and coordinate paths rewrite its numbers in SI. Callers then ask the ParseResult
 * for a units error message or whether it can compile as a scalar. The parseAsConstant overloads
 * turn a definition into a Double or DoubleVector and return null on failure.
 */
package star.common;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.base.neo.DoubleVector;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PhysicalQuantityParser {

    /**
     * A result holds a single units value (scalar and vector parsing) or unitsArray (coordinate
     * parsing); whichever constructor is used leaves the other field null.
     */
    public static class ParseResult {

        public ParseResult(String definition_, Units units_, boolean isExpression_, boolean hasFuzzyUnits_) {

            this.definition = definition_;
            this.units = units_;
            this.isExpression = isExpression_;
            this.hasFuzzyUnits = hasFuzzyUnits_;
        }

        public ParseResult(String definition_, boolean isExpression_,
                           boolean hasFuzzyUnits_, Units[] unitsArray_) {
            this.definition = definition_;
            this.unitsArray = unitsArray_;
            this.isExpression = isExpression_;
            this.hasFuzzyUnits = hasFuzzyUnits_;
        }

        public String definition;

        public Units units;

        public Units[] unitsArray;

        public boolean isExpression;

        public boolean hasFuzzyUnits = false;

        static final int UNIT_FUZZY_MATCH_THRESHOLD = 2;

        /**
         * This defines six capturing groups: the whole signed number (1), the two mantissa forms,
         * the fraction, the leading-dot form and the exponent. That is why a pattern built from it
         * numbers the next element as group 7. For example, "-1.5e3" is group 1 in full.
         */
        static final String numberString =
                "([+-]?" +              //  Optional plus/minus
                        "(" +
                        "(\\d+(\\.\\d*)?)" +  //  number with optional decimal point and optional following digits
                        "|(\\.\\d+))" +  //   or, a number just starting with a decimal point
                        "([eE][+-]?\\d+)?)";    //  followed by an optional exponent with sign, if present
        /**
         * Brackets are optional, and the separator is a comma or whitespace with at least one such
         * character. "1 2", "[1,2]" and "[1 , 2]" all match, and the two numbers take groups 1 to
         * 12.
         */
        static final String vector2String =
                "\\[?\\s*" + numberString +      //  Whitespace, optional opening square bracket before number
                        "\\s*[,\\s]\\s*" + numberString +        //  Whitespace with optional comma between defined numbers
                        "\\s*\\]?";    //  optional closing square bracket

        static final String vector3String =
                "\\[?\\s*" + numberString +      //  Whitespace, optional opening square bracket before number
                        "\\s*[,\\s]\\s*" + numberString +        //  Whitespace with optional comma between defined numbers
                        "\\s*[,\\s]\\s*" + numberString +        //  Whitespace with optional comma between defined numbers
                        "\\s*\\]?";    //  optional closing square bracket

        /**
         * A units token starts with a letter or slash and goes on with word characters, slash,
         * hyphen, caret, parentheses, asterisk or dot, as in "m/s^2" or "kg*m". It has one group,
         * so the three units after a three-number vector are groups 19, 20 and 21.
         */
        static final String unitsString =
                "([a-zA-Z/][\\w/\\-^()*.]*)";

        static final String units3String =
                unitsString +
                        "\\s*[,\\s]\\s*" + unitsString +        //  Whitespace with optional comma between defined units
                        "\\s*[,\\s]\\s*" + unitsString;        //  Whitespace with optional comma between defined units

        // This pattern specifies groups:
        //       1 :     Number
        static final Pattern numberPattern =
                Pattern.compile("^\\s*" + numberString + "\\s*$");

        // This pattern specifies groups:
        //       1 :     Units specification
        static final Pattern unitsPattern =
                Pattern.compile("^\\s*" + unitsString + "\\s*$");

        // This pattern specifies groups:
        //       1 :     Number
        //       7 :     Units specification
        static final Pattern numberUnitsPattern =
                Pattern.compile("^\\s*" + numberString + "\\s*" + unitsString + "\\s*$");

        // This pattern specifies groups:
        //       1 :     First vector value
        //       7 :     Second vector value
        static final Pattern vector2Pattern =
                Pattern.compile("^\\s*" + vector2String + "\\s*$");

        // This pattern specifies groups:
        //       1 :     First vector value
        //       7 :     Second vector value
        //       13 :     Third vector value
        static final Pattern vector3Pattern =
                Pattern.compile("^\\s*" + vector3String + "\\s*$");

        // This pattern specifies groups:
        //       1 :     First vector value
        //       7 :     Second vector value
        //      13 :     Units specification
        static final Pattern vector2UnitsPattern =
                Pattern.compile("^\\s*" + vector2String + "\\s*" + unitsString + "\\s*$");

        // This pattern specifies groups:
        //       1 :     First vector value
        //       7 :     Second vector value
        //      13 :     Third vector value
        //      19 :     Units specification
        static final Pattern vector3UnitsPattern =
                Pattern.compile("^\\s*" + vector3String + "\\s*" + unitsString + "\\s*$");

        // This pattern specifies groups:
        //       1 :     First vector value
        //       7 :     Second vector value
        //      13 :     Third vector value
        //      19 :     Units for first vector component
        //      20 :     Units for second vector component
        //      21 :     Units for third vector component
        static final Pattern CoordinatePattern =
                Pattern.compile("^\\s*" + vector3String + "\\s*" + units3String + "\\s*$");

        @StarField(value = "\"%1$s\" is not compatible with the units \"%2$s\"")
        private static final String INCOMPATIBLE_UNITS_FORMAT =
                Localizer.getField("INCOMPATIBLE_UNITS_FORMAT");

        @StarField(value = "\"%1$s\" does not contain valid units. The closest match is \"%2$s\"")
        private static final String FUZZY_UNITS_FORMAT =
                Localizer.getField("FUZZY_UNITS_FORMAT");

        @StarField(value = "Invalid units specification \"%1$s\"")
        private static final String INVALID_INPUT_UNITS_FORMAT =
                Localizer.getField("INVALID_INPUT_UNITS_FORMAT");

        @StarField(value = "Units cannot be specified for expressions \"%1$s\"")
        private static final String EXPRESSION_WITH_UNITS_FORMAT =
                Localizer.getField("EXPRESSION_WITH_UNITS_FORMAT");

        /**
         * Only the first problem is reported, checked in order: units given to an expression, then
         * a fuzzy match, then incompatibility. Null means the units are present, exact and
         * compatible. Any result with no units, including a bare number, gets the invalid-units
         * message.
         */
        public String getUnitsParseError(String s, Units compatibleUnits) {
            if (units != null) {
                if (isExpression) {
                    return String.format(EXPRESSION_WITH_UNITS_FORMAT, s);
                } else if (hasFuzzyUnits) {
                    return String.format(FUZZY_UNITS_FORMAT, s, units.toString());
                } else if (!units.compatible(compatibleUnits)) {
                    return String.format(INCOMPATIBLE_UNITS_FORMAT, units.toString(), compatibleUnits);
                }
            } else {
                return String.format(INVALID_INPUT_UNITS_FORMAT, s);
            }
            return null;
        }

        /**
         * Only non-null entries count. All three must resolve before the expression, fuzzy and
         * compatibility checks run, and compatibleUnits then needs three entries. An expression
         * with no units passes. Any other count, including one or two resolved units or a null
         * array, gets the invalid-units message.
         */
        public String getUnitsParseError(String s, Units[] compatibleUnits) {
            int unitsCount = 0;
            if (unitsArray != null) {
                for (Units element : unitsArray) {
                    if (element != null) {
                        unitsCount += 1;
                    }
                }
            }
            if (unitsCount == 3) {
                if (isExpression) {
                    return String.format(EXPRESSION_WITH_UNITS_FORMAT, s);
                } else if (hasFuzzyUnits) {
                    return String.format(FUZZY_UNITS_FORMAT, s, Arrays.toString(unitsArray));
                } else if (!unitsArray[0].compatible(compatibleUnits[0]) ||
                        !unitsArray[1].compatible(compatibleUnits[1]) ||
                        !unitsArray[2].compatible(compatibleUnits[2])) {
                    return String.format(INCOMPATIBLE_UNITS_FORMAT, Arrays.toString(unitsArray), Arrays.toString(compatibleUnits));
                }
            } else if (unitsCount == 0 && isExpression) {
                return null;
            } else {
                return String.format(INVALID_INPUT_UNITS_FORMAT, s);
            }
            return null;
        }

        /**
         * Only expressions are checked. An expression whose definition still has a vector or
         * coordinate shape is not scalar-compilable. For example, scalar parsing of "1 2 m" ends
         * as expression "1 2" with units m, and "1 2" matches vector2Pattern, so this returns
         * false.
         */
        public boolean isScalarCompilable() {
            if (isExpression) {
                if (vector2Pattern.matcher(definition).matches() ||
                        vector2UnitsPattern.matcher(definition).matches() ||
                        vector3Pattern.matcher(definition).matches() ||
                        vector3UnitsPattern.matcher(definition).matches() ||
                        CoordinatePattern.matcher(definition).matches()) {
                    return false;
                }
            }
            return true;
        }
    }

    // Parse Scalar
    public static Double parseAsConstant(String definition) {

        try {

            // Double.valueOf uses its own syntax, which trims whitespace and also takes forms such
            // as "NaN" or a trailing "d". Any exception, including one for null input, ends in a
            // null return.
            return Double.valueOf(definition);

        } catch (Exception ignored) {
        }

        return null;
    }

    public static ParseResult parse(String s, Units compatibleUnits, UnitsManager unitsManager) {

        String definition = null;
        Units units = null;
        boolean isExpression = false;
        boolean hasFuzzyUnits = false;

        // Blank input skips all matching and gives a result with null definition and units that is
        // not an expression.
        if (!s.trim().isEmpty()) {

            String unitsToken = null;
            Matcher matcher;

            // Tried in order: a number alone, a number followed by units, then units alone.
            if ((matcher = ParseResult.numberPattern.matcher(s)).matches()) {
                definition = matcher.group(1);

            } else if ((matcher = ParseResult.numberUnitsPattern.matcher(s)).matches()) {
                definition = matcher.group(1);
                unitsToken = matcher.group(7);

            } else if ((matcher = ParseResult.unitsPattern.matcher(s)).matches()) {
                unitsToken = matcher.group(1);
            }

            if (unitsToken != null) {
                // An exact lookup comes first. On a miss, the nearest match against
                // compatibleUnits is taken and flagged as fuzzy; compatibleUnits is null through
                // the two-argument overload.
                units = unitsManager.hasUnits(unitsToken);
                if (units == null) {
                    units = unitsManager.getNearestMatchUnits(unitsToken, compatibleUnits).orElse(null);
                    hasFuzzyUnits = (units != null);
                }
            }

            // With no units token, the text is an expression when no number matched. With a token,
            // it is one when the units could not be resolved. For example, "5 foo" with no exact
            // or near match for "foo" becomes the expression "5 foo", and the retry below also
            // fails, so the text stays whole.
            if (unitsToken == null ? definition == null : units == null) {
                definition = s.trim();
                isExpression = true;

                // The text is trimmed, so a space found past index 0 leaves a non-empty tail. For
                // example, "a*b m" gives definition "a*b" with units m and stays an expression.
                // Here the units are kept, unlike in vector parsing.
                int lastSpace = definition.lastIndexOf(' ');
                if (lastSpace > 0) {
                    unitsToken = definition.substring(lastSpace + 1);
                    units = unitsManager.hasUnits(unitsToken);
                    if (units != null) {
                        definition = definition.substring(0, lastSpace);
                    }
                }
            }
        }
        return new ParseResult(definition, units, isExpression, hasFuzzyUnits);
    }

    public static ParseResult parse(String s, UnitsManager unitsManager) {

        return parse(s, null, unitsManager);
    }


    /**
     * With null units there is no units manager to parse against, so an empty result comes back.
     */
    public static ParseResult parse(String s, Units currentUnits) {

        if (currentUnits != null) {
            return parse(s, currentUnits, currentUnits.getUnitsManager());

        } else {
            return new ParseResult(null, null, false, false);
        }
    }


    // Parse Vector
    public static DoubleVector parseAsConstant(String definition, int numComponents) {

        try {

            DoubleVector vector = new DoubleVector(numComponents);

            StringTokenizer tuk = new StringTokenizer(definition, "[], ", false);

            vector.add(Double.valueOf(tuk.nextToken()));

            if (!tuk.hasMoreTokens()) {

                for (int i = 1; i < numComponents; ++i) {
                    vector.add(vector.firstElement());
                }

            } else {

                vector.add(Double.valueOf(tuk.nextToken()));

                if (numComponents == 3) {
                    vector.add(Double.valueOf(tuk.nextToken()));
                }

                // Extra tokens are refused unless the whole text is a three-number vector. With
                // two components, "1 2 3" therefore gives [1, 2] and drops the third value.
                if (tuk.hasMoreTokens() && !ParseResult.vector3Pattern.matcher(definition).matches()) {
                    return null;
                }
            }

            return vector;

        } catch (Exception ignored) {
        }

        return null;
    }


    public static ParseResult parse(String s, UnitsManager unitsManager, int numComponents) {

        return parse(s, null, unitsManager, numComponents);
    }


    /**
     * After the scalar shapes, a two-component request also takes three-number input and keeps
     * only the first two numbers. A three-component request takes only three numbers. A bare
     * number match leaves a single-number definition.
     */
    public static ParseResult parse(String s, Units compatibleUnits, UnitsManager unitsManager,
                                    int numComponents) {

        String definition = null;
        Units units = null;
        boolean isExpression = false;
        boolean hasFuzzyUnits = false;

        if (!s.trim().isEmpty()) {

            String unitsToken = null;
            Matcher matcher;

            if ((matcher = ParseResult.numberPattern.matcher(s)).matches()) {
                definition = matcher.group(1);

            } else if ((matcher = ParseResult.numberUnitsPattern.matcher(s)).matches()) {
                definition = matcher.group(1);
                unitsToken = matcher.group(7);

            } else if ((matcher = ParseResult.unitsPattern.matcher(s)).matches()) {
                unitsToken = matcher.group(1);

            } else if (numComponents == 2) {

                if ((matcher = ParseResult.vector2Pattern.matcher(s)).matches()) {
                    // Group 7 is the second number because numberString has six groups.
                    definition = matcher.group(1) + " " + matcher.group(7);

                } else if ((matcher = ParseResult.vector2UnitsPattern.matcher(s)).matches()) {
                    definition = matcher.group(1) + " " + matcher.group(7);
                    unitsToken = matcher.group(13);

                } else if ((matcher = ParseResult.vector3Pattern.matcher(s)).matches()) {
                    definition = matcher.group(1) + " " + matcher.group(7);

                } else if ((matcher = ParseResult.vector3UnitsPattern.matcher(s)).matches()) {
                    definition = matcher.group(1) + " " + matcher.group(7);
                    unitsToken = matcher.group(19);
                }
            } else if (numComponents == 3) {

                if ((matcher = ParseResult.vector3Pattern.matcher(s)).matches()) {
                    definition = matcher.group(1) + " " + matcher.group(7) + " " + matcher.group(13);

                } else if ((matcher = ParseResult.vector3UnitsPattern.matcher(s)).matches()) {
                    definition = matcher.group(1) + " " + matcher.group(7) + " " + matcher.group(13);
                    unitsToken = matcher.group(19);
                }
            }

            if (unitsToken != null) {
                units = unitsManager.hasUnits(unitsToken);
                if (units == null) {
                    units = unitsManager.getNearestMatchUnits(unitsToken, compatibleUnits).orElse(null);
                    hasFuzzyUnits = (units != null);
                }
            }

            // The fallback matches the scalar one. A known trailing unit, however, has its numbers
            // rewritten in SI and the units then set to null, so the definition holds SI values.
            // For example, "[a, 2] U" keeps "a" and replaces 2 with U's convertInput result.
            if (unitsToken == null ? definition == null : units == null) {
                isExpression = true;
                definition = s.trim();

                int lastSpace = definition.lastIndexOf(' ');
                if (lastSpace > 0) {
                    unitsToken = definition.substring(lastSpace + 1);
                    units = unitsManager.hasUnits(unitsToken);
                    if (units != null) {
                        definition = convertDefinitionToSI(definition.substring(0, lastSpace), units, numComponents);
                        units = null;
                    }
                }
            }
        }
        return new ParseResult(definition, units, isExpression, hasFuzzyUnits);
    }


    // Parse Coordinate
    public static ParseResult parseCoordinate(String s, Units[] compatibleUnitsArray) {

        String definition = null;
        Units[] unitsArray = new Units[3];
        boolean unitsFound = false;
        boolean isExpression = false;
        boolean hasFuzzyUnits = false;

        if (!s.trim().isEmpty()) {

            String[] unitsToken = new String[3];
            boolean unitsTokenFound = false;
            Matcher matcher;

            UnitsManager unitsManager = compatibleUnitsArray[0].getUnitsManager();
            if ((matcher = ParseResult.CoordinatePattern.matcher(s)).matches()) {
                definition = matcher.group(1) + " " + matcher.group(7) + " " + matcher.group(13);
                unitsToken[0] = matcher.group(19);
                unitsToken[1] = matcher.group(20);
                unitsToken[2] = matcher.group(21);
                unitsTokenFound = true;
            }

            if (unitsTokenFound) {
                for (int i = 0; i < 3; ++i) {
                    unitsArray[i] = unitsManager.hasUnits(unitsToken[i]);
                    if (unitsArray[i] == null) {
                        unitsArray[i] = unitsManager.getNearestMatchUnits(unitsToken[i], compatibleUnitsArray[i]).orElse(null);
                        // hasFuzzyUnits builds up over the components. unitsFound turns true as
                        // soon as any one component resolves, so partly resolved units do not make
                        // an expression, and getUnitsParseError reports them as invalid.
                        hasFuzzyUnits = (unitsArray[i] != null) || hasFuzzyUnits;
                    }
                    unitsFound = (unitsArray[i] != null) || unitsFound;
                }
            }

            // When the SI rewrite succeeds, its text replaces the definition and unitsArray
            // becomes null. Otherwise the trimmed text stays, along with the three-slot array,
            // which is empty whenever the pattern did not match.
            if (unitsTokenFound ? !unitsFound : definition == null) {
                //invalid definition
                isExpression = true;
                definition = s.trim();
                String result = convertCoordinateDefinitionToSI(s, isExpression, unitsManager);
                if (result != null) {
                    definition = result;
                    unitsArray = null;
                }
            }
        }
        return new ParseResult(definition, isExpression, hasFuzzyUnits, unitsArray);
    }

    /**
     * As an expression, text of one or three tokens comes back trimmed and unchanged. Otherwise it
     * needs exactly six tokens, three values then three units that each resolve exactly. Each
     * value is converted on its own, and the three are joined as "[a, b, c]"; any failure gives
     * null.
     */
    private static String convertCoordinateDefinitionToSI(String s, boolean isExpression, UnitsManager unitsManager) {
        String definition = s.trim();
        //extract values and units from coordinate string
        StringTokenizer tuk = new StringTokenizer(definition, "[], ", false);
        if (isExpression && (tuk.countTokens() == 1 || tuk.countTokens() == 3)) {
            return definition;
        }
        if (tuk.countTokens() != 6) {
            return null;
        }
        String[] valuesArray = new String[3];
        Units[] unitsArray = new Units[3];
        int idx = 0;
        int jdx = 0;
        while (tuk.hasMoreTokens()) {
            if (idx < 3) {
                valuesArray[idx++] = tuk.nextToken();
            } else {
                unitsArray[jdx++] = unitsManager.hasUnits(tuk.nextToken());
            }
        }
        if (valuesArray[0] == null || valuesArray[1] == null || valuesArray[2] == null ||
                unitsArray[0] == null || unitsArray[1] == null || unitsArray[2] == null) {
            return null;
        }
        //convert values to SI
        String[] valuesArraySI = new String[3];
        for (int i = 0; i < 3; ++i) {
            valuesArraySI[i] = convertDefinitionToSI(valuesArray[i], unitsArray[i], 1);
        }
        if (valuesArraySI[0] == null || valuesArraySI[1] == null || valuesArraySI[2] == null) {
            return null;
        }
        return new String("[" + valuesArraySI[0] + ", " + valuesArraySI[1] +
                ", " + valuesArraySI[2] + "]");
    }

    /**
     * A conversion factor of exactly 1.0 leaves the definition unchanged. Otherwise up to
     * numComponents tokens are rebuilt as a bracketed, comma-separated list. Numeric tokens pass
     * through units.convertInput, while other tokens and failed conversions are copied as they
     * are. For example, "x 3" with two components gives "[x, c]", where c is convertInput(3.0).
     */
    private static String convertDefinitionToSI(String definition, Units units, int numComponents) {

        if (units.getConversion() != 1.0) {
            StringTokenizer tuk = new StringTokenizer(definition, "[], ", false);
            String result = null;
            int idx = 0;
            while (tuk.hasMoreTokens() && (idx < numComponents)) {
                String token = tuk.nextToken();
                if (result == null) {
                    result = "[";
                } else {
                    result += ", ";
                }
                Matcher matcher;
                if ((matcher = ParseResult.numberPattern.matcher(token)).matches()) {
                    try {
                        result += Double.toString(units.convertInput(Double.parseDouble(matcher.group(1))));
                    } catch (Exception e) {
                        result += token;
                    }
                } else {
                    result += token;
                }
                idx++;
            }
            result += "]";
            return result;
        } else {
            return definition;
        }
    }
}
