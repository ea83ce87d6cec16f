/*
 * Lets the user place a box in the selected scene and applies it as a coordinate range to a cell
 * set. A draggable box widget and a parameter panel are kept in step both ways. WidgetObserver
 * copies the widget's position and size into the panel, and ParametersObserver copies panel edits
 * back to the widget. Choosing a snap target fits the box to those parts, and choosing a
 * coordinate system re-expresses both. onApply reads the two corners, their units and the
 * coordinate system, and runs one of five range operations picked by _booleanMode.
 */
package star.common.ui;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.common.CellSet;
import star.common.CellSetManager;
import star.common.CoordinateSystem;
import star.common.FilterModel;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.GraphicalSourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.Displayer;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.BoxWidget;
import star.vis.ui.SelectDisplayerPanel;

public class CellSetGeometricRangePanel extends GraphicalSourceEditorPanel
{
    
    @StarField("Cell Set Geometric Range") private static final String CELL_SET_GEOMETRIC_RANGE = Localizer.getField("CELL_SET_GEOMETRIC_RANGE");
    @StarField("Cell Set")                 private static final String CELL_SET                 = Localizer.getField("CELL_SET");
    @StarField("Maximum and Minimum Coordinates") public static final String BOXTOOL_BORDER     = Localizer.getField("BOXTOOL_BORDER");
    @StarField("Brick Volume")                    public static final String BRICK_VOLUME        = Localizer.getField("BRICK_VOLUME");

    /**
     * Limits the snap-target selector to these part kinds; buildUI also turns off multi-selection.
     */
    private static final FilterModel partsFilter = 
        FilterModel.PartDerivedPartRegionBoundaryPartSurfaceFilterModel;

    /**
     * Mode 4 makes onApply create a new cell set from the range.
     */
    public CellSetGeometricRangePanel(CellSetManager csm, Simulation sim)
    {
        _sim = sim;
        _cellSetManager = csm;
        _booleanMode = 4;
        // buildUI has to run before setScene, which uses the panels it creates.
        buildUI();
        setScene(sim.getSceneManager().getSelectedScene());
    }

    /**
     * Modes 0 to 3 subset, add to, remove from or replace the given cell set.
     */
    public CellSetGeometricRangePanel(CellSet cellSet, int booleanMode, Simulation sim)
    {
        _sim = sim;
        _cellSet = cellSet;
        _cellSetManager = cellSet.getCellSetManager();
        _booleanMode = booleanMode;
        buildUI();
        setScene(sim.getSceneManager().getSelectedScene());
    }


    private void buildUI()
    {
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, partsFilter)
            .multiSelect(false).build();
        _panCoordinateSystems = new CoordinateSystemSelectionPanel(_sim);
        _panCoordinateSystems.addChangeListener(_hndlrChange);
        _panSnapTarget = new SnapTargetSelectionPanel(descriptor);
        _panSnapTarget.addChangeListener(_hndlrChange);
        // Hidden until setScene has made the box widget, since the change handler uses the widget
        // when the snap target changes.
        _panSnapTarget.setVisible(false);
        _panBlockParams = new BlockParametersPanel(_sim);
        _panBlockParams.getParametersObservable().addObserver(_paramsObserver);
        _selectDisplayerPanel = new SelectDisplayerPanel(CELL_SET);
        // Also hidden until setScene fills it from the scene's displayers.
        _selectDisplayerPanel.setVisible(false);

        NeoGui.setVerticalLayout(this, 12);
        add(_panSnapTarget);
        add(_panBlockParams);
        add(_panCoordinateSystems);
        add(_selectDisplayerPanel);

