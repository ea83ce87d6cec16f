/*
 * A toolbar toggle draws a new data-focus selection on the activated XY chart, with a popup
 * offering add and intersect variants. The button is enabled only while the activated chart view
 * holds a connected XYPlot. Toggling it calls performAction, which runs the chosen variant when
 * the button is selected and resets the chart to the Default interaction style when it is not. A
 * weakly registered widget listener copies the chart's InteractionStyle back into the button's
 * selected state. currentAction holds the chosen variant, and getInteractionStyle maps it to an
 * InteractionStyle.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.CallableSystemAction;

import star.common.StarPlot;
import star.common.XYPlot;
import star.common.ui.ChartView;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.scenegraph.ui.ChartInteractionWidget;
import star.vis.scenegraph.ui.ChartInteractionWidget.InteractionStyle;

/**
 * Toolbar action for adding a new selection to the data focus.
 */
@StarAction(display = "Add new Selection to Data Focus")
public final class PlotNewDataFocusAction extends PlotToolbarAction
{
    @StarField(value = "<html><p>Create Data Focus Selection</html>")
    private static final String NEW_BRUSH_HINT = Localizer.getField("NEW_BRUSH_HINT");

    /**
     * Static and shared across instances; each instance's initComponents replaces it with its own
     * menu.
     */
    private static JPopupMenu popup = null;

    private JToggleButton _tb = null;

    private boolean initialized = false;

    private SimulationAction currentAction = null;

    private InteractionStyleListener interactionStyleListener;

