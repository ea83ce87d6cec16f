package star.common.ui;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JMenuBar;

import org.netbeans.core.windows.view.ui.MainWindow;
import org.openide.awt.MenuBar;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.util.Exceptions;

import star.coremodule.RootProcessObject;

/**
 * This class controls the menubars that are loaded for each application type.
 */
public class MenuBarManager
{
  /**
   * Cache from application type to menu bar. Types with no menu folder map to the default bar, so
   * lookup is not repeated.
   */
  private Hashtable<String, JMenuBar> _menuBars = new Hashtable<String, JMenuBar>(5);
  
  /**
   * The window's bar is captured on the first call, before any switch, so it can be restored
   * later.
   */
  private JMenuBar _defaultMenuBar = null;
  
  private String _currentAppType = null;
  
  /**
   * Set the main menubar based on the application type of the root process object.
   * 
   * @param rpo The root process object.
   */
  public void setMainMenuBar(RootProcessObject rpo)
  {
    String appType = (rpo == null ? null :
      rpo.getApplication().getApplicationType());
    
    if (appType == _currentAppType)
    {
      return;
    }
    
    if (_defaultMenuBar == null)
    {
      _defaultMenuBar = MainWindow.getInstance().getJMenuBar();
    }
    
    JMenuBar mb = getMenuBar(appType);
    
    // The current type is recorded only after a bar is installed. A null bar leaves it unchanged,
    // so the next call tries again.
    if (mb != null)
    {
      MainWindow.getInstance().getFrame().setJMenuBar(mb);
      _currentAppType = appType;
    }
  }

  /**
   * Get the menubar for an application type.
   * 
   * @param applicationType The application type.
   * @return The menubar corresponding to the given application.
   */
  private JMenuBar getMenuBar(String applicationType)
  {
    if ((applicationType == null) || (applicationType.isEmpty()))
    {
      return _defaultMenuBar;
    }

    JMenuBar mb = _menuBars.get(applicationType);

    if (mb == null)
    {
      mb = createMenuBar(applicationType);
      
      // If there is no menubar for the application type, then use the
      // default menubar
      if (mb == null)
      {
        mb = _defaultMenuBar;
      }
      
      // The result is cached even when it is the default, so a missing folder is looked up only
      // once.
      _menuBars.put(applicationType, mb);
    }

    return mb;
  }

  /**
   * Create an application menubar.
   * 
   * @param applicationType The application type.
   * @return A new menubar.
   */
  private JMenuBar createMenuBar(String applicationType)
  {
    JMenuBar menu = getApplicationMenuBar(applicationType);
    
    if (menu != null)
    {
      menu.setBorderPainted(false);

      // The call blocks until the folder-backed menu has finished building, so the bar installed
      // is complete.
      if (menu instanceof MenuBar)
      {
        ((MenuBar) menu).waitFinished();
      }
    }

    return menu;
  }

  /**
   * Get the application's menubar from the file system.
   * 
   * @param applicationType The application type for which to return the menubar.
   * @return The menubar for the given application.
   */
  private JMenuBar getApplicationMenuBar(String applicationType)
  {
    try
    {
      // Try to find the menu folder for the application
      FileObject root = FileUtil.getConfigRoot();
      FileObject folder = null;

      try
      {
        // Looks under the config root for "<applicationType>/Menu", creating the folder if it is
        // absent.
        folder = FileUtil.createFolder(root, applicationType + 
          File.separatorChar + "Menu");  //$NON-NLS-1$
      }
      catch (IOException ex)
      {
        Exceptions.printStackTrace(ex);
        return null;
      }

      if (folder == null)
      {
        return null;
      }
      
      DataFolder appMenuFolder = DataFolder.findFolder(folder);
      
      if (appMenuFolder == null)
      {
        return null;
      }
      
      // An empty folder yields null, so the caller falls back to the default bar.
      if (appMenuFolder.getChildren().length > 0)
      {
        // convert file system contents to a menu
        return new MenuBar(appMenuFolder);
      }
    }
    catch (Exception e)
    {
      Exceptions.printStackTrace(e);
    }

    return null;
  }
}
