/*
 * Defines the simulation application: its display name, icons, and the file kinds it handles
 * (simulation, backup, template and template backup). It also registers itself with
 * ApplicationManager and makes the root process objects it manages. registerApplication passes the
 * config from getConfiguration to the manager. The config's SimpleApplicationCreator later builds
 * this class by reflection through its ApplicationConfig constructor. Each createRoot and connect
 * variant builds a SimulationProcessObject and adds it to the application before returning it.
 * getSimulations finds the registered instance by type and returns its root objects.
 */
package star.coremodule;

import java.util.Collection;

import star.base.neo.ServerConnection;
import star.common.Simulation;
import star.coremodule.io.FileInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** Core simulation application. */
public class SimulationApplication
      extends ApplicationImpl<SimulationProcessObject, Simulation> {

   //
   // Simulation Application enumeration
   //

   /** Simulation application type */
   public static final String APPLICATION_TYPE = "Simulation";

   /**
    * The annotation holds the default text; the value used at runtime comes from Localizer under
    * this field's name.
    */
   @StarField("Simulation")
   public static final String SIMULATION_ROOT_DISPLAY_NAME =
       Localizer.getField("SIMULATION_ROOT_DISPLAY_NAME");

   /** Default icon name */
   public static final String DEFAULT_ICON_NAME =  "SimulationDefaultIcon";

   /** Read only icon name */
   public static final String READONLY_ICON_NAME = "SimulationReadOnlyIcon";

   /** Async post icon name */
   public static final String ASYNCPOST_ICON_NAME = "SimulationAsyncPostIcon";

   /** Template icon name */
   public static final String TEMPLATE_ICON_NAME =  "SimulationTemplateIcon";

   /** Default icon path */
   public static final String DEFAULT_ICON = "star/coremodule/icons/" + DEFAULT_ICON_NAME + ".png";

   /** Read only icon path */
   public static final String READONLY_ICON = "star/coremodule/icons/" + READONLY_ICON_NAME + ".png";

   /** Async post icon path */
   public static final String ASYNCPOST_ICON = "star/coremodule/icons/" + ASYNCPOST_ICON_NAME + ".png";

   /** Template icon path */
   public static final String TEMPLATE_ICON = "star/coremodule/icons/" + TEMPLATE_ICON_NAME + ".png";

   /** Recent templates list for sim */
   private static final String RECENT_SIMULATION_TEMPLATES_KEY = "RecentSimulationTemplates";

   /** Simulation file extension */
   @Deprecated
   public static final String FILE_EXTENSION = "sim";

   /** Simulation file description */
   @StarField("Simulation Database (*.sim)")
   private static final String SIM_DB = Localizer.getField("SIM_DB");

   /** Simulation file info */
   public static final FileInfo FILE_INFO = FileInfo.create(FILE_EXTENSION,
                                                            SIM_DB,
                                                            DEFAULT_ICON);

   /** Backup file extension */
   @Deprecated
   public static final String BACKUP_FILE_EXTENSION = "sim~";

   /** Simulation backup file description */
   @StarField("Simulation Database Backup (*.sim~)")
   private static final String SIM_BACKUP = Localizer.getField("SIM_BACKUP");

   /** Simulation backup file icon resource */
   private static final String BACKUP_ICON_RESOURCE = "star/coremodule/icons/previousSimFile.gif";

   /** Simulation backup file info */
   public static final FileInfo BACKUP_FILE_INFO = FileInfo.create(BACKUP_FILE_EXTENSION,
                                                                   SIM_BACKUP,
                                                                   BACKUP_ICON_RESOURCE);

   /** Simulation template file extension */
   private static final String TEMPLATE_EXTENSION = "simt";

   /** Simulation template file description */
   @StarField("Simulation Database Template (*.simt)")
   private static final String TEMPLATE_DESCRIPTION = Localizer.getField("TEMPLATE_DESCRIPTION");

   /** Simulation template icon resource */
   private static final String TEMPLATE_ICON_RESOURCE = TEMPLATE_ICON;

   /** Simulation template file info */
   public static final FileInfo TEMPLATE_FILE_INFO =
      FileInfo.create(TEMPLATE_EXTENSION,
                      TEMPLATE_DESCRIPTION,
                      TEMPLATE_ICON_RESOURCE);

   /** Simulation template backup file extension */
   private static final String TEMPLATE_BACKUP_EXTENSION = "simt~";

   /** Simulation template backup file description */
   @StarField("Simulation Database Template Backup (*.simt~)")
   private static final String TEMPLATE_BACKUP_DESCRIPTION =
      Localizer.getField("TEMPLATE_BACKUP_DESCRIPTION");

   /** Simulation template backup icon resource */
   private static final String TEMPLATE_BACKUP_ICON_RESOURCE = TEMPLATE_ICON_RESOURCE;

   /** Simulation template backup file info */
   public static final FileInfo TEMPLATE_BACKUP_FILE_INFO =
      FileInfo.create(TEMPLATE_BACKUP_EXTENSION,
                      TEMPLATE_BACKUP_DESCRIPTION,
                      TEMPLATE_BACKUP_ICON_RESOURCE);

   /** Register the Simulation application. */
   public static void registerApplication(int sortOrder) {
      // Building the config is kept apart from registering it, so callers can get the config
      // without registering.
      ApplicationConfig config = getConfiguration(sortOrder);
      ApplicationManager.getSingleton().registerApplication(config);
   }

   /** Get the configuration for this Application. */
   public static ApplicationConfig getConfiguration(int sortOrder) {
      SimpleApplicationCreator<SimulationApplication> creator =
            new SimpleApplicationCreator<>(SimulationApplication.class);
      // Each FileType maps to its FileInfo; icon resources are given only for the DMPOST and
      // READONLY modes; sortOrder is passed through unchanged from the caller.
      return ApplicationConfig.builder(APPLICATION_TYPE, creator)
                              .rootObjectName(SIMULATION_ROOT_DISPLAY_NAME)
                              .serverCommandOption("")
                              .fileInfo(ApplicationConfig.FileType.Default, FILE_INFO)
                              .fileInfo(ApplicationConfig.FileType.Backup, BACKUP_FILE_INFO)
                              .fileInfo(ApplicationConfig.FileType.Template, TEMPLATE_FILE_INFO)
                              .fileInfo(ApplicationConfig.FileType.TemplateBackup,
                                        TEMPLATE_BACKUP_FILE_INFO)
                              .iconResource(ApplicationMode.DMPOST, ASYNCPOST_ICON)
                              .iconResource(ApplicationMode.READONLY, READONLY_ICON)
                              .recentTemplatesKey(RECENT_SIMULATION_TEMPLATES_KEY)
                              .supportsParallel(true)
                              .sortOrder(sortOrder)
                              .build();
   }

   /** Get all Simulation Objects */
   public static Collection<Simulation> getSimulations() {
      // Looks up the registered instance by class and by APPLICATION_TYPE, so it depends on
      // registerApplication having run first.
      return ApplicationManager.getSingleton()
                               .<SimulationApplication>getApplicationAs(SimulationApplication.class,
                                                                        APPLICATION_TYPE)
                               .getRootObjects();
   }

   /**
    * SimpleApplicationCreator finds this exact constructor with
    * getConstructor(ApplicationConfig.class); changing its signature makes creation fail with a
    * NeoException.
    */
   public SimulationApplication(ApplicationConfig config) {
      super(config);
   }

   @Override
   public String getApplicationType() {
      // The same constant is used as the registration key and as the lookup key in getSimulations;
      // the three must stay equal.
      return APPLICATION_TYPE;
   }

   @Override
   public String getRootObjectDisplayName() {
      return SIMULATION_ROOT_DISPLAY_NAME;
   }

   @Override
   public RootProcessObject createRoot() {
      // Makes a new simulation not tied to any file or server and adds it to this application
      // before returning it.
      SimulationProcessObject root = new SimulationProcessObject();
      addRootProcessObject(root);
      return root;
   }

   @Override
   public RootProcessObject createRoot(String fileName) {
      // Same as the no-argument form, but the root is built from the named file.
      SimulationProcessObject root = new SimulationProcessObject(fileName);
      addRootProcessObject(root);
      return root;
   }

   @Override
   public RootProcessObject connect(
         String hostName,
         int port) {
      // Attaches to a server that is already running at the given host and port.
      SimulationProcessObject root =
            new SimulationProcessObject(hostName,
                                        port);
      addRootProcessObject(root);
      return root;
   }

   @Override
   public RootProcessObject connect(
         String hostName,
         int port,
         String sshHost,
         String sshUserName) {
      // Same as the host-and-port form, but it also passes an SSH host and user name to the
      // process object.
      SimulationProcessObject root =
            new SimulationProcessObject(hostName,
                                        port,
                                        sshHost,
                                        sshUserName);
      addRootProcessObject(root);
      return root;
   }

   @Override
   public RootProcessObject connect(ServerConnection serverConnection) {
      // Wraps a server connection the caller already holds, and adds the root to the application
      // just like the other forms.
      SimulationProcessObject root = new SimulationProcessObject(serverConnection);
      addRootProcessObject(root);
      return root;
   }
}
