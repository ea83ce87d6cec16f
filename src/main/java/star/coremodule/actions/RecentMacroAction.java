package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.SharedClassObject;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.StarSettings;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.VisRegistry;

/**
 * Provides the <b>Recent Macro Action</b> - play a recently used macro.
 *
 */
@StarAction(display="Play Recen&t", hint="Play Recent Macro")
public class RecentMacroAction extends ActiveRootAction {
  
  
  // Inner class to handle recent macros per root,
  // either sim recent or mdx recent
  abstract class RecentMacroContext {
    /**
     * Each context owns its own menu model. _types stays null until resetTypes or resetModel fills
     * it.
     */
    RecentMacroContext() {
      _model = new ActSubMenuModel();
    }
    
    public abstract boolean isActive(RootProcessObject rpo);
    
    protected abstract String getRecentMacros();
    protected abstract void setRecentMacros(String macros);
    
    public void resetTypes() {
      // Reads the settings only the first time. resetModel always rereads them.
      if(_types == null) {
        _types = getTypes();
      }
    }
    
    public void resetModel(RootProcessObject rpo, boolean enabled) {
      _types = getTypes();
      enableActiveModel(rpo, enabled);
    }
    
    public void enableActiveModel(RootProcessObject rpo, boolean enabled) {
      // A context's entries are enabled only when it is the context for rpo, so at most one of the
      // two menus is usable at a time.
      _model.setNewTypes(_types, enabled && isActive(rpo));
    }
    
    ActSubMenuModel getModel() {
      return _model;
    }
    
    /**
     * Puts path at the front of this context's ';'-separated list, with at most getMaxRecentFiles
     * entries, and drops exact duplicates. A maximum of zero or less empties the list. Example: with a
     * maximum of 3, list "b;a;c" and path "a" give "a;b;c". Unlike recent files, matching here is
     * exact and case-sensitive.
     */
    public void addPathToRecentMacroList(String path) {
      StarSettings s = StarSettings.getSingleton();
      
      String recent = getRecentMacros();
      
      int nmax = s.getMaxRecentFiles();
      if(nmax <= 0) {
        if(!recent.equals("")) {
          setRecentMacros("");
        }
      } else if(nmax == 1 || (recent.trim().equals(""))) {
        if(!recent.equals(path)) {
          setRecentMacros(path);
        }
      } else {
        String [] a = recent.split(";");
        // If a[0] is path, there's nothing to do.
        
        // Include the new 'path' at the beginning of the list
        // if it isn't path already
        if(!path.equals(a[0])) {
          StringBuffer sb = new StringBuffer(path);
          int n = 1;
          for(int i = 0; i < a.length; i++) {
            if(!path.equals(a[i])) {
              sb.append(";");
              sb.append(a[i]);
              n++;
              // n counts path itself, so the result holds at most nmax entries.
              if(n == nmax) {
                break;
              }
            }
          }
          setRecentMacros(sb.toString());
        }
      }
    }
    
    protected NewType[] getTypes() {
      String recentFiles = getRecentMacros();
      // A blank setting yields no entries rather than one empty entry.
      if( !(recentFiles.trim().equals(""))) {
        String [] a = recentFiles.split(";");
        
        NewType[] result = new NewType[a.length];
        
        for(int i = 0; i < a.length; i++) {
          result[i] = new RecentMacroType(a[i]);
        }
        return result;
      } else {
        return new NewType[0];
      }
    }
    
    /** Types to present to the user for the most recent macro. */
    protected NewType[] _types = null;
    protected ActSubMenuModel _model = null;
    
  } // end class RecentMacroContext
  
  class SimulationMacroContext extends RecentMacroContext {
    SimulationMacroContext() {        
      super();
    }
    
    public boolean isActive(RootProcessObject rpo) {
      // A null root counts as the simulation context. Together with MdxMacroContext, every root,
      // null included, matches exactly one context.
      return (rpo == null || rpo instanceof SimulationProcessObject);
    }
    
    public String getRecentMacros() {
      return StarSettings.getSingleton().getRecentMacros();
    }
    
    public void setRecentMacros(String macros) {
      StarSettings.getSingleton().setRecentMacros(macros);
    }    
    
  } // end class SimulationMacroContext
  
  
  class MdxMacroContext extends RecentMacroContext {
    
    MdxMacroContext() {        
      super();
    }
    
    public boolean isActive(RootProcessObject rpo) {
      return (rpo !=null && !(rpo instanceof SimulationProcessObject));
    }
    
    public String getRecentMacros() {
      return StarSettings.getSingleton().getRecentMdxMacros();
    }
    
    public void setRecentMacros(String macros) {
      StarSettings.getSingleton().setRecentMdxMacros(macros);
    }
    
  } // end class MdxMacroContext

  
  /**
   * This list is static and filled once by initialize. Before that, getActiveContext finds no
   * context, so add needs initialize to have run.
   */
  private static LinkedList<RecentMacroContext> _recentMacroContextList = new LinkedList<RecentMacroContext>();
  
  /**
   * Returns the first context active for rpo. The two contexts' tests are disjoint, so list order
   * does not decide the result.
   */
  static RecentMacroContext getActiveContext(RootProcessObject rpo) {
    RecentMacroContext activeContext = null;
    for(RecentMacroContext context : _recentMacroContextList) {
      if(context.isActive(rpo)) {
        activeContext = context; 
        break;
      }
    }
    return activeContext;
  }
  
