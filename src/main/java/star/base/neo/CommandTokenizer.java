package star.base.neo;

import java.util.LinkedList;
import java.util.List;

/**
 * Tokenizes commands (strings) given a delimiter. <code>CommandTokenizer</code>
 * understands quotes.
 */
public class CommandTokenizer {
  final private char _delim;
  private LinkedList<String> _cmd;

  /**
   * A Tokenizer.
   * 
   * @param cmd Command containing quoted strings to tokenize. The string is
   *        split at each occurrence of blanks into tokens. The result is
   *        returned as an array of strings.
   */
  public CommandTokenizer(String cmd) {
    this(cmd, ' ');
  }

  /**
   * A Tokenizer.
   * 
   * @param cmd Command containing quoted strings to tokenize. The string is
   *        split at each occurrence of the delimiter character into tokens. The
   *        result is returned as an array of strings.
   * @param delim the character used for parsing the command.
   */
  public CommandTokenizer(String cmd, char delim) {
    _delim = delim;
    parseCommand(cmd, _delim);
  }

  /**
   * A Tokenizer.
   * 
   * @param command a list of string to iterate over as tokens
   */
  public CommandTokenizer(List<String> command) {
    // Copies the list. The delimiter defaults to a blank and only affects toString().
    _cmd = new LinkedList<String>(command);
    _delim = ' ';
  }

  /**
   * Counts the number of tokens in the command
   * 
   * @return the total number of tokens
   */
  public int countTokens() {
    return _cmd.size();
  }

  /**
   * Gets the tokens as an array, extracted from the command string.
   * 
   * @param cmdArray array to be filled.
   */
  public void getCommand(String[] cmdArray) {
    // cmdArray needs at least countTokens() slots. If it is smaller, toArray fills a new array
    // that is dropped, and cmdArray stays unchanged.
    _cmd.toArray(cmdArray);
  }

  /**
   * Gets the tokens as a list, extracted from the command string.
   * 
   * @return the command.
   */
  public LinkedList<String> getCommand() {
    // Returns the internal list, so changes made by the caller change this tokenizer's tokens.
    return _cmd;
  }

  @Override
  public String toString() {
    StringBuilder cmd = new StringBuilder();
    for (String s : getCommand()) {
      // Tokens containing the delimiter are wrapped in double quotes so they parse back as one
      // token.
      if (s.trim().indexOf(_delim) != -1) {
        cmd.append('"');
        cmd.append(s);
        cmd.append('"');
      } else {
        cmd.append(s);
      }
      cmd.append(_delim);
    }
    return cmd.toString().trim();
  }

  private boolean isQuote(char c) {
    return (c == '\'' || c == '"');
  }

  /**
   * With a blank delimiter, a "b c" d gives a, b c and d. Runs of delimiters produce no empty
   * tokens. A quote preceded by a backslash does not toggle quoting, and the backslash stays in
   * the token.
   */
  private void parseCommand(String cmdString, char delim) {
    _cmd = new LinkedList<String>();
    int n = cmdString.length();
    boolean inQuotes = false;
    int startPos = 0;
    for (int i = 0; i < n; i++) {
      final char c = cmdString.charAt(i);
      // At i == 0 this reads the first character itself, so a leading quote still toggles.
      final char cbc = cmdString.charAt(i == 0 ? 0 : i - 1);
      if (isQuote(c) && cbc != '\\') {
        // Single and double quotes share one flag, so either kind closes the other.
        inQuotes = !inQuotes;
        continue;
      } else {
        if (c == delim) {
          if (i == startPos) {
            startPos++;
            continue;
          } else if (inQuotes) {
            continue;
          } else {
            int endPos = i;
            // Only one quote at each end of the token is stripped; inner quotes stay.
            if (isQuote(cmdString.charAt(startPos))) {
              startPos++;
            }
            if (isQuote(cmdString.charAt(endPos - 1))) {
              endPos--;
            }
            _cmd.add(cmdString.substring(startPos, endPos));
            startPos = i + 1;
          }
        }
      }
    }
    // Handles the last token if the command doesn't end in 'delim'.
    if (startPos < n && cmdString.charAt(startPos) != delim) {
      if (isQuote(cmdString.charAt(startPos))) {
        startPos++;
      }
      if (startPos < n) {
        int endPos = cmdString.length();
        if (isQuote(cmdString.charAt(endPos - 1))) {
          endPos--;
        }
        if (startPos < endPos) {
          _cmd.add(cmdString.substring(startPos, endPos));
        }
      }
    }
  }
}
