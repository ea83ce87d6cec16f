package star.coremodule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ServerConnection;
import star.common.RootObject;
import star.common.StarCommandParser;

/**
 * An ApplicationManager is the central management class for applications.
 * It keeps track of all ApplicationConfigs which are registered and it provides 
 * factory-methods to create the Applications for different ApplicationType-names.
 */
public class ApplicationManager 
{
    /**
     * Classpath resource listing the application modules to register; read once by the static
     * initializer below.
     */
    private static final String RESOURCE_PATH = "star/coremodule/resources/RegisteredApplications.txt";

    private ApplicationManager()
    {
    }
    
    /**
     * Holder idiom: INSTANCE is built only when getSingleton first runs, and the JVM's
     * class-initialization lock makes that happen once.
     */
    private static class SingletonHelper
    {
        private static final ApplicationManager INSTANCE = new ApplicationManager();
    }
    
    public static ApplicationManager getSingleton()
    {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Creates a root process object for the specified application.
     * 
     * @param applicationType the type of the application, e.g. {@code Simulation}
     * @return the root process object of type
     * @throws NeoException if the named application type is not registered with the {@code ApplicationManager}
     */
    public static RootProcessObject createRoot(String applicationType)
    {
        return getSingleton().getApplication(applicationType).createRoot();
    }

    /**
     * Creates a root process object for the specified application.
     * 
     * @param applicationType the type of the application, e.g. {@code Simulation}
     * @param fileName the file name or path of a file to use for creating the root object
     * @return the root process object of type
     * @throws NeoException if the named application type is not registered with the {@code ApplicationManager}
     */
    public static RootProcessObject createRoot(String applicationType, String fileName)
    {
        return getSingleton().getApplication(applicationType).createRoot(fileName);
    }

    /**
     * Connects a remote root process object for the specified application.
     * 
     * @param applicationType the type of the application, e.g. {@code Simulation}
     * @param hostName the host of the STAR-CCM+ server where the remote root object is registered
     * @param port the port of the STAR-CCM+ server where the remote root object is registered
     * @return the root process object of type
     * @throws NeoException if the named application type is not registered with the {@code ApplicationManager}
     */
    public static RootProcessObject connect(String applicationType, String hostName, int port)
    {
        return getSingleton().getApplication(applicationType).connect(hostName, port);
    }

    /**
     * Connects a remote root process object for the specified application.
     * 
     * @param applicationType the type of the application, e.g. {@code Simulation}
     * @param hostName the STAR-CCM+ server alias where the remote root object is registered
     * @param port the port of the STAR-CCM+ server where the remote root object is registered
     * @param sshHost the host name of the host where the STAR-CCM+ server is running
     * @param sshUserName the ssh user name used to login to the host where the STAR-CCM+ server is running
     * @return the root process object of type
     * @throws NeoException if the named application type is not registered with the {@code ApplicationManager}
     */
    public static RootProcessObject connect(String applicationType, String hostName, int port, String sshHost, String sshUserName)
    {
        return getSingleton().getApplication(applicationType).connect(hostName, port, sshHost, sshUserName);
    }

    /**
     * Connects a remote root process object for the specified application.
     * 
     * @param applicationType the type of the application, e.g. {@code Simulation}
     * @param serverConnection the connection to a remote STAR-CCM+ server where the root process is running
     * @return the root process object of type
     * @throws NeoException if the named application type is not registered with the {@code ApplicationManager}
     */
    public static RootProcessObject connect(String applicationType, ServerConnection serverConnection)
    {
        return getSingleton().getApplication(applicationType).connect(serverConnection);
    }

    /**
     * Runs when the class is first used, so every static factory above sees the registrations made
     * here. The finally clause adds the Simulation fallback even if loading throws, as long as
     * nothing at all got registered; the exception still propagates afterwards.
     */
    static 
    {
        // Register the application modules listed in the configuration resource.
        try 
        {
            ApplicationLoader.loadConfigAndRegisterApplications(RESOURCE_PATH, 10);
        }
        finally 
        {  // Fall back to the Simulation application if nothing was registered
            if (getSingleton().getRegisteredApplications().isEmpty())
                SimulationApplication.registerApplication(10);
        }
    }

    /**
     * Register an application type and its creator.
     *
     * @param appConfig Application configuration
     * @throws NeoException if the application type is already registered
     */
    public void registerApplication(ApplicationConfig appConfig)
    {
        Objects.requireNonNull(appConfig, "Application config must no be null!");
        
        ApplicationConfig config = getRegisteredApplication(appConfig.getApplicationType());
        
        // Application type is already registered.
        if (null != config)
            throw new NeoException("Application configuration for the type "
                                 + appConfig.getApplicationType()
                                 + " was already registered.");
        
        _applicationConfigs.add(appConfig);
    }

    /**
     * Get the ApplicationConfig for the registered ApplicationConfig with the specified applicationType
     * 
     * @param applicationType The application type that is registered with the application
     * @return The ApplicationConfig for Application with applicationType in _applicationConfigs. Returns null if not found.
     */
    public ApplicationConfig getRegisteredApplication(String applicationType)
    {
        for (ApplicationConfig config : _applicationConfigs)
        {
            if (config.getApplicationType().equals(applicationType))
                return config;
        }
        return null;
    }

    /**
     * Maps a file name to an application type by its extension. The first registered config whose
     * default or backup extension equals it wins. A null or empty name, a name without an
     * extension, or an extension that no config claims all yield "Simulation".
     */
    public String getApplicationTypeFromFileName(String fileName)
    {
        if (fileName != null && !fileName.isEmpty())
        {
            String ext = NeoFileUtils.getExtension(fileName);
            if (ext != null && !ext.isEmpty())
            {
                List<ApplicationConfig> configs = getRegisteredApplications();
                for (ApplicationConfig config : configs)
                {
                    if (config.getDefaultFileExtension().equals(ext) || config.getBackupFileExtension().equals(ext))
                    {
                        return config.getApplicationType();
                    }
                }
            }
        }
        return "Simulation";
    }

    /**
     * The first config, in registration order, whose server command option is present decides the
     * type; with no match the result is "Simulation".
     */
    public String getApplicationTypeFromCommandOptions(StarCommandParser cmdArgs)
    {
        List<ApplicationConfig> configs = getRegisteredApplications();
        for (ApplicationConfig config : configs)
        {
            if (cmdArgs.hasOption(config.getServerCommandOption()))
            {
                return config.getApplicationType();
            }
        }
        return "Simulation";
    }

    public Application getApplicationFromCommandOptions(StarCommandParser cmdArgs)
    {
        String applicationType = getApplicationTypeFromCommandOptions(cmdArgs);
        return getApplication(applicationType);
    }

    public Application getApplicationFromFileName(String fileName)
    {
        String applicationType = getApplicationTypeFromFileName(fileName);
        return getApplication(applicationType);
    }

    /**
     * Returns the live registration list, not a copy, so changes made through it change what every
     * lookup here sees.
     */
    public List<ApplicationConfig> getRegisteredApplications()
    {
        return _applicationConfigs;
    }
    
    /**
     * Get the localized name for the specified application 
     * 
     * @param applicationType The application type that is registered with the application
     * @return The result of {@link ApplicationConfig#getApplicationRootObjectName()} for 
     *         the provided application type. If the application type is null/empty, an empty
     *         string is returned; if it is not registered, the provided application type is returned.
     */
    public String getLocalizedAppTypeName(String applicationType)
    {
        String name = "";
        
        if (null != applicationType && !applicationType.isEmpty())
        {
            ApplicationConfig cfg = getRegisteredApplication(applicationType);
            if (cfg != null)
                name = cfg.getApplicationRootObjectName();
            else
                name = applicationType;
        }
        
        return name;
    }

    /**
     * Unregistered, null or empty types all get the blank icon resource instead of null.
     */
    public String getIconResource(String applicationType)
    {
        if (null != applicationType && !applicationType.isEmpty())
        {
            ApplicationConfig cfg = getRegisteredApplication(applicationType);
            if (cfg != null)
            {
                return cfg.getIconResource();
            }
        }
        return "star/coremodule/icons/blank.png";
    }

    /**
     * Fast path without the lock. On a miss, creation goes through the synchronized method, which
     * checks the map again. Throws NeoException for an unregistered type; it never returns null.
     */
    public Application getApplication(String applicationType)
    {
        Application app = _applications.get(applicationType);

        if (null == app)
            app = createApplication(applicationType);

        return app;
    }
    
    /**
     * Returns null when the application exists but is not of the requested class. An unregistered
     * type still throws from getApplication.
     */
    public <T extends Application> T getApplicationAs(Class<T> clazz, String applicationType)
    {
        Application app = getApplication(applicationType);
        
        if (clazz.isInstance(app))
            return clazz.cast(app);
        
        return null;
    }
    
    /**
     * Method that creates a (logically/semantically) singleton of the application associated with the provided applicationType.
     * 
     * @param applicationType The application type that is registered with the application
     * @return The Application that is associated with the provided applicationType if it is registered.
     *         If the application is not yet created, this method will create it.
     * 
     * @throws  NeoException if the applicationType is not registered
     *          NeoException if the {@link ApplicationCreator} associated with the applicationType returns null.
     */
    private synchronized Application createApplication(String applicationType)
    {
        Application app = _applications.get(applicationType);
        
        if (null == app)
        {
            ApplicationConfig config = getRegisteredApplication(applicationType);
            
            if (null == config)
                throw new NeoException("Application configuration for the type " + applicationType
                                     + " is not registered.");
            
            app = config.getCreator().create(config);
            
            if (null == app)
                throw new NeoException("Creation of the application type " + applicationType + " failed.");
            
            HashMap<String, Application> applications = new HashMap<>(_applications);
            applications.put(applicationType, app);
            _applications = applications;
        }
        
        return app;
    }
    
    /**
     * Only applications created so far contribute; registered but never requested types are not
     * created here. The set drops duplicates.
     */
    public Set<RootProcessObject> getAllRootProcessObjects()
    {
        HashSet<RootProcessObject> roots = new HashSet<RootProcessObject>();
        
        for (Application app : _applications.values())
            roots.addAll(app.getAllRootProcessObjects());
        
        return roots;
    }
    
    /**
     * @param target The {@link RootObject} whose associated {@link RootProcessObject} we want.
     * @return The {@link RootProcessObject} associated with the provided rootObject if it is present, otherwise null.
     */
    public RootProcessObject getRootProcessObject(RootObject target)
    {
        Set<RootProcessObject> rpos = getAllRootProcessObjects();
        
        for (RootProcessObject rpo : rpos)
        {
            if (rpo.getRootObject() == target)
                return rpo;
        }
        
        return null;
    }

    public <T extends RootProcessObject> T getRootProcessObjectAs(Class<T> clazz, RootObject target)
    {
        RootProcessObject rpo = getRootProcessObject(target);
        
        if (clazz.isInstance(rpo))
            return clazz.cast(rpo);
        
        return null;
    }
        
    /**
     * @return The active root process objects of every application.
     */
    public Set<RootProcessObject> getActiveRootProcessObjects()
    {
        HashSet<RootProcessObject> roots = new HashSet<RootProcessObject>();
        
        for (Application app : _applications.values())
            roots.addAll(app.getActiveRootProcessObjects());
        
        return roots;
    }
    
    /**
     * Returns the modified root process objects of every application.
     * 
     * @return A Set of the modified root process objects.
     */
    public Set<RootProcessObject> getModifiedRootProcessObjects()
    {
        HashSet<RootProcessObject> roots = new HashSet<RootProcessObject>();
        
        for (Application app : _applications.values())
            roots.addAll(app.getModifiedRootProcessObjects());
        
        return roots;
    }
    
    /**
     * @return Get all the {@link RootObject}s from every application.
     */
    public Set<RootObject> getAllRootObjects()
    {
        HashSet<RootObject> roots = new HashSet<RootObject>();
        
        for (Application app : _applications.values())
            roots.addAll(app.getAllRootObjects());
        
        return roots;
    }
    
    public boolean hasRootObject(RootObject root)
    {
        for(Application app : _applications.values())
        {
            if (app.hasRootObject(root))
                return true;
        }
        
        return false;
    }
    
    /**
     * Returns the first non-null answer. HashMap iteration order is unspecified, so if two
     * applications claim the same object, which one answers is not fixed.
     */
    public RootObject getRootObject(ClientServerObject cso)
    {
        for (Application app : _applications.values())
        {
            RootObject root = app.getRootObject(cso);
            if (null != root)
                return root;
        }
        
        return null;
    }
    
    /**
     * Closes everything in all created Applications.
     */
    public void closeAll()
    {
        for (Application app : _applications.values())
            app.closeAll();
    }
    
    /**
     * Same as exit(false).
     */
    public void exit()
    {
        exit(false);
    }
    
    public void exit(boolean quiet)
    {
        for (Application app : _applications.values())
            app.exit(quiet);
    }
    
    /**
     * Only a flag for callers; exit does not set or read it.
     */
    public boolean isExiting()
    {
        return _exiting;
    }
    
    public void setExiting(boolean val)
    {
        _exiting = val;
    }
    
    /**
     * Add an Observer to listen when root objects are added or removed
     * 
     * @param observer Observer to be added to _rootObjectsChangedObservable's observers
     */
    public void addRootObjectsChangedObserver(Observer observer)
    {
        _rootObjectsChangedObservable.addObserver(observer);
    }

    /**
     * Removes the Observer from the _rootObjectsChangedObservable
     * 
     * @param observer the Observer to be removed from _rootObjectsChangedObservable's observers
     */
    public void removeRootObjectsChangedObserver(Observer observer)
    {
        _rootObjectsChangedObservable.deleteObserver(observer);
    }
    
    
    /**
     * Adds the provided observer to the _activeRootProcessObjectsChangedObservable
     * 
     * @param observer Observer that should be notified if the active state of a root process object changes
     */
    public void addActiveRootProcessObjectsChangedObservable(NeoObserver observer)
    {
        _activeRootProcessObjectsChangedObservable.addObserver(observer);
    }

    /**
     * Removes the provided observer from the _activeRootProcessObjectsChangedObservable
     * 
     * @param observer Observer that should no longer be notified if the active state of a root process object changes
     */
    public void removeActiveRootProcessObjectsChangedObservable(NeoObserver observer)
    {
        _activeRootProcessObjectsChangedObservable.deleteObserver(observer);
    }
    
    /**
     * Adds the provided observer to the _modifiedRootProcessObjectsChangedObservable.
     * 
     * @param observer the Observer to add to the _modifiedRootProcessObjectsChangedObservable.
     */
    public void addModifiedRootProcessObjectsChangedListener(Observer observer)
    {
        _modifiedRootProcessObjectsChangedObservable.addObserver(observer);
    }

    /**
     * Removes the provided observer from the _modifiedRootProcessObjectsChangedObservable.
     * 
     * @param observer the Observer to be removed from the _modifiedRootProcessObjectsChangedObservable.
     */
    public void removeModifiedRootProcessObjectsChangedListener(Observer observer)
    {
        _modifiedRootProcessObjectsChangedObservable.deleteObserver(observer);
    }

    void notifyRootObjectAdded(RootObject rootObject)
    {
        _rootObjectsChangedObservable.notifyObservers(
                new RootObjectsChangedNotifier.RootObjectAdded(rootObject));
    }

    /**
     * Sends the same RootObjectsChangedNotifier.RootObjectRemoved notification that observers of
     * root object changes receive.
     */
    void notifyRootObjectRemoving(RootObject rootObject)
    {
        _rootObjectsChangedObservable.notifyObservers(
                new RootObjectsChangedNotifier.RootObjectRemoved(rootObject));
    }

    void notifyRootProcessObjectActiveStateChanged(RootProcessObject processObject)
    {
        _activeRootProcessObjectsChangedObservable.notifyObservers(processObject);
    }

    void notifyRootProcessObjectModifiedStateChanged(RootProcessObject processObject)
    {
        _modifiedRootProcessObjectsChangedObservable.notifyObservers(processObject);
    }

    @Deprecated
    public NeoSubject getActiveRootProcessObjectsChangedObservable()
    {
        return _activeRootProcessObjectsChangedObservable;
    }

    /**
     * Built on first request and reused afterwards.
     */
    @Internal
    public ActionRegistry getActionRegistry()
    {
        if (_actionRegistry == null)
        {
            _actionRegistry = new ActionRegistry();
        }
        return _actionRegistry;
    }

    /**
     * Registration order matters here, because the lookups return the first match. Applications
     * are keyed by type and created at most once each through createApplication.
     */
    private Vector<ApplicationConfig> _applicationConfigs = new Vector<>();
    private volatile HashMap<String, Application> _applications = new HashMap<>();

    private boolean _exiting = false;

    private NeoObservable _rootObjectsChangedObservable = new NeoObservable();
    private NeoSubject _activeRootProcessObjectsChangedObservable = new NeoSubject();
    private NeoObservable _modifiedRootProcessObjectsChangedObservable = new NeoObservable();

    private ActionRegistry _actionRegistry;
}
