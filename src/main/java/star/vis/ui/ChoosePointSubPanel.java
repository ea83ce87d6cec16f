package star.vis.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.base.neo.NumericNameComparator;
import star.common.DataSource;
import star.common.PartsProviderUtilities;
import star.common.ui.XYZLockedEditor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PartDisplayer;
import star.vis.PointNotifier;
import star.vis.Scene;
import star.vis.scenegraph.ui.PointWidget;

/**
 * Panel to choose a single location, optionally snapped to a part.
 */
public class ChoosePointSubPanel extends JPanel {
    @StarField("Parameters")
    private static final String PARAMETERS = Localizer.getField
                                         ("PARAMETERS");
    @StarField("Position")
    private static final String POSITION = Localizer.getField("POSITION");
    @StarField("Display Point Tool")
    private static final String DISPLAY_POINT_TOOL = Localizer.getField
                                        ("DISPLAY_POINT_TOOL");
    @StarField("Snap to Part")
    private static final String SNAP_TO_PART = Localizer.getField
                                     ("SNAP_TO_PART");

    private SourceEditorPanel _parentPanel;
    /* parts the user can choose as reference parts*/
    private List<NamedObject> _parts = null;
    /* list of parts to snap to */
    private NeoComboBox _boundsList;
    /* used for notification of changes to referenced objects */
    private PointObserver _pointObserver = new PointObserver();
    /* x,y,z points */
    private XYZLockedEditor _points = null;
    /* control the point updates */
    private boolean _canUpdatePoints = true;
    /* checkbox to display point */
    private JCheckBox _pointToolCB;
    /* checkbox to snap to part */
    private JCheckBox _snapCB;
    /* part displayer for this group */
    private PartDisplayer _pd = null;
    /* point widget used to re-position the point */
    private PointWidget _pw = null;
    /* used to send notification of changes */
    private NeoObservable _changedObservable = new NeoObservable();

    /**
     * Construct a ChoosePointSubPanel for the given parent panel.
     *
     * @param panel parent source editor panel
     */
    public ChoosePointSubPanel(SourceEditorPanel panel) {

        _parentPanel = panel;

        // Layout
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(makeEditorPanel(PARAMETERS));
    }

    /**
     * Construct a ChoosePointSubPanel
     *
     * @param panel parent source editor panel
     * @param borderTitle border title for this panel
     */
    public ChoosePointSubPanel(SourceEditorPanel panel,
                               String borderTitle) {
        _parentPanel = panel;

        // Layout
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(makeEditorPanel(borderTitle));
    }

    /**
     * Create a ChoosePointSubPanel for the given parent panel.
     * The given parts are not used; the parts list is built from
     * the scene when needed.
     *
     * @param panel The parent panel
     * @param parts The parts available to be chosen as the reference
     */
    public ChoosePointSubPanel (SourceEditorPanel panel, 
                                List<? extends NamedObject> parts) {
        _parentPanel = panel;

        // Layout
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(makeEditorPanel(ChoosePointSubPanel.PARAMETERS));
    }

    /**
     * Returns the point.
     *
     * @return the point.
     */
    public double[] getPoint() {
        // The editor is built with a single point, so index 0 is the only point every accessor
        // here reads or writes.
        return _points.getValue(0);
    }

 
    /**
     * Set the point.
     * 
     * @param value The value of the x,y,z coordinates
     */
    public void setPoint(double[] value) {
        _points.setValue(0, value);
    }

    /**
     * Returns the locked axes.
     *
     * @return the locked axes.
     */
    public boolean[] getLockedAxes() {
        return _points.getLockedAxes(0);
    }

   /**
     * sets locked axes.
     *
     * @param axes the locked axes.
     */
    public void setLockedAxes(boolean[] axes) {
        _points.lockAxes(0, axes);
    }

    /**
     * Returns whether the snap to part is selected.
     *
     * @return true if the snap to part is selected; otherwise false.
     */
    public boolean snapToPartIsSelected() {
        return _snapCB.isSelected();
    }

    /**
     * Set snap to part cb.
     * @param isSelected true or false
     */
    public void setSnapToPartSelected(boolean isSelected) {
        _snapCB.setSelected(isSelected);
    }

    /**
     * Returns the name of the snapped part.
     *
     * @return the name of the snapped part.
     */
    public String getSnappedPartName() {
        String name;
        // The list is filled only once the point tool is first enabled, so before that the name is
        // an empty string.
        if(_boundsList.getItemCount() > 0)
            name = _boundsList.getSelectedItem().toString();
        else
            name = "";
        
        return name;
    }

