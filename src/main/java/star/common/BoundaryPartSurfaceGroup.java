/*
 * Wraps one BoundaryGeometryPartEntityGroup and passes queries, membership edits, property reads
 * and writes, notifications and server commands to it unchanged, so all state lives in that group
 * and the wrapper keeps none of its own. Its own logic is limited to three kinds of member.
 * getManagedType reports PartSurface instead of asking the group. getObjects copies the group's
 * entities into a fresh Vector of PartSurface. The name and class lookups cast the group's results
 * to PartSurface. Every edit method takes PartSurface-bounded arguments, while those reads assume
 * each entity the group returns is a PartSurface; no call order is required beyond building the
 * wrapper with its group.
 */
package star.common;

import java.awt.Font;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.CsoKeyProvider;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ObjectRegistry;
import star.base.neo.SerializableEnum;
import star.base.neo.ServerConnection;
import star.base.neo.StringVector;
import star.base.neo.SummaryReport;
import star.base.query.Query;

// Presents a boundary's BoundaryGeometryPartEntityGroup as a group of PartSurfaces by delegating every call to it.
public class BoundaryPartSurfaceGroup
{
    /**
     * The single wrapped group. The constructor stores it without a null check, so a wrapper built
     * with null fails with NullPointerException on its first forwarded call rather than when it is
     * built.
     */
    BoundaryGeometryPartEntityGroup _group;

    public static final String PROPERTY_OBJECTS = "Objects";

    public static final String PROP_IN_USE = "InUse";

    public static final String PROPERTY_TAG = "property";

    public static final String CS_OBJECT_TAG = "ClientServerObject";

    public static final String VISUAL_ID = "VisualId";

    public static final String TAGS_PROPERTY_KEY = "TagGroup";

    /**
     * No method reassigns _group, so a wrapper stays tied to one group for its lifetime, and
     * several wrappers around the same group share its state and see each other's changes.
     */
    public BoundaryPartSurfaceGroup(BoundaryGeometryPartEntityGroup group) {  _group = group; }
    public Boundary getBoundary() { return _group.getBoundary(); }
    public SourceProvider getSourceProvider() {  return _group.getSourceProvider(); }
    public boolean isGraphicsObject() { return _group.isGraphicsObject(); }
    /**
     * Answered here rather than by the group, so this view reports PartSurface whatever managed
     * type the group itself would report.
     */
    public Class<? extends ClientServerObject> getManagedType() { return PartSurface.class; }
    public FilterModel getFilterModel() { return _group.getFilterModel(); }
    public List<String> getContext() { return _group.getContext(); }
    public NeoProperty getContextMap() { return _group.getContextMap(); }
    public boolean isValid(CsoKeyProvider object) {  return _group.isValid(object);}
    public boolean isValid(Collection<? extends CsoKeyProvider> objects) { return _group.isValid(objects);}
    public boolean hasQuery() { return _group.hasQuery(); }
    public Query getQuery() { return _group.getQuery(); }
    public void setQuery(Query query) { _group.setQuery(query); }
    public void setQuerySilently(Query query) { _group.setQuerySilently(query); }
    /**
     * The Collection overloads here and the varargs overloads further down take
     * PartSurface-bounded arguments, so only surfaces can be handed to the group through this
     * view.
     */
    public void setObjects(Collection<? extends PartSurface> v){ _group.setObjects(v); }
    public void reorderObjects(Collection<? extends PartSurface> v) { _group.reorderObjects(v); }
    public void reorderObjectsSilently(Collection<? extends PartSurface> v){ _group.reorderObjectsSilently(v); }
    public void addObjects(Collection<? extends PartSurface> v) {  _group.addObjects(v); }
    public void removeObjects(Collection<? extends PartSurface> v) { _group.removeObjects(v); }
    public void eraseObjects(Collection<? extends PartSurface> v) { _group.eraseObjects(v); }
    public NeoSubject getPendingCreateObservable() { return _group.getPendingCreateObservable(); }
    public void disconnect() { _group.disconnect(); }
    public int getChildrenCount() {  return _group.getChildrenCount();}
    public boolean has(PartSurface obj) { return _group.has(obj); }
    public boolean has(ClientServerObjectKey key) { return _group.has(key); }
    public boolean isEmpty() { return _group.isEmpty(); }
    public boolean has(String name) { return _group.has(name); }

