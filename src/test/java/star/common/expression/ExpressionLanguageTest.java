/*
 * Exercises the expression language built on an ANTLR parser. ExpressionSplitter collects variable
 * references and their field types, and ExpressionBuilder turns a parse tree back into compact
 * text. ExpressionErrorListener reports syntax errors by column, and ExpressionTokenMaker gives
 * token types for an RSyntaxTextArea editor. The parsing tests tokenize with
 * ExpressionUtils.getTokens and start at the input rule. The token tests feed one line at a time,
 * and a second line starts from the type of the first line's last token.
 */
package star.common.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.text.Segment;

import org.antlr.v4.runtime.CommonTokenStream;
import org.fife.ui.rsyntaxtextarea.Token;
import org.junit.jupiter.api.Test;

import star.common.FieldFunctionTypeOption;

class ExpressionLanguageTest {

  private static ExpressionParser parser(String expression) {
    return new ExpressionParser(ExpressionUtils.getTokens(expression));
  }

  @Test
  void splitterFindsVariablesWithTheirTypesAndQualifiers() {
    // One, two and three dollar signs mark scalar, vector and symmetric tensor variables; $p is
    // reported in braced form as ${p}, and the [0, 1] index after $$${Stress}(...) is not part of
    // its name.
    String expression = "$p > 1.5 [Pa] ? mag($${Velocity}(@ReferenceFrame(\"Rotor\")))"
        + " : $$${Stress}(@CoordinateSystem(\"Cyl\"))[0, 1] + alternateValue($T, 300)";
    ExpressionSplitter splitter = new ExpressionSplitter();
    List<String> variables = splitter.visit(parser(expression).input());

    assertEquals(List.of("${p}", "$${Velocity}(@ReferenceFrame(\"Rotor\"))",
        "$$${Stress}(@CoordinateSystem(\"Cyl\"))", "${T}"), variables);
    assertEquals(FieldFunctionTypeOption.Type.SCALAR, splitter.getType("${p}"));
    assertEquals(FieldFunctionTypeOption.Type.VECTOR,
        splitter.getType("$${Velocity}(@ReferenceFrame(\"Rotor\"))"));
    assertEquals(FieldFunctionTypeOption.Type.SYMMETRIC_TENSOR,
        splitter.getType("$$${Stress}(@CoordinateSystem(\"Cyl\"))"));
  }

  @Test
  void builderRebuildsTheExpressionAndDropsUnknownVariables() {
    // No variables are known, so $unknown is dropped and the rebuilt text ends right after the
    // colon.
    ExpressionBuilder builder = new ExpressionBuilder(new HashMap<>(), false, null);
    String rebuilt = builder.visit(parser("-2 ^ 2 * sin(0.5) >= 1 [m/s^2] ? 1 : $unknown").input());
    // All whitespace between tokens is gone in the rebuilt text.
    assertEquals("-2^2*sin(0.5)>=1[m/s^2]?1:", rebuilt);
  }

  @Test
  void syntaxErrorIsReportedByTheListener() {
    CommonTokenStream tokens = ExpressionUtils.getTokens("1 + * 2");
    ExpressionParser parser = new ExpressionParser(tokens);
    // The default listeners are removed so the syntax error reaches only the test's listener.
    parser.removeErrorListeners();
    ExpressionErrorListener listener = new ExpressionErrorListener();
    parser.addErrorListener(listener);
    parser.input();
    // The misplaced '*' is the fifth character of "1 + * 2", and the message starts with "Column
    // 5:".
    assertTrue(listener.getErrorMessage().startsWith("Column 5:"), listener.getErrorMessage());
  }

  /**
   * Walks the linked tokens until null or the first token that is not paintable, skipping
   * whitespace so the expected lists name only meaningful tokens.
   */
  private static List<Integer> types(Token first) {
    List<Integer> types = new ArrayList<>();
    for (Token t = first; t != null && t.isPaintable(); t = t.getNextToken()) {
      if (t.getType() != Token.WHITESPACE)
        types.add(t.getType());
    }
    return types;
  }

  @Test
  void tokenMakerHighlightsEachKindOfToken() {
    ExpressionTokenMaker maker = new ExpressionTokenMaker(Collections.emptyList());
    char[] text = "$p + sin(2.5) * 3 ? LINEAR : @Part(\"a\") @Nope #".toCharArray();
    Token tokens = maker.getTokenList(new Segment(text, 0, text.length), Token.NULL, 0);
    // Read against the text: $p and the unknown @Nope are error identifiers, LINEAR is a reserved
    // word, @Part is an identifier, and the lone # is an error character.
    assertEquals(List.of(Token.ERROR_IDENTIFIER, Token.OPERATOR, Token.FUNCTION, Token.SEPARATOR,
        Token.LITERAL_NUMBER_FLOAT, Token.SEPARATOR, Token.OPERATOR, Token.LITERAL_NUMBER_DECIMAL_INT,
        Token.OPERATOR, Token.RESERVED_WORD, Token.OPERATOR, Token.IDENTIFIER, Token.SEPARATOR,
        Token.LITERAL_STRING_DOUBLE_QUOTE, Token.SEPARATOR, Token.ERROR_IDENTIFIER, Token.ERROR_CHAR),
        types(tokens));
  }

  @Test
  void stringRunningPastTheLineContinuesOnTheNext() {
    ExpressionTokenMaker maker = new ExpressionTokenMaker(Collections.emptyList());
    char[] first = "@Table(\"two".toCharArray();
    Token line1 = maker.getTokenList(new Segment(first, 0, first.length), Token.NULL, 0);
    // The unclosed string is the last paintable token, and its type carries over to the next line.
    Token last = line1.getLastPaintableToken();
    assertEquals(Token.LITERAL_STRING_DOUBLE_QUOTE, last.getType());

    char[] second = "lines\") + 1".toCharArray();
    // The first line's last token type is the initial type, and its length is the start offset of
    // the second line.
    Token line2 = maker.getTokenList(new Segment(second, 0, second.length), last.getType(), first.length);
    // lines" closes the string carried over, so the line opens with a string token before ), + and
    // 1.
    assertEquals(List.of(Token.LITERAL_STRING_DOUBLE_QUOTE, Token.SEPARATOR, Token.OPERATOR,
        Token.LITERAL_NUMBER_DECIMAL_INT), types(line2));
  }
}
