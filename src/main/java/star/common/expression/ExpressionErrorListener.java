package star.common.expression;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

/**
 * Keeps the first syntax error of a parse, as the message the expression editor shows.
 */
public class ExpressionErrorListener extends BaseErrorListener {

  private String errorMessage = "";

  @Override
  public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
                          int charPositionInLine, String msg, RecognitionException e) {
    if (errorMessage.isEmpty()) {
      errorMessage = String.format("Column %d: %s", charPositionInLine + 1, msg);
    }
  }

  /** The message of the first syntax error, or an empty string when there was none. */
  public String getErrorMessage() {
    return errorMessage;
  }
}
