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

/**
 * Builds syntax text area tokens for one line by running the ANTLR lexer over it. Variable
 * references are styled by whether they match one of the given providers.
 */
public class ExpressionTokenMaker extends AbstractTokenMaker implements TokenTypes
{
  private List<ExpressionProvider> objects;

  public ExpressionTokenMaker(Collection<ExpressionProvider> objects) {
    // Copied, so later changes to the caller's collection do not alter highlighting.
    this.objects = new ArrayList<>(objects);
  }

  private List<ExpressionProvider> getObjects() {
    return objects;
  }

  @Override
  public TokenMap getWordsToHighlight() {
    return null;
  }

  @Override
  public Token getTokenList(Segment segment, int initialTokenType, int startOffset) {
    resetTokenList();

    Lexer lexer = createLexer(segment);

    // continue a multi-line construct started on a previous line
    if(initialTokenType == 13)
      lexer.pushMode(1);

    while(true) {
      org.antlr.v4.runtime.Token token = lexer.nextToken();
      int tokenType = token.getType();

      if(tokenType == org.antlr.v4.runtime.Token.EOF)
        break;

      // ANTLR positions count from the start of the lexed string, so adding segment.offset moves
      // them into the segment's array. tokenEnd is inclusive, hence the -1. This assumes the
      // segment holds one line.
      int tokenStart = token.getCharPositionInLine() + segment.offset;
      int tokenEnd = tokenStart + token.getText().length() - 1;
      // Document offset of the token, used by the text area rather than the array index.
      int tokenOffset = startOffset + token.getCharPositionInLine();

      addToken(segment, tokenStart, tokenEnd, convertTokenType(token), tokenOffset);
    }

    // Ending in mode 1 means the line stops inside a multi-line construct, so no null token is
    // added and the last token's type carries to the next line. An empty line still gets one
    // zero-length token of initialTokenType so that state is passed on.
    if(isMultilineMode(lexer._mode)) {
      if(currentToken == null)
        addToken(segment, segment.offset, segment.offset-1, initialTokenType, startOffset);
    } else
      addNullToken();

    return firstToken;
  }

  /**
   * Protected so a subclass can supply its own lexer.
   */
  protected Lexer createLexer(Segment segment) {
    String input = segment.toString();
    CharStream inputStream = CharStreams.fromString(input);
    return new ExpressionLexer(inputStream);
  }

  private boolean isMultilineMode(int mode) {
    return mode == 1;
  }

  /**
   * A token counts as existing if it equals a provider's reference string, or its type prefix
   * followed by its internal name.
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
    switch(token.getType()) {
      case 1:
        return 11;
      case 2:
        return 10;
      case 3:
      case 4:
      case 5:
        // Types 3 to 5 are variable tokens: known variables get 17 and unknown ones 35.
        return isExistingVariable(token.getText()) ? 17 : 35;
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        return 22;
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
        return 23;
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58:
      case 59:
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
      case 85:
      case 86:
      case 87:
        return 8;
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
      case 78:
      case 79:
      case 80:
        return 6;
      case 88:
      case 89:
      case 90:
      case 91:
      case 94:
      case 100:
        return 20;
      case 92:
        return 21;
      case 93:
      case 96:
      case 102:
      case 103:
        return 13;
      case 95:
      case 97:
        return 17;
      case 98:
        return 35;
      default:
        return 38;
    }
  }
}