        setTitle(CELL_SET_GEOMETRIC_RANGE);
    }


    public void onClose()
    {
        // There is nothing to undo when no scene was set, because the widget is only created in
        // setScene. The widget is hidden with its observer, detached from the interactor, then
        // finished.
        if (_scene != null && _wdgtBlock != null) {
            _wdgtBlock.hide(_widgetObserver);
            _scene.getDrawableInteractor().removeWidget(_wdgtBlock);
            _wdgtBlock.finish();
        }
        super.onClose();
    }

    public void onApply()
    {
        // _inApply stays true for the whole apply and is reset on both the normal path and the
        // NeoException path.
        _inApply = true;
        try {
            // Corners 0 and 1 are opposite corners of the box.
            DoubleVector pt0 = _panBlockParams.getCornerPosition(0);
            DoubleVector pt1 = _panBlockParams.getCornerPosition(1);
            Units[] units0 = _panBlockParams.getCornerUnits(0);
            Units[] units1 = _panBlockParams.getCornerUnits(1);
            CoordinateSystem csys = _panCoordinateSystems.getSelectedCoordinateSystem();

            Vector<Units> vctUnits0 = new Vector<Units>();
            Vector<Units> vctUnits1 = new Vector<Units>();
            // Copies the first three units of each corner, one per axis, into the Vector form the
            // range calls take; each units array needs at least three entries.
            for (int i = 0; i < 3; i++)
            {
                vctUnits0.add(units0[i]);
                vctUnits1.add(units1[i]);
            }

            if (_booleanMode == 0)
                _cellSet.subsetRange(pt0,
                                      pt1,
                                      vctUnits0,
                                      vctUnits1,
                                      csys);
            else if (_booleanMode == 1)
                _cellSet.addRange(pt0,
                                   pt1,
                                   vctUnits0,
                                   vctUnits1,
                                  csys);
            else if (_booleanMode == 2)
                _cellSet.removeRange(pt0,
                                      pt1,
                                      vctUnits0,
                                      vctUnits1,
                                      csys);
            else if (_booleanMode == 3)
                _cellSet.replaceRange(pt0,
                                       pt1,
                                       vctUnits0,
                                       vctUnits1,
                                       csys);
            else if (_booleanMode == 4)
            {
                // Each apply in this mode makes a separate new cell set, so applying twice yields
                // two sets.
                _cellSet = _cellSetManager.createEmptyCellSet();
                _cellSet.addRange(pt0,
                                   pt1,
                                   vctUnits0,
                                   vctUnits1,
                                   csys);
                // if a displayer is selected, add the new cell set to it
                if (_selectDisplayerPanel != null) {
                    // Only newly created sets are added to a displayer; modes 0 to 3 leave
                    // displayers as they are.
                    Displayer d = _selectDisplayerPanel.getSelectedDisplayer();
                    if (d != null) d.addPart(_cellSet);
                }
            }
        }
        catch (NeoException ex)
        {
            // The error goes to the error manager instead of propagating out of onApply.
            NeoErrorManager.getSingleton().notify(ex);
            _inApply = false;
            return;
        }
        _inApply = false;

    }

    public final void setScene(Scene s)
    {
        super.setScene(s);
        // Checks the inherited _scene after super.setScene; with no scene, no widget is built and
        // the snap and displayer panels stay hidden.
        if (_scene == null) return;
        DrawableScene ds = _scene.getDrawableScene();

        // create the block widget
        Bounds3D bounds = ds.computeVisibleBounds();
        double[] center = bounds.computeCenter();
        double[] size = bounds.computeSize();
        DoubleVector vctPosition = new DoubleVector(center);
        DoubleVector vctSize = new DoubleVector(size);
        _wdgtBlock = new BoxWidget(ds);
        _wdgtBlock.setPosition(vctPosition);
        _wdgtBlock.setSize(vctSize);
        _wdgtBlock.setRotatable(false);
        ds.getInteractor().addFirst(_wdgtBlock);

        // now that the block widget has been created, we can show the UI for
        // choosing a snap target
        _panSnapTarget.setVisible(true);
        _selectDisplayerPanel.update(_scene.getDisplayerManager());
        _selectDisplayerPanel.setVisible(true);
        // Revalidates the layout because two panels have just become visible.
        validate();

        // Seeds the parameter fields from the initial box before the observers start syncing.
        _panBlockParams.setBlockPosition(vctPosition);
        _panBlockParams.setBlockSize(vctSize);
        // From here on, dragging the box updates the parameter panel through WidgetObserver.
        _wdgtBlock.show(_widgetObserver);
        _scene.updatePipeline();
    }

    // ****** PRIVATE DATA

    Simulation _sim;
    private SnapTargetSelectionPanel _panSnapTarget;
    private BlockParametersPanel _panBlockParams;
    private CoordinateSystemSelectionPanel _panCoordinateSystems;
    private BoxWidget _wdgtBlock;
    private final ChangeEventHandler _hndlrChange = new ChangeEventHandler();
    private final WidgetObserver _widgetObserver = new WidgetObserver();
    private final ParametersObserver _paramsObserver = new ParametersObserver();
    protected CellSet _cellSet = null;
    protected int _booleanMode;
    protected CellSetManager _cellSetManager = null;
    private SelectDisplayerPanel _selectDisplayerPanel = null;


    private class WidgetObserver implements Observer
    {
        public void update(Observable o, Object arg)
        {
            // Copies the box back into the parameter fields on every widget change, so the panel
            // mirrors drags.
            DoubleVector vctPosition = _wdgtBlock.getPosition();
            DoubleVector vctSize = _wdgtBlock.getSize();
            _panBlockParams.setBlockPosition(vctPosition);
            _panBlockParams.setBlockSize(vctSize);
        }
    }
    private class ChangeEventHandler implements ChangeListener
    {
        public void stateChanged(ChangeEvent evtRaw)
        {
            Object src = evtRaw.getSource();

            // Snap changes use _wdgtBlock, which is why the snap panel stays hidden until setScene
            // has created the widget.
            if (src == _panSnapTarget) {

                Collection<NamedObject> targets = _panSnapTarget.getSelectedTargets();

                // A null selection resets the box bounds; otherwise the box is fitted to the
                // chosen parts, and the result is then copied into the parameter panel.
                if (targets != null) {
                    _wdgtBlock.configureBounds(targets);
                }  else {
                    _wdgtBlock.resetBounds();
                }

                DoubleVector vctPosition = _wdgtBlock.getPosition();
                DoubleVector vctSize = _wdgtBlock.getSize();
                _panBlockParams.setBlockPosition(vctPosition);
                _panBlockParams.setBlockSize(vctSize);

                _scene.updatePipeline();
            }
            else if (src == _panCoordinateSystems) {
                notifyCoordinateSystemChanged(_panCoordinateSystems.getSelectedCoordinateSystem());
            }
        }
    }
    /**
     * The parameter panel is reset even without a widget; the widget and the scene are touched
     * only once setScene has built the widget.
     */
    protected void notifyCoordinateSystemChanged(CoordinateSystem csys) {
        _panBlockParams.resetCoordinateSystem(csys);
        if (_wdgtBlock != null) {
            _wdgtBlock.changeCoordinateSystem(csys);
            _scene.updatePipeline();
        }
    }
    private class ParametersObserver implements Observer
    {
        public void update(Observable o,
                           Object arg)
        {
            // Edits made before a scene exists change only the panel.
            if (_wdgtBlock != null) {
                _wdgtBlock.setSize(_panBlockParams.getBlockSize());
                _wdgtBlock.setPosition(_panBlockParams.getBlockPosition());
                _scene.updatePipeline();
            }
        }
    }

}
