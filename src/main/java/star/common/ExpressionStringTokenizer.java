package star.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Tokenize a string of form nodeName[int variable1, number variable2, ...]
 *
 */
public class ExpressionStringTokenizer {

  public ExpressionStringTokenizer() {
  }

  /**
   * Add an open and close delimeter to the tokenizer, for example the
   * parenthesis () square brackets [] or squigglies {} Nested open and closes
   * will do the right thing
   *
   * @param open open test character
   * @param close close test character
   */
  public void addDoubleDelimeter(char open, char close) {
    // Open maps to close. Open and close may be the same character, in which case delimiters do
    // not nest.
    _delimMap.put(new Character(open), new Character(close));
  }

  /**
   * For a string passed in we see if there is something like opencard some
   * stuff closecard and return what is in between
   *
   * @param str string to test
   */
  public String stripSurroundingDelimeters(String str) {
    int beginPos = 0;
    int endPos = str.length();

    // An empty string throws StringIndexOutOfBoundsException here.
    char openDelim = str.charAt(0);

    if (!isOpenDelimeter(openDelim)) {
      return str;
    }

    int closePos = findMatchingCloseDelimToOpenDelim(str, beginPos);
    // One character is peeled from each end while the match closes at the current end. For
    // example, with () registered, "((a))" gives "a" and "(a)(b)" is returned unchanged.
    while (closePos == endPos) {
      beginPos++;
      endPos--;
      closePos = findMatchingCloseDelimToOpenDelim(str, beginPos);
    }
    return str.substring(beginPos, endPos);
  }

  private Character getCloseDelimeter(char open) {
    return _delimMap.get(new Character(open));
  }

  /**
   * Are there more tokens
   *
   * @return more yet?
   */
  public boolean hasNext() {
    if (_tokenIterator == null) {
      return false;
    }
    return _tokenIterator.hasNext();
  }

  /**
   * Return the next token as a string
   *
   * @return the next string
   */
  public String next() {
    // tokenize must run first. Otherwise the iterator is null and this throws
    // NullPointerException, while hasNext returns false.
    return _tokenIterator.next();
  }

  private boolean isOpenDelimeter(char c) {
    return _delimMap.containsKey(new Character(c));
  }

  private static int findWhitespace(String str, int startPos) {
    for (int idx = startPos; idx < str.length(); idx++) {
      char c = str.charAt(idx);
      if (Character.isWhitespace(c)) {
        return idx;
      }
    }
    return str.length();
  }

  private int findOpenCharacter(String str, int startPos) {
    // When no open delimiter is found, the string length is returned, not -1.
    int closest = str.length();
    for (Iterator it = _delimMap.keySet().iterator(); it.hasNext();) {
      char c = Character.class.cast(it.next()).charValue();
      int thisPos = str.indexOf(c, startPos);
      if ((thisPos < closest) && (thisPos != -1)) {
        closest = thisPos;
      }
    }//for
    return closest;
  }

  private int findMatchingCloseDelimToOpenDelim(String str, int startPos) {
    Stack<Character> _delimStack = new Stack<Character>();

    // An open delimiter in the last position yields the string length.
    if ((startPos + 1) >= str.length()) {
      return str.length();
    }
    int idx = startPos + 1;
    char openDelim = str.charAt(startPos);
    _delimStack.push(new Character(openDelim));
    Character myCloseDelim = getCloseDelimeter(openDelim);
    // A non-delimiter start returns NPOS, which never equals a string length.
    if (myCloseDelim == null) {
      return NPOS;
    }
    char closeDelim = myCloseDelim.charValue();

    while (idx < str.length()) {
      char c = str.charAt(idx);
      // When open equals close, the first repeat closes the group instead of nesting.
      if ((openDelim != closeDelim) && (c == openDelim)) {
        _delimStack.push(new Character(c));
      }
      if (c == closeDelim) {
        _delimStack.pop();
      }
      idx++;
      if (_delimStack.empty()) {
        // The returned index is one past the close, so it works as a substring end.
        return idx;
      }

    }
    return str.length();
  }

  /**
   * With [] registered, "node[int a, b] x" yields "node", "[int a, b]" and "x". Tokens from
   * earlier calls stay in the list and are yielded again.
   */
  public void tokenize(String str) {
    String buff = str;
    while (buff.length() > 0) {
      buff = buff.trim();
      int tokEnd = str.length();

      int nextWhitespace = findWhitespace(buff, 0);
      int nextOpen = findOpenCharacter(buff, 0);
      if (nextOpen == -1) {
        nextOpen = NPOS;
      }
      if (nextWhitespace == -1) {
        nextWhitespace = NPOS;
      }
      if ((nextWhitespace < nextOpen) && (nextWhitespace < str.length())) {
        tokEnd = nextWhitespace;
      } else if ((nextOpen < nextWhitespace) && (nextOpen < str.length())) {
        if (nextOpen == 0) {
          tokEnd = findMatchingCloseDelimToOpenDelim(buff, 0);
        } else {
          tokEnd = nextOpen;
        }
      } else if ((nextWhitespace == nextOpen) && (nextWhitespace == buff.length())) {
        tokEnd = buff.length();
      }

      String token = buff.substring(0, tokEnd);
      buff = buff.substring(tokEnd);
      token = token.trim();
      buff = buff.trim();
      _tokens.add(token);
    }
    _tokenIterator = _tokens.iterator();
  }

  private Vector<String> _tokens = new Vector<String>();

  private java.util.Iterator<String> _tokenIterator;

  private static int NPOS = Integer.MAX_VALUE;
  private HashMap<Character, Character> _delimMap = new HashMap<Character, Character>();
}