    /**
     * sets the bounds list.
     * @param partName the name of the part
     */
    public void setSnappedPartByName(String partName) {
        _boundsList.setSelectedItem(partName);
    } 

    /**
     * Returns whether the point tool is selected.
     *
     * @return true if the point tool is selected; otherwise false.
     */
    public boolean pointToolIsSelected() {
        return _pointToolCB.isSelected();
    }

    /**
     * Set point tool cb.
     * @param isSelected true or false
     */
    public void setPointToolSelected(boolean isSelected) {
        _pointToolCB.setSelected(isSelected);
    }
    
    
    /**
     * Hide the point chooser tool.
     */
    public void hidePointTool() {
        disablePointChooser();
    }
    
    /**
     * Show the point chooser tool.
     */
    public void showPointTool() {
        enablePointChooser();
    }

    /**
     * Returns the point changed observable.
     *
     * @return the observable.
     */
    public NeoObservable getChangedObservable() {
        return _changedObservable;
    }

    /**
     * Remove the point chooser from the scene
     */
    public void removePointChooserFromScene() {
        // destroy the point widget, part displayer created 
        disablePointChooser();

        // disablePointChooser above creates the widget whenever a scene exists, so _pw is normally
        // set by this point.
        if (_pw != null) {
            getScene().getDrawableInteractor().removeWidget(_pw);
            _pw.finish();
            _pw = null;
        }
        if (_pd != null) {
            // getParts may build and cache the parts list from the scene if none was set.
            _pd.removeParts(getParts());
            _pd = null;
        }
    }

    /**
     * Sets the parts list and clears the combo box items.
     *
     * @param parts List of the parts
     */
    public void setParts(List<NamedObject> parts) {

        // Clearing the combo box makes fillBoundsList, which only fills an empty list, reload from
        // these parts next time. Dropping _pd makes getPartDisplayer fetch it from the scene
        // again.
        _parts = parts;
        if(_pd != null) {
            _pd = null;
        }
        if(_boundsList != null) {
            _boundsList.removeAllItems();
        }
    }

    private static final NumericNameComparator NNC =
                               new NumericNameComparator();
    
    /**
     * Get the list of possible parts the user may choose to be
     * the reference.
     * @return partsList List of parts in the scene
     */
    public List<NamedObject> getParts() {

        // Built once from the scene and cached: region parts first, then boundary parts, sorted by
        // name. With no scene it returns null and caches nothing, so a later call can retry.
        if(_parts == null) {
            Scene scene = getScene();

            if (scene == null)
                return null;

            _parts = new ArrayList<NamedObject>();
            _parts.addAll(PartsProviderUtilities.getRegionParts
                                    (scene.getSimulation()));
            _parts.addAll(PartsProviderUtilities.getBoundaryParts
                                    (scene.getSimulation()));
            Collections.sort(_parts, NNC);
        }
            
        return _parts;
    }

