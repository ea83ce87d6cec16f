/*
 * Lets old macros read and set one stop value that is now kept in three places on the monitor's
 * StarUpdate: the delta-time stop quantity, the stop iteration and the stop time step. The
 * constructor only stores the monitor. Every call reads through _aMonitor.getStarUpdate() again,
 * so nothing is cached. Only getCollectionStop and setCollectionStop do real work. Every other
 * public method throws IllegalArgumentException with a message from errorMessage that names the
 * called method and points to the StarUpdate accessors.
 */
package star.base.report;

import java.awt.Font;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ObjectRegistry;
import star.base.neo.ServerConnection;
import star.base.neo.StringVector;
import star.base.neo.SummaryReport;

/**
 * Serves as a bridge to support back-compatibility of old macro access to the
 * stop specification of an AnalysisMonitor.  Users should access the
 * StarUpdate's components explicitly.
 */
@Deprecated
public class StopSpecificationOption
{
    /**
     * Set only by the constructor, which does not check it for null. A null monitor would first
     * show up as a NullPointerException in whichever method uses it, errorMessage included.
     */
    AnalysisMonitor _aMonitor;
    
    @Deprecated
    public static final String PROP_IN_USE = "InUse";
    @Deprecated
    public static final String PROPERTY_TAG = "property";
    @Deprecated
    public static final String CS_OBJECT_TAG = "ClientServerObject";

    @Deprecated
    public StopSpecificationOption(AnalysisMonitor parent)
    {
        _aMonitor = parent;
    }

    /**
     * Returns a value only when all three stops agree: the time stop's raw number, in whatever
     * units it holds, must equal both integer stops after widening to double. Time 100.0,
     * iteration 100 and time step 100 return 100.0. Iteration 100 with time step 50 throws
     * IllegalArgumentException.
     */
    @Deprecated
    public double getCollectionStop()
    {
        double theStop = _aMonitor.getStarUpdate().getDeltaTimeUpdateFrequency().getStopQuantity().getValue();
        if (theStop == _aMonitor.getStarUpdate().getIterationUpdateFrequency().getStopIteration() &&
            theStop == _aMonitor.getStarUpdate().getTimeStepUpdateFrequency().getStopTimeStep())
            return theStop;
        else 
            throw new IllegalArgumentException("[StopSpecificationOption::getCollectionStop] Error: multiple " + 
                                               "stop values possible.");
    }
    
    /**
     * Writes one number to all three stops. The time stop keeps its current units. The iteration
     * and time-step stops get the value cast to int, which truncates toward zero, so 12.9 becomes
     * 12. After a fractional value the three no longer match, and the next getCollectionStop
     * throws.
     */
    @Deprecated
    public void setCollectionStop(double s)
    {
        _aMonitor.getStarUpdate().getDeltaTimeUpdateFrequency().setStopTime(
            s, _aMonitor.getStarUpdate().getDeltaTimeUpdateFrequency().getStopQuantity().getUnits());
        _aMonitor.getStarUpdate().getIterationUpdateFrequency().setStopIteration((int)s);
        _aMonitor.getStarUpdate().getTimeStepUpdateFrequency().setStopTimeStep((int)s);
    }
    
    /**
     * Builds a message of several lines joined with the platform line separator. It ends with a
     * quoted suggestion made from the monitor's presentation name, a StarUpdate delta-time path
     * and the given function name. It calls getPresentationName on the monitor, so even building
     * the message needs the monitor.
     */
    private String errorMessage(String functionName)
    {
        return new String("Error: StopSpecificationOption is no longer a part of the ClientServerObject" +
                          System.getProperty("line.separator") + 
                          "hierarchy.  Instead, it serves as a bridge to support back-compatibility," +
                          System.getProperty("line.separator") + 
                          "of old macro access to the exposed components now managed by StarUpdates." +
                          System.getProperty("line.separator") + 
                          "Consider accessing the AnalysisMonitor's StarUpdate instead:" +
                          System.getProperty("line.separator") + 
                          "'" + 
                          _aMonitor.getPresentationName() + 
                          ".getStarUpdate().getDeltaTimeUpdateFrequency()." + 
                          functionName + 
                          "'");
    }
    
