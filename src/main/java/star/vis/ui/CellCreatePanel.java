package star.vis.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Part;
import star.common.Region;
import star.common.Simulation;
import star.common.ui.StarIntegerField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.CellPart;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Creates a CellPart from a region and a cell id, or edits an existing one once a source part is
 * set.
 */
public class CellCreatePanel extends DisplayerSourceEditorPanel
{
  @StarField("Region:  ")
  public static final String REGION_COLON=Localizer.getField("REGION_COLON");
  @StarField("Cell Id:  ")
  private static final String CELL_ID=Localizer.getField("CELL_ID");
  @StarField("Create Cell")
  private static final String CREATE_CELL=Localizer.getField("CREATE_CELL");
  @StarField("Use STAR-CD pro-STAR Ids")
  private static final String USE_PRO_IDS=Localizer.getField("USE_PRO_IDS");

  private NeoComboBox regionList;
  private StarIntegerField idField;
  /**
   * Holds only the part made by the last createCell call. It is cleared at the start of each call,
   * so an edit leaves it empty.
   */
  private Vector created=new Vector();
  /**
   * Starts unchecked, so new cells use the local cell index unless the user opts in.
   */
  private JCheckBox _prostarIdsCB=new JCheckBox(USE_PRO_IDS,false);

  public CellCreatePanel()
  {
    makePanel();
  }


  public void rebuildWithoutScene()
  {
    rebuildPanel();
  }

  @Override
  public Vector getCreated()
  {
    return created;
  }

  @StarField("Cell")
  private static final String CELL=Localizer.getField("CELL");

  @Override
  public void setSceneSpecific(Scene scene)
  {
    // Set only when an existing part is in no displayer and the dialog returns none. The displayer
    // panel then starts with no choice made.
    boolean nullDisplayerSelected=false;

    CellPart cell=(CellPart)getSource();
    if (cell==null) {
      //
      // We are trying to create a new CellPart, so we need
      // to select a Displayer.
      //
      _needDisplayerPanel=true;
      setTitle(CREATE_CELL);
    } else {
      //
      // No need to select a Displayer if this Part is already in one.
      //
      Collection displayers=scene.getDisplayerManager().getDisplayersContaining(cell);
      if (displayers.size()>0) {
        // When the part is in several displayers, the first one the collection yields is used.
        _pd=(Displayer)(displayers.iterator().next());
        _pd.makeTransparent(false);
        _needDisplayerPanel=false;
        _pd.initialize();
      } else {
        // We want to be able to edit a Part even when it doesn't belong to a Displayer.
        _pd=new SelectDisplayerDialog().selectDisplayer(_scene.getDisplayerManager(),CELL);
        _needDisplayerPanel=true;
        if (_pd!=null) {
          //
          // We already have a displayer, so no need to ask for one.
          //
          _needDisplayerPanel=false;
          _pd.initialize();
          // Make sure that our Part is bydefault added to the _pd
          if (!_pd.getParts().has(cell)) {
            Vector parts=new Vector();
            parts.add(cell);
            _pd.makeTransparent(false);
            _pd.getParts().addObjects(parts);
          }
        } else {
          nullDisplayerSelected=true;
        }
      }
      setTitle(String.format(EDIT_TITLE_FORMAT,cell.toString()));
    }

    if (_needDisplayerPanel) {
      if (_displayerPanel==null) {
        _displayerPanel=new SelectDisplayerPanel(CELL);
        // setNoDisplayer is applied only when the panel is built here. An existing panel keeps its
        // selection.
        if (nullDisplayerSelected) {
          _displayerPanel.setNoDisplayer();
        }
      }
      // Allways ensure this is accurate.
      _displayerPanel.update(_scene.getDisplayerManager());
    }
    // This must run after _needDisplayerPanel is settled, since rebuildPanel reads it to decide
    // whether the displayer panel is shown.
    rebuildPanel();
  }


  /**
   * Set the part to make this panel an editor instead of a creator.
   */

