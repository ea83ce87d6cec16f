/*
 * Multi-selection list of a simulation's monitors, narrowed by a CollectionFilter, with a
 * filter-pattern field and an optional close button below it. update(sim) must come before any
 * rebuild, because replaceMonitors reads _simulation without a null check. update also moves the
 * change observer to the new simulation's monitor manager. Manager changes, pattern entry and
 * replaceSelectedItemsWith all rebuild the list through replaceMonitors, which keeps selected
 * monitors that still exist even when the filter would hide them. Observers registered through
 * addObserver are told when notifyActionPerformed runs.
 */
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

import star.base.neo.NeoDefaultListModel;
import star.base.neo.NeoGui;
import star.base.neo.NeoListModel;
import star.base.neo.NeoMultiSelectList;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.report.Monitor;
import star.base.report.PlotableMonitor;
import star.common.CollectionFilter;
import star.common.Simulation;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.SimulationDependent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class MonitorMultiSelector extends NeoMultiSelectList
    implements SimulationDependent, ActionListener {
	
    @StarField("Close the source selector dialog")
    public final static String CLOSE_NOTE = Localizer.getField( "CLOSE_NOTE");

    /**
     * Swapped for a new instance by each update; stopObservingManagers removes the current one
     * from the current simulation's manager.
     */
    private MonitorObserver _sourceObserver = new MonitorObserver();
    private Simulation _simulation = null;
    private CollectionFilter _filter;

    private NeoObservable actionObservable = new NeoObservable();
    private JTextField _patternField;
    private JButton _closeButton;

    @StarField("Filter Pattern: ")
    private final static String PATTERN_LABEL = Localizer.getField("PATTERN_LABEL");

    public MonitorMultiSelector(boolean useCloseButton) {
        super(new NeoDefaultListModel());

        // The default filter is built with PlotableMonitor as its class list, and its initial
        // filter string seeds the pattern field.
        _filter = new CollectionFilter<Monitor>(new Class[]{PlotableMonitor.class});

        JPanel pv = NeoGui.createVerticalBoxPanel();
        pv.add(NeoGui.relatedVerticalStrut());
        // One row with two cells: the pattern field on the left and the close button, pushed right
        // by glue, in the other.
        JPanel pg = new JPanel(new GridLayout(1, 2));

        JPanel ph = NeoGui.createHorizontalBoxPanel();

        _patternField = NeoGui.createLabeledTextField(PATTERN_LABEL, 80,
                _filter.getFilterString(), ph);
        _patternField.addActionListener(this);
        pg.add(ph);
		

        ph = NeoGui.createHorizontalBoxPanel();
        ph.add(Box.createHorizontalGlue());
        // Without a close button _closeButton stays null, and the close branch in actionPerformed
        // then never matches.
        if (useCloseButton) {
            _closeButton = 
                NeoGui.createButtonAddToOwner(BasicDialog.LBL_CLOSE, 
                    CLOSE_NOTE, this, ph);
        }
        pg.add(ph);
        pv.add(pg);

        add(pv, BorderLayout.SOUTH);
    }

    public void addSelectionListener(ListSelectionListener l) {
        addListSelectionListener(l);
    }

    public void removeSelectionListener(ListSelectionListener l) {
        removeListSelectionListener(l);
    }

    /**
     * A JTextField fires an ActionEvent when Enter is pressed, so the pattern is applied only on
     * Enter, not on each keystroke.
     */
    public void actionPerformed(final ActionEvent evt) {
        if (evt.getSource() == _patternField) {
            _filter.setFilterString(_patternField.getText());
            updateFilter();
        } else if (evt.getSource() == _closeButton) {
			// hide the enclosing popup, if any
			for (Container p = _closeButton.getParent() ; p != null ; p = p.getParent())
				if (p instanceof JPopupMenu) {
					// Walks up the parents to the nearest JPopupMenu; if there is none, pressing
					// close does nothing.
					final JPopupMenu m = (JPopupMenu) p;
					// Hiding is queued on the event thread instead of being done while the
					// button's own event is still being handled.
					EdtUtils.invokeLater (
					new Runnable()
					{
						public void run() {
							m.setVisible (false);
						}
					});
					break ;
				}
		}

    }

    public void addObserver(Observer obs) {
        actionObservable.addObserver(obs);
    }

    public void removeObserver(Observer obs) {
        actionObservable.deleteObserver(obs);
    }

    /**
     * Swaps the filter without updating the pattern field or rebuilding the list; the change shows
     * on the next replaceMonitors.
     */
    public void setFilter(CollectionFilter f) {
        _filter = f;
    }

    public CollectionFilter getFilter() {
        return _filter;
    }

    /**
     * Precondition: sim must not be null, because its manager is dereferenced right away.
     */
    public void update(Simulation sim) {
        stopObservingManagers();

        _simulation = sim;

        _simulation.getMonitorManager().getChangedObservable().addObserver
                (_sourceObserver = new MonitorObserver());

        replaceMonitors();
    }

    /**
     * Adds any missing items, selects them, then rebuilds. The rebuild keeps a selection only if
     * it is still among the manager's objects, so an item that is not a managed monitor is dropped
     * again.
     */
    public void replaceSelectedItemsWith(Collection sources) {
        int[] indices = new int[sources.size()];

        Iterator it = sources.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object obj = it.next();
            if (!getModel().contains(obj))
                getModel().add(obj);

            // Looked up after the add, so every entry resolves to a valid index.
            indices[i] = getModel().indexOf(obj);
            i++;
        }

        setSelectedIndices(indices);
        updateFilter();
    }

    private void updateFilter() {
    		replaceMonitors();
    }

    public void stopObservingManagers() {
        if (_simulation != null)
            _simulation.getMonitorManager().getChangedObservable().
                    deleteObserver(_sourceObserver);
    }

    protected void notifyActionPerformed() {
        actionObservable.notifyObservers();
        updateFilter();
    }

    /**
     * Example: the manager holds A, B and C, the filter passes A and B, and C is selected. The
     * result lists A, B and C with C still selected. If C later leaves the manager, it and its
     * selection disappear.
     */
    public void replaceMonitors() {
        Collection sources = _simulation.getMonitorManager().getObjects();

        // Read before lm.clear, which would otherwise discard the selection.
        Object[] objs = getSelectedValues();

        // keep selected monitors that still exist
        Vector keep = new Vector();
        for (int i = 0; i < objs.length; i++)
            if (sources.contains(objs[i]))
                keep.add(objs[i]);

        NeoListModel lm = getModel();
        lm.clear();

        _filter.setSources(sources);
        lm.addAll(_filter.getFilteredObjects());

        Iterator it = keep.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (!lm.contains(obj))
                lm.add(obj);
        }

        int[] indices = new int[keep.size()];
        for (int i = 0; i < keep.size(); i++)
            indices[i] = lm.indexOf(keep.get(i));

        setSelectedIndices(indices);
    }

    public Monitor getSelectedMonitor() {
        return (Monitor) getSelectedValue();
    }

    /**
     * Assumes every selected value is a Monitor; otherwise the cast throws ClassCastException.
     */
    public Monitor[] getSelectedMonitorsAsArray() {
        Object[] objs = getSelectedValues();
        Monitor[] sources = new Monitor[objs.length];
        for (int i = 0; i < objs.length; i++)
            sources[i] = (Monitor) objs[i];
        return sources;
    }

    /**
     * Same content as getMultipleSelected; each call returns a new Vector.
     */
    public Vector getSelectedMonitors() {
        return new Vector(Arrays.asList(getSelectedValues()));
    }

    public Vector getMultipleSelected() {
        return new Vector(Arrays.asList(getSelectedValues()));
    }

    private class MonitorObserver extends NeoObserver {
        /**
         * Changes that arrive before any update are ignored.
         */
        public void update(NeoSubject o, Object arg) {
            if (_simulation != null)
                replaceMonitors();
        }
    }
}