    /**
     * From here on, each method mirrors a ClientServerObject member only so that old macro calls
     * still resolve. Each body throws, so no state is read or changed.
     */
    @Deprecated
    public boolean inlineJournalSymbol() 
        { throw new IllegalArgumentException(errorMessage("inlineJournalSymbol()")); }
    /**
     * disconnect and isConnected both throw, so a caller cannot check connection state before
     * using other members.
     */
    @Deprecated
    public void disconnect()
        { throw new IllegalArgumentException(errorMessage("disconnect()")); }
    @Deprecated
    public boolean isConnected() 
        { throw new IllegalArgumentException(errorMessage("isConnected()")); }
    @Deprecated
    public NeoSubject getChangedObservable()
        { throw new IllegalArgumentException(errorMessage("getChangedObservable()")); }
    @Deprecated
    public NeoSubject getPropertyChangeObservable()
        { throw new IllegalArgumentException(errorMessage("getPropertyChangeObservable()")); }
    @Deprecated
    public boolean isEmpty()
        { throw new IllegalArgumentException(errorMessage("isEmpty()")); }
    /**
     * Members that return collections also throw rather than return an empty result, so a caller
     * walking a tree of objects gets an exception here.
     */
    @Deprecated
    public Collection<Object> getChildren()
        { throw new IllegalArgumentException(errorMessage("getChildren()")); }
    @Deprecated
    public Comparator<Object> getChildrenComparator()
        { throw new IllegalArgumentException(errorMessage("getChildrenComparator()")); }
    @Deprecated
    public void notifyDeleted(final NeoProperty argsIn) 
        { throw new IllegalArgumentException(errorMessage("notifyDeleted()")); }
    @Deprecated
    public ServerConnection getServer() 
        { throw new IllegalArgumentException(errorMessage("getServer()")); }
    @Deprecated
    public ObjectRegistry getObjectRegistry()
        { throw new IllegalArgumentException(errorMessage("getObjectRegistry()")); }
    /**
     * The generic return type lets existing typed assignments in macros compile; the call throws
     * before any value is produced.
     */
    @Deprecated
    public <T extends ClientServerObject> T getParent()
        { throw new IllegalArgumentException(errorMessage("getParent()")); }
    /**
     * The typed getters that follow take a key but never read it; the message names only the
     * method.
     */
    @Deprecated
    public Object getProperty(String key)
        { throw new IllegalArgumentException(errorMessage("getProperty()")); }
    @Deprecated
    public int getInt(String key)
        { throw new IllegalArgumentException(errorMessage("getInt()")); }
    @Deprecated
    public long getLong(String key) 
        { throw new IllegalArgumentException(errorMessage("getLong()")); }
    @Deprecated
    public double getDouble(String key) 
        { throw new IllegalArgumentException(errorMessage("getDouble()")); }
    @Deprecated
    public String getString(String key) 
        { throw new IllegalArgumentException(errorMessage("getString()")); }
    @Deprecated
    public Font getFont(String key) 
        { throw new IllegalArgumentException(errorMessage("getFont()")); }
    @Deprecated
    public boolean getBoolean(String key)
        { throw new IllegalArgumentException(errorMessage("getBoolean()")); }
    @Deprecated
    public <T> Vector<T> getVector(String key)
        { throw new IllegalArgumentException(errorMessage("getVector()")); }
    @Deprecated
    public DoubleVector getDoubleVector(String key)
        { throw new IllegalArgumentException(errorMessage("getDoubleVector()")); }
    @Deprecated
    public IntVector getIntVector(String key)
        { throw new IllegalArgumentException(errorMessage("getIntVector()")); }
    @Deprecated
    public BooleanVector getBooleanVector(String key)
        { throw new IllegalArgumentException(errorMessage("getBooleanVector()")); }
    @Deprecated
    public StringVector getStringVector(String key)
        { throw new IllegalArgumentException(errorMessage("getStringVector()")); }
    @Deprecated
    public <T extends ClientServerObject> Vector<T> getObjectVector(final String key)
        { throw new IllegalArgumentException(errorMessage("getObjectVector()")); }
    @Deprecated
    public NeoProperty getNeoProperty(String key)
        { throw new IllegalArgumentException(errorMessage("getNeoProperty()")); }
    @Deprecated
    public ClientServerObjectKey getObjectKey(String key)
        { throw new IllegalArgumentException(errorMessage("getObjectKey()")); }
    @Deprecated
    public <T extends ClientServerObject> T getClientServerObject(String key)
        { throw new IllegalArgumentException(errorMessage("getClientServerObject()")); }
    @Deprecated
    public String getAsStringArg()
        { throw new IllegalArgumentException(errorMessage("getAsStringArg()")); }
    @Deprecated
    public String getPresentationName()
        { throw new IllegalArgumentException(errorMessage("getPresentationName()")); }
    /**
     * Because toString throws, anything that turns this object into text, such as string
     * concatenation or String.valueOf, also gets the exception.
     */
    @Override
    @Deprecated
    public String toString()
        { throw new IllegalArgumentException(errorMessage("toString()")); }
    @Deprecated
    public String getBeanDisplayName()
        { throw new IllegalArgumentException(errorMessage("getBeanDisplayName()")); }
    @Deprecated
    public PropertyDescriptor[] getBeanPropertyDescriptors()
        { throw new IllegalArgumentException(errorMessage("getBeanPropertyDescriptors()")); }
    @Deprecated
    public PropertyDescriptor[] getLinkedBeanPropertyDescriptors()
        { throw new IllegalArgumentException(errorMessage("getLinkedBeanPropertyDescriptors()")); }
    @Deprecated
    public void summarize(SummaryReport report)
        { throw new IllegalArgumentException(errorMessage("summarize()")); }
    @Deprecated
    public void summarizeProperties(SummaryReport report)
        { throw new IllegalArgumentException(errorMessage("summarizeProperties()")); }
    @Deprecated
    public void summarizeChildren(SummaryReport report)
        { throw new IllegalArgumentException(errorMessage("summarizeChildren()")); }
    /**
     * Both setSilently overloads report 'setSilently()', so the message alone does not show which
     * one was called. The same holds for copyProperties, execute, executeAndWait and getObjectKey.
     */
    @Deprecated
    public <T> void setSilently(final String key, T t)
        { throw new IllegalArgumentException(errorMessage("setSilently()")); }
    @Deprecated
    public <T> void set(final String key, T t)
        { throw new IllegalArgumentException(errorMessage("set()")); }
    @Deprecated
    public void setObjectVector(final String key, final Vector v)
        { throw new IllegalArgumentException(errorMessage("setObjectVector()")); }
    @Deprecated
    public void setSilently(ClientServerObject v)
        { throw new IllegalArgumentException(errorMessage("setSilently()")); }
    @Deprecated
    public void copyProperties(final ClientServerObject from)
        { throw new IllegalArgumentException(errorMessage("copyProperties()")); }
    @Deprecated
    public void copyProperties(final NeoProperty fromProperties)
        { throw new IllegalArgumentException(errorMessage("copyProperties()")); }
    @Deprecated
    public String copyManagedProperties(ClientServerObject from, ClientServerObjectManager mgr)
        { throw new IllegalArgumentException(errorMessage("copyManagedProperties()")); }
    @Deprecated
    public boolean inUse()
        { throw new IllegalArgumentException(errorMessage("inUse()")); }
    @Deprecated
    public ClientServerObjectKey getObjectKey()
        { throw new IllegalArgumentException(errorMessage("getObjectKey()")); }
    @Deprecated
    public Vector<ClientServerObject> getReferences()
        { throw new IllegalArgumentException(errorMessage("getReferences()")); }
    @Deprecated
    public void registerDefaultChildListener(ClientServerObject child, String propertyKey)
        { throw new IllegalArgumentException(errorMessage("registerDefaultChildListener()")); }
    /**
     * Neither execute nor executeAndWait forwards the command to the monitor; the command and
     * arguments are dropped.
     */
    @Deprecated
    public NeoProperty execute(final String command, final NeoProperty argsIn)
        { throw new IllegalArgumentException(errorMessage("execute()")); }
    @Deprecated
    public NeoProperty execute(final String command) 
        { throw new IllegalArgumentException(errorMessage("execute()")); }
    @Deprecated
    public NeoProperty executeAndWait(final String command, final NeoProperty argsIn)
        { throw new IllegalArgumentException(errorMessage("executeAndWait()")); }
    @Deprecated
    public NeoProperty executeAndWait(final String command)
        { throw new IllegalArgumentException(errorMessage("executeAndWait()")); }
    @Deprecated
    public void firePropertyChange(final NeoProperty properties)
        { throw new IllegalArgumentException(errorMessage("firePropertyChange()")); }
    @Deprecated
    public Object getJournalKey()
        { throw new IllegalArgumentException(errorMessage("getJournalKey()")); }
    @Deprecated
    public String asJournal()
        { throw new IllegalArgumentException(errorMessage("asJournal()")); }
    @Deprecated
    public String journalChild(ClientServerObject child)
        { throw new IllegalArgumentException(errorMessage("journalChild()")); }
    /**
     * Declared final, so a subclass cannot replace this throwing behavior.
     */
    @Deprecated
    public final String getMessage(final String key)
        { throw new IllegalArgumentException(errorMessage("getMessage()")); }
}
