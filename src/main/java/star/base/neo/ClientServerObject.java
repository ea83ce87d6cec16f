/*
 * Acts as the client-side proxy for an object that lives on a simulation server. It holds a key
 * that ties it to an object registry and a server connection, reads property values from a
 * soft-referenced cache filled by a "GetProperties" query, and writes values by merging them into
 * that cache and then sending a "SetProperties" command. Typed getters and setters all go through
 * the cache, which a reentrant lock guards; the set variants also fire a property change that
 * carries a journal argument, while the setSilently variants only push. Server commands go through
 * execute, which during macro playback waits for the threaded command's completion notification,
 * matched by sequence number. Server notifications, changes on children named in linked bean
 * properties, and tag changes become local property-change events, and summaries walk bean
 * properties and children recursively.
 */
package star.base.neo;

import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.WeakListeners;

import star.annotation.Internal;
import star.common.ComponentNameProvider;
import star.common.FieldFunction;
import star.common.ObjectNameFactory;
import star.common.RecentFunctionsSettings;
import star.common.RootObject;
import star.common.TagGroup;
import star.common.Taggable;
import star.common.filters.Predicate;
import star.common.ui.ObjectIconFactory;
import star.coremodule.ApplicationManager;
import star.coremodule.StarIntrospector;
import star.coremodule.beaninfo.RelativeFile;
import star.coremodule.beaninfo.StarBeanInfo;
import star.coremodule.ui.MenuUtils;
import star.coremodule.ui.RemoteFile;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Base for server-backed objects. Here getChildren returns an empty set and getMethodNameFor
 * throws, so subclasses that have children or journal them supply their own versions, while this
 * class supplies property caching, change notification and command execution.
 */