  /**
   * Listener for property changes for the recent macros and for the active
   * RootProcessObject.
   */
  private static PropertyChangeListener _listener = null;
  private static NeoObserver _activeRootObserver = null;
  
  /** Button that invokes this action on the toolbar */
  private JButton _toolbarButton = null;
  
  /**
   * Executes the action in another thread if <code>true</code>
   *
   * @return <code>false</code>
   */
  protected boolean asynchronous() {
    return false;
  }

  
  /** Add a string to the recent macros list.
   *
   * @param path String to be added to recent macros
   */
  public static void add(RootProcessObject rpo, String path) {
    getActiveContext(rpo).addPathToRecentMacroList(path);
  }
                
  public void resetTypes() {
    for(RecentMacroContext context : _recentMacroContextList) {
      context.resetTypes();
    }
  }
  
  public void resetModel() {
    RootProcessObject rpo = getRootProcessObject();
    boolean enabled = (rpo != null && isEnabled());
    for(RecentMacroContext context : _recentMacroContextList) {
      context.resetModel(rpo, enabled);
    }
  }
  
  @Override
  public void initialize() {
    super.initialize();
    // The list is static, so contexts are added only by the first instance to initialize.
    if(_recentMacroContextList.isEmpty()) {
      _recentMacroContextList.add(new SimulationMacroContext());
      _recentMacroContextList.add(new MdxMacroContext());
    }
    if(_listener == null) {
      // The action starts disabled. The listener below is registered only once for all instances.
      putProperty("enabled", Boolean.FALSE);
      _listener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          resetModel();
        }
      };
      StarSettings.getSingleton().addPropertyChangeListener(_listener);
      VisRegistry vis = VisRegistry.getDefault();
      // The same listener also fires when the activated view changes, so the menus are rebuilt
      // then as well.
      vis.addPropertyChangeListener("activated", _listener);
    }
    
    if(_activeRootObserver == null) {
      _activeRootObserver = new NeoObserver() {
        public void update(NeoSubject obs, Object args) {
          // The observer is static and outlives this instance, so it looks up the shared action
          // through SystemAction.get instead of using this.
          RecentMacroAction rma = SystemAction.get(RecentMacroAction.class);                
          rma.updateActiveModel();
        }
      };
      ApplicationManager apm = ApplicationManager.getSingleton();
      apm.addActiveRootProcessObjectsChangedObservable(_activeRootObserver);
    }                
  }
  
  
  /**
   * Set the enabled state of this action and of its toolbar button, and
   * update the recent macro menus accordingly.
   *
   * @param status Whether the action should be enabled
   */
  public void setEnabled(boolean status) {
    super.setEnabled(status);
    if(_toolbarButton != null) {
      _toolbarButton.setEnabled(status);
    }
    // Pushes the new state into both context models so their menu entries follow the action.
    updateActiveModel();
  }                
  
  public void updateActiveModel() {
    RootProcessObject rpo = getRootProcessObject();
    boolean enable = (rpo != null && isEnabled());
    
    for(RecentMacroContext context : _recentMacroContextList) {
      context.enableActiveModel(rpo, enable);
    }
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
    return "star/coremodule/actions/icons/MacroPlayRecent.png";
  }
  
  @Override
  protected JMenuItem getMenuPresenter(Action action) {
    return getMenu(action);
  }
  
  /**
   * @param action Action for this popup presenter.
   * @return Menu listing the recent macros.
   */
  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    return getMenu(action);
  }
  
  @Override
  protected Component getToolbarPresenter(final Action action) {
    initialize();
    if(_toolbarButton == null) {
      final Image icon = Utilities.loadImage(iconResource());
      _toolbarButton = new JButton(new ImageIcon(icon));
      _toolbarButton.addActionListener(new NeoActionListener() {
        protected void executeSpecific(ActionEvent evt) {
          JMenu menu = getMenu(action);
          menu.getPopupMenu().show(_toolbarButton, 0, _toolbarButton.getHeight());
        }
      });
    }
    
    // Evaluated each time the presenter is requested. The button is enabled only when the active
    // context lists at least one macro.
    _toolbarButton.setEnabled(getActiveContext(getRootProcessObject()).getModel().getCount() > 0);
    
    String hint;
    Object hintObject = getProperty("ShortDescription");
    if(hintObject!=null)
      hint = hintObject.toString();
    else
      hint = getName();
    _toolbarButton.setToolTipText(hint);
    return _toolbarButton;
  }
  
  private JMenu getMenu(Action action) {
    initialize();
    // Fills any missing entries, then loads them into the models with the current enabled state
    // before the active model is handed to the menu.
    resetTypes();
    updateActiveModel();
    ActSubMenuModel activeModel = getActiveContext(getRootProcessObject()).getModel();
    activeModel.clear();
    UpdatingMenu menu = new UpdatingMenu(action, activeModel, true);
    Mnemonics.setLocalizedText(menu, getName());
    return menu;
  }
  
  /**
   * Run the action.
   */
  public void performAction() {
  }
  
  private class RecentMacroType extends NewType {
    
    private String _path;
    
    public RecentMacroType(String filename) {
      _path = filename;
    }
    
    public String getName() {
      return _path;
    }
    
    public void create() throws IOException {
      // Playback is deferred to the EDT, so create returns before the macro runs and does not
      // throw.
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          MacroPlaySpecifiedFileAction a =
            SharedClassObject.findObject(MacroPlaySpecifiedFileAction.class, true);
          a.setFile(new File(_path));
          a.performAction();
        }
      });
    }
  }
}  // end class RecentMacroAction
