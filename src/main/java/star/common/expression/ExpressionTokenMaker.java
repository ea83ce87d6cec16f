/*
 * Splits one line of editor text into RSyntaxTextArea tokens by running ExpressionLexer over it
 * and translating each lexer token type in convertTokenType. A fresh lexer is built for every
 * line, so the only state carried between lines is the token type passed in as initialTokenType: a
 * line that ends inside a string leaves its last token typed as a double-quoted literal, and the
 * next call restarts the lexer in IN_STRING mode. Variable tokens are checked against the
 * providers given to the constructor, so references to unknown variables are shown as errors.
 */
package star.common.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.text.Segment;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Lexer;
import org.fife.ui.rsyntaxtextarea.AbstractTokenMaker;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenMap;
import org.fife.ui.rsyntaxtextarea.TokenTypes;

import star.common.FieldFunction;

public class ExpressionTokenMaker extends AbstractTokenMaker implements TokenTypes
{
  private List<ExpressionProvider> objects;

  public ExpressionTokenMaker(Collection<ExpressionProvider> objects) {
    // Copies the collection, so providers added to it later are not recognised as existing
    // variables.
    this.objects = new ArrayList<>(objects);
  }

  private List<ExpressionProvider> getObjects() {
    return objects;
  }

  /**
   * No keyword map is supplied; every token type is decided by convertTokenType.
   */
  @Override
  public TokenMap getWordsToHighlight() {
    return null;
  }

  @Override
  public Token getTokenList(Segment segment, int initialTokenType, int startOffset) {
    resetTokenList();

    Lexer lexer = createLexer(segment);

    // continue a multi-line construct started on a previous line
    if(initialTokenType == LITERAL_STRING_DOUBLE_QUOTE)
      lexer.pushMode(ExpressionLexer.IN_STRING);

    while(true) {
      org.antlr.v4.runtime.Token token = lexer.nextToken();
      int tokenType = token.getType();

      if(tokenType == org.antlr.v4.runtime.Token.EOF)
        break;

      // tokenStart and tokenEnd index the segment's backing array, with tokenEnd inclusive, while
      // tokenOffset is the document offset; for example with segment.offset 40, startOffset 1000
      // and a token "sin" at column 3, the token spans array positions 43 to 45 and starts at
      // document offset 1003. The column only equals the position in the segment while the lexed
      // text holds no line break, since the column restarts after one.
      int tokenStart = token.getCharPositionInLine() + segment.offset;
      int tokenEnd = tokenStart + token.getText().length() - 1;
      int tokenOffset = startOffset + token.getCharPositionInLine();

      addToken(segment, tokenStart, tokenEnd, convertTokenType(token), tokenOffset);
    }

    // Ending in IN_STRING mode means the line stops inside a multi-line construct, so no null
    // token is added and the last token's type carries to the next line. An empty line still gets
    // one zero-length token of initialTokenType so that state is passed on.
    if(isMultilineMode(lexer._mode)) {
      // currentToken is still null only when the lexer produced no token before EOF.
      if(currentToken == null)
        addToken(segment, segment.offset, segment.offset-1, initialTokenType, startOffset);
    } else
      addNullToken();

    return firstToken;
  }

  /**
   * The segment's characters are copied into a new string, so the lexer sees only this line and
   * its columns count from the segment start.
   */
  protected Lexer createLexer(Segment segment) {
    String input = segment.toString();
    CharStream inputStream = CharStreams.fromString(input);
    return new ExpressionLexer(inputStream);
  }

  private boolean isMultilineMode(int mode) {
    return mode == ExpressionLexer.IN_STRING;
  }

  /**
   * Linear scan over all providers for each variable token; a token counts as known when it equals
   * a provider's reference string or its type prefix followed by its internal name.
   */
  private boolean isExistingVariable(String token) {
    for(ExpressionProvider expressionProvider : getObjects()) {
      String prefix = FieldFunction.getTypePrefix(expressionProvider.getTypeAsEnum());
      String referenceString = prefix + expressionProvider.getInternalName();
      if(expressionProvider.getReferenceString().equals(token) ||  referenceString.equals(token))
        return true;
    }

    return false;
  }