@StarBean(display="Object",hint="Client-server object")
abstract public class ClientServerObject extends NeoJournalObject
                                         implements NeoObjectManager,
                                                    SummaryReporter,
                                                    CsoKeyProvider,
                                                    Localizable,
                                                    Taggable
{
    private static final Logger logger = Logger.getLogger(ClientServerObject.class.getName());

    /**
     * Logged, and printed on the root object's output, when a paste across servers happens while
     * either side's journal is recording; the text comes from Localizer under the field's name.
     */
    @StarField("Do not paste across simulations while recording a macro.\nThe recorded macro and/or the default macro will not work as expected or may even crash.")
    public static final String PASTE_WARNING_MESSAGE = Localizer.getField("PASTE_WARNING_MESSAGE");

    /**
     * Shown in a warning dialog when the copy source is on a different server and the application
     * mode refuses pastes from another simulation.
     */
    @StarField("Values could not be copied from another simulation into the post processing simulation.\n Please check any created items, they may not have expected values.")
    public static final String PASTE_DISABLED_WARNING_MESSAGE = Localizer.getField("PASTE_DISABLED_WARNING_MESSAGE");

    @StarField("Paste Warning")
    public static final String PASTE_DISABLED_TITLE = Localizer.getField("PASTE_DISABLED_TITLE");

    /**
     * Maps each child reached through a linked property to its listeners, keyed by the property
     * name they refire as. The WeakHashMap lets a child's entry vanish once the child is
     * unreachable, and the inner maps hold the strong references to listeners that children only
     * see through weak wrappers.
     */
    private Map<ClientServerObject, Map<String, PropertyChangeListener>> _childInputListeners =
            Collections.synchronizedMap(new WeakHashMap<ClientServerObject, Map<String, PropertyChangeListener>>());

    /**
     * Name of the boolean server property read by inUse.
     */
    static public final String PROP_IN_USE = "InUse";
    /**
     * Key in a server notification that names the changed property; an empty value means every
     * property is refired.
     */
    static public final String PROPERTY_TAG = "property";
    /**
     * Key under which commands carry this object's key string so the server can find the target
     * object.
     */
    static public final String CS_OBJECT_TAG = "ClientServerObject";

    /**
     * Optional server property; getVisualId returns an empty string when the object lacks it.
     */
    static public final String VISUAL_ID = "VisualId";

    /**
     * Property name fired when tags change, so listeners can refresh anything that depends on
     * tags.
     */
    @Internal
    static public final String TAGS_PROPERTY_KEY = "TagGroup";


    /**
     * Registered on this object by the keyed constructor; it turns tag-related events into
     * TagGroup changes and icon notifications.
     */
    private TagsChangeListener _tagsChangeListener = new TagsChangeListener();
    /**
     * Notified with no argument whenever tags change, since tags can alter the icon.
     */
    private NeoSubject _iconChangedObservable = new NeoSubject();


    /**
     * Cached server properties. The soft reference lets the garbage collector drop the cache under
     * memory pressure, after which getProperties fetches again; null means the cache was cleared
     * explicitly or never filled.
     */
    private SoftReference<NeoProperty> _propertiesReference = null;

    /**
     * Guards reads and writes of the cache; it is reentrant because mergeProperties calls
     * getProperties while already holding it.
     */
    private final ReentrantLock _rl = new ReentrantLock();
    private ClientServerObjectKey _key;

    /**
     * False once disconnect runs, and false from the start for objects built with the no-argument
     * constructor.
     */
    private boolean _isConnected = true;

    /**
     * Created lazily; disconnect finishes these only if they exist.
     */
    private NeoSubject _changedObservable = null;
    private NeoSubject _propertyChangeObservable = null;

    private TagGroup _tagGroup = null;


    /**
     * Registers the new object in its key's registry before anything else can look it up, then
     * listens to its own property changes for tag events.
     */
    protected ClientServerObject(ClientServerObjectKey key) {
        _key = key;
        getObjectRegistry().addObject(this);
        addPropertyChangeListener(_tagsChangeListener);
    }

    /**
     * Leaves the key null, so registry, server and property access need a keyed object; no
     * registry entry or tags listener is created.
     */
    @Internal
    protected ClientServerObject() {
        _isConnected = false;
    }

    @Override
    public TagGroup getTagGroup() {
        // Created on first request and reused afterwards.
        if (_tagGroup == null) {
            _tagGroup = new TagGroup(this);
        }
        return _tagGroup;
    }

    /**
     * Tears down in order: stops the local notification subjects, empties the child listener maps
     * so their listeners can be collected, and removes this object from the clipboard unless the
     * whole registry is closing. Only after these steps does it disconnect the key.
     */
    public void disconnect() {
        _isConnected = false;
        if (_changedObservable != null) {
            _changedObservable.finish();
        }
        if (_propertyChangeObservable != null) {
            _propertyChangeObservable.finish();
        }

        for(Map<String, PropertyChangeListener> objs : _childInputListeners.values())
            objs.clear();
        _childInputListeners.clear();

        // During registry shutdown the clipboard scan is skipped; the predicate matches by
        // identity, so only this exact instance is removed.
        if (!getObjectRegistry().isClosing()) {
            ClipboardUtils.removeFromClipboard(new Predicate<Object>() {
                @Override
                public boolean evaluate(Object o) {
                    return o == ClientServerObject.this;
                }
            });
        }
        _key.disconnect();
    }

    public boolean isConnected() {
        return _isConnected;
    }

    /**
     * The properties fetched here are discarded; only the side effect of the query matters.
     */
    public NeoSubject getChangedObservable() {
        if (_changedObservable == null) {
            _changedObservable = new NeoSubject();
            // have to make this call to get the events registered to listen to this object.
            getProperties();
        }
        return _changedObservable;
    }

    public NeoSubject getPropertyChangeObservable() {
        if (_propertyChangeObservable == null) {
            _propertyChangeObservable = new NeoSubject();
        }
        return _propertyChangeObservable;
    }

    /**
     * Every string-keyed change is also published to the property-change observable, which is
     * created here if no one has asked for it yet.
     */
    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        getPropertyChangeObservable().notifyObservers(property);
    }

    /**
     * The base version reports empty unconditionally.
     */
    public boolean isEmpty() {
        return true;
    }

    @Deprecated
    public boolean isFromSameSimulation(ClientServerObject other) {
        return isFromSameRootObject(other);
    }

    /**
     * Objects belong to the same root when their registries are equal; a null argument or a
     * missing registry on this side gives false.
     */
    public boolean isFromSameRootObject(ClientServerObject other) {
        if (other == null)         return false;
        if (getObjectRegistry() == null)  return false;
        return getObjectRegistry().equals(other.getObjectRegistry());
    }

    @Override
    public Collection<Object> getChildren() {
        return Collections.<Object>emptySet();  // override in subclasses
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        return null;
    }

    /**
     * Called when the server reports deletion; it only unregisters this object from the registry
     * and leaves listeners and the key as they are.
     */
    public void notifyDeleted(NeoProperty args) {
        getObjectRegistry().removeObject(this);
    }

    public ServerConnection getServer() {
        return getObjectRegistry().getServer();
    }

    public ObjectRegistry getObjectRegistry() {
        return _key.getObjectRegistry();
    }

    /**
     * Reads the "Parent" property and resolves it through the registry. The cast is unchecked, so
     * a wrong T fails only where the caller uses the result. Resolving also registers a child
     * listener when "Parent" appears among the links of a linked property.
     */
    @SuppressWarnings("unchecked")
    public <T extends ClientServerObject> T getParent() {
        return (T) getClientServerObject("Parent");
    }

    /**
     * Asks the server on every call rather than reading the cached properties.
     */
    public long getObjectId() {
        NeoProperty args = new NeoProperty();
        args.put("ClientServerObject", this);
        NeoProperty response = execute("GetObjectId", args);
        return response.getLong("ObjectId");
    }

    /**
     * All the typed getters below read from the cached properties, so each may trigger a
     * "GetProperties" round trip when the cache was cleared or collected.
     */
    public Object getProperty(String key) {
        return getProperties().get(key);
    }

    public int getInt(String key) {
        return (getProperties().getInt(key));
    }

    public long getLong(String key) {
        return (getProperties().getLong(key));
    }

    public double getDouble(String key) {
        return (getProperties().getDouble(key));
    }

    public String getString(String key) {
        return (getProperties().getString(key));
    }

    /**
     * Parses the stored string with Font.decode, the reverse of the FontArgument string that
     * set(String, Font) stores.
     */
    public Font getFont(String key){ return Font.decode(getProperties().getString(key)); }

    public boolean getBoolean(String key) {
        return (getProperties().getBoolean(key));
    }

    public <T> Vector<T> getVector(String key) {
        return getProperties().getVector(key);
    }

    /**
     * The typed vector wrappers are built from the raw vector stored under the key.
     */
    public DoubleVector getDoubleVector(String key) {
        return new DoubleVector(getVector(key));
    }

    public IntVector getIntVector(String key) {
        return new IntVector(getVector(key));
    }

    public BooleanVector getBooleanVector(String key) {
        return new BooleanVector(getVector(key));
    }

    public StringVector getStringVector(String key) {
        return new StringVector(getVector(key));
    }

    /**
     * Entries are resolved to objects through this object's registry.
     */
    public Vector getObjectVector(String key) {
        return getProperties().getObjectVector(key, getObjectRegistry());
    }

    public NeoProperty getNeoProperty(String key) {
        return getProperties().getNeoProperty(key);
    }

    public ClientServerObjectKey getObjectKey(String key) {
         // can return null for objects that are not yet created.
        if (!getProperties().containsKey(key)) {
            return null;
        }
        return getProperties().getObjectKey(key, getObjectRegistry());
    }

    public <T extends Enum<T> & SerializableEnum> T getEnum(String key, Class<T> elementType) {
        return getProperties().getEnum(key, elementType);
    }

    /**
     * For a remote root the stored path is wrapped for the shared remote file browser of the
     * root's server; otherwise it is resolved against the root's session directory.
     */
    public File getFile(String key) {
        String filePath = getString(key);
        RootObject root = RootObject.getInstance(this);
        if(root.isRemote())
            return new RemoteFile(RemoteFileBrowser.getShared(root.getServer()), filePath);
        else
            return new RelativeFile(root.getSessionDirFile(), filePath);
    }

    /**
     * Applies the same mapping as getFile to each stored path; the returned list keeps the stored
     * order.
     */
    public Collection<File> getFiles(String key) {
        Vector<String> filePathVec = getVector(key);
        RootObject root = RootObject.getInstance(this);
        if(root.isRemote()) {
            return filePathVec.stream().
                    map(path -> new RemoteFile(RemoteFileBrowser.getShared(root.getServer()), path)).
                    collect(Collectors.toList());
        } else {
            return filePathVec.stream().
                    map(path -> new RelativeFile(root.getSessionDirFile(), path)).
                    collect(Collectors.toList());
        }
    }

    public <T extends ClientServerObject> T getClientServerObject(String key) {
        // If the key is one of the linked properties in the bean info, register a listener on the
        // returned child so that its changes are refired as a change of that property.
        ClientServerObjectKey objectKey = getObjectKey(key);
        if (objectKey == null) return null;
        T t = objectKey.getObject();
        PropertyDescriptor[] linkedPropertyDescriptors = getLinkedBeanPropertyDescriptors();
        if (linkedPropertyDescriptors.length > 0) { // zero means there are no linked properties to check
            // A child already in the map is not checked again, so this path registers listeners at
            // most once per child.
            if (!_childInputListeners.containsKey(t)) {
                for (PropertyDescriptor pd : linkedPropertyDescriptors) {
                    String[] links = (String[])pd.getValue("link");
                    if (links != null) {
                        if (links.length > 0) {
                            // binarySearch assumes each link array is sorted. For example, a
                            // descriptor named Boundary with links {"Parent", "Region"} and key
                            // "Region" gives index 1, so the child's changes are refired as
                            // Boundary; the break makes the first matching descriptor win.
                            int i = Arrays.binarySearch(links, key);
                            if (i > -1) {
                                registerDefaultChildListener(t, pd.getName());
                                break;
                            }
                        }
                    }
                }
            }
        }

        return t;
    }

    /**
     * Wraps the encoded presentation name in double quotes for use as a string argument.
     */
    public String getAsStringArg() {
        return "\"" + StringHelper.encode(getPresentationName()) + "\"";
    }


    public final String getVisualId() {
        if(hasProperty(VISUAL_ID)) {
            return getString(VISUAL_ID);
        } else {
            return "";
        }
    }

    /**
     * A parent that is a ComponentNameProvider may name its components; an empty name falls back
     * to the display name derived from the class. Resolving the parent reads properties, so this
     * can query the server.
     */
    @Override
    public String getPresentationName() {
        ClientServerObject parent = getParent();
        if(parent instanceof ComponentNameProvider) {
            String name = ((ComponentNameProvider)parent).getNameForComponent(this);
            if(!name.isEmpty()) {
                return name;
            }
        }
        return getBeanDisplayName();
    }

    @Override
    public String getQualifiedName() {
        return getPresentationName();
    }

    public String getMenuPresentationName() {
        return MenuUtils.getMenuPresentationName(getPresentationName());
    }

    public String toMenuString() {
        return MenuUtils.getMenuPresentationName(toString());
    }

    /**
     * Goes through getQualifiedName, so a subclass that overrides that method also changes what
     * toString and toMenuString show.
     */
    @Override
    public String toString() {
        return getQualifiedName();
    }

    /**
     * On failure the assertion trips when assertions are enabled; otherwise a placeholder built
     * from the simple class name is returned.
     */
    public String getBeanDisplayName() {
        try {
            return ObjectNameFactory.getInstance().getPresentationName(this.getClass());
        } catch (Exception e) {
            assert(false);
            return "TODO: getDisplayName() for [" + getClass().getSimpleName() + "]";
        }
    }

    /**
     * Returns an empty array when introspection fails, so summarizeProperties then writes no
     * properties section.
     */
    public PropertyDescriptor[] getBeanPropertyDescriptors() {
        try {
            return StarIntrospector.getBeanInfo(getClass()).getPropertyDescriptors();
        } catch (IntrospectionException t) {
            assert(false);
            return new PropertyDescriptor[0];
        }
    }

    /**
     * Only StarBeanInfo carries linked descriptors; any other bean info, or a failed
     * introspection, yields an empty array, which getClientServerObject treats as nothing to link.
     */
    public PropertyDescriptor[] getLinkedBeanPropertyDescriptors() {
        try {
            BeanInfo info = StarIntrospector.getBeanInfo(getClass());
            if (info instanceof StarBeanInfo) {
                StarBeanInfo starInfo = (StarBeanInfo)info;
                return starInfo.getLinkedPropertyDescriptors();
            }
        } catch (IntrospectionException t) {
            assert(false);
        }
        return new PropertyDescriptor[0];
    }

    public boolean hasProperty(String key) {
        return getProperties().containsKey(key);
    }

    /**
     * The child flag tells the report whether this node has children. The cache is cleared after
     * the properties and children are written, so later reads fetch fresh values.
     */
    public void summarize(SummaryReport report) {
        report.beginNode(getPresentationName(), !getChildren().isEmpty(), false, false);
        summarizeProperties(report);
        summarizeChildren(report);
        clearPropertiesCache();
        report.endNode();
    }

    /**
     * Reads each bean property through its getter by reflection. Getters that throw, are
     * inaccessible or return null are skipped, as are values the report filters out. A property
     * without a setter is reported as read-only.
     */
    public void summarizeProperties(SummaryReport report) {
        PropertyDescriptor[] props = getBeanPropertyDescriptors();
        if (props.length == 0) return;
        report.beginNodeProperties();
        for (int i = 0; i != props.length; ++i) {
            String name = props[i].getDisplayName();
            Method read = props[i].getReadMethod();
            Object value;
            try {
                value = read.invoke(this);
            }
            catch (IllegalAccessException t) {
                value = null;
            }
            catch (InvocationTargetException t) {
                value = null;
            }
            if (value == null) {
                continue;
            }
            if (!report.filterProperty(this, value))  {
                continue;
            }
            String valueAsText = value.toString();
            boolean readOnly = props[i].getWriteMethod() == null;
            report.addNodeProperty(name, valueAsText, readOnly);
        }
        report.endNodeProperties();
    }

    /**
     * Returns key strings rather than objects so summarizeChildren can re-resolve each child
     * through the registry. The first pass counts the ClientServerObject children to size the
     * array, and the second fills it in the same order.
     */
    private String[] getChildrenKeys() {
        Collection<Object> kids = getChildren();

        Comparator<Object> comparator = getChildrenComparator();
        // Sorting a copy leaves the collection returned by getChildren untouched.
        if (comparator != null) {
            Object[] oa = kids.toArray();
            Arrays.sort(oa, comparator);
            kids = Arrays.asList(oa);
        }
        int nkeys = 0;
        for (Object o : kids) {
            if (! (o instanceof ClientServerObject)) continue;
            ++nkeys;
        }
        String[] keys = new String[nkeys];
        nkeys = 0;
        for (Object o : kids) {
            if (! (o instanceof ClientServerObject)) continue;
            keys[nkeys++] = ((ClientServerObject)o).getObjectKey().toString();
        }
        return keys;
    }

    /**
     * Recurses through summarizeChildren rather than summarize, so each level writes its own begin
     * and end markers. With three keys, the node at index 2 is the one marked last; NamedObject
     * children are shown bold.
     */
    public void summarizeChildren(SummaryReport report) {
        String[] keys = getChildrenKeys();
        if (keys.length == 0) return;

        clearPropertiesCache();  // Flush properties cache as children often change props.
        report.beginNodes();
        for (int i = 0; i < keys.length; ++i) {
            ClientServerObjectKey k = getObjectRegistry().generateObjectKey(keys[i]);
            ClientServerObject o = k.getObject();
            if (report.filterBean(o)) {
                boolean last = (i == (keys.length - 1));
                boolean bold = o instanceof NamedObject;
                report.beginNode(o.getPresentationName(), !o.getChildren().isEmpty(), last, bold);
                o.summarizeProperties(report);
                o.summarizeChildren(report);
                o.clearPropertiesCache();
                report.endNode();
            }
        }
        report.endNodes();
    }

    /**
     * The setSilently variants only push to the server; the matching set variants also fire a
     * property change that carries a journal argument. Primitives are boxed before merging so that
     * hasChanged compares objects.
     */
    public void setSilently(String key, int     v) { Integer  newValue = new Integer(v);  pushToServer(key, newValue); }
    public void set(String key, int v)         { setSilently(key, v);  firePropertyChange(key, new NeoIntArg(v)); }

    public void setSilently(String key, double  v) { Double   newValue = new Double(v);  pushToServer(key, newValue); }
    public void setSilently(String key, long v)         { Long     newValue = new Long(v);    pushToServer(key, newValue); }
    public void set(String key, double v)      { setSilently(key, v);  firePropertyChange(key, new NeoDoubleArg(v)); }
    public void set(String key, long v)      { setSilently(key, v);  firePropertyChange(key, new NeoLongArg(v)); }

    public void setSilently(String key, String  v) { pushToServer(key, v); }
    public void set(String key, String v)      { setSilently(key, v);  firePropertyChange(key, new NeoStringArg(v)); }

    /**
     * The font is stored as its FontArgument string, which getFont parses back.
     */
    public void set(String key, Font font){ setSilently(key, FontArgument.getFontString(font)); firePropertyChange(key, new FontArgument(font)); }

    /**
     * Stores the key's string form.
     */
    public void setSilently(String key, ClientServerObjectKey v) { setSilently(key, v.toString()); }

    public void setSilently(String key, boolean v)  { pushToServer(key, v); }
    public void set(String key, boolean v)      { setSilently(key, v);  firePropertyChange(key, new NeoBoolArg(v)); }

    public void setSilently(String key, Vector<?> v)  { pushToServer(key, v); }

    public void set(String key, DoubleVector v) { setSilently(key, v);  firePropertyChange(key, new DoubleVectorArg(v)); }
    public void set(String key, IntVector v)    { setSilently(key, v);  firePropertyChange(key, new IntVectorArg(v)); }
    public void set(String key, BooleanVector v){ setSilently(key, v);  firePropertyChange(key, new BooleanVectorArg(v)); }
    public void set(String key, StringVector v) { setSilently(key, v);  firePropertyChange(key, new StringVectorArg(v)); }

    /**
     * Stores the objects as key strings, while the journal argument keeps the objects themselves.
     */
    public void setObjectVector(String key, Collection<? extends ClientServerObject> v) { // requires object registry
        Vector<String> vAsKeys = NeoCommandHelper.getObjectsAsKeys(v);
        setSilently(key, vAsKeys);
        firePropertyChange(key, new NeoJournalObjectVectorArg(v));
    }

    public void set(String key, ClientServerObject v)  { setSilently(key, v);  firePropertyChange(key, v); }
    /**
     * A non-null function is added to the recently used list before the ordinary object set runs.
     */
    public void set(String key, FieldFunction v)  {
        if (v != null) {
            RecentFunctionsSettings.getSettings().addToRecentUsedList(v);
        }
        set(key, (ClientServerObject)v);
    }
    /**
     * Stores the serializable key that ClientServerObjectKey supplies for the object.
     */
    public void setSilently(String key, ClientServerObject v)  { pushToServer(key, ClientServerObjectKey.getSerializableKeyFor(v)); }

    /**
     * The property name is derived from the value's class through StringHelper.
     */
    public void setSilently(ClientServerObject v)  { String key = StringHelper.getJustClassName(v);  setSilently(key, v); }

    /**
     * Sends the underlying hashtable of the given properties.
     */
    public void setSilently(String key, NeoProperty v)  { pushToServer(key, v.getHashtable()); }
    public void set(String key, NeoProperty v)          { setSilently(key, v);  firePropertyChange(key, new NeoPrimitiveArgument(v)); }

    /**
     * Enums are stored by their serializable value, which getEnum maps back.
     */
    public void setSilently(String key, SerializableEnum v)  { pushToServer(key, v.getValue()); }
    public <T extends Enum<T> & SerializableEnum> void set(String key, T v)           { setSilently(key, (SerializableEnum) v); firePropertyChange(key, new NeoEnumArg(v)); }

    /**
     * Files are stored relative to the root object, matching how getFile resolves them.
     */
    protected void set(String key, File file) {
        String relativePath = RootObject.getInstance(this).getRelativePath(file);
        setSilently(key, relativePath);
        firePropertyChange(key, new NeoServerPathArg(relativePath));
    }

    /**
     * Each file becomes a relative path; the same paths make up both the stored vector and the
     * journal argument list.
     */
    protected void set(String key, Collection<File> file) {
        RootObject root = RootObject.getInstance(this);
        Vector<String> pathList = file.stream().map(root::getRelativePath).
                                           collect(Collectors.toCollection(() -> new Vector<>()));
        setSilently(key, pathList);
        List<NeoServerPathArg> args = pathList.stream().map(NeoServerPathArg::new).
                                               collect(Collectors.toList());
        firePropertyChange(key, new NeoJournableArgumentListArg(NeoServerPathArg.class, args));
    }

    /**
     * On the event dispatch thread outside macro playback, the work goes to the client's executor
     * so the UI thread does not block on the server; if no executor is reachable there, the
     * runnable is not run. Off that thread, or during macro playback, it runs at once on the
     * caller's thread, which keeps macro steps in order.
     */
    protected void invokeOnClientExecutorService(final Runnable runnable) {
        if(SwingUtilities.isEventDispatchThread() && !macroPlaying()) {
            ServerConnection serverConnection = getServer();
            NeoClient neoClient = serverConnection == null ? null : serverConnection.getServerProxy();
            ExecutorService executorService = neoClient == null ? null : neoClient.getExecutor();
            if(executorService != null) {
                executorService.execute(runnable);
            }
        } else {
            runnable.run();
        }
    }

    /**
     * The value is merged into the local cache first, so getters see it at once even when the
     * server call runs later. A null command means the value is unchanged, and nothing is sent.
     */
    private void pushToServer(final String key, final Object newValue) {
        final NeoProperty command = mergeProperties(key, newValue);
        if (command != null) {
            invokeOnClientExecutorService(new Runnable() {
                @Override
                public void run() {
                pushToServerSpecific(command);
                }
            });
        }
    }

    /**
     * Any failure is reported on a separate thread and the cache is cleared, which discards the
     * merged value so the next read fetches the server's state. With no connection or proxy, the
     * command is not sent.
     */
    private void pushToServerSpecific(NeoProperty command) {
        try {
            command.put(CS_OBJECT_TAG, getObjectKey().toString());
            ServerConnection sc = getServer();
            NeoClient c = sc == null ? null : sc.getServerProxy();
            if (c != null) {
                // complete command
                c.execute("SetProperties", command);
            }
        } catch (final Throwable t) {
            new Thread(new Runnable() {
                public void run() {
                    NeoErrorManager.getSingleton().notify(t);
                }
            }).start();
            clearPropertiesCache();
        }
    }

    /**
     * Takes the lock so clearing cannot interleave with a fetch in progress.
     */
    private void clearPropertiesCache() {
        _rl.lock();
        try {
            _propertiesReference = null;
        } finally {
            _rl.unlock();
        }
    }

    /**
     * Takes no lock itself; getProperties calls it while holding the lock.
     */
    void load(NeoProperty props) {
        _propertiesReference = new SoftReference<>(props);
    }

    /**
     * Returns the cached properties, or fetches them with a "GetProperties" query when the
     * reference is null or its referent was collected. Without a server connection or proxy it
     * returns null and caches nothing.
     */
    private NeoProperty getProperties() {
        _rl.lock();
        try {
            NeoProperty properties = null;
            // The referent is read once into a local variable so it cannot be collected between
            // the check and the return.
            if (_propertiesReference == null || (properties = _propertiesReference.get()) == null) {
                // get object-independent properties
                NeoProperty command = new NeoProperty();
                command.put(CS_OBJECT_TAG, getObjectKey().toString());
                ServerConnection sc = getServer();
                NeoClient c = sc == null ? null : sc.getServerProxy();
                if (c != null) {
                    properties = c.executeQuery("GetProperties", command);
                    load(properties);
                }
            }
            return properties;
        } finally {
            _rl.unlock();
        }
    }

    /**
     * Holds the lock across the read, compare and merge so concurrent setters cannot interleave.
     * For example, setting "Color" to its cached value returns null, while a different value is
     * merged into the cache and returned as a one-entry command.
     */
    private NeoProperty mergeProperties(String key, Object newValue) {
        NeoProperty command = null;
        try {
            _rl.lock();
            NeoProperty properties = getProperties();
            if (properties.hasChanged(key, newValue)) {
                // object-independent properties setup
                command = new NeoProperty();
                command.putInHash(key, newValue);
                properties.merge(command);
            }
        } finally {
            _rl.unlock();
        }
        return command;
    }


    /**
     * Objects on the same server are copied by the server and journaled as a method call. Across
     * servers, the application mode decides: when pastes from another simulation are allowed,
     * BlockCopyManager copies, with a warning logged and printed if either journal is recording;
     * when they are refused, a warning dialog is shown and nothing is copied.
     */
    public void copyProperties(ClientServerObject from) {
        if (this.getServer() == from.getServer()) {
            NeoProperty args = new NeoProperty();
            args.put(CS_OBJECT_TAG, getObjectKey().toString());
            args.put("ObjectToCopy", from);
            execute("CopyObject", args);
            methodToJournal("copyProperties", from);
        } else {
            RootObject root = ApplicationManager.getSingleton().getRootObject(this);
            if(root.getApplicationMode().canPasteFromOtherSim()) {
                if ((NeoJournal.getJournal(this).isRecording() || NeoJournal.getJournal(from).isRecording())) {
                    logger.log(NeoErrorManager.INFO, PASTE_WARNING_MESSAGE);
                    ApplicationManager.getSingleton().getRootObject(this).println(PASTE_WARNING_MESSAGE);
                }
                BlockCopyManager copyMgr = new BlockCopyManager(from, this);
                copyMgr.copy();
            } else {
                NeoGui.showMessageDialog(PASTE_DISABLED_TITLE, PASTE_DISABLED_WARNING_MESSAGE,
                                         null, JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Asks the server to copy from a property set and journals that set as the argument.
     */
    @Deprecated
    public void copyProperties(NeoProperty fromProperties) {
        NeoProperty args = new NeoProperty();
        args.put(CS_OBJECT_TAG, getObjectKey().toString());
        args.put("Properties", fromProperties);
        execute("CopyFromProperties", args);
        NeoJournableArgument[] journalArgs = {new NeoPropertyArg(fromProperties)};
        methodToJournal("copyProperties", journalArgs);
    }

    /**
     * The manager argument is ignored and the result is always an empty string.
     */
    @Deprecated
    public String copyManagedProperties(ClientServerObject from,
                                        ClientServerObjectManager<?> mgr) {
        copyProperties(from);
        return "";
    }

    public boolean inUse() {
       return getBoolean(PROP_IN_USE);
    }

    public boolean getAllowShowDependencies() {
        return true;
    }

    public ClientServerObjectKey getObjectKey() {
        return _key;
    }

    @Override
    public String getObjectKeyAsString() {
        return getObjectKey().getObjectKeyAsString();
    }

    /**
     * Queries the server on every call and resolves the returned keys through this object's
     * registry.
     */
    public Vector<ClientServerObject> getReferences() {
        NeoProperty args = new NeoProperty();
        args.put(CS_OBJECT_TAG, getObjectKey().toString());
        return execute("GetReferences", args).getObjectVector("References", getObjectRegistry());
    }


    /**
     * Adds at most one listener per child and property key, so a repeated call with the same pair
     * does nothing. A child seen for the first time gets a new synchronized inner map.
     */
    public void registerDefaultChildListener(ClientServerObject child, String propertyKey) {
        if(_childInputListeners.containsKey(child)) {
            Map<String,PropertyChangeListener> m = _childInputListeners.get(child);
            if(!m.containsKey(propertyKey)) {
                createChildListenerAddToMap(propertyKey, m, child);
            }
        } else {
            Map<String,PropertyChangeListener> m = Collections.synchronizedMap(new HashMap<String, PropertyChangeListener>());
            createChildListenerAddToMap(propertyKey, m, child);
            _childInputListeners.put(child, m);
        }
    }

    /**
     * The child receives only a weak wrapper of the listener, while the map keeps the strong
     * reference, so the listener lives as long as the map entry and disconnect can release it by
     * clearing the maps.
     */
    private void createChildListenerAddToMap(String key, Map<String,PropertyChangeListener> m, ClientServerObject child) {
        ChildListener chl = new ChildListener(key);
        child.addPropertyChangeListener(WeakListeners.propertyChange(chl, child));
        m.put(key, chl);
    }

    /**
     * During macro playback a command is awaited until the server reports completion, so later
     * steps see its effects; otherwise the proxy's direct response is returned.
     */
    public NeoProperty execute(final String command, final NeoProperty args) {
        if(macroPlaying()) {
            return executeAndWait(command, args);
        }
        else {
            return executeImpl(command, args);
        }
    }

    public NeoProperty execute(String command) {
        return execute(command, new NeoProperty());
    }

    /**
     * Returns false when there is no server connection or proxy.
     */
    public boolean macroPlaying() {
        boolean macro = false;
        ServerConnection s = getServer();
        if (s != null) {
            NeoClient sp = s.getServerProxy();
            if (sp != null) {
                macro = sp.isMacroPlaying();
            }
        }
        return macro;
    }

    /**
     * The observer registers before the command is sent so a completion notification that arrives
     * early is not lost. If sending throws, the observer unregisters before the exception is
     * rethrown; otherwise waitFor unregisters it.
     */
    public NeoProperty executeAndWait(String command, NeoProperty args) {
        CommandCompleteObserver cco = new CommandCompleteObserver(getServer());
        NeoProperty props;
        try {
            props = executeImpl(command, args);
        } catch (RuntimeException | Error e) {
            cco.finish();
            throw e;
        }
        return cco.waitFor(props);
    }

    public NeoProperty executeAndWait(String command) {
        return executeAndWait(command, new NeoProperty());
    }


    /**
     * Adds this object to the caller's arguments under a key derived from its class name, so the
     * properties passed in are changed.
     */
    private NeoProperty executeImpl(String command, NeoProperty args) {
        args.put(StringHelper.getJustClassName(this), this);
        return getServer().getServerProxy().execute(command, args);
    }

    /**
     * Fire events for the current object for a particular field
     */
    public void firePropertyChange(NeoProperty args) {
        String changedProperty = args.getString(PROPERTY_TAG);

        Vector<String> keys = null;

        // The cache is cleared first so listeners that read values see the server's new state.
        clearPropertiesCache();
        // If changedProperty names a property, just fire it.  If it is empty, poll the
        // properties and fire an event for each of them.
        if (changedProperty.equals("")) {
            // The keys come from a fresh fetch, since the cache was just cleared.
            keys = getProperties().getKeys();
        }
        if (keys != null) {
            for(String key : keys) {
                firePropertyChange(key);
            }
        } else {
            firePropertyChange(changedProperty);
        }
    }

    /**
     * Journal entries are grouped by registry.
     */
    @Override
    public Object getJournalKey() {
        return getObjectRegistry();
    }

    /**
     * The text comes from the parent's journalChild, which joins the parent's symbol with the
     * method name that the parent supplies for this child.
     */
    @Override
    public String asJournal() {
        return getParent().journalChild(this);
    }

    public String journalChild(ClientServerObject child)  {
        return asJournalSymbol() + "." + getMethodNameFor(child);
    }

    /**
     * The base version always throws a NeoException with empty properties that names both classes,
     * so journaling a child needs a parent class that overrides this method.
     */
    protected String getMethodNameFor(ClientServerObject child) {
        NeoProperty props = new NeoProperty();

        throw new NeoException(getClass().getName() + "::getMethodNameFor() not implemented for " + child.getClass().getName(), props);
    }

    /**
     * A failure to journal is only logged as a warning, and the caller's operation goes on.
     */
    public void methodToJournal(NeoProperty journalProps) {
        if(!JournalHelper.journalFromProperties(this, journalProps))  {
            logger.log(NeoErrorManager.WARNING, "Unable to journal method via properties: " + journalProps);
        }
    }

    public ImageIcon getIcon() {
        return ObjectIconFactory.getInstance().getObjectIcon(this);
    }

    /**
     * Message used for the exception raised by waitFor and for the result set when the connection
     * closes.
     */
    @StarField("Server Error")
    private static final String SERVER_ERR = Localizer.getField("SERVER_ERR");

    /**
     * Waits for the server's completion notification of a threaded command. Notifications can
     * arrive before waitFor knows its sequence number, so until then they are buffered by
     * sequence; after that, only the matching sequence wakes the waiter.
     */
    private class CommandCompleteObserver extends ServerObserver
    {
        static final String _notificationTag = "CommandComplete";
        static final String _completedTag = "CompletedCommand";    // response to ThreadedCommand
        static final String _threadedCommandTag = "ThreadedCommand";
        static final String _sequenceTag = "Sequence";

        // for when we finish before we register
        private Hashtable<Integer, NeoProperty> _completedCommands = new Hashtable<>();
        /**
         * Zero means waitFor has not yet read the command's sequence number.
         */
        private int _sequence = 0;

        private NeoProperty _result = null;
        private CommandCompleteObserver getSelf() {return this;}

        /**
         * If the connection closes during the wait, the result becomes an error built from
         * SERVER_ERR and the waiter is woken, so waitFor then throws instead of waiting on.
         */
        private Observer _closeObserver = new Observer() {
              public void update(Observable o, Object arg) {
                  synchronized (getSelf()) {
                      NeoException e = new NeoException(SERVER_ERR);
                      _result = e.getNeoProperty();
                      getSelf().notify();
                  }
              }
          };

        /**
         * Registers for completion notifications and for connection close; finish removes both
         * registrations.
         */
        public CommandCompleteObserver(ServerConnection server) {
            super(server);
            getServer().addCloseObserver(_closeObserver);
            getServer().addServerObserver(_notificationTag, this);  // Complete
        }

        public void finish() {
            getServer().removeServerObserver(_notificationTag, this);
            getServer().removeCloseObserver(_closeObserver);
        }

        /**
         * A response without both the threaded-command and sequence tags is synchronous and is
         * returned as it is after unregistering. Otherwise it takes an early completion from the
         * buffer, or waits in three-second slices until a result arrives, and interruptions do not
         * end the wait. The client command queue is then processed, and any error in the result is
         * printed and thrown.
         */
        public NeoProperty waitFor(NeoProperty props) {
            // The server should respond almost immediately with "ThreadedCommand" -> true
            if (props.containsKey(_threadedCommandTag) && props.containsKey(_sequenceTag)) {

                // It should also say that the command has been scheduled.
                if (NeoClient.isVerbose()) {
                    getServer().println("waitFor (" + Thread.currentThread().getName() + ") props: " +
                            props, Level.INFO);
                }

                // Wait for completed command notification with the proper sequence number.
                synchronized(this) {
                    Integer seq = (Integer)props.get(_sequenceTag);
                    _sequence = seq.intValue();
                    Object o = _completedCommands.get(seq);
                    if (o != null) {
                        _result = (NeoProperty)o;
                    }
                     while (_result == null) {
                         try {
                             wait(3000);
                         } catch (InterruptedException e) {
                         }
                     }
                }

                getServer().getClientNotifyHandler().processCommandQueue(true);

                if (NeoClient.isVerbose()) {
                    getServer().println("waitFor _result " + _result, Level.INFO);
                }
                props = _result;
            }
            finish();
            if (NeoException.isErrorIn(props)) {
                NeoException e = new NeoException(SERVER_ERR, props);
                getServer().getServerProxy().printError(e);
                throw e;
            }
            return props;
        }


        /**
         * Only completion messages that carry a sequence are considered. For example, a completion
         * for sequence 7 that arrives while _sequence is 0 is stored for waitFor, while one that
         * arrives once _sequence is 7 sets the result and wakes the waiter; any other sequence is
         * dropped.
         */
        protected void updateSpecific(NeoProperty props) {

            if (props.containsKey(_completedTag) && props.containsKey(_sequenceTag)) {
                synchronized(this) {
                    Integer seq = (Integer)props.get(_sequenceTag);
                    if (_sequence == 0) {
                        _completedCommands.put(seq, props);
                    } else if (seq != null && seq.intValue() == _sequence) {
                        _result = props;
                        notify();
                    }
                }
            }
        }

        /**
         * Errors take the same path, so a failed threaded command still wakes the waiter with the
         * error properties.
         */
        protected void onError(NeoProperty err) {
            updateSpecific(err);
        }
    }

    /**
     * Looks up a localized string for this object's concrete class.
     */
    public final String getMessage(String key) {
        return Localizer.getInstance(getClass()).get(key);
    }

    /**
     * Refires any change on a child as a change of the fixed property name given at construction,
     * whatever the child's own property name was.
     */
    protected class ChildListener implements PropertyChangeListener {
        private String _fireTag = "";

        public ChildListener(String tag) {
            _fireTag = tag;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            firePropertyChange(_fireTag);
        }
    }

    /**
     * Reacts only to "Objects" and "TagsChanged" events fired on this object.
     */
    private class TagsChangeListener implements PropertyChangeListener{

        public void propertyChange(PropertyChangeEvent evt) {
            if(evt.getPropertyName().equals("Objects") || evt.getPropertyName().equals("TagsChanged")){
                _iconChangedObservable.notifyObservers();
                firePropertyChange(TAGS_PROPERTY_KEY);
            }
        }
    }

    public NeoSubject getIconChangedObservable() {
        return _iconChangedObservable;
    }

    /**
     * Walks up the parent chain and answers false at an object that has no parent or is its own
     * parent.
     */
    @Override
    public boolean isGraphicsObject() {
        ClientServerObject parent = getParent();
        if(parent != null && parent != this){
            return parent.isGraphicsObject();
        } else {
            return false;
        }
    }
}
