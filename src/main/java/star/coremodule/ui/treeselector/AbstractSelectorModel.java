package star.coremodule.ui.treeselector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.EventListenerList;

import org.openide.util.ImageUtilities;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The recommended implementation of the <code>SelectorModel</code> interface. That is, using this base class saves
 * certain boiler-plate code from having to be written (such as a listener list and listener notification).
 * <p>
 * Unless an implementation of the <code>SelectorModel</code> interface is maintaining state for the selector view, it
 * is recommended that implementers extend this class.
 *
 */
@Deprecated
public abstract class AbstractSelectorModel implements SelectorModel {
    @StarField("%1$s not implemented for object of type %2$s")
    private static final String NOT_IMPLEMENTED_TEMPLATE = Localizer.getField ("NOT_IMPLEMENTED_TEMPLATE");

    private static final ImageIcon defaultFolder = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/defaultFolder.png"));
    private static final ImageIcon defaultLeaf = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/default.png"));

    /**
     * Constructs a new instance using the given object as the root.
     */
    public AbstractSelectorModel(Object root) {
        _root = root;
    }

    /**
     * Teardown order is caches first, then every listener, including ones subclasses added
     * internally.
     */
    public void finish() {
        _childrenCache.finish();
        _parentCache.finish();

        //Remove all listeners. Even internal ones so the subclasses can finish up and releases their stuff
        List<Object> listeners = Arrays.asList(_treeModelListeners.getListenerList());
        for (int i = 0; i < listeners.size(); i += 2) {
            Class c = (Class) listeners.get(i);
            EventListener listener = (EventListener) listeners.get(i + 1);
            _treeModelListeners.remove(c, listener);
        }
    }

    /**
     * Sets the root of this model to the given object.
     */
    public void setRoot(Object root) {
        Object oldRoot = _root;
        _root = root;
    }

    public Object getRoot() {
        return _root;
    }

    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    protected boolean isChildrenCachingEnabled() {
        return _childrenCacheEnabled;
    }

    protected void setChildrenCachingEnabled(boolean isEnabled) {
        _childrenCacheEnabled = isEnabled;
    }

    /**
     * Caching off means nothing is stored, so there is nothing to clear.
     */
    protected void invalidateCachedObject(Object o) {
        if (!isChildrenCachingEnabled()) {
            return;
        }

        // Cached children are read before this object's entry is dropped; otherwise the
        // descendants could no longer be found and would stay cached.
        List<? extends Object> oKids = _childrenCache.has(o);
        if (oKids != null) {
            for (Object kid : oKids) {
                invalidateCachedObject(kid);
            }
        }
        _parentCache.invalidate(o);
        _childrenCache.invalidate(o);
    }

    public String[] getStringsForNameFilter(Object obj) {
        return new String[]{getName(obj)};
    }

    protected abstract List<? extends Object> getChildrenImpl(Object parent);