    /**
     * The class argument goes straight to the group, which does the filtering; the PartSurface
     * bound on X limits requests to surface subtypes.
     */
    public <X extends PartSurface> Vector<X> getObjectsOf(java.lang.Class<X> type) { return _group.getObjectsOf(type); }
    /**
     * Java lets null pass a cast, so when the group finds no match its null comes back unchanged;
     * a match that is not a PartSurface makes the cast throw ClassCastException. The same holds
     * for the four lookups that follow.
     */
    public PartSurface hasObject(String name) { return (PartSurface)_group.hasObject(name); }
    public PartSurface hasObjectOfClass(String className) { return (PartSurface)_group.hasObjectOfClass(className); }
    public PartSurface hasObjectIgnoreCase(String name) { return (PartSurface)_group.hasObjectIgnoreCase(name);}
    public PartSurface getObject(String name) { return (PartSurface)_group.getObject(name);}
    public PartSurface getObjectIgnoreCase(String name) { return (PartSurface)_group.getObjectIgnoreCase(name); }
    public Map<String, String> getNewToOldNames(){ return _group.getNewToOldNames();}
    /**
     * Builds a new Vector on each call, so callers may change the result without touching the
     * group, and the order follows the group's own iteration. Each entry is cast before the null
     * test, so a null entry is skipped, e.g. group entities [a, null, b] give [a, b], while a
     * non-PartSurface entry throws ClassCastException.
     */
    public Collection<PartSurface> getObjects(){
        Collection<PartSurface> surfaces = new Vector<PartSurface>();
        for(GeometryPartEntity cso : _group.getObjects()){
            PartSurface ps = (PartSurface)cso;
            if(ps != null)
                surfaces.add(ps);
        }
        return surfaces;
    }
    /**
     * Unlike getObjects, children come back exactly as the group gives them, with no cast or null
     * filtering here.
     */
    public Collection<Object> getChildren() { return _group.getChildren(); }
    public Comparator<Object> getChildrenComparator(){ return _group.getChildrenComparator();}
    /**
     * The varargs overloads forward the array as given; a call with no arguments hands the group
     * an empty array.
     */
    public void reorderObjects(PartSurface ... objs){ _group.reorderObjects(objs);}
    public void setObjects(PartSurface ... objs){_group.setObjects(objs);}
    public void addObjects(PartSurface ... objs){_group.addObjects(objs);}
    public void add(PartSurface o) { _group.add(o); }
    public void removeObjects(PartSurface ... objs){_group.removeObjects(objs);}
    public void removeObjectsSilently(Collection<? extends PartSurface> v){_group.removeObjectsSilently(v);}
    public void remove(PartSurface o){_group.remove(o);}
    public void eraseObjects(PartSurface ... objs){_group.eraseObjects(objs);}
    public void erase(PartSurface o){_group.erase(o);}
    public boolean deleteChildren(Collection<? extends PartSurface> v){return _group.deleteChildren(v);}
    public void notifyObjectsChanged(NeoProperty args) {_group.notifyObjectsChanged(args);}

    public void addPending(){_group.addPending();}
    public void removePending(){_group.removePending();}
    /**
     * Final, so subclasses of this wrapper cannot change how creation notices reach the group;
     * getVisualId and getMessage are final for the same reason.
     */
    public final void notifyCreated(NeoProperty args) { _group.notifyCreated(args); }
    public TagGroup getTagGroup(){ return _group.getTagGroup();}
    public boolean isConnected(){ return _group.isConnected();}
    public NeoSubject getChangedObservable() { return _group.getChangedObservable();}
    public NeoSubject getPropertyChangeObservable(){ return _group.getPropertyChangeObservable();}

    /**
     * Both checks are made by the group, so the other object is compared with the group's
     * simulation and root object.
     */
    public boolean isFromSameSimulation(ClientServerObject other){ return _group.isFromSameSimulation(other);}
    public boolean isFromSameRootObject(ClientServerObject other){ return _group.isFromSameRootObject(other);}
    public void notifyDeleted(NeoProperty args){_group.notifyDeleted(args);}