    private void initComponents()
    {
        if(!initialized)
        {
            initialized = true;
            // The action property is enabled, but the button stays disabled until enableInternal
            // finds a connected XY plot.
            putProperty("enabled", Boolean.TRUE);

            Image image = Utilities.loadImage("star/coremodule/actions/icons/DataFocusBoxAction.png");
            _tb = new JToggleButton(new ImageIcon(image));
            _tb.setEnabled(false);
            _tb.setToolTipText(NEW_BRUSH_HINT);

            // Fires on both selection and deselection. Deselection is how performAction learns to
            // drop the chart back to the Default style.
            _tb.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent ie)
                {
                    performAction();
                }

            });

            popup = new JPopupMenu();

            CallableSystemAction[] actions = getActions();
            JMenuItem[] menuItems = new JMenuItem[actions == null ? 0 : actions.length];

            // Menu items are bound to fresh action instances that receive this toolbar action.
            for(int i = 0; i < actions.length; i++)
            {
                menuItems[i] = new JMenuItem();
                menuItems[i].setHorizontalAlignment(SwingConstants.LEADING);

                Actions.connect(menuItems[i], actions[i], false);
                popup.add(menuItems[i]);
            }

            // A second listener that only shows the variant menu when the button becomes selected.
            _tb.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    int state = e.getStateChange();

                    if(state == ItemEvent.SELECTED)
                    {
                        popup.show(_tb, 0, _tb.getHeight());
                    }
                }
            });

            popup.addPopupMenuListener(new PopupMenuListener()
            {
                @Override
                public void popupMenuCanceled(PopupMenuEvent e)
                {
                    // Only a cancel deselects the button. Other closings, such as choosing an
                    // item, leave it selected so the chosen variant stays active.
                    _tb.setSelected(false);
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                }

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                }
            });
        }
    }

    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    public CallableSystemAction[] getActions()
    {
        // New action objects are built on each call, each given this action to report back to.
        return new CallableSystemAction[]{new CreateDataFocusAddAction(this), new CreateDataFocusIntersectAction(this)};
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        if(_tb != null)
        {
            // The button follows the argument directly, not the result of the superclass call.
            _tb.setEnabled(enabled);
        }
    }

    /**
     * If the current view has a connected XY plot, enable the create brush button.
     */
    @Override
    protected void enableInternal()
    {
        // Disabling first means every path that finds no connected XY plot ends with the action
        // disabled.
        setEnabled(false);

        LayoutTCView view = activated != null ? activated.get() : null;

        if(view != null && view instanceof ChartView)
        {
            StarPlot chart = ((ChartView)view).getPlot();
            if(chart != null && chart instanceof XYPlot)
            {
                if(chart.isConnected())
                {
                    setEnabled(true);
                    // Runs at once so the chart's interaction style matches the current button
                    // state for the newly activated view.
                    performAction();

                    // The registration is weak with the chart as its source, and only this field
                    // keeps the listener strongly reachable. Replacing or clearing the field lets
                    // the earlier registration lapse once it is collected.
                    interactionStyleListener = new InteractionStyleListener();
                    chart.addWidgetPropertyChangeListener(WeakListeners.propertyChange(interactionStyleListener, chart));

                    return;
                }
            }
        }
        // Dropping the reference lets the previous chart's weak listener be collected.
        interactionStyleListener = null;
    }

    @Override
    public Component getToolbarPresenter()
    {
        initComponents();
        return _tb;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(PlotNewDataFocusAction.class);
    }

    protected String iconResource()
    {
        return "star/coremodule/actions/icons/DataFocusBoxAction.png";
    }

    @Override
    public void performAction()
    {
        LayoutTCView view = activated != null ? activated.get() : null;

        if(view != null && view instanceof ChartView)
        {
            StarPlot chart = ((ChartView)view).getPlot();
            if(chart != null && chart instanceof XYPlot)
            {
                if(chart.isConnected())
                {
                    // While selected, the chosen variant runs; if none has been chosen yet,
                    // nothing happens.
                    if(_tb != null && _tb.isSelected())
                    {
                        if(currentAction != null)
                            currentAction.performAction();
                    }
                    else if(chart.getInteractionStyle() == InteractionStyle.NewDataFocusAdd || chart.getInteractionStyle() == InteractionStyle.NewDataFocusIntersect)
                    {
                        // Reached only when the button is not selected and the chart is in a
                        // data-focus style. Other interaction styles are left alone.
                        chart.setInteractionStyle(InteractionStyle.Default);
                        currentAction = null;
                    }
                }
            }
        }
    }

    public void setCurrentAction(SimulationAction action)
    {
        currentAction = action;
    }

    /**
     * With no variant chosen, or with an action of another type, the result is Default.
     */
    public InteractionStyle getInteractionStyle()
    {
        if(currentAction == null)
        {
            return InteractionStyle.Default;
        }
        else if(currentAction instanceof CreateDataFocusAddAction)
        {
            return InteractionStyle.NewDataFocusAdd;
        }
        else if(currentAction instanceof CreateDataFocusIntersectAction)
        {
            return InteractionStyle.NewDataFocusIntersect;
        }
        return InteractionStyle.Default;
    }

    /**
     * This never sets currentAction. It only clears it when the chart moves to a style other than
     * the two data-focus styles.
     */
    public void setInteractionStyle(ChartInteractionWidget.InteractionStyle style)
    {
        if(style != InteractionStyle.NewDataFocusAdd && style != InteractionStyle.NewDataFocusIntersect)
        {
            currentAction = null;
        }
    }

    final class InteractionStyleListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            Mutex.EVENT.writeAccess(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only the InteractionStyle property is handled. Its new value arrives as an
                    // int code, compared with each style's value().
                    if(evt.getPropertyName().equals("InteractionStyle"))
                    {
                        int interactionStyle = (int)evt.getNewValue();
                        boolean enable = interactionStyle == InteractionStyle.NewDataFocusAdd.value() ||
                                interactionStyle == InteractionStyle.NewDataFocusIntersect.value();
                        // Changing the selection state fires the item listeners, so this also runs
                        // performAction, and on selection shows the popup.
                        if(_tb != null)
                            _tb.setSelected(enable);
                    }
                }
            });
        }
    }

    LayoutTCView getActivated()
    {
        // Returns null once the view has been collected.
        return activated.get();
    }
}
