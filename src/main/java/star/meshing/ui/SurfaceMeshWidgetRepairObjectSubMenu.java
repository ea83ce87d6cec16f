/*
 * Builds the popup submenu for one surface-repair object; the menu is titled with the object's
 * title and is disabled outright when the object is inactive. For an active object,
 * createRepairObjectSubMenuItems picks items by the object's concrete type: visibility actions,
 * selection actions, "Set as Current", a tag item that exists only while the menu is open, and a
 * color submenu. Each inner listener keeps the repair object it was built with and forwards one
 * call, either to that object or to the panel. The color listeners share the _colorChooser and
 * _previousColor fields, which the color submenu setup fills in before any color action can run.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.common.GeometryObject;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetBoundaryRepairObject;
import star.meshing.SurfaceMeshWidgetFeatureCurveRepairObject;
import star.meshing.SurfaceMeshWidgetGeometryPartRepairObject;
import star.meshing.SurfaceMeshWidgetPartCurveRepairObject;
import star.meshing.SurfaceMeshWidgetPartPointRepairObject;
import star.meshing.SurfaceMeshWidgetPartSurfaceContactRepairObject;
import star.meshing.SurfaceMeshWidgetPartSurfaceRepairObject;
import star.meshing.SurfaceMeshWidgetRepairObjectBase;
import star.meshing.actions.ApplyTagToRepairObjectAction;

/** Allows the user to perform procedural functions on the current selectable object.
 *
 */
class SurfaceMeshWidgetRepairObjectSubMenu extends JMenu {

  @StarField("Show")
  private static final String SHOW_ITEM = Localizer.getField("SHOW_ITEM");

  @StarField("Show Only")
  private static final String SHOW_ONLY_ITEM = Localizer.getField("SHOW_ONLY_ITEM");

  @StarField("Hide")
  private static final String HIDE_ITEM = Localizer.getField("HIDE_ITEM");

  @StarField("Select")
  private static final String SELECT_ITEM = Localizer.getField("SELECT_ITEM");

  @StarField("Add Select")
  private static final String ADD_SELECT_ITEM = Localizer.getField("ADD_SELECT_ITEM");

  @StarField("Deselect")
  private static final String DESELECT_ITEM = Localizer.getField("DESELECT_ITEM");

  @StarField("Subset Select")
  private static final String SUBSET_SELECT_ITEM = Localizer.getField("SUBSET_SELECT_ITEM");

  @StarField("Set as Current")
  private static final String MAKE_CURRENT = Localizer.getField("MAKE_CURRENT");

  @StarField("Set Color")
  private static final String SET_COLOR = Localizer.getField("SET_COLOR");

  @StarField("Choose Color...")
  private static final String CHOOSE_COLOR = Localizer.getField("CHOOSE_COLOR");

  @StarField("Use Current")
  private static final String CURRENT_COLOR = Localizer.getField("CURRENT_COLOR");

  @StarField("Reset Color")
  private static final String RESET_COLOR = Localizer.getField("RESET_COLOR");


  /**
   * Passed by the constructor to createRepairObjectSubMenuItems; each listener keeps its own
   * reference to the object.
   */
  private SurfaceMeshWidgetRepairObjectBase _repairObject = null;
  /**
   * Owning panel. makeCurrent checks it for null, but the color setup dereferences it directly, so
   * it must be set before createRepairObjectSubMenuItems runs, as the constructor does.
   */
  SurfaceMeshWidgetPanel _panel = null;
  /**
   * Widget taken from the panel; its select controller decides which selection items are enabled.
   */
  private SurfaceMeshWidgetBase _widget = null;
  /**
   * Shared chooser owned by the panel: the part chooser for geometry parts and the part-surface
   * chooser for part surfaces. It is set only when the color submenu is built, and the color
   * listeners read it when they are clicked.
   */
  private JColorChooser _colorChooser = null;
  /**
   * Holds the chooser color saved when the dialog opens, overwritten with the picked color on OK,
   * so Cancel can put the chooser back.
   */
  private Color _previousColor = null;

  /**
   * Add a menu item by boundary
   */
  private void addBoundaryEditMenu(final SurfaceMeshWidgetRepairObjectBase repairObject, final JMenu menu) {

    // When clicked, the item passes the repair object's client-server object to makeCurrent.
    final JMenuItem makeCurrent = new JMenuItem(MAKE_CURRENT);
    makeCurrent.addActionListener(new SetItemInBoundaryFeatureEditPanel(repairObject));
    menu.add(makeCurrent);
  }

