/*
 * Keeps a toolbar drop-down button, its popup and menu copies in step with the shared
 * SelectionSettings singleton through seven selection-filter checkboxes, one per
 * SceneSelectionFilterData.SceneSelectionType. Everything is built once, lazily, by initComponents
 * on the first presenter request or enable check. Checkbox clicks write into the settings, and two
 * observers on the settings write back into the checkboxes and the button icon. Each enable check
 * asks the active scene for labels, tooltips and visibility per type, and falls back to surfaces
 * and curves when nothing visible is ticked. The same checkbox instances are moved into whichever
 * popup or menu is about to be shown.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.coremodule.SceneSelectionFilterData;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SelectionSettings;

@StarAction(display = "Selection Filter")
public class SceneSelectionFilterAction extends SceneToolbarAction {

    /**
     * Toolbar button that opens the popup; stays null until initComponents runs, so setEnabled
     * must not be reached before that.
     */
    private JButton _button = null;
    /**
     * The one popup that holds the checkboxes while it is shown; menus built by createJMenu borrow
     * the same checkboxes.
     */
    private JPopupMenu _menu;
    /**
     * Guard so that the observers, listeners and components are created only once per action
     * instance.
     */
    private boolean initialized = false;
    /**
     * Maps each selection type to its checkbox so updateSelectionMenu can relabel them all in one
     * loop; null before initialization, which makes that method a no-op.
     */
    private HashMap<SceneSelectionFilterData.SceneSelectionType, JCheckBox> _checkBoxMap = null;
    private JCheckBox _volumeGroup = null;
    private JCheckBox _volume = null;
    private JCheckBox _surface = null;
    private JCheckBox _curve = null;
    private JCheckBox _point = null;
    private JCheckBox _sketch = null;
    private JCheckBox _referenceGeometry = null;
    @StarField("Selection Filter")
    public static final String TOOLTIP = Localizer.getField("TOOLTIP");
    private static final String VOLUME_GROUP_ICON = "star/coremodule/actions/icons/selectfiltervolumegroup.png";
    private static final String VOLUME_ICON = "star/coremodule/actions/icons/selectfiltervolume.png";
    private static final String SURFACE_ICON = "star/coremodule/actions/icons/selectfiltersurface.png";
    private static final String CURVE_ICON = "star/coremodule/actions/icons/selectfiltercurves.png";
    private static final String SURFACE_AND_CURVE_ICON = "star/coremodule/actions/icons/selectfiltersurfaceandcurves.png";
    private static final String REFERENCE_GEOMETRY_ICON ="star/coremodule/actions/icons/selectReferenceGeometryBadge.png";
    private static final String VERTICES_ICON ="star/coremodule/actions/icons/selectVerticesBadge.png";
    private static final String SKETCH_ICON = "star/coremodule/actions/icons/selectfiltersketch.png";
    /**
     * Both observers are registered on SelectionSettings in initComponents, at most once because
     * of the initialized guard.
     */
    SelectionFilterObserver _selFilterObserver = new SelectionFilterObserver();
    SelectionMenuObserver _selMenuObserver = new SelectionMenuObserver();

    /**
     * Starting icon for the button; updateButtonIcon replaces it at the end of initialization.
     */
    protected String iconResource() {
        return SURFACE_AND_CURVE_ICON;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SceneSelectModeAction.class);
    }

    /**
     * Builds the checkboxes, popup and toolbar button lazily on the first presenter request or
     * scene check; later calls do nothing.
     */
    private void initComponents() {
        if (!initialized) {
            // Registering here, not in the constructor, ties the observers to the first real use
            // of the action.
            SelectionSettings.getSingleton().getChangedObservable().addObserver(_selFilterObserver);
            SelectionSettings.getSingleton().getUpdatedMenuObservable().addObserver(_selMenuObserver);
            _checkBoxMap = new HashMap<SceneSelectionFilterData.SceneSelectionType, JCheckBox>();
            // Construct checkboxes
            _checkBoxMap.put(SceneSelectionFilterData.SceneSelectionType.VolumeGroup,
             _volumeGroup = new JCheckBox(SceneSelectionFilterData.BODY_GROUPS));
            _checkBoxMap.put(SceneSelectionFilterData.SceneSelectionType.Volume,
                    _volume = new JCheckBox(SceneSelectionFilterData.VOLUMES));
            _checkBoxMap.put(SceneSelectionFilterData.SceneSelectionType.Surface,
                    _surface = new JCheckBox(SceneSelectionFilterData.SURFACES));
            _checkBoxMap.put(SceneSelectionFilterData.SceneSelectionType.Curve,
                    _curve = new JCheckBox(SceneSelectionFilterData.CURVES));
            _checkBoxMap.put(SceneSelectionFilterData.SceneSelectionType.Point,
                    _point = new JCheckBox(SceneSelectionFilterData.POINTS));
            _checkBoxMap.put(SceneSelectionFilterData.SceneSelectionType.Sketch,
                    _sketch = new JCheckBox(SceneSelectionFilterData.SKETCHES));
            _checkBoxMap.put(SceneSelectionFilterData.SceneSelectionType.ReferenceGeometry,
                    _referenceGeometry = new JCheckBox(SceneSelectionFilterData.REFERENCE_GEOMETRY));

            // Labels, tooltips and visibility come from the active scene, or from a default
            // SceneSelectionFilterData when there is none.
            updateSelectionMenu();
            // Get checkbox values
            _volumeGroup.setSelected(SelectionSettings.getSingleton().getSelectVolumeGroups());
            _volume.setSelected(SelectionSettings.getSingleton().getSelectVolumes());
            _surface.setSelected(SelectionSettings.getSingleton().getSelectSurfaces());
            _curve.setSelected(SelectionSettings.getSingleton().getSelectCurves());
            _point.setSelected(SelectionSettings.getSingleton().getSelectPoints());
            _sketch.setSelected(SelectionSettings.getSingleton().getSelectSketches());
            _referenceGeometry.setSelected(SelectionSettings.getSingleton().getSelectReferenceGeometries());

            _menu = new JPopupMenu();
            // Fills the popup once before pack, so pack sizes it with all seven checkboxes.
            placeCheckBoxes(_menu);
            // Set buttons to current selection mode
            SelectionSettings.getSingleton().initButtons(_menu);
            // A checkbox can sit in only one Swing container at a time, and menus from createJMenu
            // may have taken them, so they are moved back each time the popup opens.
            _menu.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    placeCheckBoxes(_menu);
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
            // Each checkbox listener follows the same order: record the clicked flag through its
            // CheckBox setter, then push all seven flags with updateSettings, then redraw the
            // icon.
            _volumeGroup.addActionListener(new NeoActionListener() {
                @Override
                public void executeSpecific(ActionEvent e) {
                    SelectionSettings.getSingleton().setSelectVolumeGroupsCheckBox(_volumeGroup.isSelected());
                    updateSettings();
                    updateButtonIcon();
                }
            });
            _volume.addActionListener(new NeoActionListener() {
                @Override
                public void executeSpecific(ActionEvent e) {
                    SelectionSettings.getSingleton().setSelectVolumesCheckBox(_volume.isSelected());
                    updateSettings();
                    updateButtonIcon();
                }
            });
            _surface.addActionListener(new NeoActionListener() {
                @Override
                public void executeSpecific(ActionEvent e) {
                    SelectionSettings.getSingleton().setSelectSurfacesCheckBox(_surface.isSelected());
                    updateSettings();
                    updateButtonIcon();
                }
            });
            _curve.addActionListener(new NeoActionListener() {
                @Override
                public void executeSpecific(ActionEvent e) {
                    SelectionSettings.getSingleton().setSelectCurvesCheckBox(_curve.isSelected());
                    updateSettings();
                    updateButtonIcon();
                }
            });
            _point.addActionListener(new NeoActionListener() {
                @Override
                public void executeSpecific(ActionEvent e) {
                    SelectionSettings.getSingleton().setSelectPointsCheckBox(_point.isSelected());
                    updateSettings();
                    updateButtonIcon();
                }
            });
            _sketch.addActionListener(new NeoActionListener() {
                @Override
                public void executeSpecific(ActionEvent e) {
                    SelectionSettings.getSingleton().setSelectSketchesCheckBox(_sketch.isSelected());
                    updateSettings();
                    updateButtonIcon();
                }
            });
            _referenceGeometry.addActionListener(new NeoActionListener() {
                @Override
                public void executeSpecific(ActionEvent e) {
                    SelectionSettings.getSingleton().setSelectReferenceGeometriesCheckBox(_referenceGeometry.isSelected());
                    updateSettings();
                    updateButtonIcon();
                }
            });

            // The button only opens the popup; nothing else is run by clicking it.
            _button = new JButton(new ImageIcon(ImageUtilities.loadImage(iconResource())));
            _button.addActionListener(new NeoActionListener() {
                @Override
                protected void executeSpecific(ActionEvent evt) {
                    // Shows the popup directly below the button, at its left edge.
                    _menu.show(_button, 0, _button.getHeight());
                }
            });

            _button.setBorderPainted(false);
            _button.setContentAreaFilled(false);
            _menu.pack();
            _button.setToolTipText(TOOLTIP);
            // Disabled until enableInternal finds a scene in the active window.
            _button.setEnabled(false);
            _button.setComponentPopupMenu(_menu);
            updateButtonIcon();
            // Action Settings
            putProperty("enabled", Boolean.FALSE);
            initialized = true;
        }
    }

    /**
     * Reacts to a menu update in the settings by pushing all seven checkbox states back and
     * redrawing the icon; it does not re-read the settings into the checkboxes.
     */
    private class SelectionMenuObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
            updateSettings();
            updateButtonIcon();
        }
    }

    /**
     * Turns a SelectionSettingsMode change into a checkbox tick, so a mode chosen elsewhere shows
     * up in the filter.
     */
    private class SelectionFilterObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {

            NeoProperty prop = (NeoProperty) arg;
            // Updates without a property or without the SelectionSettingsMode key are ignored.
            if (prop != null && prop.containsKey("SelectionSettingsMode")) {
                int val = prop.getInt("SelectionSettingsMode");
                SelectionSettings.SelectionMode mode = SelectionSettings.SelectionMode.fromInteger(val);
                switch (mode) {
                    case VolumeGroup:
                        if (!_volumeGroup.isSelected()) {
                            // doClick is used instead of setSelected so the checkbox listener also
                            // runs and writes the settings and icon; an already ticked box is left
                            // alone, so a mode never unticks anything.
                            _volumeGroup.doClick();
                        }
                        break;
                    case Volume:
                        if (!_volume.isSelected()) {
                            _volume.doClick();
                        }
                        break;
                    case Surface:
                        if (!_surface.isSelected()) {
                            _surface.doClick();
                        }
                        break;
                    case Curve:
                        if (!_curve.isSelected()) {
                            _curve.doClick();
                        }
                        break;
                    case Point:
                        if (!_point.isSelected()) {
                            _point.doClick();
                        }
                        break;
                    case Sketch:
                        if (!_sketch.isSelected()) {
                            _sketch.doClick();
                        }
                        break;
                    case RefGeometry:
                        if (!_referenceGeometry.isSelected()) {
                            _referenceGeometry.doClick();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    public Component getToolbarPresenter() {
        initComponents();
        return _button;
    }

    @Override
    public JMenuItem getMenuPresenter() {
        initComponents();
        return createJMenu();
    }

    @Override
    public JMenuItem getPopupPresenter() {
        initComponents();
        return createJMenu();
    }

    /**
     * Every call builds a new JMenu; it borrows the shared checkboxes, which then leave the popup
     * until it is shown again.
     */
    private JMenu createJMenu() {
        final JMenu m = new JMenu();
        placeCheckBoxes(m);
        m.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                placeCheckBoxes(m);
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return m;
    }

    /**
     * Inserts at fixed indexes 0 to 6 so the order stays the same in every container; adding a
     * component that already has a parent moves it out of its old container.
     */
    private void placeCheckBoxes(Container target) {
        JCheckBox[] boxes = {_volumeGroup, _volume, _surface, _curve, _point, _sketch, _referenceGeometry};
        for (int i = 0; i < boxes.length; i++) {
            target.add(boxes[i], i);
        }
    }

    /*
     Required override, but unused
     */
    @Override
    public void performAction() {
    }

    /**
     * Keeps the button and the action's enabled property the same.
     */
    @Override
    public void setEnabled(boolean v) {
        this._button.setEnabled(v);
        super.setEnabled(v);
    }

    /**
     * Always disables first and re-enables only when a scene is found, so with no scene the button
     * stays disabled and the checkboxes keep their states.
     */
    @Override
    protected void enableInternal() {
        initComponents();
        this.setEnabled(false);
        final Scene scene = getScene();
        if (scene != null) {
            this.setEnabled(true);

            updateSelectionMenu();
            // Nothing selectable: fall back to surfaces and curves
            if (!_curve.isSelected() && !_surface.isSelected() && !_volume.isSelected() && !_sketch.isSelected() &&
              !(_volumeGroup.isVisible() && _volumeGroup.isSelected()) && !(_point.isVisible() && _point.isSelected())) {
                _surface.setSelected(true);
                _curve.setSelected(true);
                if (_volumeGroup.isSelected()) {
                    _volumeGroup.setSelected(false);
                }
            }
            updateSettings();
            updateButtonIcon();
        }
    }

    /**
     * Updates the button's icon to match the current settings
     */
    private void updateButtonIcon() {



        // Base image when neither volume-group nor volume is ticked; volume-group wins over volume
        // when both are.
        Image image = ImageUtilities.loadImage(CURVE_ICON);

        if (_volumeGroup.isSelected()) {

            image = ImageUtilities.loadImage(VOLUME_GROUP_ICON);

        } else {

            if (_volume.isSelected()) {

                image = ImageUtilities.loadImage(VOLUME_ICON);
            }
        }

        // With both surface and curve ticked the combined icon replaces the image outright,
        // dropping any volume or volume-group base; otherwise each ticked one is overlaid on the
        // base at 0,0.
        if (_surface.isSelected() && _curve.isSelected()) {

            image = ImageUtilities.loadImage(SURFACE_AND_CURVE_ICON);
        } else {

            if (_surface.isSelected()) {

                image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SURFACE_ICON), 0, 0);
            }

            if (_curve.isSelected()) {

                image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(CURVE_ICON), 0, 0);
            }
        }
        // Badges for reference geometry, points and sketches are overlaid only when the box is
        // both ticked and visible for the current scene.
        if (_referenceGeometry.isSelected() && _referenceGeometry.isVisible()) {
            image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(REFERENCE_GEOMETRY_ICON),0,0);
        }
        if (_point.isSelected() && _point.isVisible()) {
            image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(VERTICES_ICON),0,0);
        }

        if (_sketch.isSelected() && _sketch.isVisible()) {
            image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SKETCH_ICON),0,0);
        }
        _button.setIcon(new ImageIcon(image));
    }

    /**
     * Updates the settings - should be done on change of any checkbox
     */
    private void updateSettings() {
        // Writes all seven flags every time, so settings and checkboxes match after any single
        // change.
        SelectionSettings.getSingleton().setSelectVolumeGroups(_volumeGroup.isSelected());
        SelectionSettings.getSingleton().setSelectVolumes(_volume.isSelected());
        SelectionSettings.getSingleton().setSelectSurfaces(_surface.isSelected());
        SelectionSettings.getSingleton().setSelectCurves(_curve.isSelected());
        SelectionSettings.getSingleton().setSelectPoints(_point.isSelected());
        SelectionSettings.getSingleton().setSelectSketches(_sketch.isSelected());
        SelectionSettings.getSingleton().setSelectReferenceGeometries(_referenceGeometry.isSelected());
    }


    /**
     * Uses the scene's interactor data only when scene, interactor and data are all non-null,
     * otherwise a new default SceneSelectionFilterData.
     */
    private SceneSelectionFilterData getSceneSelectionFilterData ()
    {
        Scene scene = getScene();
        return scene != null && scene.getGenericInteractor() != null && scene.getGenericInteractor().getSceneSelectionFilterData() != null ?
                scene.getGenericInteractor().getSceneSelectionFilterData() :
                new SceneSelectionFilterData();
    }

    private void updateSelectionMenu ()
    {
        if ( _checkBoxMap == null )
            return ;

            SceneSelectionFilterData sceneSelectionFilterData = getSceneSelectionFilterData();

            // Text, tooltip and visibility are reset for every type on each call, so switching to
            // another scene relabels or hides boxes without touching their ticked state.
            for ( Map.Entry<SceneSelectionFilterData.SceneSelectionType, JCheckBox> entry : _checkBoxMap.entrySet() )
            {
                SceneSelectionFilterData.SelectionOptionData selectionData = sceneSelectionFilterData.getSelectionData(entry.getKey());
                JCheckBox checkBox = entry.getValue();
                checkBox.setText(selectionData.getSelectionName());
                checkBox.setToolTipText(selectionData.getToolTip());
                checkBox.setVisible(selectionData.isVisible());

            }
     }

}
