/*
 * Holds the parallel-run defaults as a process-wide singleton backed by its own properties file in
 * the config directory. These are the process count, hosts, machine file, host specification mode,
 * and the worker output and log file flags. Construction first migrates the parallel keys out of
 * the general settings file when needed, then loads, then registers an observer that applies the
 * flags to each root object added afterwards. The two flag setters store the value and push it to
 * every existing root on a background thread, with one lock ordering those threads.
 */
package star.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.openide.util.HelpCtx;

import star.base.neo.BaseSettings;
import star.coremodule.ApplicationManager;
import star.coremodule.RootObjectsChangedNotifier;
import star.coremodule.ui.ParallelModeEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Parallel", hint = "Parallel Settings")
public class ParallelSettings extends BaseSettings {

    /**
     * Created eagerly when the class loads, so the file checks, migration, loading and observer
     * registration all run at that moment.
     */
    private static ParallelSettings INSTANCE = new ParallelSettings();

	public static ParallelSettings getSingleton() {
		return INSTANCE;
	}

	protected ParallelSettings() {
        File settingFile = new File(getConfigDir(), getFileName());
        if (!settingFile.exists() && !checkFirstRun(getFileName())) {
            // Our own settings file is missing on a non-first run: copy the parallel
            // properties over from the general settings file, leaving the others there.
            backwardsCompatibility();
        }
        // Loading comes after the migration so that a freshly copied file is the one that gets
        // read.
        loadSettings();
		
		ApplicationManager.getSingleton().addRootObjectsChangedObserver(new RootObjectObserver()); 
	}
	
	private static class RootObjectObserver extends RootObjectsChangedNotifier.NotifierReceiver {
		@Override
		protected void rootObjectAdded(RootObject root) {
			ParallelSettings.getSingleton().initialize(root);
		}
	}

	/**
	 * Flags are only ever switched on here; a disabled flag leaves the new root as it was rather
	 * than switching anything off.
	 */
	public void initialize(RootObject root) {
        if (isParallelLogFileEnabled()) {
            root.enableParallelLogFile(isParallelLogFileEnabled());
        }
        if (isParallelOutputEnabled()) {
            root.enableParallelOutput(isParallelOutputEnabled());
        }
	}
	
    public HelpCtx getHelpCtx() {
        return new HelpCtx(ParallelSettings.class);
    }

	@Override
    protected String getFileName() {
        return "parSettings.props";
    }

    @Override
    protected String getComment() {
        return " Simcenter STAR-CCM+ Parallel Settings";
    }
	
	private static final String DEFAULT_NP = "DefaultNp";
	private static final String DEFAULT_HOSTS = "DefaultHosts";
	private static final String DEFAULT_MACHINE_FILE = "DefaultMachineFile";
	private static final String DEFAULT_PARALLEL_MODE = "DefaultParallelMode";
	
	@StarField("Local")
	public final static String PARALLEL_MODE_LOCAL = Localizer.getField("PARALLEL_MODE_LOCAL");
	@StarField("Specify Hosts")
	public final static String PARALLEL_MODE_HOSTS = Localizer.getField("PARALLEL_MODE_HOSTS");
	@StarField("Machine File")
	public final static String PARALLEL_MODE_FILE = Localizer.getField("PARALLEL_MODE_FILE");
	
	/**
	 * The local mode is also the fallback when no default mode has been stored.
	 */
	public static final String[] PARALLEL_MODES = {PARALLEL_MODE_LOCAL, PARALLEL_MODE_HOSTS, PARALLEL_MODE_FILE};
	private static final String PARALLEL_LOG_FILE = "ParallelLogFileEnabled";
	private static final String PARALLEL_OUTPUT = "ParallelOutputEnabled";
	/**
	 * Shared by both flag setters' threads, so two quick changes update the roots one after the
	 * other instead of interleaving.
	 */
	private final Object rootUpdateLock = new Object();

    public int getDefaultNp() {
		// Falls back to 2 processes when the property is unset.
		return getProperty(DEFAULT_NP, 2);
	}
	public void setDefaultNp(int np) {
		putProperty(DEFAULT_NP, np);
	}
	
    @StarBeanProperty(display = "Parallel Hosts", hint = "Default list of parallel compute hosts")
    public String getDefaultHosts() {
		return getProperty(DEFAULT_HOSTS, "");
	}
	public void setDefaultHosts(String hosts) {
		putProperty(DEFAULT_HOSTS, hosts);
	}

