package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

/**
 * This class is a generic utility for filtering collections based on regular
 * expressions and/or type. It will filter collections that contain objects of
 * different types by using the supported/unsupported types list, or it can be
 * used to filter collections across a single type (subtype) using the regular
 * expressions.
 * 
 * @param <T> Type used to filter the collection. Can hold any value, just use {@code Object}.
 * 
 * @deprecated
 */
@Deprecated
public class CollectionFilter<T>
{
    /** Sources. */
    private Collection<T> _sources = null;

    /** Regular expression the objects' text must match for the filter to pass. */
    @SuppressWarnings("hiding")
    protected String filterText = "";

    /**
     * Pattern used for filtering, compiled from the filterText.
     */
    protected Pattern pattern = null;

    /**
     * Observable to propagate a pattern change.
     */
    private NeoSubject patternObservable;

    /** Filters only selected objects if set to <code>true</code>. */
    protected boolean _ignoreSelected = false;

    /** Classes of supported type. */
    protected ArrayList<Class<?>> _supportedTypes;

    /** Classes of unsupported type. */
    protected ArrayList<Class<?>> _unsupportedTypes = new ArrayList<Class<?>>();

    // Observer used to notify changes in the filter. Any morphology change in
    // the filter forces this notification.
    protected NeoSubject _changedObservable = new NeoSubject();

    /** Creates a filter accepting the given types. */
    public CollectionFilter(Class<?>[] supportedTypes)
    {
        patternObservable = new NeoSubject();
        _supportedTypes = new ArrayList<Class<?>>(Arrays.asList(supportedTypes));
        // The initial empty pattern finds a match in every string, so the user filter passes
        // everything until setFilterString is called.
        pattern = Pattern.compile(filterText);
    }

    /**
     * Override of Object.equals.
     * Two filters are equal if their supported types, unsupported types and filter text are equal.
     * 
     * @param o the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the o argument; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        // Only supported types, unsupported types and filter text take part. Sources and the
        // ignore-selected and user-filter flags do not. List order matters, so the same types
        // added in a different order give unequal filters.
        if (o instanceof CollectionFilter) {
            if (this == o) {
                return true;
            }
            CollectionFilter<?> other = (CollectionFilter<?>) o;
            if (!_supportedTypes.equals(other._supportedTypes)) {
                return false;
            }
            if (!_unsupportedTypes.equals(other._unsupportedTypes)) {
                return false;
            }
            if (!filterText.equals(other.filterText)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /** A possibility to disable user filtering. Enabled at creation. */
    private boolean _userFilterEnabled = true;

    /** Disables the user filter, so that only the type filtering applies. */
    public void disableUserFilter() {
        _userFilterEnabled = false;
    }

    /** Default override of HashCode. */
    @Override
    public int hashCode()
    {
        // Built from the same three fields as equals, so equal filters hash equally.
        int hash = 1;
        hash = 31 * hash + _supportedTypes.hashCode();
        hash = 31 * hash + _unsupportedTypes.hashCode();
        hash = 31 * hash + filterText.hashCode();
        return hash;
    }

    /** Returns the observable notified on changes of the filter. */
    public NeoSubject getChangedObservable() {
        return _changedObservable;
    }

    /** Notifies all the objects observing a change in the filter. */
    public void notifyChanged() {
        getChangedObservable().notifyObservers();
    }

    /**
     * Sets the sources for filtering.
     * 
     * @param sources <code>T</code> sources.
     */
    public void setSources(Collection<T> sources)
    {
        _sources = sources;
    }

    /** Returns the Sources for filtering. */
    protected Collection<T> getSources() {
        return _sources;
    }

    /** Returns an {@link ArrayList} with the supported type classes. */
    public Collection<Class<?>> getSupportedTypes() {
        return _supportedTypes;
    }

    /**
     * Replaces the supported types.
     * 
     * @param types Input classes.
     */
    public void setSupportedTypes(Class<?>[] types) {

        _supportedTypes.clear();
        _supportedTypes.addAll(Arrays.asList(types));
        // Type changes notify the changed observable. Filter text changes notify the separate
        // pattern observable instead.
        getChangedObservable().notifyObservers();
    }

    /**
     * Add a supported type.
     * 
     * @param type the type to add
     * 
     */
    public void addSupportedType(Class<?> type) {

        _supportedTypes.add(type);
        getChangedObservable().notifyObservers();
    }

    /**
     * Add supported types.
     * 
     * @param type Please note is an array for compatibility with <code>setSupportedTypes</code>
     */
    public void addSupportedTypes(Class<?>[] type) {
        _supportedTypes.addAll(Arrays.asList(type));
        getChangedObservable().notifyObservers();
    }

    /**
     * Replaces the unsupported types.
     * 
     * @param ut {@link Collection} with the set of all Unsupported types classes.
     */
    public void setUnsupportedTypes(Collection<Class<?>> ut) {

        _unsupportedTypes.clear();
        _unsupportedTypes.addAll(ut);
        getChangedObservable().notifyObservers();
    }

    /** Add an unsupported type. */
    public void addUnsupportedType(Class<?> type) {
        _unsupportedTypes.add(type);
        getChangedObservable().notifyObservers();
    }

    /** Add unsupported types. */
    public void addUnsupportedTypes(Class<?>[] type) {
        _unsupportedTypes.addAll(Arrays.asList(type));
        getChangedObservable().notifyObservers();
    }