  /**
   * Listener for "Set as Current"; it hands the panel the wrapped client-server object, not the
   * repair object itself.
   */
  private class SetItemInBoundaryFeatureEditPanel implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    SetItemInBoundaryFeatureEditPanel(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      makeCurrent(_repairObj.getClientServerObject());
    }
  }

  /**
   * Prompts the SurfaceMesh panel to set the given item to current.
   */
  public void makeCurrent(final ClientServerObject obj) {
    // Does nothing when no panel is attached.
    if (_panel != null) {
      _panel.makeCurrent(obj);
    }
  }

  /**
   * Appends items in a fixed order: visibility items, the four selection items, "Set as Current",
   * the tag hook, then the color submenu. Every group except the selection items is added only for
   * the listed repair object types and comes with a separator. The selection items are enabled or
   * disabled last, from the select controller's state, so that state is read once when the menu is
   * built and not each time it opens.
   */
  public void createRepairObjectSubMenuItems(final SurfaceMeshWidgetRepairObjectBase repairObject,
                                             final SurfaceMeshWidgetBase widget) {
    // If appropriate repair object, add the show and hide actions
    if (!(repairObject instanceof SurfaceMeshWidgetFeatureCurveRepairObject) &&
        !(repairObject instanceof SurfaceMeshWidgetPartCurveRepairObject) &&
        !(repairObject instanceof SurfaceMeshWidgetPartPointRepairObject)) {
      final JMenuItem hideObject = new JMenuItem(HIDE_ITEM);
      add(hideObject);
      hideObject.addActionListener(new HideRepairObjectListener(repairObject));
      final JMenuItem showObject = new JMenuItem(SHOW_ITEM);
      add(showObject);
      showObject.addActionListener(new ShowRepairObjectListener(repairObject));
      showObject.setRolloverEnabled(false);
      final JMenuItem showOnlyObject = new JMenuItem(SHOW_ONLY_ITEM);
      add(showOnlyObject);
      showOnlyObject.addActionListener(new ShowOnlyRepairObjectListener(repairObject));

      addSeparator();
    }

    final JMenuItem selectObject = new JMenuItem(SELECT_ITEM);
    add(selectObject);
    selectObject.addActionListener(new SelectRepairObjectListener(repairObject));

    final JMenuItem addSelectObject = new JMenuItem(ADD_SELECT_ITEM);
    add(addSelectObject);
    addSelectObject.addActionListener(new AddSelectRepairObjectListener(repairObject));

    final JMenuItem deselectObject = new JMenuItem(DESELECT_ITEM);
    add(deselectObject);
    deselectObject.addActionListener(new DeselectRepairObjectListener(repairObject));

    final JMenuItem subsetSelectObject = new JMenuItem(SUBSET_SELECT_ITEM);
    add(subsetSelectObject);
    subsetSelectObject.addActionListener(new SubsetSelectRepairObjectListener(repairObject));

    // "Set as Current" is offered for these six types; geometry parts, which get the tag and color
    // items, do not get it.
    if (repairObject instanceof SurfaceMeshWidgetBoundaryRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartSurfaceRepairObject ||
        repairObject instanceof SurfaceMeshWidgetFeatureCurveRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartCurveRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartSurfaceContactRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartPointRepairObject) {

      addSeparator();
      addBoundaryEditMenu(repairObject, this);
    }

    // Special repair object specific item(s)
    if (repairObject instanceof SurfaceMeshWidgetGeometryPartRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartSurfaceRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartCurveRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartPointRepairObject) {
      // Only a separator is added now. TagMenuListener attaches the tag item each time this menu
      // opens and detaches it when it closes, so the item lands at the end of the menu, after any
      // color submenu.
      addSeparator();
      addMenuListener(new TagMenuListener(repairObject));
    }

    if (repairObject instanceof SurfaceMeshWidgetGeometryPartRepairObject ||
        repairObject instanceof SurfaceMeshWidgetPartSurfaceRepairObject) {

      // Geometry parts and part surfaces use different panel choosers, so each type keeps its own
      // "current" color.
      if (repairObject instanceof SurfaceMeshWidgetGeometryPartRepairObject) {
        _colorChooser = _panel.getPartColorChooser();
      } else {
        _colorChooser = _panel.getPartSurfaceColorChooser();
      }

      final JMenu setColorMenu = new JMenu(SET_COLOR);

      final JMenuItem chooseColor = new JMenuItem(CHOOSE_COLOR);
      chooseColor.addActionListener(new ChooseColorObjectListener(repairObject));

      final JMenuItem useCurrentColor = new JMenuItem(CURRENT_COLOR);
      // The color the chooser holds right now; it becomes the item's swatch and the value compared
      // below.
      final Color currentColor = _colorChooser.getColor();
      // The item is drawn opaque without the button content fill, so the colors StarColor applies
      // to it are what shows.
      useCurrentColor.setContentAreaFilled(false);
      useCurrentColor.setOpaque(true);
      useCurrentColor.setRolloverEnabled(false);
      StarColor.setColorsForComponent(useCurrentColor, currentColor);
      // Only geometry parts and part surfaces reach this line, and the cast requires their
      // client-server object to be a GeometryObject.
      final GeometryObject obj = (GeometryObject) repairObject.getClientServerObject();
      // The item is disabled only when the object already carries this exact RGB as an explicit
      // assignment. For example, an object showing 0xFF0000 by default, with the chooser also at
      // 0xFF0000, still gets an enabled item because its color is still the default.
      if (obj.getColor().getRGB() == currentColor.getRGB() && obj.getIsDefaultColor() == false)
        useCurrentColor.setEnabled(false);
      else
        useCurrentColor.addActionListener(new UseCurrentColorObjectListener(repairObject));

      final JMenuItem unassignColor = new JMenuItem(RESET_COLOR);
      // Reset is disabled while the object has its default color, so it is offered only after a
      // color has been assigned.
      if (obj.getIsDefaultColor())
        unassignColor.setEnabled(false);
      else
        unassignColor.addActionListener(new UnassignColorObjectListener(repairObject));

      setColorMenu.add(chooseColor);
      setColorMenu.add(useCurrentColor);
      setColorMenu.add(unassignColor);

      add(setColorMenu);
      addSeparator();
    }

    // Enable the right menu options.
    if (widget.getSelectController().getCanSelectFaces() == false &&
        widget.getSelectController().getCanSelectEdges() == false &&
        widget.getSelectController().getCanSelectVertices() == false) {
      selectObject.setEnabled(false);
      addSelectObject.setEnabled(false);
      deselectObject.setEnabled(false);
      subsetSelectObject.setEnabled(false);
    } else if (widget.getSelectController().getNumSelectedFaces() < 1 &&
               widget.getSelectController().getNumSelectedEdges() < 1 &&
               widget.getSelectController().getNumSelectedVertices() < 1) {
      addSelectObject.setEnabled(false);
      deselectObject.setEnabled(false);
      subsetSelectObject.setEnabled(false);
    }
  }

  /**
   * Adds the tag item lazily. On each opening it points the shared ApplyTagToRepairObjectAction at
   * this repair object and appends that action's popup presenter; on close or cancel it removes
   * the item again, so repeated openings never stack duplicate items.
   */
  private class TagMenuListener implements MenuListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObject = null;
    private JMenuItem _setTagMenuItem = null;

    TagMenuListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObject = repairObject;
    }

    /**
     * @see MenuListener#menuSelected(MenuEvent)
     */
    @Override
    public void menuSelected(final MenuEvent e) {
      // SystemAction.get returns the one shared instance of the action class, so the repair object
      // has to be set on every opening; otherwise the action would act on whichever menu opened
      // last.
      final ApplyTagToRepairObjectAction setTagAction = SystemAction.get(ApplyTagToRepairObjectAction.class);
      setTagAction.setRepairObject(_repairObject);

      _setTagMenuItem = setTagAction.getPopupPresenter();
      add(_setTagMenuItem);
    }

    /**
     * @see MenuListener#menuDeselected(MenuEvent)
     */
    @Override
    public void menuDeselected(final MenuEvent e) {
      // Removes the item that menuSelected added, and clears the reference so the next opening
      // starts fresh.
      remove(_setTagMenuItem);
      _setTagMenuItem = null;
    }

    /**
     * @see MenuListener#menuCanceled(MenuEvent)
     */
    @Override
    public void menuCanceled(final MenuEvent e) {
      // Cancel takes the same cleanup path, so the item is removed however the menu closes.
      menuDeselected(e);
    }
  }

  SurfaceMeshWidgetRepairObjectSubMenu(final SurfaceMeshWidgetRepairObjectBase repairObject,
                                       final SurfaceMeshWidgetPanel panel) {
    // The panel must not be null, because its widget is read right below.
    super(repairObject.getTitle());

    _repairObject = repairObject;

    _panel = panel;
    _widget = panel.getWidget();

    // An inactive object gets an empty, disabled menu that shows only its title.
    if (repairObject.isActive()) {
      createRepairObjectSubMenuItems(_repairObject, _widget);
    } else {
      setEnabled(false);
    }
  }

  /**
   * @brief Listener class used for unassign color action.
   *
   */
  private class UnassignColorObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObject = null;

    UnassignColorObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObject = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      _repairObject.unassignColor();
    }
  }

  /**
   * @brief Listener class used for use color action.
   */
  private class UseCurrentColorObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObject = null;

    UseCurrentColorObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObject = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // Reads the chooser when the item is clicked, rather than using the swatch color captured
      // when the menu was built.
      _repairObject.setColor(_colorChooser.getColor());
    }
  }

  /**
   * @brief Listener class used for choose color action.
   * Launch Color Chooser menu.
   */
  private class ChooseColorObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObject = null;

    ChooseColorObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObject = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // Saves the chooser's color before the dialog edits it, so Cancel can restore it.
      _previousColor = _colorChooser.getColor();
      final ActionListener okListener = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
          // On OK, the picked color is kept and the panel observers of the matching chooser are
          // notified. The picked color is then written back into the chooser before being applied,
          // so the object gets the picked color whatever the observers did to the chooser.
          _previousColor = _colorChooser.getColor();

          if (_repairObject instanceof SurfaceMeshWidgetGeometryPartRepairObject) {
            _panel.getPartColorChooserObservable().notifyObservers();
          } else {
            _panel.getPartSurfaceColorChooserObservable().notifyObservers();
          }
          _colorChooser.setColor(_previousColor);
          _repairObject.setColor(_colorChooser.getColor());
        }
      };
      final ActionListener cancelListener = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
          // Undoes the dialog's edits to the shared chooser.
          _colorChooser.setColor(_previousColor);
        }
      };
      _colorChooser.setColor(_previousColor);
      // The modal dialog, which has no parent, edits the panel's shared chooser directly rather
      // than a copy, which is why Cancel restores the saved color; show() blocks until the dialog
      // closes.
      final JDialog dialog = JColorChooser.createDialog(null, CHOOSE_COLOR, true, _colorChooser, okListener,
                                                        cancelListener);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.show();
    }
  }

  /**
   * The show listener.
   */
  private class ShowRepairObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    ShowRepairObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // Show, Show Only and Hide are attached only for repair objects other than feature curves,
      // part curves and part points.
      _repairObj.show();
    }
  }

  /**
   * The show only listener.
   */
  private class ShowOnlyRepairObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    ShowOnlyRepairObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      _repairObj.showOnly();
    }
  }

  /**
   * Listener class to hide the repair object.
   */
  private class HideRepairObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    HideRepairObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      _repairObj.hide();
    }
  }

  /**
   * Listener class to select the repair object.
   */
  private class SelectRepairObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    SelectRepairObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // Enabled only when the select controller can select faces, edges or vertices.
      _repairObj.select();
    }
  }

  /**
   * Listener class to add-select the repair object.
   */
  private class AddSelectRepairObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    AddSelectRepairObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // Enabled only when at least one face, edge or vertex is already selected; the same rule
      // holds for Deselect and Subset Select.
      _repairObj.addSelect();
    }
  }

  /**
   * Listener class to deselect repair object.
   */
  private class DeselectRepairObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    DeselectRepairObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      _repairObj.deselect();
    }
  }

  /**
   * Listener class to subset-select repair object.
   */
  private class SubsetSelectRepairObjectListener implements ActionListener {
    private SurfaceMeshWidgetRepairObjectBase _repairObj;

    SubsetSelectRepairObjectListener(final SurfaceMeshWidgetRepairObjectBase repairObject) {
      _repairObj = repairObject;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      _repairObj.subsetSelect();
    }
  }
}