    /**
     * The order of the checks matters. A node that allows no children gets an empty list before
     * any other branch runs. Providers and Lists are answered before the cache is consulted.
     */
    public final List<? extends Object> getChildren(Object parent) {
        if (!getAllowsChildren(parent)) {
            // short circuit for performance. Otherwise people trying to stil handle this correctly
            // have to do the tests every time.
            return Collections.<Object>emptyList();
        }
        // A Provider's children are the roots of all its models. They are always rebuilt and
        // always cached, even when caching is off. Iteration holds the collection's lock. A model
        // whose getRoot throws is left out.
        if (SelectorModel.Provider.class.isInstance(parent)) {
            ArrayList<Object> roots = new ArrayList<Object>();
            Collection<SelectorModel> models = ((SelectorModel.Provider) parent).getAllTreeSelectorModels();
            synchronized (models) {
                for (SelectorModel tsm : models) {
                    try {
                        roots.add(tsm.getRoot());
                    } catch (Exception e) {
                        // ignore. Just don't add it.
                    }
                }
                _childrenCache.add(parent, roots);
            }
            return roots;
        }
        // A List parent is its own child list: returned as is, neither copied nor sorted.
        if (List.class.isInstance(parent)) {
            return (List) parent;
        }
        if (isChildrenCachingEnabled()) {
            List<? extends Object> cached = _childrenCache.has(parent);
            // A cache hit hands back the stored list itself.
            if (cached != null) {
                return cached;
            }
        }
        //TODO Seems like guarding against exceptions here is starting to get sort of excessive...
        // But, if the impl is guarding, then this becomes lightning fast (so saves the use of
        // many lines of code)
        ArrayList<Object> validChildren = null;
        try {
            beforeGetChildrenImpl(parent);
            List<? extends Object> rawChildren = getChildrenImpl(parent);
            validChildren = new ArrayList<Object>();
            // Children whose toString returns null or throws are dropped.
            for (Object o : rawChildren) {
                try {
                    if (o.toString() != null) {
                        validChildren.add(o);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            Comparator<Object> comparator = getChildComparator(parent);
            if (comparator != null) {
                Collections.sort(validChildren, comparator);
            }
            if (isChildrenCachingEnabled()) {
                // A copy is cached, so later changes to the returned list do not reach the cache.
                _childrenCache.add(parent, new ArrayList<Object> (validChildren));
            }
        } catch (Exception e) {
            //Ignore exception in model
            if (validChildren == null) {
                validChildren = new ArrayList<Object>();
            }
        }
        return validChildren;
    }


    protected void beforeGetChildrenImpl(Object obj) {
        // Consider making this an abstract method so implementers don't forget (?)
    }

    /**
     * Providers and Lists are always top-level and have no parent.
     */
    public Object getParent(Object obj) {
        if (SelectorModel.Provider.class.isInstance(obj) || List.class.isInstance(obj)) {
            return null;
        }
        if (isChildrenCachingEnabled()) {
            Object cached = _parentCache.has(obj);
            // A cached null counts as a miss, so a null parent is looked up again on every call.
            if (cached != null) {
                return cached;
            }
        }
        Object parent = getParentImpl(obj);
        if (isChildrenCachingEnabled()) {
            _parentCache.add(obj, parent);
        }
        return parent;
    }

    protected abstract Object getParentImpl(Object obj);

    /**
     * Tests whether the object in question is handled by this model. Implementers of this
     * base class can override this to handle other object types, but they should also call this super function. Such a
     * pattern:
     * <pre>
     * <code>
     * public boolean handles(Object obj) {
     * if (super.handles(obj)) {
     * return true;
     * }
     * T t = (T) obj;
     * // If you express the desire to handle the top level objects from other trees, then you should also return true
     * if (t instanceof SelectorModel.Provider) {
     * return true
     * }
     * // Test T using the classes loaded ultimately by the delegates classLoader here.
     * // It is helpful to cache the Class<?> instances for this test for speed.
     * return ....
     * }
     * </code>
     * </pre>
     * <p/>
     * The logic of this function is as follows:
     * <ol>
     * <li> If the <code>obj</code> is implements <code> SelectorModel.Provider</code>, then return true.
     * <li> else if <code> List.class.isInstance(obj)</code>, then return true
     * <li> else return false
     * </ol>
     */
    public boolean handlesObject(Object obj) {
        if (SelectorModel.Provider.class.isInstance(obj)) {
            return true;
        } else if (List.class.isInstance(obj)) {
            return true;
        }
        return false;
    }

    private Method getMethodNamed(String methodName, Class<?>[] argTypes) {
        try {
            return this.getClass().getMethod(methodName, argTypes);
        } catch (NoSuchMethodException ex) {
            throw new RuntimeException(ex);
        } catch (SecurityException ex) {
            throw new RuntimeException(ex);
        }

    }

    public boolean userFiltersApplyToContents() {
        return false;
    }

    /**
     * methodSignature must name a public method of this class taking one Object. Otherwise a
     * RuntimeException is thrown in place of the UnsupportedOperationException.
     */
    protected UnsupportedOperationException makeNotImplmentedException(String methodSignature, Object o) {
        Method method = getMethodNamed(methodSignature, new Class<?>[]{Object.class});
        return new UnsupportedOperationException(
                String.format(
                        NOT_IMPLEMENTED_TEMPLATE,
                        method.toGenericString(),
                        o != null
                                ? o.getClass().getName()
                                : "null"

                )
        );
    }

    public String getName(Object obj) {
        if (SelectorModel.Provider.class.isInstance(obj)) {
            return obj.toString();
        }
        throw makeNotImplmentedException("getName", obj);
    }

    /**
     * Providers get no icon.
     */
    public javax.swing.Icon getIcon(Object obj) {
        if (SelectorModel.Provider.class.isInstance(obj)) {
            return null;
        }
        return getDefaultIcon(obj);
    }

    /**
     * Returns an icon that denotes an object may have children (which is subjectively determined)
     */
    protected javax.swing.Icon getDefaultIcon(Object obj) {
        // getAllowsChildren may throw UnsupportedOperationException for types this model does not
        // handle.
        if (getAllowsChildren(obj)) {
            return defaultFolder;
        }
        return defaultLeaf;
    }

    public String getDisplayName(Object obj) {
        if (SelectorModel.Provider.class.isInstance(obj)) {
            // Only Provider names go through stringToHTMLString; other names come from getName
            // unchanged.
            return SelectorUtils.stringToHTMLString(obj.toString());
        }
        return getName(obj);
    }

    public boolean getAllowsChildren(Object obj) {
        if (SelectorModel.Provider.class.isInstance(obj)) {
            return true;
        }
        throw makeNotImplmentedException("getAllowsChildren", obj);
    }

    public boolean isShowsRoot() {
        return _showsRoot;
    }

    public void setShowsRoot(boolean showRoot) {
        _showsRoot = showRoot;
    }

    public Object[] getPathToRoot(Object obj) {
        return getPathToRoot(obj, 0);
    }

    /**
     * depth counts the nodes already visited below obj. The array is sized once the walk reaches
     * the root, then filled on the way back. Example: root R, child A, grandchild B gives [R, A,
     * B]. If the parent chain ends in null before reaching the root, the path starts at the
     * topmost non-null ancestor. A null obj at depth 0 gives null.
     */
    protected Object[] getPathToRoot(Object obj, int depth) {
        Object[] retNodes;
        if (obj == null) {
            if (depth == 0) {
                return null;
            } else {
                retNodes = new Object[depth];
            }
        } else {
            depth++;
            if (obj == _root) {
                retNodes = new Object[depth];
            } else {
                retNodes = getPathToRoot(getParent(obj), depth);
            }

            // The index counts back from the end, so the root lands at 0 and the starting obj
            // lands last.
            retNodes[retNodes.length - depth] = obj;
        }

        return retNodes;
    }

    protected void fireStructureChanged(Object obj) {
        // The cache is cleared before listeners run, so anything they query is fetched fresh.
        invalidateCachedObject(obj);

        for (SelectorModelChangeListener smcl : _treeModelListeners.getListeners(SelectorModelChangeListener.class)) {
            smcl.structureChanged(this, obj);
        }

    }

    /**
     * Holds all registered tree model listeners
     */
    private EventListenerList _treeModelListeners = new EventListenerList();

    /**
     * Adds a listener notified after the structure of the model changes.
     */
    public final void addSelectorModelListener(SelectorModelChangeListener l) {
        _treeModelListeners.add(SelectorModelChangeListener.class, l);
    }

    /**
     * Removes a listener previously added with <B>addSelectorModelListener()</B>.
     *
     * @see #addSelectorModelListener
     */
    public final void removeSelectorModelListener(SelectorModelChangeListener l) {
        _treeModelListeners.remove(SelectorModelChangeListener.class, l);
    }

    private boolean _showsRoot = true;
    private final ObjectCache<Object, List<? extends Object>> _childrenCache = new ObjectCache<Object, List<? extends Object>>();
    private final ObjectCache<Object, Object> _parentCache = new ObjectCache<Object, Object>();
    private boolean _childrenCacheEnabled = true;
    private Object _root;
}