    /**
     * Gets the list of unsupported types.
     * 
     * @return See description.
     */
    public Collection<Class<?>> getUnsupportedTypes() {
        return _unsupportedTypes;
    }

    /**
     * Creates a filter for text using <code>java.util.regex</code>.
     * Empty string will be set as having no filtering, i.e. for every
     * <code>o</code> it returns <code>true</code>. An invalid expression is ignored.
     * 
     * @param text Regular expression filter.
     * 
     * @note The escape sequences \n and \r written as text are converted to line terminators.
     */
    public void setFilterString(String text) {
        // A null text fails here with a NullPointerException.
        String s = cvtLineTerminators(text);
        // check if compilation is possible
        try {
            // An invalid expression returns silently. The old filter text and pattern stay in
            // place and no observer is notified.
            Pattern.compile(s);
        } catch (PatternSyntaxException e) {
            return;
        }
        filterText = s;
        pattern = Pattern.compile(filterText);
        patternObservable.notifyObservers();
    }

    /** Sets/unsets unselected object filtering. */
    public void ignoreSelected(boolean v) {
        _ignoreSelected = v;
    }

    /** Adds a pattern observer. */
    public void addPatternObserver(NeoObserver obs) {
        patternObservable.addObserver(obs);
    }

    /**
     * Removes a pattern observer.
     */
    public void removePatternObserver(NeoObserver obs) {
        patternObservable.deleteObserver(obs);
    }

    /** Returns the filter string. */
    public String getFilterString() {
        return filterText;
    }

    /**
     * Matches the candidate's <code>toString()</code> against the filter pattern.
     * It can be overridden for a different filter implementation.
     */
    protected boolean userFilter(T candidate) {
        if (!_userFilterEnabled) {
            return true;
        }
        // find() matches anywhere in the text, so "gion" passes "Region 1". Anchors such as ^ and
        // $ are needed for a whole-string match.
        Matcher m = pattern.matcher(candidate.toString());
        return m.find();
    }

    /**
     * Returns whether a single object passes the filter.
     * Filtering follows the rules:
     * <ol>
     * <li>objects of one of the unsupported classes (or subclasses of those) are rejected</li>
     * <li>objects of one of the supported classes are checked by the user filter</li>
     * <li>all other objects are rejected</li>
     * </ol>
     * 
     * @param candidate the object to be filtered.
     * @return <code>true</code> if the object passes the filter, <code>false</code> otherwise.
     * @deprecated
     */
    @Deprecated
    public boolean filterObject(T candidate)
    {
        /* Check for unsupported types. */
        for (Class<?> c : _unsupportedTypes) {
            // Unsupported types are checked first, so a class listed as both supported and
            // unsupported is rejected. A null candidate matches neither list and is rejected.
            if (c.isInstance(candidate)) {
                return false;
            }
        }

        for (Class<?> aClass : _supportedTypes) {
            if (aClass.isInstance(candidate)) {
                return userFilter(candidate);
            }
        }

        return false;
    }

    /**
     * Returns whether collections of objects pass the filter.
     * Applies the filter on each element, ANDing the results.
     * 
     * @param candidates the collection of objects to be filtered.
     * @return <code>true</code> if all objects pass the filter, <code>false</code> otherwise.
     * @deprecated
     */
    @Deprecated
    public boolean filterObjects(Collection<T> candidates)
    {
        // An empty collection passes. Checking stops at the first rejected object.
        for (T candidate : candidates) {
            if (!filterObject(candidate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts line terminators in string.
     * The two-character sequences \n and \r are replaced by a linefeed and
     * a carriage return character respectively.
     * 
     * @param s input string.
     * 
     * @return output string with converted line terminators.
     */
    static String cvtLineTerminators(String s)
    {
        // replace \n with linefeed
        StringBuffer sb = new StringBuffer(80);
        int newindex;
        int oldindex = 0;

        // Only the two-character text backslash-n is replaced, so the literal "a\nb" becomes "a",
        // a linefeed, then "b". The \n sequences are converted before the \r sequences.
        while ((newindex = s.indexOf("\\n", oldindex)) != -1) {
            sb.append(s.substring(oldindex, newindex));
            oldindex = newindex + 2;
            sb.append('\n');
        }
        sb.append(s.substring(oldindex));

        // replace \r with carriage return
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

    /**
     * Get filtered objects from the source according to all <code>CollectionFilter</code>-s
     * 
     * @return A <code>Collection</code> with filtered objects.
     */
    public Collection<T> getFilteredObjects()
    {
        // With no sources set, this returns an empty list.
        return getFilteredObjects(_sources);
    }

    /**
     * Get filtered objects from the source provided according to all <code>CollectionFilter</code>-s
     * 
     * @param objs the object collection.
     * @return A <code>Collection</code> with filtered objects.
     */
    public <X extends T> Collection<X> getFilteredObjects(Collection<X> objs)
    {
        ArrayList<X> filterTo = new ArrayList<X>();

        // A null collection yields an empty list. The result is always a new list, in the same
        // order as the input.
        if (objs != null) {
            for (X candidate : objs) {
                if (filterObject(candidate)) {
                    filterTo.add(candidate);
                }
            }
        }
        return filterTo;
    }
}
