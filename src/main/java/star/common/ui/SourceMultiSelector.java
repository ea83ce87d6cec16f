package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.ListSelectionListener;

import star.base.neo.MultiSelectComponentBase;
import star.base.neo.NeoGui;
import star.base.neo.NeoMultiSelectList;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSortedListModel;
import star.base.neo.NeoSubject;
import star.base.neo.OrderableNeoMultiSelectList;
import star.common.CollectionFilter;
import star.common.Simulation;
import star.common.SimulationObject;
import star.common.SourceProvider;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.SimulationDependent;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel listing a SourceProvider's sources through a CollectionFilter in a multi-select list. It
 * has a filter pattern field and an optional Close button. Selected items survive refreshes as
 * long as they are still sources.
 */
public class SourceMultiSelector extends JPanel
        implements ActionListener, SimulationDependent {

    @StarField(value = "Close the source selector dialog")
    public static final String CLOSE_NOTE = Localizer.getField("CLOSE_NOTE");

    private SourceObserver _sourceObserver = new SourceObserver();

    protected CollectionFilter _filter;

    private NeoObservable actionObservable = new NeoObservable();

    private NeoObservable closeObservable = new NeoObservable();

    private JTextField _patternField;

    private JButton _closeButton;

    protected SourceProvider _sourceProvider = null;

    /**
     * The action to respond to the Enter key.
     */
    private Action enterAction = new EnterAction();

    /**
     * While false, source-change notifications are ignored. finish and notifyClosed clear it, and
     * only setObservingSources sets it again.
     */
    private boolean _observingSources = true;

    protected MultiSelectComponentBase _multiSelectList;

    /**
     * A version of createSourceMultiSelector that creates an OrderableMultiSelectList.
     *
     * @return an orderable SourceMultiSelector
     */
    public static SourceMultiSelector createOrderableSourceMultiSelector(
            SourceProvider sourceProvider, CollectionFilter filter, boolean useCloseButton) {
        return new SourceMultiSelector(sourceProvider, filter, useCloseButton, new OrderableNeoMultiSelectList());
    }

    /**
     * Creates a SourceMultiSelector using the provided source provider and
     * filter. Sources are displayed in a select-list.
     */
    public static SourceMultiSelector createSourceMultiSelector(
            SourceProvider sourceProvider, CollectionFilter filter, boolean useCloseButton) {
        return new SourceMultiSelector(sourceProvider, filter, useCloseButton, new NeoMultiSelectList(new NeoSortedListModel()));
    }

    /**
     * Creates a SourceMultiSelector w/ the provided multiSelectList
     *
     * @param list the list component to store the parts
     */
    public SourceMultiSelector(SourceProvider provider, CollectionFilter filter,
                               boolean useCloseButton, MultiSelectComponentBase list) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        JPanel verticalPanel = new JPanel();
        verticalPanel.setLayout(new BoxLayout(verticalPanel, BoxLayout.Y_AXIS));

        _multiSelectList = list;
        _multiSelectList.initialize();
        verticalPanel.add(_multiSelectList);

        _sourceProvider = provider;
        _filter = filter;

        // Requires non-null provider and filter. Sources the provider marks as fixed cannot be
        // deselected.
        _multiSelectList.setNonDeselectableItems(provider.getFixedSources());

        // Create a panel to hold the filter pattern and close button.
        JPanel pv = NeoGui.createVerticalBoxPanel();
        pv.add(NeoGui.relatedVerticalStrut());

        // Gaps of 200 horizontal and 10 vertical separate the pattern field (centre) from the
        // button box (east).
        JPanel pg = new JPanel(new BorderLayout(200, 10));
        pg.setBorder(NeoGui.createSpacedBorder());

        JPanel ph = NeoGui.createHorizontalBoxPanel();
        _patternField = new JTextField(_filter.getFilterString(), 10);
        _patternField.addKeyListener(new FilterKeyListener());

        NeoGui.createLabeledComponentAddToOwner(PATTERN_LABEL, 80, _patternField, ph);
        pg.add(ph, BorderLayout.CENTER);

        JPanel phh = NeoGui.createHorizontalBoxPanel();
        phh.add(Box.createHorizontalGlue());
        // Without useCloseButton, _closeButton stays null and getCloseButton returns null.
        if (useCloseButton) {
            _closeButton = NeoGui.createButtonAddToOwner(BasicDialog.LBL_CLOSE, CLOSE_NOTE, this, phh);
        }
        pg.add(phh, BorderLayout.EAST);

        pv.add(pg);

        verticalPanel.add(pv);
        add(verticalPanel);

        // Enter anywhere in the focused window closes the selector, just as the Close button does.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ENTER"), "enter");
        getActionMap().put("enter", enterAction);
    }

    public void setObservingSources(boolean observing) {
        _observingSources = observing;
    }

    /**
     * Sets whether the source selector is being used by a dynamic
     * filter.
     */
    public void setDynamic(boolean dynamic) {
        // Requires the selector to have been built with useCloseButton. Otherwise _closeButton is
        // null.
        _closeButton.setEnabled(!dynamic);
    }

    public void addSelectionListener(ListSelectionListener listener) {
        _multiSelectList.addListSelectionListener(listener);
    }

    public void removeSelectionListener(ListSelectionListener listener) {
        _multiSelectList.removeListSelectionListener(listener);
    }

    /**
     * Respond to button presses.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only the close button is handled, since this panel is registered as its listener.
        if (evt.getSource() == _closeButton) {
            notifyClosed();
        }
    }

    public Component getCloseButton() {
        return _closeButton;
    }

    public void addActionObserver(Observer obs) {
        actionObservable.addObserver(obs);
    }

    public void removeActionObserver(Observer obs) {
        actionObservable.deleteObserver(obs);
    }

    public void addCloseObserver(Observer obs) {
        closeObservable.addObserver(obs);
    }

    public void removeCloseObserver(Observer obs) {
        closeObservable.deleteObserver(obs);
    }

    /**
     * Set the filter that is used to select sources from the source list.
     */
    public void setFilter(CollectionFilter f) {
        // The list is not rebuilt here. The new filter applies at the next replaceSources.
        _filter = f;
    }

    /**
     * Return the filter that is used to select sources from the source list.
     */
    public CollectionFilter getFilter() {
        return _filter;
    }

    /**
     * Call when the SourceSelector is no longer used, in order to prevent
     * possible memory leak
     */
    public void finish() {
        // Stops reacting to source changes before the observer itself is finished.
        _observingSources = false;
        _sourceObserver.finish();
    }

    @Override
    public void update(Simulation sim) {
        // The provider is brought up to date with the simulation before its source list is read.
        _sourceProvider.update(sim);

        // Listen to the source provider for changes in the source list.
        _sourceProvider.getSourcesChangedObservable().addObserver(_sourceObserver);

        // Update the underlying list of components with the
        // sources from the source provider.
        replaceSources();
    }

    /**
     * Replaces only the selected items with the specified sources.
     */
    public void replaceSelectedItemsWith(java.util.Collection sources) {
        Collection allsources = _sourceProvider.getAllSources();

        // selectOnly is not used because it only works off the list
        // model of the multiselectlist, but the list model will only contain the
        // objects filtered by the filter string. Instead, clear the existing selection,
        // get the filtered objects and add the objects in "sources" to the multi select list.
        // Once added, these objects need to be selected as to maintain their selection.
        _multiSelectList.clearAll();
        _filter.setSources(allsources);
        java.util.Collection objs = _filter.getFilteredObjects();
        for (Iterator it = sources.iterator(); it.hasNext(); ) {
            Object obj = it.next();
            // Given sources that the filter hides are appended so they can still be shown
            // selected. Ones already present are skipped.
            if (!objs.contains(obj)) {
                objs.add(obj);
            }
        }

        _multiSelectList.addAll(objs);
        // The selection becomes exactly the given sources.
        Vector keep = new Vector(sources);
        _multiSelectList.setSelected(keep);
    }


    /**
     * Updates the filter... called in the event the filter is changed
     */
    private void updateFilter() {
        replaceSources();
    }

    public void stopObservingManagers() {
    }

    /**
     * Observers are notified first, and then the list is rebuilt from the current filter.
     */
    protected void notifyActionPerformed() {
        actionObservable.notifyObservers();
        updateFilter();
    }

    protected void notifyClosed() {
        // A closed selector stops refreshing on source changes until setObservingSources(true) is
        // called.
        _observingSources = false;
        closeObservable.notifyObservers();
    }

    /**
     * Puts all sources into the select list, but keeps
     * any previous selections.
     */
    public void replaceSources() {
        Collection sources = _sourceProvider.getAllSources();

        Object[] objs = _multiSelectList.getSelectedValues();
        Vector keep = new Vector();
        // Keep the selected items that are still among the sources.
        for (int i = 0; i < objs.length; i++) {
            // A selected item that is no longer a source is dropped from the selection.
            if (sources.contains(objs[i])) {
                keep.add(objs[i]);
            }
        }

        _multiSelectList.clearAll();
        _filter.setSources(sources);
        Collection filtered = _filter.getFilteredObjects();
        _multiSelectList.addAll(filtered);
        // Kept selections are added back even if the filter pattern would hide them, so filtering
        // never drops a selection.
        Vector extra = new Vector(keep);
        extra.removeAll(filtered);
        _multiSelectList.addAll(extra);
        _multiSelectList.setSelected(keep);
    }

    public SimulationObject getSelectedPart() {
        // The selected value must be a SimulationObject, or the cast throws ClassCastException.
        return (SimulationObject) _multiSelectList.getSelectedValue();
    }

    /**
     * Every selected value must be a SimulationObject. An empty selection gives a zero-length
     * array.
     */
    public SimulationObject[] getSelectedPartsAsArray() {
        Object[] objs = _multiSelectList.getSelectedValues();
        SimulationObject[] sources = new SimulationObject[objs.length];

        for (int i = 0; i < objs.length; i++) {
            sources[i] = (SimulationObject) objs[i];
        }

        return sources;
    }


    public Vector getSelectedParts() {
        return new Vector(Arrays.asList(_multiSelectList.getSelectedValues()));
    }

    /**
     * Same content as getSelectedParts. Each call returns a new Vector.
     */
    public Vector getMultipleSelected() {
        return new Vector(Arrays.asList(_multiSelectList.getSelectedValues()));
    }

    /**
     * Listens for any change in the sources.
     */
    private class SourceObserver extends NeoObserver {
        @Override
        public void update(NeoSubject o, Object arg) {
            // A finished or closed selector no longer rebuilds its list.
            if (SourceMultiSelector.this._observingSources) {
                SourceMultiSelector.this.replaceSources();
            }
        }
    }

    /**
     * An Action to close the dialog when enter is pressed.
     */
    private class EnterAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent evt) {
            notifyClosed();
        }
    }

    /**
     * Listener for the key events in the filter text field
     */
    private class FilterKeyListener implements KeyListener {
        private Timer timer;

        public FilterKeyListener() {
            // Debounce on the event thread. Each typed key restarts a 500 ms timer, so typing
            // "abc" quickly causes one rebuild, 500 ms after the last key, not three.
            timer = new Timer(500, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    String filterStr = _filter.getFilterString();
                    String textString = _patternField.getText();

                    // If the text matches the current filter string, for example after typing and
                    // then deleting a character, no rebuild happens.
                    if (!textString.equals(filterStr)) {
                        _filter.setFilterString(textString);

                        updateFilter();
                    }
                }
            });
            // Fires once per restart, not periodically.
            timer.setRepeats(false);
        }


        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
            // Only character input restarts the timer. Keys such as arrows produce no keyTyped
            // event.
            if (e.getSource() == _patternField) {
                timer.restart();
            }
        }
    }


    @StarField(value = "Filter Pattern: ")
    private static final String PATTERN_LABEL = Localizer.getField("PATTERN_LABEL");

    public SourceProvider getSourceProvider() {
        return _sourceProvider;
    }

    public void setSourceProvider(SourceProvider sourceProvider) {
        // The list is not rebuilt here. The new provider is used from the next update or refresh.
        _sourceProvider = sourceProvider;
    }
}
