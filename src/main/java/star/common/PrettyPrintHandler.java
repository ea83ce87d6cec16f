package star.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.stream.XMLStreamWriter;

/**
 * Proxy handler for an XMLStreamWriter that indents the document: each element starts on its own
 * line, indented by its depth, and an end tag goes on its own line when the element has child
 * elements. Every call is then passed to the wrapped writer.
 */
public class PrettyPrintHandler implements InvocationHandler {

  private static final String INDENT = "  ";
  private static final String LINE_SEPARATOR = "\n";

  private final XMLStreamWriter _target;
  private int _depth = 0;
  /**
   * Whether the element most recently opened at each depth has child elements.
   */
  private boolean[] _hasChildElement = new boolean[16];

  public PrettyPrintHandler(XMLStreamWriter target) {
    _target = target;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    String name = method.getName();
    if ("writeStartElement".equals(name)) {
      if (_depth > 0) {
        _hasChildElement[_depth - 1] = true;
      }
      startLine();
      _depth++;
      if (_depth >= _hasChildElement.length) {
        boolean[] grown = new boolean[_hasChildElement.length * 2];
        System.arraycopy(_hasChildElement, 0, grown, 0, _hasChildElement.length);
        _hasChildElement = grown;
      }
      _hasChildElement[_depth - 1] = false;
    } else if ("writeEndElement".equals(name)) {
      _depth--;
      if (_hasChildElement[_depth]) {
        startLine();
      }
    } else if ("writeEmptyElement".equals(name)) {
      if (_depth > 0) {
        _hasChildElement[_depth - 1] = true;
      }
      startLine();
    }
    try {
      return method.invoke(_target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  private void startLine() throws Exception {
    StringBuilder sb = new StringBuilder(LINE_SEPARATOR);
    for (int i = 0; i < _depth; i++) {
      sb.append(INDENT);
    }
    _target.writeCharacters(sb.toString());
  }
}
