/*
 * Builds a panel with two surface selectors and a projection options section, then on apply asks
 * the imported model manager to create a CAE model by projecting onto the chosen targets. Sources
 * come from the surface-data-mapper filter and targets from the imported-surface filter. Each
 * selection change in either selector fires one shared subject, which observers join through
 * addEntitiesSelectedObserver. createPanel must run before the selection getters or onApply,
 * because it creates the two selector panels those methods cast and read.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.ImportedModel;
import star.common.ImportedSurface;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 *  STAR macro panel for projecting a surface mesh on a target CAE model into
 *  Simulation surfaces
 */
public class CreateCaeModelFromMeshProjectionPanel extends SimpleSimulationPanel {
  
  protected MeshProjectionOptionsPanel mapperOptionsPanel = null;
  protected JPanel _targetEntitiesPanel = null;
  protected JPanel _sourceEntitiesPanel = null;
  
  @StarField("Surface Mesh Projection")
  protected final String MAPINPUTS = Localizer.getField(
      "MAPINPUTS");
  
  @StarField("Project to target surfaces")
  private final String TARGET_ENTITIES = Localizer.getField(
      "TARGET_ENTITIES");
  @StarField("Project from source surfaces")
  private final String SOURCE_ENTITIES = Localizer.getField(
      "SOURCE_ENTITIES");

  @StarField("No valid surfaces selected for mapping.")
  private static final String NO_VALID_SURFACES = Localizer.getField(
    "NO_VALID_SURFACES");

  /**
   * Notified from both selector listeners with no argument, so observers must query the getters
   * themselves.
   */
  private NeoSubject _entitiesSelectedObservable = new NeoSubject();
  
  protected ImportedModel.PackageType _packageType;
  protected Vector _models;  
  protected Simulation _sim;
  
  protected JPanel getSourceEntitiesPanel() {
    return new AllSurfacesPanel(getSimulation());
  }
  
  protected JPanel getTargetEntitiesPanel() {
    return new ImportedSurfacesPanel(getSimulation());
  }
  
  /**
   * Works only after createPanel, and only while getSourceEntitiesPanel returns an
   * AllSurfacesPanel, because of the cast.
   */
  public Vector getSelectedModelEntities() {
   return ((AllSurfacesPanel)_sourceEntitiesPanel).getSelectedSurfaces();
  }
  
  public Vector getSelectedRegionEntities() {
   return ((ImportedSurfacesPanel)_targetEntitiesPanel).getSelectedSurfaces();
  }
  
  public CreateCaeModelFromMeshProjectionPanel(Simulation sim, Collection activeNodes)
  {
    _sim = sim;
    _models = new Vector(activeNodes);
    mapperOptionsPanel = new MeshProjectionOptionsPanel(_sim);
    // Requires activeNodes to be non-empty with an ImportedModel first, and the package type is
    // read from that first element only.
    _packageType = ((ImportedModel)_models.elementAt(0)).getPackageType();
  }

  public void createPanel() {

    // Stacks the inputs section above the options section inside an empty border of 5, 15, 1 and
    // 15 pixels (top, left, bottom, right).
    JPanel verticalPanel = NeoGui.createVerticalBoxPanel();
    verticalPanel.setBorder(BorderFactory.createEmptyBorder(5,15,1,15));
    
    verticalPanel.add(getMapInputsPanel());
    verticalPanel.add(getMapOptionsPanel());
    
    getContent().add(verticalPanel);
  }

  protected Simulation getSimulation(){
    return _sim;
  }

  public void addEntitiesSelectedObserver(NeoObserver observer) {
    _entitiesSelectedObservable.addObserver(observer);
  }

  protected void notifyEntitiesSelected() {
    _entitiesSelectedObservable.notifyObservers();
  }

