/*
 * Shows a row with a label, a combo box of existing surfaces gathered from a list of owner
 * objects, and a New... button that opens a dialog to create another surface. The constructor
 * copies the owner list, lays out the row and fills the combo through updateBoundaryList.
 * updateBoundaryList asks the subclass's getSurfaceManager for each owner and keeps the objects
 * that pass validateObject. Each press of the button builds a fresh CreateNewBoundaryDialog from
 * the current owner list. Its onOk calls the subclass's createNewSurface, refreshes the combo and
 * selects the new object. getColorChooserButton reads from the dialog most recently opened by the
 * button.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Region;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

public
abstract class SelectAndCreatePanelBase
  extends JPanel
{

  ///////////////////////////////////////////////////////////////////////////
  ////    Constants
  //
  @StarField("Target %s")
  static public final String TARGET_REGION =
    Localizer.getField("TARGET_REGION");

  /**
   * Takes two %s values, owner type first and surface type second, matching the order the dialog's
   * format call passes them.
   */
  @StarField("Select a target %s for new %s")
  static public final String REGION_TIP =
    Localizer.getField("REGION_TIP");

  @StarField("Select an existing %s")
  static public final String EXISTING_BOUNDARY_TIP =
    Localizer.getField("EXISTING_BOUNDARY_TIP");

  @StarField("New...")
  static public final String NEW_BOUNDARY =
    Localizer.getField("NEW_BOUNDARY");

  @StarField("Create a new %s")
  static public final String NEW_BOUNDARY_TIP =
    Localizer.getField("NEW_BOUNDARY_TIP");

  @StarField("New %s")
  static public final String NEW_BOUNDARY_NAME =
    Localizer.getField("NEW_BOUNDARY_NAME");

  @StarField("Enter name of new %s")
  static public final String NEW_BOUNDARY_NAME_TIP =
    Localizer.getField("NEW_BOUNDARY_NAME_TIP");

  @StarField("%s Color")
  static public final String BOUNDARY_COLOR =
    Localizer.getField("BOUNDARY_COLOR");

  @StarField("Choose the color to be specified for this new %s")
  static public final String BOUNDARY_COLOR_TIP =
    Localizer.getField("BOUNDARY_COLOR_TIP");

  ///////////////////////////////////////////////////////////////////////////
  ////    Instance data
  //
  Vector<NamedObject> _regionList;
  JButton _newButton;
  NeoComboBox _boundaries;
  SimulationProcessObject _simObj;
  /**
   * Null until the New button is first pressed, then replaced by a new dialog on every press.
   */
  CreateNewBoundaryDialog _newDialog;
  JLabel _label;

  /**
   * Owner type name, shown as the dialog's region-row label and in its region tooltip.
   */
  String _surfaceOwnerObjectTypeName;
  /**
   * Surface type name, inserted into the %s of the row label and every other tooltip and dialog
   * label.
   */
  String _surfaceObjectTypeName;

  /**
   * Handed to the color chooser button that the dialog builds.
   */
  private SurfaceMeshWidgetPanel _panel = null;


  ///////////////////////////////////////////////////////////////////////////
  //// Constructors
  //
  SelectAndCreatePanelBase(SurfaceMeshWidgetPanel panel, Vector<? extends NamedObject> regionList,
    String surfaceOwnerObjectTypeName, String surfaceObjectTypeName)
  {
    _panel = panel;
    _surfaceOwnerObjectTypeName = new String(surfaceOwnerObjectTypeName);
    _surfaceObjectTypeName = new String(surfaceObjectTypeName);
    // Kept so the button's listener can pass it when showing the dialog.
    _simObj = panel.getSimulationProcessObject();
    // The panel works on its own copy, which only setUpdatedRegionList replaces.
    _regionList = new Vector<>(regionList);

    // Boundary selection.
    _boundaries = new NeoComboBox<>();
    _boundaries.setToolTipText(String.format(EXISTING_BOUNDARY_TIP, _surfaceObjectTypeName));

    _label = new JLabel();
    // With an empty surface type name the label keeps no text, although the tooltips are still
    // formatted with the empty name.
    if (surfaceObjectTypeName.length() != 0) {
      _label.setText(String.format(TARGET_REGION, surfaceObjectTypeName));
    }
    _newButton = new JButton(NEW_BOUNDARY);
    _newButton.setToolTipText(String.format(NEW_BOUNDARY_TIP, _surfaceObjectTypeName));
    _newButton.addActionListener
      (new ActionListener() {
        @Override
         public void actionPerformed(ActionEvent e)
         {
           // Built anew on each press from the current _regionList, so owners set through
           // setUpdatedRegionList appear in the dialog.
           _newDialog = new CreateNewBoundaryDialog(_regionList, _surfaceOwnerObjectTypeName,
                                                    _surfaceObjectTypeName);
           _newDialog.show(_simObj, _newButton);
         }
       });

    // layout
    JPanel horizontalPanel = NeoGui.createHorizontalBoxPanel();
    GroupLayout layout = new GroupLayout(horizontalPanel);
    horizontalPanel.setLayout(layout);
    // The combo box has a minimum width of 150 and may grow without limit, while the label and
    // button stay at their preferred sizes.
    layout.setHorizontalGroup(layout.createSequentialGroup().
                              addComponent(_label,  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).
                              addGap(6).
                              addComponent(_boundaries, 150, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE).
                              addGap(6).
                              addComponent(_newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
    // All three controls share one baseline-aligned row.
    layout.setVerticalGroup(layout.createSequentialGroup().
                            addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                                     addComponent(_label).
                                     addComponent(_boundaries).
                                     addComponent(_newButton)));

    JPanel outerPanel = NeoGui.createHorizontalBoxPanel();
    // Glue on both sides centres the row inside the outer panel.
    outerPanel.add(Box.createHorizontalGlue());
    outerPanel.add(horizontalPanel);
    outerPanel.add(Box.createHorizontalGlue());

    add(outerPanel);

    // This calls the subclass overrides of getSurfaceManager and validateObject from the
    // constructor, before any subclass fields are initialised, so those overrides must not rely on
    // such fields.
    updateBoundaryList();
  }

  ///////////////////////////////////////////////////////////////////////////
  ////    Setter/Getter methods
  //
  public void setUpdatedRegionList(Vector<? extends NamedObject> regionList)
  {
    // Replaces the owners and refills the combo at once.
    _regionList = new Vector<>(regionList);
    updateBoundaryList();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Forwards the state to the label, combo box and button.
    if (_label != null) {
      _label.setEnabled(enabled);
    }
    _boundaries.setEnabled(enabled);
    _newButton.setEnabled(enabled);
  }

  ///////////////////////////////////////////////////////////////////////////
  ////    Abstract methods
  //
  protected abstract ClientServerObjectManager<? extends NamedObject> getSurfaceManager(NamedObject obj);
  /**
   * By default every object is accepted; subclasses override this to filter the list.
   */
  protected boolean validateObject(NamedObject obj)
  {
    return true;
  }

  ///////////////////////////////////////////////////////////////////////////
  ////    Instance methods
  //
  public void updateBoundaryList()
  {
    // Surfaces are collected in owner order and then in each manager's order. Owners whose manager
    // is null add nothing, and a manager returned for two owners has its objects added once per
    // owner.
    List<NamedObject> boundaries = new ArrayList<>();
    for (NamedObject region : _regionList) {
      ClientServerObjectManager<? extends NamedObject> manager = getSurfaceManager(region);
      if (manager != null) {
        Collection<? extends NamedObject> surfs = manager.getObjects();
        for (NamedObject boundary : surfs) {
          if (validateObject(boundary)) {
            boundaries.add(boundary);
          }
        }
      }
    }

    // Hands the collected list to the combo box, so a list emptied by every owner lacking a
    // manager gives an empty combo.
    _boundaries.setItems(boundaries);
  }

  public NamedObject getSelectedBoundary()
  {
    return (NamedObject) _boundaries.getSelectedItem();
  }

  public void selectBoundary(NamedObject b)
  {
    _boundaries.setSelectedItem(b);
  }

  /**
   * Listeners are attached to the combo box, not to the New button.
   */
  public void addActionListener(ActionListener ac)
  {
    _boundaries.addActionListener(ac);
  }

  public ColorChooserButton getColorChooserButton()
  {
    // Reads the latest dialog's button. This is null when that dialog skipped the color row, and
    // it needs the New button to have been pressed at least once.
    return _newDialog._boundaryColorButton;
  }

  /**
   * Creates a surface named name under parent. onOk selects the returned object in the combo.
   */
  protected abstract NamedObject createNewSurface(NamedObject parent, String name);

  ///////////////////////////////////////////////////////////////////////////
  ////    Private classes
  //
  @StarDialog(title="Create New Surface")
  private
  class CreateNewBoundaryDialog
    extends OkCancelDialog
  {
    /**
     * A copy of the owner list as it was when the dialog was opened.
     */
    Vector<NamedObject> _regionList;
    NeoComboBox _regions;
    JTextField _newBoundaryName;
    JPanel _contentPanel;
    /**
     * Stays null when the color row is not added.
     */
    private ColorChooserButton _boundaryColorButton = null;

    public
    CreateNewBoundaryDialog(Vector<NamedObject> regionList, String surfaceOwnerObjectTypeName,
                            String surfaceObjectTypeName)
    {
      _regionList = new Vector<>(regionList);
      _contentPanel = new JPanel();
      List<JLabel> labels = new ArrayList<>();

      // Add a combo box to hold the list of regions
      List<Component> components = new ArrayList<>();
      // labels and components get one entry each per row, added in the same order: owner, optional
      // color, then name.
      labels.add(new JLabel(surfaceOwnerObjectTypeName));
      _regions = new NeoComboBox<>();
      _regions.setToolTipText(String.format(REGION_TIP, surfaceOwnerObjectTypeName,
                                            surfaceObjectTypeName));
      components.add(_regions);

      // The color row is added only when the first owner is not a Region. Only the first element
      // is checked, so a mixed list follows its first entry. An empty list adds no color row.
      if (!regionList.isEmpty() && !(regionList.firstElement() instanceof Region)) {
        // Add a label for controlling "patch color" and component to choose this color
        JLabel colorLabel = new JLabel(String.format(BOUNDARY_COLOR, surfaceObjectTypeName));
        // Built with the outer panel's _panel and the part-surface color option.
        _boundaryColorButton =
          new ColorChooserButton(_panel,
                                 String.format(BOUNDARY_COLOR_TIP, surfaceObjectTypeName),
                                 ColorChooserButton.ColorChooserOption.PartSurfaceColorChooser);
        JPanel hPanel = NeoGui.createHorizontalBoxPanel();
        hPanel.add(_boundaryColorButton);
        hPanel.add(NeoGui.relatedHorizontalStrut());
        hPanel.add(Box.createHorizontalGlue());
        labels.add(colorLabel);
        components.add(hPanel);
      }
      // Add a text box to hold the name for the new boundary
      labels.add(new JLabel(String.format(NEW_BOUNDARY_NAME, surfaceObjectTypeName)));
      _newBoundaryName = new JTextField();
      _newBoundaryName.setToolTipText(String.format(NEW_BOUNDARY_NAME_TIP, surfaceObjectTypeName));
      _newBoundaryName.setColumns(15);
      components.add(_newBoundaryName);

      // setup panel
      _contentPanel = NeoGui.createGroupLayoutPanel(labels, components);
      // The border is set on the panel that createGroupLayoutPanel returns; it replaces the empty
      // panel made earlier.
      _contentPanel.setBorder(NeoGui.createDialogContentBorder());

      // insert regions into combo box
      for (NamedObject region : _regionList) {
        // The combo lists owners in the same order as the copied list.
        _regions.addItem(region);
      }

      // Apply is enabled only while the name field holds text. Inserts and removals delegate to
      // changedUpdate, so every edit rechecks the length.
      _newBoundaryName.getDocument().addDocumentListener
        (new DocumentListener() {
          @Override
          public void changedUpdate(DocumentEvent e)
          {
            Document document = e.getDocument();
            if (document.getLength() > 0) {
              enableApply(true);
            } else {
              enableApply(false);
            }
          }
          @Override
          public void insertUpdate(DocumentEvent e)
          {
            changedUpdate(e);
          }
          @Override
          public void removeUpdate(DocumentEvent e)
          {
            changedUpdate(e);
          }
        });
      // Disabled at first because the name field starts empty.
      enableApply(false);
    }

    @Override
    protected
    Component getContent
      (SimulationProcessObject simDataObj)
    {
      // Rechecked each time the content is fetched, so a reshown dialog matches the text still in
      // the field.
      updateApplyButton();
      return _contentPanel;
    }

    private
    void updateApplyButton()
    {
      Document document = _newBoundaryName.getDocument();

      if (document.getLength() > 0) {
        enableApply(true);
      } else {
        enableApply(false);
      }
    }

    @Override
    public
    void show(SimulationProcessObject simDataObj)
    {
      super.show(simDataObj);
    }

    @Override
    public
    void onOk()
    {
      // Reads the chosen owner and the typed name when OK is pressed.
      NamedObject region = (NamedObject) _regions.getSelectedItem();
      String newBoundaryName = _newBoundaryName.getText();
      NamedObject boundary = createNewSurface(region, newBoundaryName);
      // Refreshing first puts the new object into the combo before selectBoundary selects it.
      updateBoundaryList();
      selectBoundary(boundary);
    }
  }
}
