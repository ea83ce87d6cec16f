package star.common;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoIntegerField;
import star.base.neo.NeoMacro;
import star.base.neo.NeoScriptFile;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Macro base class that has access to an internal root object and provides
 * additional functions for resolving paths and prompting the user when a macro
 * is run.
 */
public abstract class RootMacro implements NeoMacro {
	
   /**
    * Prompt to be applied to generic input queries;
    */
   @StarField("Input")
   private static final String INPUT = Localizer.getField("INPUT");

  /**
   * The RootObject of the associated simulation file on which the macro runs.
   */
  private RootObject _activeRootObject;
  
  /**
   * The script file of the macro, used to resolve relative paths.
   */
  private NeoScriptFile _scriptFile = null;

  /**
   * Initialize the root object.
   *
   */
  public void setActiveRootObject(final RootObject activeRoot) {
    _activeRootObject = activeRoot;
  }

  /**
   * Retrieve the root object associated with the macro
   *
   * @return The root object
   */
  public RootObject getActiveRootObject() {
    return _activeRootObject;
  }

  /**
   * Retrieve the root object. By default this returns the active root object;
   * subclasses may override it to target a different root object.
   *
   * @return The root object
   */
  public RootObject getRootObject() {
    return _activeRootObject;
  }
  
  @Override
  public void savePath(NeoScriptFile path) {
	  _scriptFile = path;
  }
  
  /**
   * Returns an empty path unchanged. A relative path is resolved against the script's directory
   * once savePath has been called; before that, java.io.File resolves it against the process
   * working directory.
   */
  public String resolvePath(String path) {
      
      if (path.isEmpty()) {
          return path;
      }
      File f = new File(path);
      if (_scriptFile != null) {
          if (!f.isAbsolute()) {
              f = new File(_scriptFile.getDirectory(), path);
          }
      }
      // The canonical form collapses "." and ".." segments; if that fails with an IOException, the
      // plain absolute path is returned instead.
      try {
          return f.getCanonicalPath();
      } catch (IOException e) {
          return f.getAbsolutePath();
      }
  }
  
  /**
   * Tries each candidate location in turn and returns the first one that exists. Throws a
   * RuntimeException when none of them exists.
   */
  protected String resolveDataPath(String path) {

      // Resolving "." gives the script directory, or the working directory if no script file has
      // been saved.
      String dataPath = resolvePath(".");
      // String.replace removes every occurrence of "case/", not only a leading one; for example,
      // "case/a/b.dat" becomes "a/b.dat".
      String stripCasePath = path.replace("case/","");

      File f;

      // Check simplest (1) ./path
      f = new File(dataPath, path);
      if (!f.exists()) {
          // Check (2) ./strip case path
          f = new File(dataPath, stripCasePath);
      }
      if (!f.exists()) {

          // Check (3) ./strip directories from path
          String p = (new File(path)).getName();
          f = new File(dataPath, p);
      }
      if (!f.exists()) {
          // Check the test environment's data home
          StarTestEnv.getSingleton().setResolvePath(dataPath);
          // Any Throwable from the test environment is swallowed. If getDataHome throws, f keeps
          // the previous candidate, so the check below still fails.
          try {
              dataPath = StarTestEnv.getSingleton().getDataHome();
              f = new File(dataPath, path);
          }
          catch (Throwable t) {
          }
      }
      // Reached only when no candidate exists on disk.
      if (!f.exists()) {
          throw new RuntimeException("Unable to find data path.  One of the following data path must exists relative to the java macro:\n(1) ./" + path + "\n(2) ./" + stripCasePath + "(strip off \"case\" prefix)\n(3) ./" + (new File(path)).getName() + "(strip off directories prefix)\n(4) ../../../data/" + path + "\n(5) ../../../../../startestdata/MODULE/data/" + path + "\n(6) ../../../../../startutorialsdata/MODULE/data/" + path +"\n");
      }

      try {
          return f.getCanonicalPath();
      } catch (IOException e) {
          return f.getAbsolutePath();
      }
  }

  protected String resolveWorkPath() {

      // The resolve path is set to the macro's directory before the work path is read.
      StarTestEnv.getSingleton().setResolvePath(resolvePath("."));

      File f = new File(StarTestEnv.getSingleton().getWorkPath());
      // Create dir if it doesn't exist.
      f.mkdirs();
      try {
          return f.getCanonicalPath();
      } catch (IOException e) {
          return f.getAbsolutePath();
      }
  }

  /**
     * Prompt the user for an input value. Only works in interactive mode.
     *
     * @param title The prompt title
     * @param initialval The initial value
     * @return The value entered by the user.
     */
    public double promptUserForInput(String title, double initialval) {

        // In headless mode, or when the dialog is cancelled, initialval is returned unchanged. An
        // empty title falls back to INPUT, and a null title throws a NullPointerException.
        if (!RootObject.isHeadless()) {
            if(title.equals(""))
                title = INPUT;
        
            NeoDoubleField f = new NeoDoubleField(initialval);
            
            JPanel p = new JPanel();
            p.add(f);
            
            DialogDescriptor dd = new DialogDescriptor(p, title, true,
                    DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
            if (DialogDisplayer.getDefault().notify(dd)
                    == NotifyDescriptor.OK_OPTION) {
                return f.getDoubleValue();
            }
        }
        return initialval;
    }

    /**
     * Prompt the user for an input value. Only works in interactive mode.
     *
     * @param title The prompt title
     * @param initialval The initial value
     * @return The value entered by the user.
     */
    public int promptUserForInput(String title, int initialval) {

        // Same contract as the double overload: initialval is returned when headless or cancelled.
        if (!RootObject.isHeadless()) {
            if(title.equals(""))
                title = INPUT;
            NeoIntegerField f = new NeoIntegerField(initialval);
            
            JPanel p = new JPanel();
            p.add(f);
            
            DialogDescriptor dd = new DialogDescriptor(p, title, true,
                    DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
            if (DialogDisplayer.getDefault().notify(dd)
                    == NotifyDescriptor.OK_OPTION) {
                return f.getIntegerValue();
            }
        }
        return initialval;
    }

    /**
     * Prompt the user for a string value. Only works in interactive mode.
     *
     * @param title The prompt title
     * @param initialval The initial value
     * @return The string entered by the user.
     */
    public String promptUserForInput(String title, String initialval) {

        // Same contract as the other overloads: initialval is returned when headless or cancelled.
        if (!RootObject.isHeadless()) {
            if(title.equals(""))
                title = INPUT;

            JPanel p = new JPanel();
            // The field is at least 40 columns wide and grows to the initial text length plus 5; a
            // 50-character initial value gives 55 columns.
            JTextField f = new JTextField(initialval, Math.max(40, initialval.length()+5));
            p.add(f);
            
            DialogDescriptor dd = new DialogDescriptor(p, title, true,
                    DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
            if (DialogDisplayer.getDefault().notify(dd)
                    == NotifyDescriptor.OK_OPTION) {
                return f.getText();
            }
        }
        return initialval;
    }

    /**
     * promptUserForInput with component
     *
     * Prompt user for input and returns true if positive response
     */
    public boolean promptUserForInput(String title, JComponent panel) {

        // Headless mode returns false, the same as a cancelled dialog. The caller reads any values
        // from its own panel.
        if (!RootObject.isHeadless()) {
            if(title.equals(""))
                title = INPUT;
        
            DialogDescriptor dd = new DialogDescriptor(panel, title, true,
                    DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
            return DialogDisplayer.getDefault().notify(dd)
                    == NotifyDescriptor.OK_OPTION;
        }
        return false;
    }
}
