/*
 * Offers a menu, popup and toolbar drop-down with one entry per active simulation plus a generic
 * entry, each showing the info/warning/error tab for a root object. The entry list lives in static
 * _types and the static _model, so all instances share it. A single static observer on the
 * active-simulations observable rebuilds both on the event thread when notified, and getMenu fills
 * them on first use if no notice has arrived yet. Choosing an entry runs BubbleWindowType.create,
 * while performAction itself does nothing.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.awt.NotificationType;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.NewType;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.ui.InfoWarningErrorDataBase;
import star.common.ui.InfoWarningErrorDataBaseFactory;
import star.common.ui.InfoWarningErrorTreeTableTab;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationApplication;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display = "Info/Warning/Error")
public final class InfoWarningErrorActivateWindowAction extends LocalizedCallableSystemAction {
   private static NewType[]            _types = null;
   private static ActSubMenuModel      _model = new ActSubMenuModel();

   private JButton                     _toolbarButton = null;
   private static NeoObserver          _observer = null;

   public InfoWarningErrorActivateWindowAction() {
       // The observer is created and registered by the first instance constructed; later instances
       // find it set and reuse it.
       if (_observer == null) {
    	   _observer = new NeoObserver() {
    		   @Override
    		   public void update(NeoSubject ns, Object d) {
    			   // The rebuild is queued onto the event thread with EdtUtils.invokeLater before
    			   // it touches the menu model.
    			   EdtUtils.invokeLater(this::updateModel);
    		   }

    		   private void updateModel() {
    			   _types = getTypes();
    			   _model.setNewTypes(_types, true);
    		   }
    	   };
    	   SimulationProcessObject.getActiveSimulationsObservable().addObserver(_observer);
       }
   }

   @Override
   protected boolean asynchronous() {
      // Returning false tells the base action class not to run the action asynchronously.
      return false;
   }

   @Override
   public HelpCtx getHelpCtx() {
      return new HelpCtx(IOWindowAction.class);
   }

   protected String iconResource() {
      return "org/netbeans/core/resources/frames/output.png";
   }

   protected NewType[] getTypes() {
      List<NewType> items = new ArrayList<>();

      for (RootProcessObject rpo : ApplicationManager.getSingleton()
            .getApplicationAs(SimulationApplication.class, "Simulation").getActiveRootProcessObjects()) {
         // Entries follow the order of the active root process objects, and the generic entry
         // backed by null is appended last.
         items.add(new BubbleWindowType(rpo));
      }

      items.add(new BubbleWindowType(null));

      return items.toArray(new NewType[items.size()]);
   }

   @StarField("Info/Warning/Error")
   private static final String INFO_WARNING_ERROR = Localizer.getField("INFO_WARNING_ERROR");

   private class BubbleWindowType extends NewType {
      private RootProcessObject _rpo;

      public BubbleWindowType(RootProcessObject rpo) {
         _rpo = rpo;
      }

      @Override
      public String getName() {
          // The generic entry is labelled with the localized text, the others with their root's
          // name.
          return _rpo == null ? INFO_WARNING_ERROR : _rpo.getName();
      }

      @Override
      public void create() throws IOException {
         // this is generic view that shows info/warning/error for all simulations
         if (_rpo == null) {
            final InfoWarningErrorTreeTableTab tab = InfoWarningErrorTreeTableTab.getInstance();
            // For the generic entry, if some root object is currently active, its data is shown.
            // With none active, the tab is just opened and asked to become active.
            final RootObject active = InfoWarningErrorDataBaseFactory.getActiveRootObject();
            if (active != null)
               activateBubbleTab(active);
            else {
               tab.open();
               tab.requestActive();
            }
         } else {
            final RootObject active = InfoWarningErrorDataBaseFactory.getActiveRootObject();

            // When this entry's root object is already the active one, its data is shown at once.
            // Otherwise its tab is activated first, the data is shown from the callback, and its
            // node is asked to become active.
            if (active != null && _rpo.getRootObject() != null && active == _rpo.getRootObject())
               activateBubbleTab(_rpo.getRootObject());
            else {
               _rpo.activateTabAction(new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                     activateBubbleTab(_rpo.getRootObject());
                  }
               });

               _rpo.getRootProcessNode().requestActive();
            }
         }
      }

      private void activateBubbleTab(RootObject ro) {
         // Showing the data and activating the tab are queued on the event thread;
         // NotificationType.ALL shows every level, not only errors.
         EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
               final InfoWarningErrorTreeTableTab tab = InfoWarningErrorTreeTableTab.getInstance();
               final InfoWarningErrorDataBase data = InfoWarningErrorDataBaseFactory.getInstance(ro);
               data.show(NotificationType.ALL);
               tab.requestActive();
            }
         });
      }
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
      // The button is built once per instance, and a click pops up a fresh drop-down menu just
      // below it.
      if (_toolbarButton == null) {
         final Image i = Utilities.loadImage(iconResource());
         _toolbarButton = new JButton(new ImageIcon(i));
         _toolbarButton.addActionListener(new NeoActionListener() {
            @Override
            protected void executeSpecific(ActionEvent evt) {
               final JMenu m = getMenu(true);
               m.getPopupMenu().show(_toolbarButton, 0, _toolbarButton.getHeight());
            }
         });
      }
      // The tooltip is refreshed on every call, falling back to the action name when no short
      // description is set.
      final Object o = getProperty(Action.SHORT_DESCRIPTION);
      final String hint = o != null ? o.toString() : getName();
      _toolbarButton.setToolTipText(hint);
      return _toolbarButton;
   }

   private JMenu getMenu(boolean isPopup) {
      // Fills the shared list on first use in case the observer has not yet fired.
      if (_types == null) {
         _types = getTypes();
         _model.setNewTypes(_types, true);
      }

      // A new menu is made per call, but all of them are backed by the shared _model.
      final UpdatingMenu m = new UpdatingMenu(this, _model, true);
      Mnemonics.setLocalizedText(m, getName());
      return m;
   }

   /**
    * Does nothing; the entries act through BubbleWindowType.create.
    */
   @Override
   public void performAction() {
   }
}