    public ServerConnection getServer(){ return _group.getServer();}
    public ObjectRegistry getObjectRegistry(){ return _group.getObjectRegistry();}
    /**
     * T is inferred at the call site and nothing is checked here, so a wrong target type only
     * fails with ClassCastException where the caller assigns the result.
     */
    public <T extends ClientServerObject> T getParent(){ return _group.getParent();}
    public long getObjectId(){ return _group.getObjectId();}

    /**
     * These typed getters all read the group's properties by key; none of them converts or caches
     * a value in this wrapper.
     */
    public Object getProperty(String key){ return _group.getProperty(key);}
    public int getInt(String key){return _group.getInt(key);}
    public long getLong(String key){ return _group.getLong(key);}
    public double getDouble(String key){ return _group.getDouble(key); }
    public String getString(String key){ return _group.getString(key); }
    public Font getFont(String key){ return _group.getFont(key);}
    public boolean getBoolean(String key){return _group.getBoolean(key);}
    public <T> Vector<T> getVector(String key){ return _group.getVector(key);}
    public DoubleVector getDoubleVector(String key){ return _group.getDoubleVector(key);}
    public IntVector getIntVector(String key){ return _group.getIntVector(key);}
    public BooleanVector getBooleanVector(String key){ return _group.getBooleanVector(key);}
    public StringVector getStringVector(String key){return _group.getStringVector(key);}
    public <T extends ClientServerObject> Vector<T> getObjectVector(String key){return _group.getObjectVector(key);}
    public NeoProperty getNeoProperty(String key){ return _group.getNeoProperty(key);}
    public ClientServerObjectKey getObjectKey(String key){return _group.getObjectKey(key);}
    /**
     * The enum class is passed along with the key, so the group is told which SerializableEnum
     * type to return.
     */
    public <T extends Enum<T> & SerializableEnum> T getEnum(String key,java.lang.Class<T> elementType){return _group.getEnum(key,elementType);}
    public java.io.File getFile(String key){ return _group.getFile(key);}
    public Collection<java.io.File> getFiles(String key){ return _group.getFiles(key);}
    public <T extends ClientServerObject> T getClientServerObject(String key){ return _group.getClientServerObject(key); }
    public String getAsStringArg(){ return _group.getAsStringArg();}

    public final String getVisualId(){ return _group.getVisualId();}
    public String getPresentationName() { return _group.getPresentationName();}
    public String getQualifiedName(){ return _group.getQualifiedName();}
    public String getMenuPresentationName(){ return _group.getMenuPresentationName();}
    public String toMenuString(){ return _group.toMenuString();}
    /**
     * Delegating toString makes the wrapper print exactly like its group. equals and hashCode are
     * not overridden, so two wrappers of one group print the same text yet are unequal objects.
     */
    public String toString(){ return _group.toString();}
    public String getBeanDisplayName(){ return _group.getBeanDisplayName();}

    public PropertyDescriptor[] getBeanPropertyDescriptors(){ return _group.getBeanPropertyDescriptors();}
    public PropertyDescriptor[] getLinkedBeanPropertyDescriptors() { return _group.getLinkedBeanPropertyDescriptors();}
    public boolean hasProperty(String key){ return _group.hasProperty(key);}

    public void summarize(SummaryReport report){ _group.summarize(report);}
    public void summarizeProperties(SummaryReport report){_group.summarizeProperties(report);}
    public void summarizeChildren(SummaryReport report){_group.summarizeChildren(report);}

