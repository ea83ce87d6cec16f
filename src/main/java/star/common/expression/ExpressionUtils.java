/*
 * Static helpers shared by the expression classes: they turn lexer variable tokens into typed
 * reference strings, map token types to field function types, and lex a whole expression into a
 * token stream. The two colours are read from the UI manager once, when the class is loaded, and
 * are null if the look and feel has no colour under that key.
 */
package star.common.expression;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.UIManager;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;

class ExpressionUtils
{
  public static final Color FIELD_FUNCTION_LIST_ALTERNATE_ROW_COLOR = UIManager.getColor("Table.background2");
  public static final Color FIELD_FUNCTION_LIST_GRID_LINE_COLOR = UIManager.getColor("Table.gridColor");
  /**
   * Accepts one to three dollar signs, then an optionally brace-wrapped name; group 1 is the name,
   * so "$${Velocity}" gives "Velocity".
   */
  private static final String VARIABLE_NAME_REGEX = "^\\${1,3}\\{?([^}]+)\\}?$";
  private static final String REFERENCE_STRING_FORMAT = "%1$s{%2$s}";

  /**
   * Only SCALARVAR, VECTORVAR and SYMTENSORVAR tokens are rewritten, as type prefix plus {name}.
   * The other types are returned unchanged. "$Temp" and "${Temp}" therefore give the same
   * reference string.
   */
  public static String getReferenceStringFromToken(String tokenText, int tokenType) {
    if(tokenType != ExpressionLexer.SCALARVAR && tokenType != ExpressionLexer.VECTORVAR && tokenType != ExpressionLexer.SYMTENSORVAR)
      return tokenText;
    else
      return getReferenceString(extractName(tokenText), getVariableTypeFromTokenType(tokenType));
  }

  public static FieldFunctionTypeOption.Type getVariableTypeFromTokenType(int tokenType) {
    switch(tokenType) {
      case ExpressionLexer.SCALARVAR:
        return FieldFunctionTypeOption.Type.SCALAR;
      case ExpressionLexer.VECTORVAR:
        return FieldFunctionTypeOption.Type.VECTOR;
      case ExpressionLexer.SYMTENSORVAR:
        return FieldFunctionTypeOption.Type.SYMMETRIC_TENSOR;
      // Any other token type has no field function type.
      default:
        return null;
    }
  }

  public static String getReferenceString(String variable, FieldFunctionTypeOption.Type type) {
    String prefix = FieldFunction.getTypePrefix(type);
    // With prefix P and name Temp the format gives P{Temp}.
    return String.format(REFERENCE_STRING_FORMAT, prefix, variable);
  }

  private static String extractName(String text) {
    Pattern pattern = Pattern.compile(VARIABLE_NAME_REGEX);
    Matcher matcher = pattern.matcher(text);

    // Text that does not match the pattern is used whole as the name.
    if(!matcher.find())
      return text;

    return matcher.group(1);
  }

  public static CommonTokenStream getTokens(String expression) {
    CharStream input = CharStreams.fromString(expression);
    ExpressionLexer lexer = new ExpressionLexer(input);
    CommonTokenStream tokens = new CommonTokenStream(lexer);
    // fill lexes up to EOF at once, so every token can be read from the stream without further
    // lexing.
    tokens.fill();
    return tokens;
  }
}
