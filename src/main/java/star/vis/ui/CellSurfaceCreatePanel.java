package star.vis.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;

import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.FilterModel;
import star.common.Part;
import star.common.Simulation;
import star.common.SimulationObject;
import star.common.ui.PartSelectorPanel;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.CellSurfacePart;
import star.vis.Displayer;
import star.vis.Scene;

/**
 * Creates a CellSurfacePart from the parts in the scene's creator group, or replaces the inputs of
 * an existing one.
 */
public class CellSurfaceCreatePanel extends DisplayerSourceEditorPanel
{
  @StarField("Create Cell Surface")
  private static final String CREATE_CELL_SURFACE=Localizer.getField("CREATE_CELL_SURFACE");
  @StarField("Cell Set")
  private static final String CELL_SET=Localizer.getField("CELL_SET");

  /**
   * Holds only the part made by the last createCellSurface call. An edit leaves it empty.
   */
  private Vector created=new Vector();


  public CellSurfaceCreatePanel()
  {
    makePanel();
  }


  @Override
  public Vector getCreated()
  {
    return created;
  }


  @Override
  public void setSource(Part source)
  {
    super.setSource(source);
  }


  public void makePanel()
  {
    _sourceList=new PartSelectorPanel();
  }


  private void rebuildPanel()
  {
    //
    // clean up
    //
    removeAll();

    add(_sourceList);

    if (_needDisplayerPanel) {
      if (_displayerPanel==null) {
        _displayerPanel=new SelectDisplayerPanel(CELL_SET);
      }
      add(NeoGui.unrelatedVerticalStrut());
      add(_displayerPanel);
    }

    add(Box.createVerticalGlue());
    revalidate();
  }

  @Override
  public void createSpecific()
  {
    createCellSurface();
  }


  public void createCellSurface()
  {
    created.clear();

    // A new Vector is built from the group's objects before they are passed on.
    Vector<NamedObject> sources=new Vector<>(_creatorGroup.getObjects());
    // An empty selection creates nothing and leaves an existing surface's inputs as they were.
    if (sources.size()==0) return;

    //
    // The first entry is assumed to be a SimulationObject.
    //
    SimulationObject first=(SimulationObject)sources.get(0);

    CellSurfacePart surface=(CellSurfacePart)getSource();
    if (surface==null) {
      CellSurfacePart cellSurface=_sm.getSimulation().getPartManager().createCellSurfacePart(sources);
      created.add(cellSurface);
    } else {
      // Replaces the surface's inputs with the current selection.
      surface.getInputParts().setObjects(sources);
    }
  }


  @Override
  public void closeWidgets()
  {
  }

  @Override
  public void closeSpecific()
  {
  }

  @StarField("Cell Surface Displayer")
  private static final String CELL_SURFACE=Localizer.getField("CELL_SURFACE");

  @Override
  public void setSceneSpecific(Scene scene)
  {
    boolean nullDisplayerSelected=false;

    CellSurfacePart surface=(CellSurfacePart)getSource();
    if (surface==null) {
      //
      // We are trying to create a new CellSurfacePart, so we need
      // to select a Displayer.
      //
      _needDisplayerPanel=true;
      setTitle(CREATE_CELL_SURFACE);
    } else {
      //
      // No need to select a Displayer if this Part is already in one.
      //
      Collection displayers=scene.getDisplayerManager().getDisplayersContaining(surface);
      if (displayers.size()>0) {
        _pd=(Displayer)(displayers.iterator().next());
        _pd.makeTransparent(false);
        _needDisplayerPanel=false;
        _pd.initialize();
      } else {
        // We want to be able to edit a Part even when it doesn't belong to a Displayer.
        _pd=new SelectDisplayerDialog().selectDisplayer(_scene.getDisplayerManager(),CELL_SET);
        _needDisplayerPanel=true;
        if (_pd!=null) {
          //
          // We already have a displayer, so no need to ask for one.
          //
          _needDisplayerPanel=false;
          _pd.initialize();
          // Make sure that our Part is bydefault added to the _pd
          if (!_pd.getParts().has(surface)) {
            Vector parts=new Vector();
            parts.add(surface);
            _pd.makeTransparent(false);
            _pd.getParts().addObjects(parts);
          }
        } else {
          nullDisplayerSelected=true;
        }
      }
      setTitle(String.format(EDIT_TITLE_FORMAT,surface.toString()));
    }

    //
    // Set up the source list from the scene's creator group.
    //
    _creatorGroup=_scene.getCreatorGroup();
    // For a new surface the shared creator group is emptied so no earlier selection carries over.
    // An edit keeps the group's contents.
    if (surface==null) _creatorGroup.setObjects(new Vector());
    initSourceList(FilterModel.CellSurfacePartFilterModel);

    if (_needDisplayerPanel) {
      if (_displayerPanel==null) {
        _displayerPanel=new SelectDisplayerPanel(CELL_SURFACE);
        if (nullDisplayerSelected) {
          _displayerPanel.setNoDisplayer();
        }
      }
      _displayerPanel.update(_scene.getDisplayerManager());
    }
    // rebuildPanel reads _needDisplayerPanel and the source list, so it runs last.
    rebuildPanel();
  }

  @Override
  public void update(SimulationProcessObject simDataObj)
  {
    update(simDataObj.getSimulation());
  }


  @Override
  public void update(Simulation sim)
  {
    // A new surface is created through this scene manager's part manager, so update must run
    // first.
    _sm=sim.getSceneManager();
  }
}