	@StarBeanProperty(display = "Default Machine File", hint = "Default machine file listing parallel compute hosts")
	public String getDefaultMachineFile() {
		return getProperty(DEFAULT_MACHINE_FILE, "");
	}
	public void setDefaultMachineFile(String mf) {
		putProperty(DEFAULT_MACHINE_FILE, mf);
	}
	
    @StarBeanProperty(display = "Parallel Host Specification Method", hint = "Select the default method to specify parallel hosts", editor = ParallelModeEditor.class)
    public String getDefaultParallelMode() {
		return getProperty(DEFAULT_PARALLEL_MODE, PARALLEL_MODE_LOCAL);
	}
	public void setDefaultParallelMode(String mode) {
		putProperty(DEFAULT_PARALLEL_MODE, mode);
	}

    @StarBeanProperty(display = "Parallel Output", hint = "Display output from parallel worker processes", expert = true)
	public boolean isParallelOutputEnabled() {
		return getProperty(PARALLEL_OUTPUT, false);
	}
	public void setParallelOutputEnabled(final boolean enabled) {
		putProperty(PARALLEL_OUTPUT, enabled, false);
        // The setter returns before any root is updated, because the loop over roots runs on a new
        // thread.
        new Thread(new Runnable() {
            public void run() {
               synchronized (rootUpdateLock) {
                   // Apply the value stored now, so roots end in step with the setting.
                   boolean current = isParallelOutputEnabled();
                   for (RootObject r: ApplicationManager.getSingleton().getAllRootObjects()) {
                       r.enableParallelOutput(current);
                   }
               }
            }
        }).start();
	}

    @StarBeanProperty(display = "Parallel Log File", hint = "Write parallel log files", expert = true)
    public boolean isParallelLogFileEnabled() {
		return getProperty(PARALLEL_LOG_FILE, false);
	}
	public void setParallelLogFileEnabled(final boolean enabled) {
		putProperty(PARALLEL_LOG_FILE, enabled, false);
	    // Same background update as for parallel output, guarded by the same lock.
	    new Thread(new Runnable() {
            public void run() {
               synchronized (rootUpdateLock) {
                   // Apply the value stored now, so roots end in step with the setting.
                   boolean current = isParallelLogFileEnabled();
                   for (RootObject r: ApplicationManager.getSingleton().getAllRootObjects()) {
                       r.enableParallelLogFile(current);
                   }
               }
            }
        }).start();
	}
	
	/**
	 * Reads the general settings file and copies only the six parallel keys into this class's own
	 * file, under the same header comment, leaving all other keys where they were. If the old file
	 * is absent nothing is written, and any exception stops the copy without being reported.
	 */
	private void backwardsCompatibility() {
        File oldPrefs = new File(getConfigDir(), StarSettings.getSingleton().getFileName());

        FileInputStream is = null;
        FileOutputStream os = null;
		
		try {
			synchronized(this) {
				if (oldPrefs!=null && oldPrefs.exists()) {
					is = new FileInputStream(oldPrefs);

					Properties props = new Properties();
					props.load(is);
					
					// extract out parallel props only here
					String[] parallelProps = new String[] {DEFAULT_NP, DEFAULT_HOSTS, DEFAULT_MACHINE_FILE, 
													       DEFAULT_PARALLEL_MODE, PARALLEL_LOG_FILE, PARALLEL_OUTPUT};
					
					Properties newProps = new Properties();
					for(String p: parallelProps) {
						// Keys missing from the old file stay absent, so their getters keep
						// returning the built-in defaults.
						if (props.containsKey(p)) {
							newProps.put(p, props.getProperty(p));
						}
					}
					
					File newPrefs = new File(getConfigDir(), getFileName());
					os = new FileOutputStream(newPrefs);
					newProps.store(os, getComment());
				}
			}
		} catch (Exception e) {
			// migration is best effort
		} finally {
			// Both streams are closed in finally even after a failed read or write, and errors
			// while closing are ignored.
			if (is!=null) {
				try {
					is.close();
				} catch (IOException e1) {}
			}
			if (os!=null) {
				try {
					os.close();
				} catch (IOException e1) {}
			}
		}
	}
}
