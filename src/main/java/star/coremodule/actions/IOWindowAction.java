/*
 * Builds a menu, popup and toolbar dropdown that list one entry per active simulation plus a final
 * catch-all entry, and each entry opens the shared output window and shows the output of the
 * matching sessions. A static observer is registered once on the active-simulations observable.
 * Whenever that set changes, it rebuilds the static type array and pushes it into the static menu
 * model, so every instance shares one list. getMenu fills the list itself if no update has arrived
 * yet. performAction does nothing, because the work happens in each entry's create method.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.NewType;
import org.openide.windows.IOContainer;
import org.openide.windows.IOProvider;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.NeoSystemOut;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarCoreIO;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

//============================================================================
/**
 * Tracks IO Windows of the active simulations
 */
//============================================================================
@StarAction(display = "Output")
public final class IOWindowAction extends LocalizedCallableSystemAction
{
    /**
     * Shared by all instances; stays null until the observer fires or getMenu fills it on first
     * use.
     */
    static private NewType[] _types = null;
    /**
     * One model behind every menu that getMenu builds; observer updates replace its entries with
     * the fresh array.
     */
    static private ActSubMenuModel _model = new ActSubMenuModel();

    /**
     * Per-instance button, built on the first getToolbarPresenter call and reused on later calls.
     */
    private JButton _toolbarButton = null;
    static private NeoObserver _observer = null;

//============================================================================
    public IOWindowAction()
    {
        // The static guard means only the first constructed instance registers the observer; later
        // instances rely on that same one.
        if(_observer == null)
        {
            _observer = new NeoObserver()
            {
                public void update(NeoSubject subject, Object arg)
                {
                    // Recomputes the whole list from the current active simulations rather than
                    // patching the old one.
                    _types = getTypes();
                    _model.setNewTypes(_types, true);
                }
            };
        
            SimulationProcessObject.getActiveSimulationsObservable().addObserver(_observer);
        }
    }

//============================================================================
    protected boolean asynchronous() {
        return false;
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx(IOWindowAction.class);
    }
    
    protected String iconResource() {
        return "org/netbeans/core/resources/frames/output.png"; // NOI18N
    }

    /**
     * Each active root process object gives one entry, named after it and keyed by its server's
     * output name. A last entry with both names null stands for all outputs, so two active
     * simulations yield three entries and none yield one.
     */
    protected NewType[] getTypes()
    {
      // Load up the files from the active simulations
      ArrayList<NewType> items = new ArrayList<NewType>();
      
      for(RootProcessObject rpo :
         ApplicationManager.getSingleton().getActiveRootProcessObjects())
      {
        String displayName = rpo.getName();
        String outputName = rpo.getRootObject().getServer().getOutputName();
        items.add(new OutputWindowType(displayName, outputName));
      }

      // Add a dummy entry for "all outputs"
      items.add(new OutputWindowType(null, null));

      return items.toArray(new NewType[items.size()]);
    }

//============================================================================
    @StarField("Output") private static final String OUTPUT = Localizer.getField("OUTPUT");

    /**
     * A null output name matches every session in create, and a null display name falls back to
     * the localized OUTPUT label.
     */
    private class OutputWindowType extends NewType
    {
        private String _displayName;
        private String _outputName;

        public OutputWindowType(String displayName, String outputName)
        {
            _displayName = displayName;
            _outputName  = outputName;
        }

        public String getName()
        {
          return _displayName == null ? OUTPUT : _displayName;
        }
        
        public void create()
        throws IOException
        {
            // The output container is opened and activated before the loop, so it appears even
            // when no session matches.
            IOContainer outputWindow = IOContainer.getDefault();
            outputWindow.open();
            outputWindow.requestActive();

            // The cast requires the NeoSystemOut singleton to be a StarCoreIO; any other
            // implementation throws ClassCastException here.
            StarCoreIO cio = (StarCoreIO) NeoSystemOut.getSingleton();

            // Open the output of the matching sessions, or of all when no name is set
            for(RootProcessObject rpo :
               ApplicationManager.getSingleton().getActiveRootProcessObjects())
            {
                String outputName = rpo.getRootObject().getServer().getOutputName();
                // A null name selects every active session; otherwise only exact string equality
                // with the session's output name matches.
                if(_outputName == null || _outputName.equals(outputName))
                {
                    // Passing false asks the NetBeans IOProvider to reuse an existing tab with
                    // this name instead of always opening a new one.
                    IOProvider.getDefault().getIO(outputName, false);

                    // Make the output for this session visible
                    cio.requestVisible(outputName, true);
                }
            }
        }
    }

//============================================================================
    public void performAction()
    {
        // A dummy method
    }

//============================================================================
    public JMenuItem getMenuPresenter()
    {
        return getMenu(false);
    }

//============================================================================
    public JMenuItem getPopupPresenter()
    {
        return getMenu(true);
    }
    
//============================================================================
    public Component getToolbarPresenter()
    {
        initialize();

        if (_toolbarButton == null) 
        {
            Image image = Utilities.loadImage(iconResource());
            _toolbarButton = new JButton (new ImageIcon(image));

            // Each click builds a fresh menu and shows its popup just below the button, at y equal
            // to the button's height.
            _toolbarButton.addActionListener(new NeoActionListener()
            {
                protected void executeSpecific(ActionEvent evt)
                {
                    JMenu menu = getMenu(true);
                    menu.getPopupMenu().show(_toolbarButton, 0, _toolbarButton.getHeight());
                }
            });
        }
        
        // The tooltip is refreshed on every call and falls back to the action name when no short
        // description is set.
        Object prop = getProperty(Action.SHORT_DESCRIPTION);
        String hint = prop!=null ? prop.toString() : getName();
        _toolbarButton.setToolTipText(hint);
        
        return _toolbarButton;
    }

//============================================================================
    private JMenu getMenu(boolean isPopup)
    {
        // Covers the case where menus are requested before any change to the active simulations
        // has fired the observer.
        if(_types == null)
        {
            _types = getTypes();
            _model.setNewTypes(_types, true);
        }

        // A new menu is made on each call, but it draws its entries from the shared model.
        UpdatingMenu m = new UpdatingMenu(this, _model, true);
        // Mnemonics interprets an ampersand in the name as the mnemonic marker.
        Mnemonics.setLocalizedText(m, getName());
        return m;
    }
}