    /**
     * Create the GUI elements required for editing & snapping to.
     * @param borderTitle border title for this panel
     */
    private JPanel makeEditorPanel(String borderTitle) {

        // check box that indicates whether the point tool
        // should be displayed.
        _pointToolCB = new JCheckBox(DISPLAY_POINT_TOOL);
        // The snap checkbox and parts list start disabled. Only enablePointChooser turns them on,
        // and disablePointChooser turns them off again.
        _pointToolCB.setSelected(false); // default is hidden
        _pointToolCB.addItemListener(new PointToolCBListener());
        
        // check box that indicates that we should snap to part
        _snapCB = new JCheckBox(SNAP_TO_PART);

        //default is not snapped to part
        _snapCB.setSelected(false);

        // intially disabled until the point tool is enabled
        _snapCB.setEnabled(false);
        _snapCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                snapCBStateChanged();
                _changedObservable.notifyObservers();
            }
        });

        // combo box to list parts to choose from.
        _boundsList = new NeoComboBox();
        _boundsList.setEnabled(false);
        _boundsList.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    // A new part matters only while the tool is shown. Restarting the chooser
                    // reruns configureBounds with the new selection.
                    if(_pointToolCB.isSelected()) {
                        disablePointChooser();
                        enablePointChooser();
                        _changedObservable.notifyObservers();
                    }
                }
            });

        // compiling the different layouts together
        JPanel paramPanel = NeoGui.createVerticalPanel();
        paramPanel.setBorder(NeoGui.createTitledBorder(borderTitle));
        // One point only; all accessors use index 0.
        _points = new XYZLockedEditor(1, POSITION, null);
        // Lock edits are pushed to the widget's axes and value edits to the widget position, but
        // only while the point tool is selected.
        _points.getEditedObservable().addObserver(new LockedObserver());
        _points.getEditedObservable().addObserver(new EditPointsObserver());

        paramPanel.add(_points);

        JPanel p2 = NeoGui.createVerticalPanel(6);
        p2.add(NeoGui.createCenteredHorizontalBoxPanel(_pointToolCB));
        p2.add(NeoGui.createGroupLayoutPanel(_snapCB, _boundsList));
        p2.add(paramPanel);

        return p2;
    }

    /**
     * Get the scene for the current scene.
     *
     * @return scene returned for the Scene
     */
    private Scene getScene() {
        return _parentPanel.getScene();
    }
    
    /**
     * Fill Bounds List from List of Parts
     */
    private void fillBoundsList() {
        // Filled only when empty, so a setParts call is needed to load a new list. The preferred
        // size is restored so long part names don't widen the panel.
        if(_boundsList.getItemCount() == 0) {
            
            List<NamedObject> parts = getParts();

            // don't change the list size 
            Dimension dims = new Dimension(_boundsList.getPreferredSize());

            _boundsList.setItems(parts);
            _boundsList.setPreferredSize(dims);
        }
    }

    /**
     * Obtain a point widget.
     *
     * @return The point widget
     */
    protected PointWidget getPointWidget() {
        // Created and registered with the interactor once, only when a scene exists. Otherwise
        // this returns null and callers must check.
        if (_pw == null) {
            Scene scene = getScene();
            
            if (scene != null) {
                _pw = new PointWidget(scene.getDrawableScene());
                scene.getDrawableInteractor().addFirst(_pw);
            }
        }

        return _pw;
    }

    /**
     * Set the initial position of the point.
     */
    private void initPointPosition() {
        PointWidget widget = getPointWidget();
        
        if (null == widget)
            return;
        
        // A free point moves the widget to the typed value. A snapped point keeps the widget
        // position, and the editor takes it over below.
        if (!_snapCB.isSelected()) { // free point position
            widget.setPosition(new DoubleVector(_points.getValue(0)));
        }
        
        // update the x,y,z values of points
        double pt0[] = widget.getPosition().toDoubleArray();
        _points.setValue(0, pt0);
        if (!_snapCB.isSelected()) {
            lockWidgetAxis(pt0, false);
        }
    }

    /**
     * Obtain the part displayer for this object.
     *
     * @return The part displayer
     */
    private PartDisplayer getPartDisplayer() {
        // Fetched from the scene once and initialized. Without a scene this returns null.
        if (_pd == null) {
            Scene scene = getScene();
            
            if (scene != null) {
                _pd = scene.getCreatorDisplayer();
                _pd.initialize();
            }
        }

        return _pd;
    }

    private List<DataSource> getDataSources() {
        // get data sources for point widget.

        if (_snapCB.isSelected()) {
            // one data source
            NamedObject s =
                (NamedObject)_boundsList.getSelectedItem();

            List<NamedObject> parts = new ArrayList<NamedObject>();
            parts.add(s);
            return new ArrayList<DataSource>(
                getPartDisplayer().getDataSources(parts));
        }

        // all data sources
        List<NamedObject> parts =
            new ArrayList<NamedObject>
            (getScene().getCreatorGroup().getObjects());
        return new ArrayList<DataSource>(
            getPartDisplayer().getDataSources(parts));
    }
    
    /**
     * Return only the selected parts to be rendered with the point widget
     * @return parts List of parts that have been selected
     */
    private List<NamedObject> getSelectedParts() {

        // Empty when not snapped. When snapped, it holds just the selected part.
        List<NamedObject> parts = new ArrayList<NamedObject>();
        if(_snapCB.isSelected()){
            NamedObject s =
                (NamedObject)_boundsList.getSelectedItem();
            parts.add(s);
        }

        return parts;

    }
    /**
     * Enable the point chooser: makes the scene transparent and shows
     * the point widget.
     */
    private void enablePointChooser() {
        // The snap checkbox is enabled even when there is no scene.
        _snapCB.setEnabled(true);

        Scene scene = getScene();
        if (scene != null) {
            // make the scene transparent
            scene.makeTransparent(true);

            fillBoundsList(); // update bounds list

            // A snapped point clears all axis locks and grays out the lock boxes.
            if(_snapCB.isSelected()) {
                setCoordLocksForSnapCBState(true);  
                _boundsList.setEnabled(true);
            }

            PointWidget ptWidget = getPointWidget();
            if (ptWidget != null) {
                // suppress point updates while the widget is being shown
                _canUpdatePoints = false;
                ptWidget.show(_pointObserver);

                ptWidget.configureBounds(getSelectedParts());

                _canUpdatePoints = true;

                initPointPosition();
            }

            scene.updatePipeline();
        }
    }

    /**
     * Disable the point chooser: remove the point widget.
     */
    private void disablePointChooser() {
        // Both controls are disabled even when there is no scene.
        _snapCB.setEnabled(false);
        _boundsList.setEnabled(false);
        Scene scene = getScene();

        if (scene != null) {
            // make opaque and hide the widget
            scene.makeTransparent(false);

            // This may create and register the widget just to hide it.
            PointWidget ptWidget = getPointWidget();

            // reset the coordinate locks
            if(_snapCB.isSelected()) {
                // Re-enables the lock boxes that snapping grayed out.
                setCoordLocksForSnapCBState(false);  
            }

            if (ptWidget != null) {
                ptWidget.hide(_pointObserver);
            }
            scene.updatePipeline();
        }
    }
    
    /**
     * Update the points of the subjects
     */
    private void updatePointSubjects(double pt[]) {
        // False only while enablePointChooser shows and bounds the widget.
        if(!_canUpdatePoints)
            return;

        _points.setValue(0, pt);
        // Update the subject's points
        pt = _points.getValue(0);

        // update widget (does not init it)
        PointWidget ptWidget = getPointWidget();
        if (ptWidget != null) {
            getScene().updatePipeline();
        }
    }

    /**
     * Updates Checkboxes & pipeline graphics if SnapCB changes
     */
    private void snapCBStateChanged() {

        // The part list is usable only while snapping.
        boolean isSelected = _snapCB.isSelected();
        _boundsList.setEnabled(isSelected);

        // point tool is enabled
        if(_pointToolCB.isSelected()) {
            // Restarting the chooser makes configureBounds see the new snap state.
            disablePointChooser();
            enablePointChooser();

            // unlock / lock as necessary
            if (_snapCB.isSelected()) {
                setCoordLocksForSnapCBState(true);
            } else{  // free point widget
                // Back to a free point: the lock boxes are re-enabled and the widget is moved to
                // the editor's value.
                setCoordLocksForSnapCBState(false);
                // use current points value
                initPointPosition();
            }
            PointWidget widget = getPointWidget();
            if (null != widget) {
                widget.unlockAllAxes(_points.getValue(0));
                getScene().updatePipeline();
            }
        }
    }

    /**
     * true clears every lock and grays out the lock boxes, leaving the coordinates editable. false
     * re-enables the lock boxes.
     */
    private void setCoordLocksForSnapCBState(boolean flag) {
        if(flag) {
            
            for(int i=0;i<2;i++) {
                _points.uncheckAllLocksForPoint(0);
                _points.grayoutPointLocks(0, true);
                _points.grayoutPoint(0, false);
            }
        }
        else {
            
            for(int i=0;i<2;i++) {
                _points.grayoutPointLocks(0, false);
                _points.grayoutPoint(0, false);
            }
        }
    }

    /**
     * Lock the axes.
     * @param pt locked point values
     * @param updateFlag true or false
     */
    private void lockWidgetAxis(double pt[], boolean updateFlag) {
        PointWidget widget = getPointWidget();

        if (null == widget) {
            return;
        }

        boolean axes[] = _points.getLockedAxes(0);
        widget.lockAxes(axes, pt); 

        // initPointPosition passes false because enablePointChooser updates the pipeline
        // afterwards.
        if (updateFlag) {
            getScene().updatePipeline();
        }
    }

    /**
     * Notifies listeners of changes made to the point.
     */
    private class PointObserver extends
                  PointNotifier.PointNotifyReceiver {
        /**
         * Called when the widget moves; copies the position into the editor, then notifies.
         */
        protected void changedEvent(double []pt) {
            updatePointSubjects(pt);
            _changedObservable.notifyObservers();
        }
    }

    private class PointToolCBListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Observers are notified on both select and deselect.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                enablePointChooser();
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED) {
                disablePointChooser();
            }
            _changedObservable.notifyObservers();
        }
    }

    private class EditPointsObserver implements Observer {
        public void update(Observable o, Object arg) {
            // Typed values reach the widget only while the tool is shown. Observers are always
            // notified.
            if (_pointToolCB.isSelected()) {
                PointWidget ptWidget = getPointWidget();
                if (ptWidget != null) {
                    ptWidget.setPosition(new DoubleVector(_points.getValue(0)));
                }
                updatePointSubjects(_points.getValue(0));
            }
            _changedObservable.notifyObservers();
        }
    }

    private class LockedObserver implements Observer {
        public void update(Observable o, Object arg) {
            if (_pointToolCB.isSelected()) {
                double pt[] = _points.getValue(0);
                lockWidgetAxis(pt, true);
            }
            _changedObservable.notifyObservers();
        }
    }
}
