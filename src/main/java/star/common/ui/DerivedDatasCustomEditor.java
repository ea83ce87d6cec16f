/*
 * Shows a window where the user picks derived data for a DerivedDataGroup. initComponents builds a
 * DerivedDataMultiSelector, binds it to the simulation and preselects the group's current objects.
 * Whenever the selector notifies its observers, SelectorObserver writes the whole selection back
 * into the group, and getPropertyValue reports that same selection.
 */
package star.common.ui;

import java.awt.Component;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

import org.openide.windows.WindowManager;

import star.base.report.DerivedDataGroup;
import star.common.Simulation;
import star.vis.PropertyWindow;

public class DerivedDatasCustomEditor extends PropertyWindow
{
    /**
     * ANY lets the selector list table, monitor, derived and imported derived data; any other
     * value narrows both the class filter and the instance check in replaceDerivedDatas to
     * multi-imported or multi-derived data.
     */
    public static enum FilterType
    {
        ANY,
        LINE_ONLY
    }
    
        /**
         * The two-argument constructor keeps these defaults: any type is listed and a Close button
         * is shown.
         */
        FilterType _filterType = FilterType.ANY;
        
        private DerivedDataMultiSelector selector = null;
        private DerivedDataGroup _collector;
        private Simulation _simulation;
        private boolean _useCloseButton = true;
    
    public DerivedDatasCustomEditor(DerivedDataGroup collector,  
            Simulation simulation) {
        super(WindowManager.getDefault().getMainWindow());
        
        _collector = collector;
        _simulation = simulation;
        initComponents();
    }
 
    public DerivedDatasCustomEditor(DerivedDataGroup collector,  
            Simulation simulation, boolean useCloseButton , FilterType filterType) {
        super(WindowManager.getDefault().getMainWindow());
        
        _collector = collector;
        _simulation = simulation;
        _useCloseButton = useCloseButton;
        _filterType = filterType;
        initComponents();
    }

    public Component getContent()
    {
        return selector;
    }

    public JComponent getSelector()
    {
        return selector;
    }

    /**
     * Returns a new Vector built from the selector's current selection on each call.
     */
    public Object getPropertyValue()
        throws IllegalStateException
    {
        return selector.getSelectedDerivedDatas();
    }
     
    /**
     * update must run before replaceSelectedItemsWith, because that ends in replaceDerivedDatas,
     * which reads the simulation's derived data manager; with no simulation set, that access would
     * fail.
     */
    private void initComponents()
    {
        selector = new DerivedDataMultiSelector(_useCloseButton, _filterType);
        selector.initialize();
        selector.update(_simulation);
        selector.addObserver(new SelectorObserver());
        setContent(selector);
        Collection sources = _collector.getObjects();
        selector.replaceSelectedItemsWith(sources);
        pack();
        setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
    }

    private class SelectorObserver implements Observer
    {
        @Override
        public void update (Observable o, Object arg) 
        {
            // The group's objects are replaced by the full current selection each time, not
            // merged, so deselected items leave the group.
            Collection sources = selector.getSelectedDerivedDatas();
            _collector.setObjects(sources);
        }
    }
}
