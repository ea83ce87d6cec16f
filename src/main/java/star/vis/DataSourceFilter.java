package star.vis;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.DataSource;

/**
 * This generic implementation of a filter for data sources keeps
 * the objects of a supported type whose string form matches a
 * regular expression.
 * <P>
 *
 */
public class DataSourceFilter
{
  protected Class[] _supportedTypes = {DataSource.class};

  private Collection _sources = null;

  protected String filterText = "";
  protected Pattern pattern = null;
  private NeoSubject patternObservable = new NeoSubject();
  private ClientServerObjectManager _group = null;

  private Vector emptyGroup = new Vector();

  protected boolean _ignoreSelected = false;

  public DataSourceFilter() {
    // An empty pattern finds a match in every string, so a new filter keeps every object of a
    // supported type until a filter string is set.
    pattern = Pattern.compile(filterText);
  }
  //
  // Methods to set this filter's attributes
  //

  /**
   * Namely, a scene, for if something is a member.
   */
  public void setGroup(ClientServerObjectManager group) {
    _group = group;
  }

  public void setSources(Collection sources) {
    _sources = sources;
  }

  /**
   * The objects to filter.
   */
  protected Collection getSources() {
    return _sources;
  }

  /**
   * Adjust which types of objects this filter operates on.
   */
  public Class[] getSupportedTypes() {
    return _supportedTypes;
  }

  public void setSupportedTypes(Class[] types) {
    _supportedTypes = types;
  }

  /**
   * set the filter pattern; an invalid pattern is ignored.
   */
   public void setFilterString(String text) {
    // Escaped "\n" and "\r" typed as two characters become real line terminators before compiling,
    // so a pattern can match across lines.
    String s = cvtLineTerminators(text);
    try {
      // This compile only tests the text. On a syntax error the old text and pattern stay, and
      // observers are not notified.
      Pattern.compile(s);
    } catch (PatternSyntaxException e) {
      return;
    }
    filterText = s;
    pattern = Pattern.compile(filterText);
    // Observers are told only after filterText and pattern both hold the new value, so they never
    // see one without the other.
    patternObservable.notifyObservers();
  }

  /**
   * Whether to ignore objects selected in the current scene.
   */
  public void ignoreSelected(boolean ignore) {
    _ignoreSelected = ignore;
  }

  /**
   * Users of this filter can be notified of filter changes.
   */
  public void addPatternObserver(NeoObserver obs) {
    patternObservable.addObserver(obs);
  }

  public void removePatternObserver(NeoObserver obs) {
    patternObservable.deleteObserver(obs);
  }

  public String getFilterString() {
    return filterText;
  }
  //
  //
  // These are the methods that make filtering happen.
  //

  /**
   * Do the RE filter test.
   */
  protected boolean userFilter(Object candidate) {
    // find() matches anywhere in the string, not the whole string, and any single match is enough.
    // The candidate must be non-null because toString() is called on it.
    Matcher m = pattern.matcher(candidate.toString());
    boolean found = false;
    while (m.find()) {
      found = true;
    }
    return found;
  }

  /**
   * Is this specific object okay.  This does type testing
   * but defers to userFilter for RE testing.
   */
  public boolean filterObject(Object candidate) {
    // see if we support this object type
    for (int i = 0; i < _supportedTypes.length; i++) {
      // The first supported type the candidate is an instance of decides, and subclasses count.
      // isInstance(null) is false, so a null candidate is rejected here.
      Class aClass = _supportedTypes[i];
      if (aClass.isInstance(candidate)) {
        // if it's supported, do the user test.
        return userFilter(candidate);
      }
    }
    // not a supported type.
    return false;
  }

  /**
   * Get any objects that have been expressly selected by the user.
   */
  protected Collection getSelectedObjects() {
    if (_group != null) {
      return _group.getObjects();
    }
    // With no group set, the same empty vector is returned on every call.
    return  emptyGroup;
  }

  public boolean filterObjects(Collection candidates) {
    // An empty collection passes. The loop stops at the first candidate that fails.
    boolean pass = true;
    Iterator it = candidates.iterator();
    while (it.hasNext()) {
      Object candidate = it.next();
      if (!filterObject(candidate)) {
        return false;
      }
    }
    return pass;
  }

  //
  // Utility methods for filters
  //

  /**
   * convert any escaped "\n" and "\r" sequences in the string to real line terminators.
   */
  static String cvtLineTerminators(String s) {
    StringBuffer sb = new StringBuffer(80);
    int oldindex = 0;
    int newindex;
    // Example: the characters a, backslash, n, b become "a", newline, "b". "\n" sequences are
    // replaced before "\r" sequences.
    while ((newindex = s.indexOf("\\n", oldindex)) != -1 ) {
      sb.append(s.substring(oldindex, newindex));
      oldindex = newindex + 2;
      sb.append('\n');
    }
    sb.append(s.substring(oldindex));
    s = sb.toString();
    sb = new StringBuffer(80);
    oldindex = 0;
    while ((newindex = s.indexOf("\\r", oldindex)) != -1) {
      sb.append(s.substring(oldindex, newindex));
      oldindex = newindex + 2;
      sb.append('\r');
    }
    sb.append(s.substring(oldindex));
    return sb.toString();
  }


  //
  // Methods to get lists of filtered objects.
  //

  /**
   * Apply the filter to the original list of objects.
   */
  public Collection getFilteredObjects() {
    Vector filterTo = new Vector();
    // If sources were never set, the result is empty. Each call returns a new Vector in the
    // source's iteration order.
    if (_sources != null) {
      Iterator it = _sources.iterator();
      while (it.hasNext()) {
        Object candidate = it.next();
        if (filterObject(candidate)) {
          filterTo.add(candidate);
        }
      }
    }
    return filterTo;
  }
}