    /**
     * Java picks among the set and setSilently overloads at compile time from the static type of
     * v, e.g. set(key, 3) reaches the int overload and set(key, 3.0) the double one, and each
     * lands on the group's matching overload.
     */
    public void setSilently(String key, int v){ _group.setSilently(key,v);}
    public void set(String key, int v){_group.set(key,v);}
    public void setSilently(String key, double v){_group.setSilently(key,v);}
    public void setSilently(String key, long v){_group.setSilently(key,v);}
    public void set(String key, double v){_group.set(key,v);}
    public void set(String key, long v){_group.set(key,v);}
    public void setSilently(String key, String v){_group.setSilently(key,v);}
    public void set(String key, String v){_group.set(key,v);}
    public void set(String key, Font font){_group.set(key,font);}
    public void setSilently(String key, ClientServerObjectKey v){_group.setSilently(key,v);}
    public void setSilently(String key, boolean v){ _group.setSilently(key,v);}
    public void set(String key, boolean v){_group.set(key,v);}
    public void setSilently(String key, Vector<?> v){_group.setSilently(key,v);}
    public void set(String key, DoubleVector v){_group.set(key,v);}
    public void set(String key, IntVector v){_group.set(key,v);}
    public void set(String key, BooleanVector v){ _group.set(key,v);}
    public void set(String key, StringVector v){_group.set(key,v);}
    /**
     * Accepts any Collection of client-server objects, unlike setSilently(String, Vector<?>),
     * which needs a Vector.
     */
    public void setObjectVector(String key, Collection<? extends ClientServerObject> v){_group.setObjectVector(key,v);}
    public void set(String key, ClientServerObject v){_group.set(key,v);}
    public void set(String key, FieldFunction v){_group.set(key,v);}
    public void setSilently(String key, ClientServerObject v){_group.setSilently(key,v);}
    public void setSilently(ClientServerObject v){_group.setSilently(v);}
    public void setSilently(String key, NeoProperty v){_group.setSilently(key,v);}
    public void set(String key, NeoProperty v){_group.set(key,v);}
    public void setSilently(String key, SerializableEnum v){_group.setSilently(key,v);}
    /**
     * The intersection bound means only enum constants that also implement SerializableEnum reach
     * this overload.
     */
    public <T extends Enum<T> & SerializableEnum> void set(String key, T v){_group.set(key,v);}
    public void copyProperties(ClientServerObject from){_group.copyProperties(from);}
    public void copyProperties(NeoProperty fromProperties){_group.copyProperties(fromProperties);}
    /**
     * Returns whatever String the group produces for the copy; the wrapper does not look at it.
     */
    public String copyManagedProperties(ClientServerObject from, ClientServerObjectManager<?> mgr){return _group.copyManagedProperties(from,mgr);}
    public boolean inUse(){ return _group.inUse();}

    public boolean getAllowShowDependencies(){return _group.getAllowShowDependencies();}
    public ClientServerObjectKey getObjectKey(){ return _group.getObjectKey();}
    public String getObjectKeyAsString(){ return _group.getObjectKeyAsString();}
    public Vector<ClientServerObject> getReferences(){ return _group.getReferences();}

    /**
     * The listener is registered on the group, so notifications from the child are handled there
     * rather than in this wrapper.
     */
    public void registerDefaultChildListener(ClientServerObject child, String propertyKey){_group.registerDefaultChildListener(child,propertyKey);}

    public NeoProperty execute(String command, NeoProperty args){ return _group.execute(command,args);}
    /**
     * The one-argument forms call the group's one-argument methods rather than passing a null
     * NeoProperty; the same holds for executeAndWait below.
     */
    public NeoProperty execute(String command){ return _group.execute(command);}

    public boolean macroPlaying(){  return _group.macroPlaying();}
    public NeoProperty executeAndWait(String command, NeoProperty args){ return _group.executeAndWait(command,args);}
    public NeoProperty executeAndWait(String command){ return _group.executeAndWait(command);}

    public void firePropertyChange(NeoProperty args){ _group.firePropertyChange(args);}
    /**
     * Journal key and journal text both come from the group, so this view and the group give
     * identical results.
     */
    public Object getJournalKey(){ return _group.getJournalKey();}

    public String asJournal(){ return _group.asJournal();}

    /**
     * Icon and icon-change observable are the group's, so listeners attached through the wrapper
     * watch the group's icon.
     */
    public ImageIcon getIcon(){ return _group.getIcon();}
    public final String getMessage(String key){ return _group.getMessage(key);}
    public NeoSubject getIconChangedObservable(){ return _group.getIconChangedObservable();}
}