  private JPanel getMapInputsPanel() {

  List<List<? extends Component>> components = new ArrayList<>();

    // The selector panels are created here rather than in the constructor, so the selection
    // getters fail until this runs.
    _sourceEntitiesPanel = getSourceEntitiesPanel();
    _targetEntitiesPanel = getTargetEntitiesPanel();
    // Each row pairs a label with its selector, which gives a two-column group layout.
    components.add(Arrays.<JComponent>asList(
            new JLabel(SOURCE_ENTITIES),
            _sourceEntitiesPanel
    ));
    components.add(Arrays.<JComponent>asList(
            new JLabel(TARGET_ENTITIES),
            _targetEntitiesPanel
    ));

    JPanel mapInputsPanel = new JPanel();
    mapInputsPanel.setBorder(NeoGui.createTitledBorder(MAPINPUTS));
    mapInputsPanel.setLayout(new BorderLayout());
    mapInputsPanel.add (NeoGui.createGroupLayoutPanel(components));    
    // A preferred width of zero keeps the computed height and leaves the width to the enclosing
    // layout.
    mapInputsPanel.setPreferredSize(new Dimension(0, mapInputsPanel.getPreferredSize().height));
    
    return mapInputsPanel;
  }
  
  private JPanel getMapOptionsPanel() {
      
      JPanel mapPanel = new JPanel();
      // Shows the panel owned by mapperOptionsPanel, whose projection tolerance onApply reads
      // later.
      mapPanel = mapperOptionsPanel.getPanel();
      return mapPanel;
  }

  private class ImportedSurfacesPanel extends SimpleSimulationPanel {

    private PartSelectorPanel selector;

    public ImportedSurfacesPanel(Simulation sim) {
      // Starts with an empty selection, so the dialog's apply check fails until a target is
      // picked.
      SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, FilterModel.ImportedSurfacesFilterModel)
              .selected(new Vector()).build();

      selector = new PartSelectorPanel(null);
      selector.setModelDescriptor(descriptor);
      selector.addSelectionListener(new SelectionListener() {

        @Override
        public void selectionChanged(SelectionEvent e) {
          // Every change, including clearing the selection, is forwarded to the panel's shared
          // subject.
          CreateCaeModelFromMeshProjectionPanel.this.notifyEntitiesSelected();
        }
      });

      setLayout(new BorderLayout());
      add (selector, BorderLayout.CENTER);

    }

    public Vector getSelectedSurfaces() {
      // Resolves the selector's entries against the simulation and copies them into a new Vector
      // on each call.
      Collection<ImportedSurface> surfs =
          SelectorUtils.createObjects(CreateCaeModelFromMeshProjectionPanel.this.getSimulation(), selector.getSelected());
      return new Vector(surfs);
    }
  }

    private class AllSurfacesPanel extends SimpleSimulationPanel {

    private PartSelectorPanel selector;
    public AllSurfacesPanel(Simulation sim) {
      // Built the same way as the target panel, but filtered to the surfaces the data mapper
      // accepts.
      SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, FilterModel.SurfaceDataMapperSurfacesFilterModel)
              .selected(new Vector()).build();

      selector = new PartSelectorPanel(null);
      selector.setModelDescriptor(descriptor);
      selector.addSelectionListener(new SelectionListener() {

        @Override
        public void selectionChanged(SelectionEvent e) {
          CreateCaeModelFromMeshProjectionPanel.this.notifyEntitiesSelected();
        }
      });

      setLayout(new BorderLayout());
      add (selector, BorderLayout.CENTER);

    }

    public Vector getSelectedSurfaces() {
      Collection<NamedObject> surfs =
          SelectorUtils.createObjects(CreateCaeModelFromMeshProjectionPanel.this.getSimulation(), selector.getSelected());
      return new Vector(surfs);
    }
  }

  @Override
  public void onApply() {
      // Stops with an error dialog when no target is selected; the source selection is not checked
      // here.
      Vector<Boundary> selectedBoundaries = getSelectedRegionEntities();
      if (selectedBoundaries.size() == 0) {
          ErrorDialog errDialog = new ErrorDialog(NO_VALID_SURFACES);
          errDialog.show();
          return;
      }
      Simulation simulation = getSimulation();
      // Targets, sources and the tolerance from the options panel are passed to the manager in
      // that order.
      simulation.getImportedModelManager().createCaeModelByProjectingOntoTargetMesh(getSelectedRegionEntities(), 
                                                                                    getSelectedModelEntities(), 
                                                                                    mapperOptionsPanel.getProjectionTol());
  }
  
}
