package star.base.neo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import star.common.FieldFunction;
import star.common.RecentFunctionsSettings;

/** NeoProperty is a persistent representation of a name-value
 * property list. It can be output or input from streams, string
 * variables and various other common Java types.
 */

public class NeoProperty implements Cloneable {
  private static final Set<Class<? extends Number>> ALLOWED_NUMBER_TYPES = new HashSet<>
          (Arrays.asList(Integer.class, Long.class, Double.class));
  /** Key is a name.
   * Value can be a Properties, List, or a simple type.
   */
  private Hashtable<String, Object> _hashTable;

  private static final Logger logger = Logger.getLogger(NeoProperty.class.getName());

  /** Construct an empty PropertyList
   */
  public NeoProperty() {
    _hashTable = new Hashtable();
  }

  /** Construct a PropertyList wrapping an existing Hashtable.
   * The Hashtable is shared, not copied.
   */
  public NeoProperty(Hashtable<String, Object> _prop) {
    _hashTable = _prop;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (_hashTable.hashCode());
    return result;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof NeoProperty)) {
      return false;
    }
    NeoProperty other = (NeoProperty) obj;
    return _hashTable.equals(other._hashTable);
  }


  /** Basic copy. Only the top level of the Hashtable is copied.
   * Ie if there are property lists as items in this PropertyList,
   * then the copy will have properties referring to those same
   * property list objects. See merge for a way to combine nested
   * Properties.
   */
  public NeoProperty copy() {
    try {
      NeoProperty aCopy = (NeoProperty)super.clone();
      aCopy._hashTable = (Hashtable<String, Object>)_hashTable.clone();
      return aCopy;
    } catch (Exception e) {
      throw new NeoException(e);
    }
  }

  /** Get a list of the keys in the PropertyList
   */
  public Vector<String> getKeys() {
    Vector ret = new Vector();
    for (Enumeration keys = _hashTable.keys(); keys.hasMoreElements();) {
      ret.add((String)keys.nextElement());
    }
    return ret;
  }

  /** Place an item in the PropertyList, converted to the Type.
   */
  public void put(String key, int item) {
    putInHash(key, new Integer(item));
  }

  /** Place an item in the PropertyList, converted to the Type.
   */
  public void put(String key, long item) {
    putInHash(key, new Long(item));
  }

  /** Place an item in the PropertyList, converted to the Type.
   */
  public void put(String key, double item) {
    putInHash(key, new Double(item));
  }

  /** Place an item in the PropertyList. The item must be an
   * Integer, Long or Double.
   */
  public void put(String key, Number item) {
    if (!ALLOWED_NUMBER_TYPES.contains(item.getClass())) {
      throw new IllegalArgumentException("Item must be one of Integer, Long, or Double but was " + item.getClass().getSimpleName());
    }
    putInHash(key, item);
  }

  /** Place an item in the PropertyList, converted to the Type.
   */
  public void put(String key, boolean item) {
    putInHash(key, Boolean.valueOf(item));
  }

  /** Place an item in the PropertyList, converted to the Type.
   */
  public void put(String key, String item) {
    putInHash(key, item);
  }

  /** Place an item in the PropertyList, converted to the Type.
   */
  public void put(String key, Vector<?> item) {
    putInHash(key, item);
  }

  public void put(String key, List<?> item) {
    putInHash(key, item);
  }

  /** Place an item in the PropertyList, converted to the Type.
   */
  public void put(String key, NeoProperty item) {
    // Stores the wrapped Hashtable itself, since the writer recognizes Hashtable, not NeoProperty.
    // Later changes to item are therefore visible here.
    putInHash(key, item.getHashtable());
  }

  /** Convenience method to store a SerializableEnum by
   * putting the underlying int value corresponding to the enum.
   */
  public void put(String key, SerializableEnum item) {
    put(key, item.getValue());
  }

  public void put(String key, ClientServerObject item) {
    put(key, ClientServerObjectKey.getSerializableKeyFor(item));
  }

  /**
   * Each put also records the function in the recent-used list, as a side effect.
   */
  public void put(String key, FieldFunction item) {
    RecentFunctionsSettings.getSettings().addToRecentUsedList(item);
    put(key, ClientServerObjectKey.getSerializableKeyFor(item));
  }

  /** Return the Vector value of the named property.
   */
  public Vector getVector(String key) {
    Object item = getItemCheckType(key, Vector.class);
    return (Vector)item;
  }

  public StringVector getStringVector(String key) {
    return new StringVector(this.<String>getVector(key));
  }

  public DoubleVector getDoubleVector(String key) {
    return new DoubleVector(this.<Double>getVector(key));
  }

  public IntVector getIntVector(String key) {
    return new IntVector(this.<Integer>getVector(key));
  }

  public LongVector getLongVector(String key) {
    return new LongVector(this.<Long>getVector(key));
  }

  public BooleanVector getBooleanVector(String key) {
    return new BooleanVector(this.<Boolean>getVector(key));
  }

  /** Get list of properties.
   */
  public Vector<NeoProperty> getPropertiesVector(String key) {
    Vector<Hashtable<String, Object>> v = this.<Hashtable<String, Object>>getVector(key);
    Vector<NeoProperty> r = new Vector<>(v.size());
    for (Hashtable<String, Object> it :v) {
      r.add(new NeoProperty(it));
    }
    return r;
  }

  /** Return the String value of the named property.
   */
  public String getString(String key) {
    Object item = getItemCheckType(key, String.class);
    return (String)item;
  }

  /** Return the enum value of the named property.
   * The backing integer value is converted into the
   * corresponding enum value.
   */
  public <T extends Enum<T> & SerializableEnum> T getEnum(String key, Class<T> elementType) {
    return SerializableEnum.Utils.getElement(elementType, getInt(key));
  }

  /** Return the object reference named in this property. The ObjectRegistry in
   * question will be used to locate the object.
   */
  public <T extends ClientServerObject> T getObject(String key, ObjectRegistry oreg) {
    ClientServerObjectKey csoKey = getObjectKey(key, oreg);
    if (csoKey == null) {
      return null;
    }
    return (T)csoKey.getObject();
  }

  public ClientServerObjectKey getObjectKey(String key, ObjectRegistry oreg) {
    if (oreg == null) {
      return null;
    }
    return oreg.generateObjectKey(getString(key));
  }

  public Vector<ClientServerObjectKey> getObjectKeyVector(String key, ObjectRegistry oreg) {
    Vector<String> v = this.<String>getVector(key);
    Vector<ClientServerObjectKey> r = new Vector<>(v.size());
    for (String it :v) {
      r.add(oreg.generateObjectKey(it));
    }
    return r;
  }


  public Vector getObjectVector(String key, ObjectRegistry oreg) {
    return getObjectKeyVector(key, oreg).stream().map(this::getObject)
      .collect(Collectors.toCollection(Vector::new));
  }

  /**
   * Keys the registry could not generate map to null entries instead of failing.
   */
  private <T extends ClientServerObject> T getObject(ClientServerObjectKey key) {
    return (T) Optional.ofNullable(key).map(ClientServerObjectKey::getObject).orElse(null);
  }

  /** Return the double value of the named property.
   */
  public double getDouble(String key) {
    Object item = getItemCheckType(key, Double.class);
    return ((Double)item).doubleValue();
  }

  /** Return the int value of the named property.
   */
  public int getInt(String key) {
    Object item = getItemCheckType(key, Integer.class);
    return ((Integer)item).intValue();
  }

  /** Return the long value of the named property.
   */
  public long getLong(String key) {
    Object item = getItemCheckType(key, Long.class);
    return ((Long)item).longValue();
  }

  /** Return the NeoProperty value of the named property.
   */
  public NeoProperty getNeoProperty(String key) {
    // Wraps the stored table without copying, so puts on the result change this list.
    Object item = getItemCheckType(key, Hashtable.class);
    return new NeoProperty((Hashtable)item);
  }

  /** Return the boolean value of the named property.
   */
  public boolean getBoolean(String key) {
    Object item = getItemCheckType(key, Boolean.class);
    return((Boolean)item).booleanValue();
  }

  /** Merge a PropertyList into this PropertyList. Any identical
   * keys which are both holding Properties are renested till the
   * deepest level of this PropertyList is reached.
   */
  public void merge(NeoProperty other) {
    for (Enumeration otherValueIt = other._hashTable.elements(), otherKeyIt = other._hashTable.keys();
      otherKeyIt.hasMoreElements();) {
      String otherKey = (String) otherKeyIt.nextElement();
      Object otherValue = otherValueIt.nextElement();
      if (otherValue instanceof Hashtable && _hashTable.get(otherKey) instanceof Hashtable) {
        NeoProperty thisValue = getNeoProperty(otherKey);
        thisValue.merge(new NeoProperty((Hashtable)otherValue));
      }
      else {
        _hashTable.put(otherKey, otherValue);
      }
    }
  }

  /** Utility method to check a received item against
   * a known type. If they don't match a detail NeoException
   * is thrown.
   */
  private void checkType(Class type, Object item) {
    if (!type.isInstance(item)) {
      NeoProperty props = new NeoProperty();
      props.put("expected", type.getName());
      props.put("received", item.getClass().getName());
      props.put("properties", this);
      String msg = "Expected property type (" + type.getName()
      + ") does not match received type ("
      + item.getClass().getName() + ")";
      throw new NeoException(msg, props);
    }
  }

  /**
   * A missing key throws NeoException. Its details carry the key and this whole property list.
   */
  private <T> T getItemCheckType(String key, Class<? extends T> type) {
    Object item = _hashTable.get(key);
    if (null == item) {
      NeoProperty props = new NeoProperty();
      props.put("key", key);
      props.put("properties", this);
      throw new NeoException("Property key (" + key
          + ") does not exist", props);
    }
    checkType(type, item);
    return (T)item;
  }

  /** Return the value for the given key.
   */
  public Object get(String key) {
    return _hashTable.get(key);
  }

  /** Remove a property from this property list.
   */
  public void remove(String key) {
    _hashTable.remove(key);
  }

  /** Test whether the given value is a change to the
   * value already associated with the key in this property
   * list.
   */
  public boolean hasChanged(String key, Object newValue) {
    Object oldValue = _hashTable.get(key);
    if (oldValue != null) {
      return !oldValue.equals(newValue);
    }
    return newValue != null;
  }

  /** Place an item in the PropertyList without converting to
   * a standard form.
   */
  public void putInHash(String key, Object item) {
    _hashTable.put(key, item);
  }

  /** Returns true if the key exists in this PropertyList.
   */
  public boolean containsKey(String key) {
    return _hashTable.containsKey(key);
  }

  /** Return true if this isn't containing any key/value pairs.
   */
  public boolean isEmpty() {
    return _hashTable.isEmpty();
  }

  /** Get the internal representation of the property list. This is a
   * Hashtable and is used generally only by code which is doing
   * deep operations on the structure of the property list. These
   * operations should probably be done with NeoProperty operations
   * but for some use cases this isn't possible.
   */
  public Hashtable<String, Object> getHashtable() {
    return _hashTable;
  }

  private static String DEFAULT_ENCODING = "UTF-8";

  private static abstract class Formatter {
    protected abstract SequenceSeparatorWriter startSequence(Writer w, String openDelimiter) throws IOException;
    protected abstract void endSequence(Writer w, String closeDelimiter) throws IOException;

    public void format(Writer w, String openDelimiter, String closeDelimiter, IOExceptionThrowingConsumer<SequenceSeparatorWriter> task) throws IOException {
      SequenceSeparatorWriter ssw = startSequence(w, openDelimiter);
      task.accept(ssw);
      endSequence(w, closeDelimiter);
    }
  }

  /**
   * One instance per sequence, so the first-element flag never leaks into a nested list.
   */
  private static abstract class SequenceSeparatorWriter {

    private final static String KEY_VALUE_SEPARATOR = ": ";
    private boolean _firstSequenceElement = true;

    public void writeSequenceSeparator(Writer w) throws IOException {
      if (!_firstSequenceElement) {
        w.write(getSequenceSeparator());
      }
      _firstSequenceElement = false;
    }

    public void writeKeyValueSeparator(Writer w) throws IOException {
      w.write(KEY_VALUE_SEPARATOR);
    }

    protected abstract String getSequenceSeparator();
  }

  private interface IOExceptionThrowingConsumer<T> {
    void accept(T t) throws IOException;
  }

  private static class CompactFormatter extends Formatter {
    @Override
    protected SequenceSeparatorWriter startSequence(Writer w, String openDelimiter) throws IOException {
      // Write the opening delimiter without any other formatting.
      w.write(openDelimiter);
      return new CompactSequenceSeparatorWriter();
    }

    @Override
    protected void endSequence(Writer w, String closeDelimiter) throws IOException {
      // Write the closing delimiter without any other formatting.
      w.write(closeDelimiter);
    }

    private static class CompactSequenceSeparatorWriter extends SequenceSeparatorWriter {
      private final static String SEQUENCE_SEPARATOR = ", ";

      @Override
      protected String getSequenceSeparator() {
        return SEQUENCE_SEPARATOR;
      }
    }
  }

  /**
   * Nested sequences start on a new line at the current indent. Each element goes on its own line
   * one level deeper, and the outermost close is followed by a newline.
   */
  private static class ReadableFormatter extends Formatter {

    private final static String INDENT_SPACES = "  ";
    private final static String NEWLINE = System.lineSeparator();
    private int _indentLevel = 0;

    @Override
    public SequenceSeparatorWriter startSequence(Writer w, String openDelimiter) throws IOException {
      if (_indentLevel > 0) {
        writeNewlineAndIndent(w, _indentLevel);
      }

      w.write(openDelimiter);
      _indentLevel++;

      return new ReadableSequenceSeparatorWriter(_indentLevel);
    }

    @Override
    public void endSequence(Writer w, String closeDelimiter) throws IOException {
      _indentLevel--;
      writeNewlineAndIndent(w, _indentLevel);

      w.write(closeDelimiter);

      // The top-level PropertyList is complete;
      // end it with a newline.
      if (_indentLevel == 0) {
        w.write(NEWLINE);
      }
    }

    private static void writeNewlineAndIndent(Writer w, int indentLevel) throws IOException {
      w.write(NEWLINE);
      for (int i = 0; i < indentLevel; i++) {
        w.write(INDENT_SPACES);
      }
    }

    /**
     * Writes a newline and indent before every element, the first included, with "," only between
     * elements.
     */
    private static class ReadableSequenceSeparatorWriter extends SequenceSeparatorWriter {

      private final static String SEQUENCE_SEPARATOR = ",";
      private int _indentLevel;

      public ReadableSequenceSeparatorWriter(int indentLevel) {
        super();
        _indentLevel = indentLevel;
      }

      @Override
      public void writeSequenceSeparator(Writer w) throws IOException {
        super.writeSequenceSeparator(w);
        writeNewlineAndIndent(w, _indentLevel);
      }

      @Override
      protected String getSequenceSeparator() {
        return SEQUENCE_SEPARATOR;
      }
    }
  }

  /**
   * Compact form, e.g. {'a': 1, 'b': [2.0, 3L]}. Key order follows Hashtable enumeration, not
   * insertion.
   */
  @Override
  public String toString() {
    return toStringInternal(new CompactFormatter());
  }

  /**
   * Each call uses a new ReadableFormatter, because it holds the indent level while nesting.
   */
  public String toFormattedString() {
    return toStringInternal(new ReadableFormatter());
  }

  /**
   * Closing the BufferedWriter flushes it into sw; this must happen before sw is read. On
   * IOException the exception message is returned in place of the text.
   */
  private String toStringInternal(Formatter formatter) {
    StringWriter sw = new StringWriter();
    try (Writer w = new BufferedWriter(sw)) {
      outputValue(w, _hashTable, formatter);
      w.close();
    }
    catch (IOException ioe) {
      return ioe.getMessage();
    }
    return sw.toString();
  }

  /** Create a PropertyList object from a string representation as output
   * by {@link #toString}. Returns empty property list if s is not a string representation of
   * a NeoProperty or if an Exception is thrown when trying to parse it.
   */
  public static NeoProperty fromString(String s) {
    try {
      return tryFromString(s);
    } catch (Exception e) {
      // The error is reported, not rethrown; the caller gets an empty list.
      NeoErrorManager.getSingleton().notify(e);
    }
    return new NeoProperty();
  }

  /** Create a PropertyList object from a string representation as output
   * by {@link #toString}, runs into any problems with the passed in string, throws exception.
   */
  public static NeoProperty tryFromString(String s) throws IOException {
    try (Reader r = new StringReader(s)) {
      StringBuilder sb = new StringBuilder();
      int c = readNextChar(r, sb);
      if (c == '{')
        return new NeoProperty(inputHashtable(r, sb));
      else
        return new NeoProperty();
    }
  }

  /** Output this PropertyList to a stream using the default encoding.
   */
  public void output(OutputStream os) throws IOException {
    output(os, DEFAULT_ENCODING);
  }

  /** Output this PropertyList to a stream using the named encoding.
   */
  public void output(OutputStream os, String enc) throws IOException {
    Writer w = new BufferedWriter(new OutputStreamWriter(os, enc));
    outputValue(w, _hashTable, new CompactFormatter());
    w.close();
  }


  /** Output this PropertyList to a Writer. The Writer is neither
   * flushed nor closed.
   */
  public void output(Writer w) throws IOException {
    outputValue(w, _hashTable, new CompactFormatter());
  }

  /** Output the string in media format. Ie quoted, with tabs, newlines,
   * quotes and backslashes encoded as escapes.
   */
  private void outputString(Writer w, String s) throws IOException {
    w.write('\'');
    int length = s.length();
    for (int i = 0; i < length; i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\t' :
          w.write("\\t");
          break;
        case '\n' :
          w.write("\\n");
          break;
        case '"' :
          w.write("\\\"");
          break;
        case '\'' :
          w.write("\\'");
          break;
        case '\\' :
          w.write("\\\\");
          break;
        default :
          w.write(c);
          break;
      }
    }
    w.write('\'');
  }

  private void outputList(Writer w, List list, Formatter formatter) throws IOException {
    formatter.format(w, "[", "]", sequenceSeparatorWriter -> {
      int n = list.size();
      for (int i = 0; i < n; i++) {
        sequenceSeparatorWriter.writeSequenceSeparator(w);
        outputValue(w, list.get(i), formatter);
      }
    });
  }

  private void outputHashtable(Writer w, Hashtable ht, Formatter formatter) throws IOException {
    formatter.format(w, "{", "}", sequenceSeparatorWriter -> {
      for (Enumeration keys = ht.keys(); keys.hasMoreElements();) {
        sequenceSeparatorWriter.writeSequenceSeparator(w);
        String key = (String) keys.nextElement();
        outputString(w, key);
        sequenceSeparatorWriter.writeKeyValueSeparator(w);
        outputValue(w, ht.get(key), formatter);
      }
    });
  }

  private void outputValue(Writer w, Object val, Formatter formatter) throws IOException {
    if (val instanceof String) {
      outputString(w, (String) val);
    }
    else if (val instanceof Hashtable) {
      outputHashtable(w, (Hashtable) val, formatter);
    }
    else if (val instanceof List) {
      outputList(w, (List)val, formatter);
    }
    else if (val instanceof Long) {
      // Need to write out the val
      // as a long.
      w.write(val.toString() + "L");
    }
    else {
      w.write(val.toString());
    }
  }

  /** Read this PropertyList from a stream using the default encoding.
   */
  public void input(InputStream is) throws IOException {
    input(is, DEFAULT_ENCODING);
  }

  /** Read this PropertyList from a stream using the encoding.
   */
  public void input(InputStream is, String enc) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(is, enc));
    input(r);
    r.close();
  }

  /** Read this PropertyList from a Reader.
   */
  public void input(Reader r) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c = readNextChar(r, sb);
    if (c == -1) {
      _hashTable = new Hashtable();
    }
    else if (c != '{') {
      // Reset the hashtable for invalid properties
      skipToClose(r, sb);
      _hashTable = new Hashtable();
    }
    else {
      _hashTable = inputHashtable(r, sb);
    }
  }

  private static Object inputValue(Reader r, StringBuilder sb) throws IOException {
    int c = readNextChar(r, sb);
    switch (c) {
      case -1 :
        parseError("unexpected EOF", c, sb.toString());
      case '\'' :
        return inputString(r, sb);
      case '[' :
        return inputVector(r, sb);
      case '{' :
        return inputHashtable(r, sb);
      // On a mismatch, reset returns to the mark readNextChar set before the 't', so the
      // look-ahead characters are un-read. The null result becomes a parse error inside arrays.
      case 't': {
        if (r.read() == 'r' && r.read() == 'u' && r.read() == 'e') {
          sb.append("rue");
          return Boolean.TRUE;
        }
        else {
          r.reset();
          return null;
        }
      }
      case 'f': {
        if (r.read() == 'a' && r.read() == 'l' && r.read() == 's' && r.read() == 'e') {
          sb.append("alse");
          return Boolean.FALSE;
        }
        else {
          r.reset();
          return null;
        }
      }
      // Reset rewinds to just before the character readNextChar returned (a digit, sign, '.', or
      // 'N' of NaN), and sb is trimmed so inputNumber records that character again.
      default :
        // can only get here for numbers that aren't covered by the above cases
        // rewind 1 position so we can use the last c
        r.reset();
        sb.setLength(sb.length() - 1);
        return inputNumber(r, sb);
    }
  }

  private static Hashtable<String, Object> inputHashtable(Reader r, StringBuilder sb) throws IOException {
    Hashtable<String, Object> ht = new Hashtable();
    // Starting with ',' lets the first entry pass the separator check. A ',' followed by '}' is
    // accepted, so "{}" and "{'a': 1,}" both parse. A later duplicate key replaces an earlier one.
    int c = ',';
    // Reaching EOF after a value ends the loop and returns the entries read so far.
    while (c != '}' && c != -1) {
      if (c != ',') {
        parseError("unexpected character reading properties (expected ,)", c, sb.toString());
      }
      c = readNextChar(r, sb);
      if (c == '}') {
        break;
      }
      if (c != '\'') {
        parseError("unexpected character reading properties (expected ')",
            c, sb.toString());
      }

      String key = inputString(r, sb);
      if (readNextChar(r, sb) != ':') {
        parseError("unexpected character reading properties (expected :)",
            c, sb.toString());
      }
      Object val = inputValue(r, sb);
      ht.put(key, val);
      c = readNextChar(r, sb);
    }
    return ht;
  }

  /**
   * Lists always come back as Vector whatever List type was written, which matches what getVector
   * expects. An empty "[]" returns an empty Vector.
   */
  private static Vector<Object> inputVector(Reader r, StringBuilder sb) throws IOException {
    Vector<Object> v = new Vector<>();
    int c = readNextChar(r, sb);
    if (c != ']') {
      // rewind 1 position so we can use the last c
      r.reset();
      sb.setLength(sb.length() - 1);
      c = ',';
      while (c != ']' && c != -1) {
        if (c != ',') {
          parseError("unexpected character reading array (expected ,)", c, sb.toString());
        }
        Object val = inputValue(r, sb);
        if (val == null) {
          c = readNextChar(r, sb);
          parseError("invalid array value", c, sb.toString());
        }
        v.add(val);
        c = readNextChar(r, sb);
      }
    }
    return v;
  }

  /**
   * The type of the result follows the text: "2.5" or "1E3" give a Double, "7L" gives a Long, and
   * "7" gives an Integer. A plain integer beyond the int range, such as 3000000000, makes
   * Integer.valueOf throw NumberFormatException.
   */
  private static Number inputNumber(Reader r, StringBuilder sb) throws IOException {
    StringBuilder buf = new StringBuilder();
    boolean first = true;
    boolean gotDot = false;
    boolean gotExp = false;
    boolean gotL = false;
    boolean gotHash = false;
    int ndigits = 0;

    // Read the digit string
    int ic = readNextChar(r, sb);
    while (ic != -1) {
      char c = (char)ic;
      // readNextChar has already appended the first character to sb, so it is not appended twice.
      if (first) {
        first = false;
      }
      else {
        sb.append(c);
      }

      if (Character.isDigit(c)) {
        buf.append(c);
        ndigits++;
      }
      else if (c == '.' && !gotDot) {
        buf.append(c);
        gotDot = true;
      }
      else if ((c == 'e' || c == 'E') && !gotExp) {
        buf.append('E');
        gotExp = true;
      }
      else if ((c == '-' || c == '+') && buf.length() == 0) {
        // And sign as the first character
        buf.append(c);
        // Need to consume this character from sb.
        readNextChar(r, sb);
        r.reset();
      }
      else if ((c == '-' || c == '+') && (buf.charAt(buf.length() - 1) == 'E')) {
        // Sign of the exponent
        buf.append(c);
      }
      else if (ndigits > 0 && c == 'L') {
        // Long marker
        gotL = true;
        // And break, we won't try any more characters or handle #
        // characters.
        r.mark(0);
        break;
      }
      else {
        if (c == '#') {
          gotHash = true;
        }
        // Not a valid digit character
        break;
      }
      // Mark the position before the last character read
      r.mark(1);
      ic = r.read();
    }
    // Reset the reader back to the position just before the
    // last character read.
    r.reset();
    // rewind sb one character position. We can then assume that the
    // next valid character is read next.
    sb.setLength(sb.length() - 1);
    // Text with no digits, '.' or exponent, or a '#' inside it, is consumed up to the next whitespace,
    // ',', '}' or ']' and read as NaN unless the token is a signed or unsigned Infinity.
    if (buf.length() == 0 || gotHash || (ndigits == 0 && !gotDot && !gotExp)) {
      // Must be a token for NaN or Infinity. The above code only reads
      // the characters present in a number so need to consume
      // NaN separately.
      first = true;
      ic = readNextChar(r, sb);
      while (ic != -1) {
        char c = (char)ic;
        if (first) {
          first = false;
        }
        else {
          sb.append(c);
        }

        if (Character.isSpace(c) || c == ',' || c == '}' || c == ']') {
          break;
        }
        else {
          buf.append(c);
        }
        r.mark(1);
        ic = r.read();
      }
      r.reset();
      sb.setLength(sb.length() - 1);
      String token = buf.toString();
      if (token.equals("Infinity") || token.equals("+Infinity") || token.equals("-Infinity")) {
        return Double.valueOf(token);
      }
      return Double.NaN;
    }
    else if (gotDot || gotExp) {
      return Double.valueOf(buf.toString());
    }
    else if (gotL){
      return Long.valueOf(buf.toString());
    }
    else {
      return Integer.valueOf(buf.toString());
    }
  }

  /**
   * Expects the opening quote to be consumed already. A backslash before any other character
   * yields that character, reversing outputString; EOF ends the string.
   */
  private static String inputString(Reader r, StringBuilder sb) throws IOException {
    StringBuilder buf = new StringBuilder();
    int c = r.read();
    while (c != -1 && c != '\'') {
      sb.append((char)c);
      if (c == '\\') {
        c = r.read();
        sb.append((char)c);
        switch (c) {
          case 't' :
            buf.append('\t');
            break;
          case 'n' :
            buf.append('\n');
            break;
          case '"' :
            buf.append('"');
            break;
          case '\'' :
            buf.append('\'');
            break;
          case '\\' :
            buf.append('\\');
            break;
          default :
            buf.append((char)c);
        }
      }
      else {
        buf.append((char)c);
      }
      c = r.read();
    }
    return buf.toString();
  }

  /**
   * Marks before every read so a caller's reset() un-reads only the last character returned, never
   * earlier whitespace. Every character read, including whitespace and -1 at EOF, is appended to
   * sb, so callers that reset also trim sb by one.
   */
  private static int readNextChar(Reader r, StringBuilder sb) throws IOException {
    // Read and keep going until a non-white character.
    // Note there may already be some white space characters
    // recorded in sb which are not ignored.
    r.mark(1);
    int c = r.read();
    sb.append((char)c);
    while (c != -1 && Character.isWhitespace(c)) {
      r.mark(1);
      c = r.read();
      sb.append((char)c);
    }
    return c;
  }

  /**
   * Stops at EOF, or at a '}' whose following character is whitespace.
   */
  private void skipToClose(Reader r, StringBuilder sb) throws IOException {
    int c = readNextChar(r, sb);
    while (true) {
      while (c != '}' && c != -1) {
        c = readNextChar(r, sb);
      }
      // Stop at EOF or at a '}' followed by whitespace
      if (c == -1 || Character.isWhitespace(c = r.read())) {
        return;
      }
    }
  }

  /**
   * Always throws. The message carries everything consumed so far, which locates the error in the
   * input.
   */
  private static void parseError(String message, int c, String readSoFar) throws IOException {
    throw new IOException("Parse error: " + message + " '"
        + (char)c + "'\nRead: '" + readSoFar + "'");
  }
}
