package star.coremodule.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.openide.awt.StatusDisplayer;
import org.openide.modules.Places;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Reset user settings to their default values.
 */
@StarAction(display = "&Reset Options...")
public class ResetUserSettingsAction extends LocalizedCallableSystemAction {
  /**
   * Filled by ResetPanel.doReset and emptied only by deleteUserSettingFiles, so selections
   * accumulate until that runs. A set, so a path chosen twice is deleted once.
   */
  HashSet<String> filesToDelete = new HashSet<String>(); 

  
  /**
   * Convenience method to execute the action.
   */
  public static void execute() {
    SystemAction.get(ResetUserSettingsAction.class).performAction();
  }

  /**
   * Runs performAction on the invoking thread, since it opens modal dialogs.
   */
  protected boolean asynchronous() { return false; }
  
  @Override
  public HelpCtx getHelpCtx() {
      return new HelpCtx(getClass());
  }
  
  /**
   * Return the name of the icon file to use with this action.
   */
  protected String iconResource() {
    return "star/coremodule/icons/undo.png";
  }

  @Override
  public void performAction() {
    final ResetPanel p = new ResetPanel();
    // Nothing is collected when the dialog is cancelled. The restart message appears only when at
    // least one option contributed files.
    if ( NeoGui.showOkCancelDialog(RESET_TITLE, p, false, null) ) {
      if(p.doReset())
        NeoGui.showMessageDialog(RESET_TITLE, RESTART_MSG, null);
    }
  }
  
  
  @StarField("Reset Options")
  private static final String RESET_TITLE = Localizer.getField("RESET_TITLE");

  // Dialog message
  @StarField("Close and restart the program to complete the reset.")
  private static final String RESTART_MSG = Localizer.getField("RESTART_MSG");
  
  @StarField("Removing %1$s ...")
  private static final String REMOVING_FILE = Localizer.getField("REMOVING_FILE");

  @StarField("Items to Reset")
  private static final String SELECT_PROMPT = Localizer.getField("SELECT_PROMPT");

  // Files and directories, relative to the user directory, that can be reset
  private static final String LOG_FILES_DIR = "var/log";
  private static final String MACROS_DIR = "var/journal";
  private static final String SETTINGS_FILE = "config/settings.props";
  private static final String PARALLEL_SETTINGS_FILE = "config/parSettings.props";
  private static final String VIS_SETTINGS_FILE = "config/visSettings.props";
  private static final String PLOT_SETTINGS_FILE = "config/plotSettings.props";
  private static final String SERVER_CONFIGS_FILE = "config/serverConf.properties";
  private static final String SERVER_CONFIGS_XML_FILE = "config/serverConf.xml";
  private static final String TOOLBARS_DIR = "config/Toolbars";
  private static final String LAYOUTS_DIR = "config/Windows2Local";

  
 
    /**
     * The groups of settings that can be deleted from the user's directory.
     * Each constant's name is the key of the label shown for it in the ResetPanel.
     */
    private enum ResetOption implements Localizable {
      @StarField("Log Files")
      LogFiles(Arrays.asList(LOG_FILES_DIR)),
      
      @StarField("Default Macro Files")
      DefaultMacros(Arrays.asList(MACROS_DIR)),
      
      @StarField("User Environment Settings")
      Settings(Arrays.asList(SETTINGS_FILE, PARALLEL_SETTINGS_FILE)),
      
      @StarField("Graphics Settings")
      GraphicsSettings(Arrays.asList(VIS_SETTINGS_FILE, PLOT_SETTINGS_FILE)),
      
      @StarField("Saved Server Configurations")
      ServerConfigurations(Arrays.asList(SERVER_CONFIGS_FILE, SERVER_CONFIGS_XML_FILE)),
      
      @StarField("Toolbars")
      Toolbars(Arrays.asList(TOOLBARS_DIR)),
      
      @StarField("Window Layouts")
      WindowLayouts(Arrays.asList(LAYOUTS_DIR));

      private final String _presentationName;
      private Collection<String> _fileNames;
      
      /**
       * The localized label is looked up by the constant's name, so renaming a constant changes
       * its label key.
       */
      ResetOption(Collection<String> fNames) {
          _presentationName = Localizer.getField(name());
          _fileNames = fNames;
      }

      @Override
      public String getPresentationName() {
          return _presentationName;
      }
      
      private Collection<String> getFiles() {
        return _fileNames;
      }
    }

 
  /**
   * Panel with a checkbox for each reset option
   */
  private class ResetPanel extends JPanel {
        private ArrayList<JCheckBox> cb;

        ResetPanel() {
            JPanel p = new JPanel();
            p.setBorder(NeoGui.createTitledNoSpacedBorder(SELECT_PROMPT));
            p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
            cb = new ArrayList<>();

            //  Make a (J)checkbox for each option 
            for (ResetOption option : ResetOption.values()) {
                JCheckBox checkBox = new JCheckBox(option.getPresentationName());
                cb.add(checkBox);
                p.add(checkBox);
            }
            add(p);
        }
        
        /**
         * Review all options; if they are selected, add their files to the set of files to be deleted
         */
        public boolean doReset() {
          boolean result = false;
          // Relies on cb holding one checkbox per ResetOption in values() order, as the
          // constructor builds it. Reordering either side mismatches labels and files.
          for(int i = 0; i < ResetOption.values().length; i++) {
            if(cb.get(i).isSelected()) {
              Collection<String> files =  ResetOption.values()[i].getFiles();
              for(String filename : files) {
                filesToDelete.add(filename);
                // Every option lists at least one file, so any checked box makes this true.
                result = true;
              }
            }
          }
          return result;
        }
    }
    
    /**
     * Deletes the files and directories collected by the ResetPanel
     */
    public void deleteUserSettingFiles() {
        for(String filename : filesToDelete) {
            // Paths are stored with '/' and resolved under the user directory with the platform
            // separator, e.g. "config/settings.props" becomes config\settings.props on Windows.
            File p = new File(getUserDir(), filename.replace('/', File.separatorChar));
            StatusDisplayer.getDefault().setStatusText(String.format(REMOVING_FILE, p));

            // Paths that do not exist are skipped silently.
            if (p.exists()) {
                if (p.isDirectory()) {
                    // A directory that cannot be fully removed is scheduled for deletion at JVM
                    // exit, which is why a restart is required.
                    if (!deleteDirectory(p))
                        p.deleteOnExit();
                } else {
                    if (!p.delete()) {
                        p.deleteOnExit();
                    }
                }
            }
        }
        // Cleared so a later reset does not repeat earlier selections.
        filesToDelete.clear();
    }

    private File getUserDir() {
        return Places.getUserDirectory();
    }

    /**
     * Deletes contents depth-first before the directory itself. Failed file deletions are
     * scheduled for exit; every directory is scheduled before its contents, as exit deletes in
     * reverse order. Only the top directory's result is returned.
     */
    private boolean deleteDirectory(File path) {
        path.deleteOnExit();
        File[] files = path.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteDirectory(files[i]);
            } else if (!files[i].delete()) {
                files[i].deleteOnExit();
            }
        }
        return path.delete();
    }


}
