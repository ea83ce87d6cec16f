package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;
import star.meshing.SurfaceRepBoundary;
import star.meshing.SurfaceRepRegion;

/**
 * Each constructor sets exactly one of _rep, _repRegion and _repBoundaries. performAction picks
 * the export target by testing them in that order, so a non-null _rep always wins.
 */
@StarDialog(title = "Database Export Options")
public class ExportDbsSurfaceDialog extends OkCancelDialog
{

  /**
   * Creates a new instance of <code>ExportDbsSurfaceDialog</code> with
   * the specified parameter. 
   * @param file The file to save the surface boundaries to.
   * @param rep 
   */
  public ExportDbsSurfaceDialog
  (
    File file,
    SurfaceRep rep
    )
  {
    _file = file;
    _rep = rep;
  }

  public ExportDbsSurfaceDialog
  (
    File file,
    SurfaceRepRegion repRegion
    )
  {
    _file = file;
    _repRegion = repRegion;
  }


  /**
   * The list must be non-empty and its first element must be a SurfaceRepBoundary, because
   * performAction casts firstElement() and exports the whole list through that one element.
   */
  public ExportDbsSurfaceDialog
  (
    File file,
    Vector boundaryReps
    )
  {
    _file = file;
    _repBoundaries = boundaryReps;
  }


  /** 
   * Create the content panel of the dialog
   * @param simDataObj 
   * @return A Neo Component containing the content of the dialog. 
   */
  @Override
  protected java.awt.Component getContent(SimulationProcessObject simDataObj)
  {
    // The panel is built only once, against the first simulation object, and is reused after that;
    // only _simDataObj is refreshed on each call.
    if ( null == _content) {
        _content = new DbsDetailsPanel( simDataObj, _file );
    }
    // onOk and the export operation read _simDataObj, so getContent must run before Ok is pressed.
    _simDataObj = simDataObj;
    return _content;
  }

  @StarField("Overwrite?")
  private static final String OVERWRITE_Q = Localizer.getField( "OVERWRITE_Q" );
  /**
   * Handle the Ok button, actually export the surface. 
   */ 
  @Override
  protected void onOk()
  {
    // A file that does not exist cannot hold a clashing id, so the query and the prompt happen
    // only for an existing file.
    if ( _file.exists() ) {
      //check if the db id is already used in the exist db file
      NeoProperty props = new NeoProperty();
      props.put( "filename", _file.getPath() );
      NeoProperty returns = 
          _simDataObj.getSimulation().execute( "QueryDbsFile", props );
      Vector ids = returns.getVector( "ids" );
      // Vector.indexOf compares with equals, so the boxed id matches an Integer entry of the same
      // value; -1 means the id is free.
      int idloc = ids.indexOf( new Integer( _content.getDbsId()) );
      // The arguments fill %1$s to %4$s in order, for example "Database 3 is already used in file
      // a.dbs.  Overwrite?". Answering no cancels the export, and a free id goes ahead without
      // asking.
      if ( idloc != -1
           && !NeoGui.showYesNoDialog( OVERWRITE_Q, 
                                       String.format( FILE_USED_IN,
                                                      DATABASE,
                                                      _content.getDbsId(),
                                                      _file.getPath(),
                                                      OVERWRITE_Q
                                         ),
                                       null ) ) {
        return;
      }
    }
    // The id and the title are read from the panel when the operation performs the export, not at
    // this point.
    new ExportSurfaceOperation( _simDataObj ).execute();
  }

  /** 
   * Operation that actually performs the export. 
   */
  @StarOperation(title="Exporting surface")
  private class ExportSurfaceOperation
    extends SimulationLockOperation
  {
    /** 
     * Create an operation to export this boundary
     * @param simDataObj 
     */
    public ExportSurfaceOperation( SimulationProcessObject simDataObj )
    {
      super( simDataObj );
    }

    /** 
     * Export the file 
     */
    @Override
    protected void performAction()
    {
      if (null != _rep) {
        _rep.exportDbsSurface( _file.getPath(), 
                               _content.getDbsId(), 
                               _content.getTitle() );
      } else if (null != _repRegion) {
        _repRegion.exportDbsRegion( _file.getPath(), 
                                    _content.getDbsId(), 
                                    _content.getTitle() );
      } else {
        SurfaceRepBoundary repBoundary;
        // firstElement throws NoSuchElementException on an empty Vector.
        repBoundary = (SurfaceRepBoundary) _repBoundaries.firstElement();
        repBoundary.exportDbsBoundary( _repBoundaries, 
                                       _file.getPath(),
                                       _content.getDbsId(), 
                                       _content.getTitle() );
      }      
    }
  }

  /**
   * Panel that contains the Db ID drop down and the title field 
   */
  private class DbsDetailsPanel
    extends JPanel
  {
    /** 
     * Create an instance of the DbsId panel 
     */
    public DbsDetailsPanel( SimulationProcessObject simDataObj, File file )
    {
      setLayout( new BorderLayout() );
      List<JLabel> labels = new ArrayList<JLabel>();
      List<Component> components = new ArrayList<Component>();

      labels.add( new JLabel( DB_ID ) );
      _dbsId = new DbsIdComboBox( simDataObj, file, true );
      components.add( _dbsId );
      labels.add( new JLabel( TITLE ) );
      _titleField = new JTextField(20);
      components.add(_titleField);
      add( NeoGui.createGroupLayoutPanel( labels, components ) );
    }
    
    public int getDbsId()
    {
      return _dbsId.getSelectedEntry();
    }
    
    public String getTitle()
    {
      return _titleField.getText();
    }
    

    /** 
     * The dbsId combo box
     */
    private DbsIdComboBox _dbsId = null;
    
    /** 
     * The title text field
     */
    private JTextField _titleField = null;
  }

  @StarField("Title:")
  public static final String TITLE = Localizer.getField( "TITLE" );
  @StarField("Database Id:")
  public static final String DB_ID = Localizer.getField( "DB_ID" );
  @StarField("%1$s %2$s is already used in file %3$s.  %4$s")
    public static final String FILE_USED_IN = Localizer.getField( "FILE_USED_IN" );
  @StarField("Database")
    public static final String DATABASE = Localizer.getField( "DATABASE" );
  
  /**
   * The file to export the surfaces to
   */
  private File _file;

  /** 
   * The panel that contains the Db ID drop down and title text field, 
   * to be properly created under a SimPropObj.
   */
  DbsDetailsPanel _content = null;

  SurfaceRep _rep = null;
  SurfaceRepRegion _repRegion = null;
  Vector _repBoundaries = null;
  SimulationProcessObject _simDataObj;
}