  // maps lexer token types to syntax text area token types
  private int convertTokenType(org.antlr.v4.runtime.Token token) {
    // Any lexer type not listed falls to the default and is drawn as ERROR_CHAR.
    switch(token.getType()) {
      case ExpressionLexer.FLOAT:
        return LITERAL_NUMBER_FLOAT;
      case ExpressionLexer.INTEGER:
        return LITERAL_NUMBER_DECIMAL_INT;
      case ExpressionLexer.SCALARVAR:
      case ExpressionLexer.VECTORVAR:
      case ExpressionLexer.SYMTENSORVAR:
        // Variable tokens: known variables get VARIABLE and unknown ones ERROR_IDENTIFIER.
        return isExistingVariable(token.getText()) ? VARIABLE : ERROR_IDENTIFIER;
      case ExpressionLexer.LPAREN:
      case ExpressionLexer.RPAREN:
      case ExpressionLexer.LBRACK:
      case ExpressionLexer.RBRACK:
      case ExpressionLexer.LBRACE:
      case ExpressionLexer.RBRACE:
      case ExpressionLexer.COMMA:
        return SEPARATOR;
      case ExpressionLexer.PLUS:
      case ExpressionLexer.MINUS:
      case ExpressionLexer.STAR:
      case ExpressionLexer.SLASH:
      case ExpressionLexer.CARET:
      case ExpressionLexer.PERCENT:
      case ExpressionLexer.NOT:
      case ExpressionLexer.EQ:
      case ExpressionLexer.NE:
      case ExpressionLexer.LT:
      case ExpressionLexer.LE:
      case ExpressionLexer.GT:
      case ExpressionLexer.GE:
      case ExpressionLexer.AND:
      case ExpressionLexer.OR:
      case ExpressionLexer.QUESTION:
      case ExpressionLexer.COLON:
        return OPERATOR;
      case ExpressionLexer.ACOS:
      case ExpressionLexer.ASIN:
      case ExpressionLexer.ATAN:
      case ExpressionLexer.ATAN2:
      case ExpressionLexer.COS:
      case ExpressionLexer.COSH:
      case ExpressionLexer.SIN:
      case ExpressionLexer.SINH:
      case ExpressionLexer.TAN:
      case ExpressionLexer.TANH:
      case ExpressionLexer.MAG:
      case ExpressionLexer.MAG2:
      case ExpressionLexer.UNIT:
      case ExpressionLexer.DOT:
      case ExpressionLexer.CROSS:
      case ExpressionLexer.CURL:
      case ExpressionLexer.DIV:
      case ExpressionLexer.TRACE:
      case ExpressionLexer.NORM:
      case ExpressionLexer.INVARIANT:
      case ExpressionLexer.EIGVALUE:
      case ExpressionLexer.EIGVECTOR:
      case ExpressionLexer.DOTVECTOR:
      case ExpressionLexer.CEIL:
      case ExpressionLexer.EXP:
      case ExpressionLexer.ABS:
      case ExpressionLexer.FLOOR:
      case ExpressionLexer.LOG:
      case ExpressionLexer.LOG10:
      case ExpressionLexer.SQRT:
      case ExpressionLexer.CBRT:
      case ExpressionLexer.POW:
      case ExpressionLexer.FMOD:
      case ExpressionLexer.MOD:
      case ExpressionLexer.MIN:
      case ExpressionLexer.MAX:
      case ExpressionLexer.GRAD:
      case ExpressionLexer.CSAVG:
      case ExpressionLexer.ALTERNATEVALUE:
      case ExpressionLexer.INSIDEPART:
      case ExpressionLexer.DISTANCETOPART:
      case ExpressionLexer.DISTANCETOSURFACE:
      case ExpressionLexer.GETREPORTVALUE:
      case ExpressionLexer.GETCOLLOCATEDVALUE:
      case ExpressionLexer.INTERPOLATETABLE:
      case ExpressionLexer.INTERPOLATETABLEPERIODIC:
      case ExpressionLexer.DIFFERENTIATETABLE:
      case ExpressionLexer.DIFFERENTIATETABLEPERIODIC:
      case ExpressionLexer.INTERPOLATEPOSITIONTABLE:
      case ExpressionLexer.INTERPOLATEDIRECTION:
        return FUNCTION;
      case ExpressionLexer.LINEAR:
      case ExpressionLexer.STEP:
      case ExpressionLexer.SPLINE:
      case ExpressionLexer.CUBIC_AKIMA:
      case ExpressionLexer.FORWARD:
      case ExpressionLexer.BACKWARD:
      case ExpressionLexer.LITERAL:
      case ExpressionLexer.PATTERN:
        return RESERVED_WORD;
      case ExpressionLexer.AT_PART:
      case ExpressionLexer.AT_TABLE:
      case ExpressionLexer.AT_COORDINATESYSTEM:
      case ExpressionLexer.AT_REFERENCEFRAME:
      case ExpressionLexer.AT_REPRESENTATION:
      case ExpressionLexer.IDENTIFIER:
        return IDENTIFIER;
      case ExpressionLexer.WS:
        return WHITESPACE;
      // All four string token kinds map to the same type, which is what getTokenList's next call
      // sees as initialTokenType when a line ends inside a string.
      case ExpressionLexer.STRING:
      case ExpressionLexer.OPEN_STRING:
      case ExpressionLexer.STRING_END:
      case ExpressionLexer.STRING_PART:
        return LITERAL_STRING_DOUBLE_QUOTE;
      // Geometry and filter references are shown as variables without any check against the
      // providers.
      case ExpressionLexer.AT_GEOMETRY:
      case ExpressionLexer.AT_FILTER:
        return VARIABLE;
      case ExpressionLexer.AT_UNKNOWN:
        return ERROR_IDENTIFIER;
      default:
        return ERROR_CHAR;
    }
  }
}
