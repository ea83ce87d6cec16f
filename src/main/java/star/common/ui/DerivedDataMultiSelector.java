package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionListener;

import star.base.neo.NeoGui;
import star.base.neo.NeoMultiSelectList;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSortedListModel;
import star.base.neo.NeoSubject;
import star.base.report.DerivedData;
import star.base.report.DerivedDerivedData;
import star.base.report.FDSpectraImportedModelDerivedData;
import star.base.report.FDSpectraImportedModelDerivedData2;
import star.base.report.MonitorDerivedData;
import star.base.report.MultiDerivedDerivedData;
import star.base.report.MultiImportedModelDerivedData;
import star.base.report.PointImportedModelDerivedData;
import star.base.report.TableDerivedData;
import star.common.CollectionFilter;
import star.common.Simulation;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.SimulationDependent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * List of the simulation's derived data, narrowed by type and by the pattern typed below it. A
 * selection survives every rebuild of the list as long as the selected item still belongs to the
 * simulation.
 */
public class DerivedDataMultiSelector extends NeoMultiSelectList
       implements SimulationDependent, ActionListener
{
    @StarField("Close the source selector dialog")
    public static final String CLOSE_NOTE =
        Localizer.getField("CLOSE_NOTE");

    /**
     * Replaced on each update(Simulation). stopObservingManagers can only detach the instance
     * currently held here.
     */
    private DerivedDataObserver _sourceObserver =
        new DerivedDataObserver();
    private Simulation _simulation = null;

    private CollectionFilter _filter;
    private NeoObservable actionObservable = new NeoObservable();

    private JTextField _patternField;
    private JButton _closeButton;

    private DerivedDatasCustomEditor.FilterType _filterType;

    @StarField("Filter Pattern: ")
    private static final String PATTERN_LABEL = 
        Localizer.getField("PATTERN_LABEL");

    /** 
     * Constructs a derived data selector. 
     *
     * @param useCloseButton indicates whether to display a Close button.
     * @param filterType indicates whether to generate all derived data or ONLY
     * line-type derived datas
     */
    public DerivedDataMultiSelector(boolean useCloseButton, DerivedDatasCustomEditor.FilterType filterType)
    {
        super(new NeoSortedListModel());

        _filterType = filterType;
        // ANY accepts six derived data classes. Any other filter type accepts only the two FD
        // spectra classes.
        if (_filterType == DerivedDatasCustomEditor.FilterType.ANY) {
            _filter = new CollectionFilter(new Class[] { 
                TableDerivedData.class, MonitorDerivedData.class,
                DerivedDerivedData.class, PointImportedModelDerivedData.class,
                FDSpectraImportedModelDerivedData.class,
                FDSpectraImportedModelDerivedData2.class});

        } else {
            _filter = new CollectionFilter(new Class[] { 
                FDSpectraImportedModelDerivedData.class,
                FDSpectraImportedModelDerivedData2.class});
        }

        JPanel pv = NeoGui.createVerticalBoxPanel();
        pv.add(NeoGui.relatedVerticalStrut());
        
        JPanel pg = new JPanel(new GridLayout(1, 2));
        JPanel ph = NeoGui.createHorizontalBoxPanel();
        // The pattern field starts with the filter's current string. Pressing Enter in it applies
        // the text through actionPerformed.
        _patternField = NeoGui.createLabeledTextField(PATTERN_LABEL, 80, 
                                                      _filter.getFilterString(), ph);

        _patternField.addActionListener(this);
        pg.add(ph);
        
        ph = NeoGui.createHorizontalBoxPanel();
        
        ph.add(Box.createHorizontalGlue());

        // Without a close button, _closeButton stays null and the source check in actionPerformed
        // never matches it.
        if (useCloseButton) {
            _closeButton = NeoGui.createButtonAddToOwner(BasicDialog.LBL_CLOSE, 
                                                  CLOSE_NOTE, this, ph);
        }

        pg.add(ph);
        pv.add(pg);
        
        add(pv, BorderLayout.SOUTH);
    }

    /**
     * Adds a selection change listener
     *
     * @param l listener to be added.
     */
    public void addSelectionListener(ListSelectionListener l)
    {
        addListSelectionListener(l);
    }
    
    /**
     * Removes a selection change listener
     *
     * @param l listener to be removed.
     */
    public void removeSelectionListener(ListSelectionListener l)
    {
        removeListSelectionListener(l);
    }

    /**
     * Listens for field events
     *
     * @param evt field action event to be processed
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == _patternField) {
            _filter.setFilterString(_patternField.getText());
            updateFilter();
            
        } else if (evt.getSource() == _closeButton) {
            // Climb the parent chain to the nearest popup menu. Outside a popup the button does
            // nothing.
            for (Container p = _closeButton.getParent(); 
                 p != null; p = p.getParent()) {
                if (p instanceof JPopupMenu) {
                    final JPopupMenu m = (JPopupMenu) p;
                    // Hiding is deferred to the event thread so the button's current event
                    // finishes before its popup goes away.
                    EdtUtils.invokeLater(new Runnable() {
                        public void run() {
                            m.setVisible(false);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Adds an observer
     * @param obs the new observer to be added.
     */
    public void addObserver(Observer obs)
    {
        actionObservable.addObserver(obs);
    }
    
    /**
     * Removes an observer
     * @param obs the observer to be removed.
     */
    public void removeObserver(Observer obs)
    {
        actionObservable.deleteObserver(obs);
    }

    
    /**
     * Set the specified filter
     *
     * @param f the filter to set
     */
    public void setFilter(CollectionFilter f) 
    {
        // Only replaces the filter. The list and the pattern field are not refreshed until the
        // next rebuild.
        _filter = f;
    }

    /**
     * Obtain the filter for this dialog's source list
     * 
     * @return the filter
     */
    public CollectionFilter getFilter()
    {
        return _filter;
    }

    /**
     * Update dependence on the specified simulation
     *
     * @param sim the new dependence
     */
    @Override
    public void update(Simulation sim) 
    {
        // Detach from the previous simulation first. The observer field is overwritten below, and
        // after that the old observer could no longer be removed.
        stopObservingManagers();
        
        // sim must not be null, because it is dereferenced at once.
        _simulation = sim;
         _simulation.getDerivedDataManager().getChangedObservable().
            addObserver(_sourceObserver = new DerivedDataObserver());
        replaceDerivedDatas();
    }

    /**
     * Select items from the specified collection
     * 
     * @param sources to replace selection
     */
    public void replaceSelectedItemsWith(Collection sources)
    {
        // Each item missing from the model is added so it has an index to select. The rebuild that
        // follows drops any item not in the simulation's not-on-surface list.
        int[] indices = new int[sources.size()];

        int i = 0;
        for (Iterator it = sources.iterator(); it.hasNext();) {
            Object obj = it.next();

            if (getModel().contains(obj) == false) {
                getModel().add(obj);
            }
        }
        for (Iterator it = sources.iterator(); it.hasNext();) {
            indices[i] = getModel().indexOf(it.next());
            i++;
        }

        setSelectedIndices(indices);
        updateFilter();
    }

    /** Update filter */
    private void updateFilter()
    {
        replaceDerivedDatas();
    }

    /**
     * Stop observing model update.
     */
    public void stopObservingManagers() 
    {
        // Does nothing before the first update, when no observer is attached.
        if (_simulation != null) {
            _simulation.getDerivedDataManager().getChangedObservable().
                deleteObserver(_sourceObserver);            
        }
    }
       

    /**
     * Observers run before the rebuild, so they read the selection as the user left it.
     */
    @Override
    protected void notifyActionPerformed()
    {
        actionObservable.notifyObservers();
        updateFilter();
    }    

    /**
     * Replace the derived data in the list with those of the simulation
     * that are not on a surface, keeping the current selection.
     */
	public void replaceDerivedDatas()
    {
        // update(Simulation) must have been called first, since _simulation is used here without a
        // null check.
        Collection sources = 
            _simulation.getDerivedDataManager().getNotOnSurfaceList();

        //remember important stuff
        Object[] objs = getSelectedValues();
        // Selected items still in the simulation are kept even if the filter would exclude them,
        // so filtering never clears a live selection.
        Vector keep = new Vector();

        for (int i = 0; i < objs.length; i++) {
            if (sources.contains(objs[i])) {   
                    keep.add(objs[i]);           
            }
        }
        //create a new collection that conforms to the filter's type 
        //and put it back in the filter
        
        Vector filtered = new Vector();
        
        if (_filterType == DerivedDatasCustomEditor.FilterType.ANY) {
            for (Iterator it = sources.iterator(); it.hasNext(); ) {
                // Every source must be a DerivedData. Anything else fails the cast.
                DerivedData derivedData = (DerivedData) it.next();
                filtered.add(derivedData);
                
            }
        } else {
            for (Iterator it = sources.iterator(); it.hasNext(); ) {
                DerivedData derivedData = (DerivedData)it.next();
                // LINE_ONLY narrows to the two multi-value kinds before the class and pattern
                // filter runs.
                if ((derivedData instanceof MultiImportedModelDerivedData) ||
                    (derivedData instanceof MultiDerivedDerivedData)) {
                    filtered.add(derivedData);
                }
            }
        }

        // clear model and add predicate-filtered objects
        getModel().clear();
        _filter.setSources(filtered);
        getModel().addAll(_filter.getFilteredObjects());

        // add back objects that we remembered
        getModel().addAll(keep);

        //set the remembered selected ones back to selected
        int[] indices = new int[keep.size()];
        // Each kept item was just added back, so indexOf finds it.
        for (int i = 0; i < keep.size(); i++) {
            indices[i] = getModel().indexOf(keep.get(i));
        }
        setSelectedIndices(indices);
    }


    public DerivedData getSelectedDerivedData() 
    {
        return (DerivedData)getSelectedValue();
    }


    public DerivedData[] getSelectedDerivedDatasAsArray()
    {
        Object [] objs = getSelectedValues();
        // Throws ClassCastException if a non-DerivedData item is selected, for example one added
        // through replaceSelectedItemsWith.
        DerivedData[] sources = new DerivedData[objs.length];

        for (int i = 0; i < objs.length; i++) {
          sources[i] =  (DerivedData) objs[i];
        }
        return sources;
    }


    public Vector getSelectedDerivedDatas()
    {
        // A new Vector on each call, so callers may change it without touching the list.
        return new Vector(Arrays.asList(getSelectedValues()));
    }
    
    public Vector getMultipleSelected() {
        return new Vector(Arrays.asList(getSelectedValues()));
    }

    /**
     * An observer class for the source list.
     */
    private class DerivedDataObserver extends NeoObserver
    {
        public DerivedDataObserver()
        {
        }

        /**
         * Receive update from observable object.
         * @param o object that has changed
         * @param arg argument of update
         */
        @Override
        public void update(NeoSubject o, Object arg)
        {
            // Ignore change notices that arrive before a simulation is set.
            if (_simulation != null) {
                replaceDerivedDatas();
            }
        }
    }
}
