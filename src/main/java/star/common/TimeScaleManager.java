package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Manager for TimeScale objects.
 */
@StarBean(display="Time Scales", hint="Time scales")
public class TimeScaleManager
  extends CreatorManager<TimeScale>
  implements ToolsManager
{
    
    /**
     * Property key for the active time scale, shared by the getter and setter.
     */
    public static final String ACTIVE_TIMESCALE 
        = "ActiveTimeScale";
    
    /**
     * Constructor for internal use only.
     * @param key The key for client-server communication.
     */
    public TimeScaleManager(ClientServerObjectKey key)
    {
        super(key, TimeScale.class);
    }

    /**
     * @return The class type being managed
     */
    public java.lang.Class<? extends ClientServerObject> getManagedType()
    {
        return TimeScale.class;
    }
    
    /**
     * Returns this manager as a tool which can be shown in the tree.
     * @return boolean
     */
    public boolean childVisible()
    {
        return true;
    }

    public int childOrder()
    {
        // Fixed order value for this manager among its siblings in the tree.
        return 40;
    }

    /**
     * The editor limits choices to time scales that have physics continua, plus null.
     */
    @StarBeanProperty(display="Active Time Scale", hint="The time scale to set as active", editor=TimeScaleEditor.class)
    public TimeScale getActiveTimeScale()
    {
        return (TimeScale) this.getClientServerObject(ACTIVE_TIMESCALE);
    }
    
    public void setActiveTimeScale(TimeScale activeTimeScale)
    {
        this.set(ACTIVE_TIMESCALE, activeTimeScale);
    }

    protected void journalObjectCreation(Object o)
    {
        TimeScale timeScale = (TimeScale)o;
        // Creation is journalled with the concrete class of the created object, so replay builds
        // the same subclass.
        NeoJournableArgument jArgs[] = new NeoJournableArgument[] {
            new NeoClassArgument(timeScale.getClass())
        };
        this.methodToJournal("createTimeScale", jArgs, timeScale, timeScale.getClass());
    }

    /**
     * <p>Creates an instance of the specified <code>TimeScale</code> class.</p>
     * 
     * <p>The type of <code>TimeScale</code> to be created must be chosen from the set
     * of available classes.</p>
     * 
     * @param clazz The class to create.
     * @return The newly created <code>TimeScale</code>.
     */
    public<T extends TimeScale> T createTimeScale(Class<T> clazz)
    {
        // Unchecked cast; the created object is assumed to be of the requested class.
        return (T) this.create(clazz.getName());
    }


    /**
     * Creates without returning the object; the type parameter is not bounded to TimeScale.
     */
    public<T> void createTimeScaleNoResult(Class<T> clazz)
    {
        this.createNoResult(clazz.getName());
    }
    
    /**
     * Delete the specified timescale.
     * @param timeScale
     */
    public void deleteTimeScale(TimeScale timeScale)
    {
        NeoJournableArgument jArgs[] = new NeoJournableArgument[] {
            timeScale
        };
        // The deletion is journalled before the server command runs, so it is recorded even if the
        // command throws.
        this.methodToJournal("deleteTimeScale", jArgs);
        NeoProperty args = new NeoProperty();
        args.put("TimeScaleManager", this);
        args.put("TimeScale", timeScale);
        this.execute("DeleteTimeScale", args);
    }
}
