/*
 * Keeps the recent-files list, stored in StarSettings as one ';'-separated string, and presents it
 * as a submenu. The static add and removeRecent methods edit that string. A settings listener,
 * registered once by the first instance constructed, rebuilds the shared static NewType array and
 * menu model on any settings change. The menu, popup and toolbar presenters all read that shared
 * model and build it on first use. Choosing an entry clears -new and -template from the server
 * command parser and then opens the file.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jdesktop.swingx.util.OS;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.datatransfer.NewType;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoSystemOut;
import star.base.neo.Platform;
import star.base.neo.ServerProcess;
import star.common.StarCommandParser;
import star.common.StarSettings;
import star.coremodule.OpenFile;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="&Recent Files", hint="Load Recent File")
public class RecentFileAction extends LocalizedCallableSystemAction {
  
  @StarField("The entry will be removed from the ${Branding.STAR_CCM_PRODUCT_NAME} Recent Files list.")
  public static final String REMOVE_FROM_LIST = Localizer.getField("REMOVE_FROM_LIST");

  /** Types to present to the user */
  private static NewType[] _types = null;
  /**
   * _types and _model are static, so every instance and every menu built from them share one list.
   */
  private static ActSubMenuModel _model = new ActSubMenuModel();
  private static PropertyChangeListener _listener = null;
  
  private JButton _toolbarButton = null;
  
  /**
   * Executes the action in another thread if <code>true</code>
   * @return <code>false</code>
   */
  protected boolean asynchronous() {
    return false;
  }
  
  /**
   * Puts path at the front of the list and keeps at most getMaxRecentFiles entries. Example with a
   * maximum of 3: list "b;a;c" and path "a" give "a;b", then the old "a" is skipped, then "c"
   * makes three entries, giving "a;b;c".
   */
  public static void add(String path) {
    StarSettings settings = StarSettings.getSingleton();
    String recent = settings.getRecentFiles();
    
    int nmax      = settings.getMaxRecentFiles();
    // A maximum of zero or less empties the list.
    if (nmax<=0) {
      if (recent==null || !recent.equals("")) {
        settings.setRecentFiles("");
      }
    } else {
      // With room for only one entry, or with an empty list, the list becomes just path.
      if (nmax==1 || recent==null || recent.trim().equals("")) {
        if (recent==null || !recent.equals(path)) {
          settings.setRecentFiles(path);
        }
      } else {
        String[] current = recent.split(";");
        
        // If recent[0]==path, then bail!
        if (!path.equals(current[0])) {
          StringBuffer sb = new StringBuffer(path);
          int count=1;
          for (int i=0;i<current.length;i++) {
            // Entries that match path by sameBase are dropped, so a copy with a different '@'
            // suffix, or on Windows a different case, is replaced by the new path.
            if (sameBase(path, current[i])) continue;
            sb.append(";");
            sb.append(current[i]);
            count++;
            // count starts at 1 for path itself, so the loop stops once nmax entries are held.
            if (count == nmax) break;
          }
          settings.setRecentFiles(sb.toString());
        }
      }
    }
    
    // The platform is told about path on every branch, including when the list has just been
    // cleared.
    Platform.addRecentPath(path);
  }

  /**
   * Drops each entry exactly equal to path, without the case or '@' rules of sameBase. The list is
   * written back even when nothing matched, and the result tells whether anything did.
   */
  public static boolean removeRecent(String path) {
    StarSettings settings = StarSettings.getSingleton();
    String recent = settings.getRecentFiles();
    String[] current = recent.split(";");
    StringBuffer sb = new StringBuffer();
    boolean pathFound=false;
    for (int i=0; i<current.length; i++) {
      if (path.equals(current[i])) {
        pathFound=true;
        continue;
      }
      // A separator goes only between kept entries, so the result has no leading ';'.
      if (sb.length()>0) {
        sb.append(";");
      }
      sb.append(current[i]);
    }
    settings.setRecentFiles(sb.toString());
    return pathFound;
  }

  public static void removeRecent(String path, String reason) {
    // reason is a format string that takes path as its argument; the removal notice follows only
    // if an entry was actually removed.
    NeoSystemOut.println(String.format(reason, path));
    if (removeRecent(path)) {
      NeoSystemOut.println("");
      NeoSystemOut.println(REMOVE_FROM_LIST);
    }
  }
  
  private static boolean sameBase(String path, String path2) {
    if (OS.isWindows()) {
      return path.equalsIgnoreCase(path2) || stripAuto(path).equalsIgnoreCase(stripAuto(path2));
    }
    return path.equals(path2) || stripAuto(path).equals(stripAuto(path2));
  }
  
  /**
   * Removes the part of the path from the last '@' on, if any.
   */
  private static String stripAuto(String path) {
    // Because the test is atIndex>0, an '@' at index 0 leaves the path whole. Example: "a@b@c"
    // becomes "a@b".
    int atIndex = path.lastIndexOf('@');
    if (atIndex>0) {
      return path.substring(0, atIndex);
    }
    return path;
  }

  /**
   * Create a new instance of RecentFileAction.
   */
  public RecentFileAction() {
    // The listener is static, so only the first instance registers it and later instances rely on
    // it.
    if (_listener==null) {
      _listener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          _types = getTypes();
          _model.setNewTypes(_types, true);
        }
      };
      StarSettings.getSingleton().addPropertyChangeListener(_listener);
    }
  }
  
  protected NewType[] getTypes() {
    StarSettings settings = StarSettings.getSingleton();
    String recentFiles = settings.getRecentFiles();
    // A null or blank setting yields an empty array rather than one empty entry.
    if (recentFiles==null || recentFiles.trim().equals("")) {
      return new NewType[0];
    }
    String[] recentFileArray = recentFiles.split(";");
    LinkedList<NewType> items = new LinkedList<NewType>();
    for (int i=0;i<recentFileArray.length;i++) {
      items.add(new RecentFileType(recentFileArray[i]));
    }
    return items.toArray(new NewType[0]);
  }
  
  /** Help Context for this action.  
   * @return HelpCtx for this action.  */
  @Override
  public HelpCtx getHelpCtx() {
                return new HelpCtx(getClass());
  }
  
  /** Get the resource within resources for this action
   * @return String for the resource. */
  protected String iconResource() {
    return "star/coremodule/actions/icons/openRecentFile.png";
  }
  
  @Override
  public JMenuItem getMenuPresenter() {
    return getMenu(false);
  }
  
  @Override
  public JMenuItem getPopupPresenter() {
    return getMenu(true);
  }
  
  @Override
  public Component getToolbarPresenter() {
    initialize();
    // The button is built once per instance, but its tooltip is refreshed on every call, from
    // ShortDescription or else the action name.
    if (_toolbarButton==null) {
      final Image icon = ImageUtilities.loadImage(iconResource());
      _toolbarButton = new JButton(new ImageIcon(icon));
      _toolbarButton.addActionListener(new NeoActionListener() {
        protected void executeSpecific(ActionEvent evt) {
          JMenu menu = getMenu(true);
          // The popup opens just below the button's lower edge.
          menu.getPopupMenu().show(_toolbarButton, 0, _toolbarButton.getHeight());
        }
      });
    }
    String hint;
    Object hintObject = getProperty("ShortDescription");
    if (hintObject!=null)
      hint = hintObject.toString();
    else
      hint = getName();
    _toolbarButton.setToolTipText(hint);
    return _toolbarButton;
  }
  
  
  private JMenu getMenu(boolean isPopup) {
    // The shared types are built here only if no settings change has built them yet.
    if (_types==null) {
      _types = getTypes();
      _model.setNewTypes(_types, true);
    }
    UpdatingMenu menu = new UpdatingMenu(this, _model, true);
    Mnemonics.setLocalizedText(menu, getName());
    return menu;
  }
  
  /**
   * Run the action. 
   */
  public void performAction() {
  }
  
  private class RecentFileType extends NewType {
    
    private String _path;
    
    public RecentFileType(String filename) {
      _path = filename;
    }
    
    public String getName() {
      return _path;
    }
    
    /**
     * Removes -new and -template from the server command parser and applies that before calling
     * OpenFile.open. Any exception from these steps is shown to the user as an error dialog with
     * its message rather than thrown.
     */
    public void create() throws IOException {
      try {
        StarCommandParser parser = ServerProcess.getCommandParser();
        parser.removeAll("-new");
        parser.removeAll("-template");
        parser.apply();
        OpenFile.open(_path);
      } 
      catch (Exception e) {
        NotifyDescriptor.Message m =
          new NotifyDescriptor.Message(e.getMessage(),
                                       NotifyDescriptor.ERROR_MESSAGE);
        DialogDisplayer.getDefault().notify(m);
      }
    }
  }
}