  @Override
  public void setSource(final Part source)
  {
    super.setSource(source);

    // The source must be a non-null CellPart here, since its name and id are read at once.
    CellPart cell=(CellPart)getSource();
    setTitle(String.format(EDIT_TITLE_FORMAT,cell.toString()));
    idField.setValue(cell.getId());
    //
    // We need to select the correct Region initially, but this code is called before the
    // list has been populated.  So, get our code on the EDT queue so that we can do things
    // after the list has been filled in.
    //
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run()
      {
        // This runs after the region list is filled. A cell with no region leaves the current
        // selection unchanged.
        Region reg=cell.getRegion();
        if (reg!=null) {
          regionList.setSelectedItem(cell.getRegion());
        }
      }
    });
  }


  @StarField("If selected, Cell Id corresponds to STAR-CD pro-STAR Cell Id, otherwise use Local Cell Index.")
  public static final String CELL_INDEX_TIP=Localizer.getField("CELL_INDEX_TIP");

  public void makePanel()
  {
    _prostarIdsCB.setToolTipText(CELL_INDEX_TIP);
    // Ids may range from 0 to Integer.MAX_VALUE and start at 0.
    idField=new StarIntegerField(0,Integer.MAX_VALUE,0);
    regionList=new NeoComboBox();
  }

  @StarField("Isosurface")
  private static final String ISOSURFACE=Localizer.getField("ISOSURFACE");

  private void rebuildPanel()
  {
    //
    // clean up and re-build.
    //
    removeAll();

    JPanel ppanel=NeoGui.createNamedHorizontalPair(CELL_ID,67,idField);
    ppanel.add(_prostarIdsCB);

    JPanel rpanel=NeoGui.createNamedHorizontalPair(REGION_COLON,82,regionList);
    // The region row goes above the id row, even though the id row is built first.
    add(rpanel);
    add(ppanel);

    // Shown only when setSceneSpecific found no displayer to use.
    if (_needDisplayerPanel) {
      if (_displayerPanel==null) {
        _displayerPanel=new SelectDisplayerPanel(ISOSURFACE);
      }
      add(_displayerPanel);
    }

    // The glue takes the spare height so the rows stay at the top.
    add(Box.createVerticalGlue());
    revalidate();
  }


  @Override
  public void createSpecific()
  {
    createCell();
  }


  @Override
  public boolean validateInput()
  {
    // A missing region is reported with an error dialog here, while createCell just returns
    // without one.
    if (!super.validateInput()) return false;
    Region reg=(Region)regionList.getSelectedItem();
    if (reg==null) {
      reportErrorNoRegions();
      return false;
    }
    return true;
  }

  public void createCell()
  {
    created.clear();
    //
    // Check that region is selected:
    //
    Region reg=(Region)regionList.getSelectedItem();
    // Without a region nothing is created or changed, and created stays empty.
    if (reg==null) return;

    //
    // Modify existing or create new Part.
    //
    CellPart cell=(CellPart)getSource();
    int cellId=idField.getIntegerValue();
    if (cell==null) {
      // The last argument is true when the box is unchecked. The id is then a local cell index
      // unless pro-STAR ids are chosen.
      CellPart cellPart=_sm.getSimulation().getPartManager().createCellPart(reg,cellId,!_prostarIdsCB.isSelected());
      created.add(cellPart);
    } else {
      // The region and id are both set between setBatched(true) and setBatched(false), so they go
      // in one batch.
      cell.setBatched(true);
      try {
      cell.setRegion(reg);
      cell.setId(cellId);
      } finally {
      cell.setBatched(false);
      }
    }
  }


  @StarField("No Regions selected.  Select a region and try again")
  public static final String NO_REGIONS_SELECTED=Localizer.getField("NO_REGIONS_SELECTED");

  private void reportErrorNoRegions()
  {
    new ErrorDialog(NO_REGIONS_SELECTED).show();
  }


  @Override
  public void closeWidgets()
  {
  }

  @Override
  public void closeSpecific()
  {
  }

  @Override
  public void update(SimulationProcessObject simDataObj)
  {
    update(simDataObj.getSimulation());
  }

  @Override
  public void update(Simulation sim)
  {
    // createCell reaches the part manager through this scene manager, so update must run before a
    // new cell is created.
    _sm=sim.getSceneManager();
    // Refills the combo box with every region of the simulation.
    regionList.setItems(sim.getRegionManager().getObjects());
  }
}
