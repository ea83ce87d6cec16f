/*
 * A toolbar toggle button opens a popup menu listing one create entry per visible plot type, plus
 * two fixed entries for opening existing plots. getToolbarPresenter triggers a one-time
 * initComponents, which builds the button, the popup and their listeners. Each time the button
 * becomes selected, the popup is rebuilt from the PlotManager's current type lists, so the menu
 * follows the active root object. Closing or cancelling the popup deselects the button. The action
 * starts disabled and is enabled by the first VisRegistry property change. The popup is static and
 * shared, while the button belongs to the instance.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Mutex;
import org.openide.util.actions.SystemAction;

import star.base.neo.Instantiator;
import star.common.PlotManager;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.StarIntrospector;
import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.VisRegistry;

@StarAction(display="Create/Open Plots")
public class PlotControlAction extends SimulationAction
{
    @StarField("Create/Open Plots")
    private static final String CREATE_OPEN_PLOTS = Localizer.getField("CREATE_OPEN_PLOTS");
    
    /**
     * Extensions are tried in this order when looking for a plot type's icon.
     */
    private final static String[] ICON_EXTENSIONS = new String[] {".png", ".gif"};
    
    /**
     * Static, so every instance shows the same menu. updatePopupMenu clears it and refills it
     * before each show.
     */
    private static JPopupMenu popup = null;
    private JToggleButton _tb = null;
    /**
     * Guards initComponents so the button, the popup listener and the VisRegistry listener are
     * created only once per instance.
     */
    private boolean initialized = false;
    private ActiveRootChangeListener activeRootListener;
    
    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(getClass());
    }
    
    @Override
    protected boolean asynchronous()
    {
        return false;
    }
    
    /**
     * Menu entry for one plot type, held as a class-name string. Its label and icon come from the
     * bean info of the class that Instantiator resolves from that string.
     */
    private class CreateNewPlotAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;
        private String type;
        
        public CreateNewPlotAction(String plotType)
        {
            type = plotType;
            putValue("Name", getName());
            putValue("SmallIcon", getIcon());
        }
        
        private String getName()
        {
            // The raw type string is the fallback label when introspection fails.
            String name = type;
            try
            {
                name = StarIntrospector.getBeanInfo(Instantiator.createClass(type)).getBeanDescriptor().getDisplayName();
            }
            catch (IntrospectionException ex)
            {
                name = type;
            }
           
            return name;
        }
        
        private String getVisualId()
        {
            // An empty visual id, whether from a missing StarBean annotation or a failed
            // introspection, means the entry gets no icon.
            String visualId = "";
            try
            {
                StarBeanInfo beanInfo = (StarBeanInfo)StarIntrospector.getBeanInfo(Instantiator.createClass(type));
                StarBean starBean = beanInfo.getBeanClass().getAnnotation(StarBean.class);
                if (starBean != null)
                {
                    visualId = starBean.visualId();
                }
            }
            catch (IntrospectionException ex)
            {
            }

            return visualId;
        }
        
        public Icon getIcon()
        {
            ImageIcon icon = null;
            
            String visualId = getVisualId();
           
            // For a visual id v, "star/coremodule/icons/v.png" is tried first, then "v.gif". The
            // first resource found is returned, and null is returned if neither exists.
            if(!visualId.isEmpty())
            {
                for(String extension : ICON_EXTENSIONS)
                {
                    String iconResource = "star/coremodule/icons/" + visualId + extension;
                    icon = ImageUtilities.loadImageIcon( iconResource , false);
                    if (icon !=null)
                        return icon;
                }
                
                return icon;
            }
            
            return icon;
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            RootProcessObject rpo = getRootProcessObject();
            RootObject root = rpo.getRootObject();
            // The plot is created from the raw type string, not from the display name.
            root.getPlotManager().createPlotNoResult(type);
        }
    }
    
    /**
     * Builds the menu actions afresh on each call. When there is no root process object, only the
     * two fixed open actions are returned.
     */
    protected Action[] getActions()
    {
        List<Action> actions = new ArrayList<>();
        RootProcessObject rpo = getRootProcessObject();
        if(rpo!=null)
        {
            PlotManager pm = rpo.getRootObject().getPlotManager();

          
            Vector<String> types = pm.getAvailableTypes();
            Vector<String> hidden = pm.getHiddenTypes();
            
            // Available types keep their order, and any type also listed as hidden is dropped.
            for(String t : types)
            {
                // skip plot types that are hidden
                if(!hidden.contains(t))
                    actions.add(new CreateNewPlotAction(t));
            }
        }
        
        // Static actions that are always displayed
        actions.add(SystemAction.get(OpenExistingPlotAction.class));
        actions.add(SystemAction.get(OpenAllPlotsAction.class));
        
        return actions.toArray(new Action[0]);
    }
        
    @Override
    public void setEnabled(boolean enabled) 
    {
        // The button and the popup follow the action's resulting enabled state. Either may still
        // be null before initComponents has run.
        super.setEnabled(enabled);
        if(_tb!=null)
        {
            _tb.setEnabled(isEnabled());
        }
        
        if(popup!=null)
        {
            popup.setEnabled(isEnabled());
        }
    }

    /**
     * Intentionally empty; all behaviour goes through the toggle button and the popup items.
     */
    @Override
    public void performAction()
    {
    }

    protected String iconResource()
    {
        return "star/coremodule/actions/icons/PlotControlIcon.png";
    }
    
    protected void updatePopupMenu()
    {
        if(popup == null)
            popup = new JPopupMenu();
        
        // Clearing first stops repeated shows from adding the entries again.
        popup.removeAll();
        
        Action[] actions = getActions();
        
        // An item is created for every action, but the one made for OpenExistingPlotAction is
        // never added; that action's own submenu presenter is used instead.
        JMenuItem[] items = new JMenuItem[actions==null ? 0 : actions.length];
        
        for(int i = 0; i < actions.length; i++)
        {
            items[i] = new JMenuItem();
            items[i].setHorizontalAlignment(SwingConstants.LEADING);
            
            // the existing-plot action contributes its own submenu
            if(actions[i] instanceof OpenExistingPlotAction)
            {
                popup.add(((OpenExistingPlotAction)actions[i]).getSubMenuPresenter());
            }
            else
            {
                Actions.connect(items[i], actions[i], false);
                popup.add(items[i]);
            }
        }
    }
    
    protected void initComponents()
    {
        if(!initialized)
        {
            initialized = true;
            // The action starts disabled; ActiveRootChangeListener enables it on the next
            // VisRegistry property change.
            putProperty("enabled", Boolean.FALSE);
            
            Image iconImage = ImageUtilities.loadImage(iconResource());
            ImageIcon icon = new ImageIcon(iconImage);

            _tb = new JToggleButton();
            // The button starts enabled even though the action is disabled, and stays so until
            // setEnabled next runs.
            _tb.setEnabled(true);
            _tb.setIcon(icon);
            _tb.setBorderPainted(false);
            _tb.setContentAreaFilled(false);
            _tb.setToolTipText(CREATE_OPEN_PLOTS);
            
            // The popup must exist before the popup listener below is attached to it.
            updatePopupMenu();

            _tb.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    int state = e.getStateChange();

                    // Only selection rebuilds and shows the menu; deselection is ignored. A y
                    // offset equal to the button's height places the menu directly under the
                    // button.
                    if (state == ItemEvent.SELECTED)
                    {
                        updatePopupMenu();
                        popup.show(_tb, 0, _tb.getHeight());
                    }
                }
            });

            popup.addPopupMenuListener(new PopupMenuListener()
            {
                @Override
                public void popupMenuCanceled(PopupMenuEvent e)
                {
                    // Deselecting here lets the next click produce SELECTED again and reopen the
                    // menu.
                    _tb.setSelected(false);
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                    _tb.setSelected(false);
                }

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                }
            });
            
            activeRootListener = new ActiveRootChangeListener();
            // Registered once per instance; no shown code removes it.
            VisRegistry.getDefault().addPropertyChangeListener(activeRootListener);
        }
    }
    
    @Override
    protected Component getToolbarPresenter(Action action)
    {
        initComponents();
        return _tb;
    }
    
    final class ActiveRootChangeListener implements PropertyChangeListener
    {
        
        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // The enable runs on the event thread for any VisRegistry property change, whichever
            // property changed and whatever its new value.
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() 
                {
                    setEnabled(true);
                }
            });
        }
    }
}
