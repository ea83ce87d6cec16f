package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Dialog used to project object boundaries to a plane
 */
@StarDialog(title="Project Boundaries to Plane") 
public class ProjectBoundariesDialog extends ApplyCloseSimulationDialog 
{
  /** The label identifying the plane group */
  @StarField("Plane")
  public static final String PLANE = Localizer.getField("PLANE");
  /** The label identifying the plane normal vector direction x-axis */
  @StarField("Normal X")
  public static final String NORMAL_X = Localizer.getField("NORMAL_X");
  /** The label identifying the plane normal vector direction y-axis */  
  @StarField("Normal Y")
  public static final String NORMAL_Y = Localizer.getField("NORMAL_Y");
  /** The label identifying the plane normal vector direction z-axis */
  @StarField("Normal Z")
  public static final String NORMAL_Z = Localizer.getField("NORMAL_Z");
  /** The label identifying the distance from origin to plane */
  @StarField("Distance")
  public static final String DISTANCE = Localizer.getField("DISTANCE");
    
  /**
   * These are the boundaries that start out selected. The user may change the selection
   * afterwards.
   */
  private Collection<Boundary> _boundaries = null;
  private Simulation _sim;
  
  private SelectorDescriptor _descriptor;

  /**
   * Construct the dialog
   * @param boundaries the collection of boundaries to project on to the plane
   */
  public ProjectBoundariesDialog(Collection<Boundary> boundaries) 
  {
    _boundaries = boundaries;
    // The collection must not be empty, because the simulation is taken from its first boundary.
    _sim = _boundaries.iterator().next().getSimulation();

    _descriptor = new SelectorDescriptor.Builder(_sim, FilterModel.ProjectBoundariesFilterModel).selected(_boundaries).build();

    // Apply starts enabled only when the preselection is non-empty. The selection listener updates
    // it afterwards.
    enableApply(_descriptor.hasSelection());
  }

  /**
   * Create the panel that is used in setting the plane
   * @return the panel
   */
  @Override
  protected SimulationPanel createPanel() 
  {
    return new ProjectBoundariesPanel();
  }
  private class ProjectBoundariesPanel extends SimpleSimulationPanel
  {
    private JLabel labelX;
    private JLabel labelY;
    private JLabel labelZ;
    private JLabel labelD;
      
    private NeoDoubleField fieldX;
    private NeoDoubleField fieldY;
    private NeoDoubleField fieldZ;
    private DoubleWithUnitsField fieldD;
    private ObjectSelector selector;

    /**
     * Constructor.
     */
    public ProjectBoundariesPanel()
    {
      createContent();
      // This must run after createContent, because it writes to fields and labels that
      // createContent creates.
      updateOptions();
    }
    /**
     * Create the contents of the panel
     */
    private void createContent()
    {
      // The default plane normal is (0, 0, 1) and the default distance is 0.
      fieldX = new NeoDoubleField(0.0);
      fieldY = new NeoDoubleField(0.0);
      fieldZ = new NeoDoubleField(1.0);
      Dimensions dims = new Dimensions();
      // Length to the power one, so the distance field shows the simulation's preferred length
      // units.
      dims.setLength(1);
      Units u = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
      fieldD = new DoubleWithUnitsField(0.0, u);

      labelX = NeoGui.createLabeledComponent(NORMAL_X, 'X', fieldX);
      labelY = NeoGui.createLabeledComponent(NORMAL_Y, 'Y', fieldY);
      labelZ = NeoGui.createLabeledComponent(NORMAL_Z, 'Z', fieldZ);
      labelD = NeoGui.createLabeledComponent(DISTANCE, 'D', fieldD);
      
      selector = new ObjectSelector(_descriptor);
 
      selector.addSelectionListener(new SelectionListener() {
        public void selectionChanged(SelectionEvent e) {
          // Apply follows the live selection, so it is disabled whenever nothing is selected.
          ProjectBoundariesDialog.this.enableApply(selector.hasSelection());
        }
        });

      List<JLabel> labels = new ArrayList<JLabel>();
      labels.add(labelX);
      labels.add(labelY);
      labels.add(labelZ);
      labels.add(labelD);
      
      List<Component> components = new ArrayList<Component>();
      components.add(fieldX);
      components.add(fieldY);
      components.add(fieldZ);
      components.add(fieldD);

      // The label and component lists are paired by index and must stay in the same X, Y, Z, D
      // order.
      JPanel plane = NeoGui.createGroupLayoutPanel(labels, components, 6);
      plane.setBorder(NeoGui.createTitledBorder(PLANE));
 
      setLayout(new BorderLayout(6,6));
      add(selector, BorderLayout.CENTER);
      add(plane, BorderLayout.SOUTH);
   }

    /**
     * Disables the Z field when the representation is not 3D
     */
    private void updateOptions()
    {
      Simulation sim = ProjectBoundariesDialog.this._sim;

      // In a non-3D representation Z is forced to 0 and locked. The default normal becomes (0, 1,
      // 0) because X stays 0.
      if(!sim.getRepresentationManager().is3D())
      {
        fieldZ.setValue(0.0);

        fieldZ.setEditable(false);
        fieldZ.setEnabled(false);
        labelZ.setEnabled(false);

        fieldY.setValue(1.0);
      }
    }

    /**
     * Performs the apply action, by projecting the selected boundaries onto the plane
     */
    public void onApply() 
    {
      // The plane is passed as four values in the order normal X, Y, Z, then distance.
      Vector<Double> plane = new Vector<Double>(4);
      plane.add(new Double(fieldX.getDoubleValue()));
      plane.add(new Double(fieldY.getDoubleValue()));
      plane.add(new Double(fieldZ.getDoubleValue()));
      // Only the distance carries units, and it is converted to SI. The normal components are
      // plain numbers.
      plane.add(new Double(fieldD.getSIValue()));

      // extracting corresponding Boundary objects for the chosen sim object(s)
      Collection<ClientServerObject> selectedObjects = SelectorUtils.createObjects(_sim, selector.getSelected());

      // The selected objects are sent as they are, in whatever order SelectorUtils returns them.
      _sim.getRepresentationManager().projectBoundariesToPlane(new Vector<ClientServerObject>(selectedObjects), plane);
    }
  }
}
